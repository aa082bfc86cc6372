/*
 * Robolectric tests for the app's notifications: the first tab's paged list, the detail screen it
 * opens, and the notifications the push service posts, whose tap intents depend on message type
 * and on which app is on top. Each test gets a fresh server from Host.begin and ends with
 * Host.end. The list helpers scroll, tap and wait on the RecyclerView through Host. The push
 * helpers fake the front task, run the service on its own thread and read back the posted
 * notification.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import my.com.welmelix.RedirectActivities.NotificationDetail;
import my.com.welmelix.RedirectActivities.NotificationList;
import my.com.welmelix.Services.MyFcmListenerService;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Set anew by each setUp. Tests read its request log and can edit its company data before the
     * app starts.
     */
    StandInServer server;
    /**
     * Created on the first push of a test and reused by later pushes in the same test; JUnit
     * builds a new test instance per test, so it starts null each time.
     */
    MyFcmListenerService service;

    @Before
    public void setUp() throws Exception {
        server = Host.begin();
    }

    @After
    public void tearDown() {
        Host.end();
    }

    /** The notifications tab, its list shown. */
    private RecyclerView list() throws Exception {
        // Tab 0 is cast to NotificationList, so the list must be the first tab; the wait ends once
        // the adapter exists and at least one row is laid out, or after 20000.
        MainActivity main = Host.startApp("nl_1");
        NotificationList page = (NotificationList) Host.tab(main, 0);
        RecyclerView rows = page.getView().findViewById(R.id.recyclerView_item_list);
        Host.pump(() -> rows.getAdapter() != null && rows.getChildCount() > 0, 20000);
        return rows;
    }

    /** A tap on row i of the list: the screen it asks for. */
    private Intent tap(RecyclerView rows, int i) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled into view and given time to lay out before it is looked up.
        rows.scrollToPosition(i);
        Host.settle(100);
        rows.findViewHolderForAdapterPosition(i).itemView.performClick();
        // The result is the next intent started within 5000, which is what the row's click asked
        // for.
        return Host.nextStarted(5000);
    }

    /** Drags the list up as a finger does, a few pixels a frame, until done holds. */
    private static void drag(RecyclerView rows, BooleanSupplier done) {
        // Each check of the pump first scrolls 20 pixels and then tests done, so scrolling goes on
        // exactly as long as the condition is false.
        Host.pump(() -> {
            rows.scrollBy(0, 20);
            return done.getAsBoolean();
        }, 20000);
    }

    @Test
    public void tabListsThePushesPageByPageAndRowsOpenTheirPage() throws Exception {
        RecyclerView rows = list();
        // The first page fills the adapter with 10 rows.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Spring sale starts today", "\u25f7 21 Mar 2021 10:31:00"), Host.texts(rows.getChildAt(0)).subList(0, 2));
        // One entry per insertion, true when the range starts at the adapter's last index, that is
        // when a single item was added at the end.
        List<Boolean> footerInsertedLast = new ArrayList<>();
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                footerInsertedLast.add(start == rows.getAdapter().getItemCount() - 1);
            }
        });
        // The second page brings the count to 12.
        drag(rows, () -> rows.getAdapter().getItemCount() == 12);
        // Dragging goes on until the server has seen the request for page 3; the settle and the
        // count check after it show that this page adds no rows.
        drag(rows, () -> server.log.stream().anyMatch(l -> l.endsWith("/pushes/3")));
        Host.settle(500);
        assertEquals(12, rows.getAdapter().getItemCount());
        // Fails if nothing was inserted or if any insertion landed anywhere but the end.
        assertFalse(footerInsertedLast.isEmpty() || footerInsertedLast.contains(false));

        // Rows 0 to 2 are the three kinds: with a picture, with a link, with neither; a link row
        // opens the web view with its URL, and the other two open the detail with their push_id.
        Intent picture = tap(rows, 0), link = tap(rows, 1), neither = tap(rows, 2);
        assertEquals(NotificationDetail.class.getName(), picture.getComponent().getClassName());
        assertEquals("31", picture.getStringExtra("push_id"));
        assertEquals(ContentLoadWebView.class.getName(), link.getComponent().getClassName());
        assertEquals("https://m.shop.example/branches/penang", link.getStringExtra("intent_url"));
        assertEquals(NotificationDetail.class.getName(), neither.getComponent().getClassName());
        assertEquals("29", neither.getStringExtra("push_id"));
    }

    @Test
    public void leavingTheListWhileItsRetryLoadsClosesQuietly() throws Exception {
        // Runs the shared scenario with this tab's arguments.
        NewsTest.leaveWhileTheRetryLoads("nl_1", "Notifications");
    }

    @Test
    public void detailShowsThePushAndItsLinkOpensTheBrowser() throws Exception {
        RecyclerView rows = list();
        // Row 0 is already laid out after list(), so it is clicked directly without scrolling.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        NotificationDetail detail = (NotificationDetail) Host.follow().get();
        ImageView picture = detail.findViewById(R.id.imageView_full_view);
        Host.pump(() -> picture.getDrawable() != null, 20000);
        // Skips the first text of the window; the date uses a different leading mark from the list
        // row.
        assertEquals(Arrays.asList("Notifications", "Spring sale starts today", "\u25d4 21 Mar 2021 10:31:00",
                "Up to 30% off on every item in store and online.", "More Details"), Host.texts(detail.getWindow().getDecorView()).subList(1, 6));
        // Opening the detail sends a POST for push 31 to the server.
        assertTrue(server.log.contains("POST shop-api.example/customer/native_api/v2/merchant/18900/push/31"));

        detail.findViewById(R.id.btn_website_more_info).performClick();
        Intent web = Host.nextStarted(5000);
        assertEquals(ContentLoadWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.shop.example/promo/spring", web.getStringExtra("intent_url"));
        detail.findViewById(R.id.textView_back_action).performClick();
        assertTrue(detail.isFinishing());
    }

    /** Makes the OS report this activity on top of the front task (getRunningTasks). */
    private static void onTop(String pkg, String cls) {
        // A single task whose top activity is the given component is what getRunningTasks reports
        // to the app.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** Hands a message to the app's push service off the main thread, as the push service does; the notification posted. */
    private Notification push(int id, RemoteMessage message) throws Exception {
        if (service == null) service = Robolectric.setupService(MyFcmListenerService.class);
        // A FutureTask with a null result wraps the void call. get rethrows any exception from
        // onMessageReceived, failing the test, and throws TimeoutException after 30 seconds.
        FutureTask<Void> delivery = new FutureTask<>(() -> service.onMessageReceived(message), null);
        new Thread(delivery).start();
        delivery.get(30, TimeUnit.SECONDS);
        // getNotification returns the notification posted under this id.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(id);
    }

    private static RemoteMessage message(String type, String id, String text, String link, String picture) {
        // Empty strings stand for no link or no picture; the notification title is always
        // "Welmelix" and its body is the same text as msg_data.
        return new RemoteMessage.Builder("app").addData("type", type).addData("push_id", id).addData("msg_data", text)
                .addData("url_link", link).addData("picture", picture).setNotification("Welmelix", text).build();
    }

    private static Intent tapped(Notification n) {
        // The intent saved in the notification's content PendingIntent is what a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushInFrontPostsTitleTextPictureAndOpensThePageOfItsType() throws Exception {
        Host.startApp("nl_1");
        onTop("my.com.welmelix", MainActivity.class.getName());
        // Type "1" with a picture: the picture is fetched from its URL and set as the big picture.
        Notification n = push(31, message("1", "31", "Spring sale starts today", "", "https://cdn1.media-cdn.example/push/spring_sale.jpg"));
        assertEquals("Welmelix", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spring sale starts today", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertTrue(server.log.contains("GET cdn1.media-cdn.example/push/spring_sale.jpg"));
        assertEquals(NotificationDetail.class.getName(), tapped(n).getComponent().getClassName());
        assertEquals("31", tapped(n).getStringExtra("push_id"));

        // Type "2" carries a link and an empty picture, so no picture extra is set.
        Notification web = push(32, message("2", "32", "New arrivals", "https://m.shop.example/new", ""));
        assertEquals(ContentLoadWebView.class.getName(), tapped(web).getComponent().getClassName());
        assertEquals("https://m.shop.example/new", tapped(web).getStringExtra("intent_url"));
        assertEquals(null, web.extras.getParcelable(Notification.EXTRA_PICTURE));
        // Type "3" opens IntentFragActivity with data_type "shake_cam_list".
        Notification campaign = push(33, message("3", "33", "Shake to win", "", ""));
        assertEquals(IntentFragActivity.class.getName(), tapped(campaign).getComponent().getClassName());
        assertEquals("shake_cam_list", tapped(campaign).getStringExtra("data_type"));
    }

    @Test
    public void pushInBackgroundOpensItsPageThroughTheSplash() throws Exception {
        Host.startApp("nl_1");
        // With the launcher on top, the app counts as in the background.
        onTop("com.android.launcher3", "com.android.launcher3.Launcher");
        Notification n = push(34, message("2", "34", "New arrivals", "https://m.shop.example/new", ""));
        Intent tap = tapped(n);
        assertEquals(Splashscreen.class.getName(), tap.getComponent().getClassName());
        // Starting the splash with the tapped intent makes it start the push's own page, which may
        // take up to 30000.
        Robolectric.buildActivity(Splashscreen.class, tap).setup();
        Intent page = Host.nextStarted(30000);
        assertEquals(ContentLoadWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.shop.example/new", page.getStringExtra("intent_url"));
    }

    @Test
    public void pushWithoutDataOrOfAnotherTypeInFrontOpensTheApp() throws Exception {
        Host.startApp("nl_1");
        onTop("my.com.welmelix", MainActivity.class.getName());
        // A message with no data at all; it is read back under id -1.
        Notification plain = push(-1, new RemoteMessage.Builder("app").setNotification("Welmelix", "Hello").build());
        assertEquals(Splashscreen.class.getName(), tapped(plain).getComponent().getClassName());
        push(31, message("1", "31", "Spring sale starts today", "", ""));
        // Type "7" is none of the known types and, like the plain message, opens the splash.
        Notification other = push(35, message("7", "35", "Something else", "", ""));
        assertEquals(Splashscreen.class.getName(), tapped(other).getComponent().getClassName());
    }

    @Test
    public void emptyListShowsTheNoNotificationsNotice() throws Exception {
        // The company's push list is emptied before the app starts, so the first load returns
        // nothing.
        server.company("18900").put("pushes", new JSONArray());
        MainActivity main = Host.startApp("nl_1");
        View page = Host.tab(main, 0).getView(), none = page.findViewById(R.id.layout_no_data);
        Host.pump(() -> none.getVisibility() == View.VISIBLE, 20000);
        assertEquals(Arrays.asList("\u2298", "No notifications yet"), Host.texts(none));
        assertEquals(View.GONE, page.findViewById(R.id.layout_refresh).getVisibility());
    }

    @Test
    public void detailOfflineRetriesAndShowsNoPictureOrLinkItHasNot() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The current network is saved so it can be restored; setting it to null makes the device
        // look offline when the detail opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        NotificationDetail detail = (NotificationDetail) Host.open(new Intent(RuntimeEnvironment.getApplication(), NotificationDetail.class)
                .putExtra("push_id", "29")).get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_disconnected).getVisibility());
        // Back online, the retry loads push 29 and the disconnected layout is hidden again.
        shadowOf(cm).setActiveNetworkInfo(online);
        detail.findViewById(R.id.button_retry).performClick();
        View content = detail.findViewById(R.id.layout_scrollView);
        Host.pump(() -> content.getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_disconnected).getVisibility());
        // Push 29 has no picture and no link, so both views are gone.
        assertEquals(View.GONE, detail.findViewById(R.id.imageView_full_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_website_more_info).getVisibility());
        assertEquals("Your points have been added to your account.", Host.texts(content).get(2));
    }

    @Test
    public void detailOfAPushNoLongerThereSaysSo() throws Exception {
        NotificationDetail detail = (NotificationDetail) Host.open(new Intent(RuntimeEnvironment.getApplication(), NotificationDetail.class)
                .putExtra("push_id", "99")).get();
        Host.pump(() -> "This notification is no longer available".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_scrollView).getVisibility());
    }
}
