/*
 * Robolectric tests for the saved-shipment history screen: the order and content of its rows, a
 * tap opening the tracking page, swipe-and-delete behind a confirmation dialog, and the memo
 * header's red mark. open saves shipments straight through DatabaseHelper at clock times the test
 * sets, then starts ShipmentList and waits for one row per shipment. finger, tap and
 * swipeAndDelete send raw MotionEvents to the RecyclerView, so the screen's own touch handling is
 * what gets tested. rows reads what the list shows and saved reads the shipment table, so a test
 * can check that the screen and the database agree.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.ShipmentActivity.DatabaseHelper;
import my.com.welmelix.RedirectActivities.ShipmentActivity.ShipmentList;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
// The shipment classes read the clock the test sets (SystemClock) when they are instrumented.
@Config(instrumentedPackages = "my.com.welmelix.RedirectActivities.ShipmentActivity")
public class ShipmentTest {

    /**
     * Context for every DatabaseHelper and intent the tests create.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * A caller saves these shipments, one a day from 31 January 2024, then opens the shipment
     * history as a caller would.
     */
    private ActivityController<ShipmentList> open(String... numberAndMemo) throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        for (int i = 0; i < numberAndMemo.length; i += 2) {
            // i / 2 is the shipment's index, so shipments are saved one day (86,400,000 ms) apart:
            // i = 0 gives the first time, i = 2 one day later.
            SystemClock.setCurrentTimeMillis(1706695200000L + i / 2 * 86400000L);
            db.insertShipment(numberAndMemo[i], numberAndMemo[i + 1]);
        }
        // The screen starts only after all shipments are saved, so its first load finds them.
        ActivityController<ShipmentList> c = Host.open(new Intent(app, ShipmentList.class));
        RecyclerView list = list(c);
        // One row per number-and-memo pair.
        Host.pump(() -> list.getChildCount() == numberAndMemo.length / 2, 5000);
        return c;
    }

    private static RecyclerView list(ActivityController<ShipmentList> c) {
        return c.get().findViewById(R.id.recyclerView_item_list);
    }

    /** A finger on the list: down at the first point, moves through the others, up at the last. */
    private static void finger(RecyclerView list, float... xy) {
        // Events start at the current uptime and get later by 16 ms per point, since i steps by 2.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is a down, the last an up and any between are moves; a tap passes
            // two points, so it is a down then an up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 8, action, xy[i], xy[i + 1], 0);
            list.dispatchTouchEvent(e);
            // Each event is recycled after dispatch, as obtained MotionEvents may be.
            e.recycle();
        }
        // A short settle lets the list finish handling the gesture.
        Host.settle(50);
    }

    private static void tap(RecyclerView list, View row) {
        // The middle of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        finger(list, x, y, x, y);
    }

    /** Swipes a row to the left and taps the delete button it reveals. */
    private static void swipeAndDelete(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f, right = row.getRight() - 4;
        // Starts 4 px inside the right edge and moves 300 px left; the last point is repeated so
        // the up lands where the final move ended.
        finger(list, right, y, right - 40, y, right - 120, y, right - 300, y, right - 300, y);
        View delete = row.findViewById(R.id.delete_task);
        // After the swipe the item layout sits shifted left by the delete button's width, within
        // half a pixel.
        assertEquals(-delete.getWidth(), row.findViewById(R.id.layout_shipment_item).getTranslationX(), 0.5f);
        // The middle of the revealed delete button.
        float x = row.getRight() - delete.getWidth() / 2f;
        finger(list, x, y, x, y);
    }

    /** Each row's tracking number, memo and day as shown. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.textView_tracking_number_value)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textView_shipment_memo)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textView_shipment_searching_date)).getText().subSequence(0, 10));
        }
        return out;
    }

    private List<String> saved() {
        List<String> out = new ArrayList<>();
        // Reads the table directly, bypassing the screen; the cursor is closed by the try block.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT tracking_no FROM shipment", null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    @Test
    public void savedShipmentsAreListedARowOpensItsTrackingPageAndDeleteAsksFirst() throws Exception {
        // The newest first, also when the days are in two months.
        ActivityController<ShipmentList> c = open("EX100200300MY", "Shoes", "EX400500600MY", "Books");
        RecyclerView list = list(c);
        // Two shipments on neighbouring days show in reverse order of saving.
        assertEquals(List.of("EX400500600MY Books 01-02-2024", "EX100200300MY Shoes 31-01-2024"), rows(list));

        tap(list, list.getChildAt(0));
        Intent page = Host.nextStarted(1000);
        assertEquals(ContentLoadWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://tracking-pages.example/m_apps/tracking-results.html?trackNo=EX400500600MY&showtitle=hide",
                page.getStringExtra("intent_url"));
        // The tracking page gets a fixed title.
        assertEquals("Item Shipment", page.getStringExtra("intent_title"));

        // Back from the tracking page, a tap still opens one page.
        c.pause().stop().start().resume();
        tap(list, list.getChildAt(0));
        assertTrue(Host.nextStarted(1000) != null);
        // The tap after returning started exactly one page, with nothing left in the queue.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Swipe, delete, "No": nothing is removed.
        swipeAndDelete(list, list.getChildAt(0));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(Host.texts(ask.getWindow().getDecorView()).contains("Are you sure you want to delete this shipment"));
        // The left button is the "No" answer.
        ask.findViewById(R.id.button_action_left).performClick();
        assertFalse(ask.isShowing());
        // Both shipments are still saved after "No".
        assertEquals(2, saved().size());

        // Swipe, delete, "Yes": the row and its saved shipment are gone.
        swipeAndDelete(list, list.getChildAt(0));
        // The dialog captured at the first delete is clicked again, so the screen shows the same
        // dialog each time.
        ask.findViewById(R.id.button_action_right).performClick();
        Host.pump(() -> list.getChildCount() == 1, 5000);
        assertEquals("The shipment was deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("EX100200300MY"), saved());
        assertEquals(List.of("EX100200300MY Shoes 31-01-2024"), rows(list));
        // The no-data layout stays hidden while one row remains.
        assertEquals(View.GONE, c.get().findViewById(R.id.layout_no_data).getVisibility());

        swipeAndDelete(list, list.getChildAt(0));
        ask.findViewById(R.id.button_action_right).performClick();
        Host.pump(() -> list.getChildCount() == 0, 5000);
        // Deleting the last row shows the no-data layout.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.layout_no_data).getVisibility());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void theMemoHeadersIconIsMarkedRed() throws Exception {
        ActivityController<ShipmentList> c = open("EX100200300MY", "Shoes");
        TextView memo = list(c).getChildAt(0).findViewById(R.id.textView_shipment_memo_title);
        // Looks only at spans covering the first character of the header.
        ForegroundColorSpan[] red = ((Spanned) memo.getText()).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(ContextCompat.getColor(app, R.color.red_click), red[0].getForegroundColor());
    }
}
