/*
 * Robolectric tests drive the app's locate and contact screens against a server that Host.begin
 * starts in setUp and Host.end stops in tearDown. Before each test, coarse-location permission is
 * granted and the network location provider is enabled. Each test starts the app with one or more
 * tab codes, finds the tab's list and waits for its rows, then sends a location fix through the
 * shadow LocationManager so that distances appear. Started intents are read back in order through
 * Host.nextStarted and opened with Host.open or Host.follow to continue into the next screen. Some
 * tests first edit the server's company JSON, turn a provider off or remove the active network, to
 * reach the prompt, offline and blank-field paths.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import my.com.welmelix.RedirectActivities.IntentFragActivity;
import my.com.welmelix.RedirectActivities.MapAndLocation;
import standin.Host;
import standin.StandInServer;

/** Locate us, the location screen, contact us with its branch picker, and the contact dialog. */
@RunWith(RobolectricTestRunner.class)
public class LocateTest {

    /**
     * Set fresh in setUp; tests edit the company data through it and check its request log.
     */
    StandInServer server;
    /**
     * The application's LocationManager; its shadow enables providers, feeds fixes and lists the
     * registered update listeners.
     */
    LocationManager lm;

    @Before
    public void setUp() throws Exception {
        server = Host.begin();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so a screen that checks the permission when it is
        // created already sees it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = app.getSystemService(LocationManager.class);
        // The network provider is on by default; tests that need the location prompt turn it off
        // before starting the app.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        Host.end();
    }

    /** The device's location service gets a fix near KL Sentral. */
    private void fix() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(3.1390);
        here.setLongitude(101.6869);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime stamp come from the current clocks, so
        // the fix reads as just taken in either time base.
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(here);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
     * scroll far rows into view and settle first, or this throws NullPointerException.
     */
    private static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the list's rows, then for the distance the fix gives its first row. */
    private void distancesAfterFix(RecyclerView list) {
        // The fix is sent only once all three branches are listed, so each branch already has a
        // row to receive a distance.
        Host.pump(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000);
        fix();
        // Row 0's distance stays empty until the fix is handled; waiting for non-empty text keeps
        // the assertions from running before the update.
        Host.pump(() -> text(row(list, 0), R.id.textView_distance).length() > 0, 10000);
        // Distances are shown with two decimals and a km suffix.
        assertEquals("3.45 km", text(row(list, 0), R.id.textView_distance));
        assertEquals("293.29 km", text(row(list, 1), R.id.textView_distance));
    }

    @Test
    public void locateUsListsBranchesWithDistancesAndOpensTheLocationScreen() throws Exception {
        // Tab code ll_1 puts the locate list at tab 0.
        MainActivity main = Host.startApp("ll_1");
        RecyclerView list = Host.tab(main, 0).getView().findViewById(R.id.recyclerView_all_location);
        distancesAfterFix(list);
        // The branch list comes from a POST whose query carries the company id that the server
        // data is keyed by.
        assertTrue(server.log.contains("POST api.storefront.example/menu/location.php?company_id=18900"));
        assertEquals("Welmelix Store Penang", text(row(list, 1), R.id.textView_com_title));
        assertEquals("8, Lebuh Pantai, 10300 George Town", text(row(list, 1), R.id.textView_address));
        // Row 0 is the head office, marked by its visible HQ label.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.textView_hq_state).getVisibility());

        // Tapping a branch row starts MapAndLocation for that branch; opening the started intent
        // lets the test inspect that screen.
        row(list, 1).performClick();
        Intent started = Host.nextStarted(5000);
        assertEquals(MapAndLocation.class.getName(), started.getComponent().getClassName());
        Activity map = Host.open(started).get();
        List<String> texts = Host.texts(map.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Welmelix Store Penang", "8, Lebuh Pantai, 10300 George Town", "+6042612345")));

        // Tapping the phone number prepares a dial with ACTION_DIAL and a tel: URI instead of
        // calling.
        map.findViewById(R.id.textView_location_tel).performClick();
        Intent dial = Host.nextStarted(5000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+6042612345", dial.getDataString());
        // Both map buttons pass the branch coordinates and pin the intent to one app package, so
        // only that app can handle it.
        map.findViewById(R.id.button_google_map).performClick();
        Intent maps = Host.nextStarted(5000);
        assertEquals("https://maps.google.com/?q=5.4164,100.3327", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        map.findViewById(R.id.button_waze).performClick();
        Intent waze = Host.nextStarted(5000);
        assertEquals("waze://?ll=5.4164,100.3327&navigate=yes", waze.getDataString());
        assertEquals("com.waze", waze.getPackage());
    }

    @Test
    public void contactUsOpensEachWaysAppAndChosenBranchShowsItsOwnContacts() throws Exception {
        // Tab code cu_1 puts the contact page at tab 0; it opens on the head office with eight
        // contact rows.
        MainActivity main = Host.startApp("cu_1");
        View page = Host.tab(main, 0).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView_contact_list);
        TextView branch = page.findViewById(R.id.textView_branch_name);
        Host.pump(() -> list.getAdapter().getItemCount() == 8, 10000);
        assertEquals("Welmelix Store HQ", branch.getText().toString());
        // On the tab the back action is invisible, while the branch page opened from the picker
        // shows it.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.textView_back_action).getVisibility());
        assertEquals("+60312345678", text(row(list, 0), R.id.textView_contact_mode));
        assertEquals("60123456789", text(row(list, 4), R.id.textView_contact_mode));

        // One expected data URI per contact row; the loop skips the null entries for rows 2 and 3,
        // and row 2 is checked separately below because its address goes in an extra.
        String[] expected = {"tel:+60312345678", "mailto:hello@merchant-portal.example", null, null,
                "https://wa.me/60123456789", "https://m.me/welmelix.store",
                "fb://facewebmodal/f?href=https://www.facebook.com/welmelix.store", "https://www.instagram.com/welmelix.store"};
        for (int i = 0; i < 8; i++) {
            if (expected[i] == null) continue;
            // Rows below the first screen are not laid out until scrolled to; the short settle
            // lets the layout pass run before row() looks them up.
            list.scrollToPosition(i);
            Host.settle(50);
            row(list, i).performClick();
            assertEquals(expected[i], Host.nextStarted(5000).getDataString());
        }
        list.scrollToPosition(2);
        Host.settle(50);
        // Row 2 opens an in-app page, so its address arrives in the intent_url extra and not as
        // the data URI.
        row(list, 2).performClick();
        Intent web = Host.nextStarted(5000);
        assertEquals("https://m.store-app.example", web.getStringExtra("intent_url"));

        // The branch picker is the locate list opened with data_type location_intent and
        // intent_mode 2.
        page.findViewById(R.id.textView_choose_branch).performClick();
        Intent pick = Host.nextStarted(5000);
        assertEquals("location_intent", pick.getStringExtra("data_type"));
        assertEquals(2, pick.getIntExtra("intent_mode", 0));
        Activity picker = Host.open(pick).get();
        RecyclerView branches = picker.findViewById(R.id.recyclerView_all_location);
        Host.pump(() -> branches.getAdapter() != null && branches.getAdapter().getItemCount() == 3, 10000);
        assertEquals("Choose a Branch", ((TextView) picker.findViewById(R.id.textView_bar_title)).getText().toString());
        // Choosing the second branch opens a contact page with that branch's four rows and a
        // visible back action.
        row(branches, 1).performClick();
        Activity penang = Host.follow().get();
        RecyclerView penangList = penang.findViewById(R.id.recyclerView_contact_list);
        Host.pump(() -> penangList.getAdapter().getItemCount() == 4, 10000);
        assertEquals("Welmelix Store Penang", ((TextView) penang.findViewById(R.id.textView_branch_name)).getText().toString());
        assertEquals("+6042612345", text(row(penangList, 0), R.id.textView_contact_mode));
        assertEquals(View.VISIBLE, penang.findViewById(R.id.textView_back_action).getVisibility());

        // Tapping the head office row finishes the picker.
        row(branches, 0).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void moreIconOpensTheContactDialogWithoutItsBlankRows() throws Exception {
        // The whatsapp setting is emptied and the email setting becomes a single space; both rows
        // must leave the dialog, so a value with only whitespace counts as blank.
        server.company("18900").getJSONObject("settings").put("whatsapp", "").put("email", " ");
        MainActivity main = Host.startApp("cu_1");
        Host.tab(main, 0).getView().findViewById(R.id.textView_choose_branch).performClick();
        IntentFragActivity picker = (IntentFragActivity) Host.follow().get();
        picker.findViewById(R.id.imageView_more_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's texts in order are the company name, the call row, the messenger row and
        // the share row, with nothing for the blank settings.
        assertEquals(List.of("Welmelix Store", "Call +60312345678", "Messenger", "Share this app"),
                Host.texts(dialog.getWindow().getDecorView()));

        // Messenger opens in its own app package, and the tap closes the dialog.
        dialog.findViewById(R.id.textView_contact_messenger).performClick();
        Intent messenger = Host.nextStarted(5000);
        assertEquals("https://m.me/welmelix.store", messenger.getDataString());
        assertEquals("com.facebook.orca", messenger.getPackage());
        assertFalse(dialog.isShowing());
        picker.findViewById(R.id.imageView_more_menu).performClick();
        dialog.findViewById(R.id.textView_contact_share).performClick();
        // Share goes through a chooser, so the send intent itself is the chooser's EXTRA_INTENT.
        Intent share = Host.nextStarted(5000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://m.store-app.example/download", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Location on in battery-saving mode: the network provider gives fixes, GPS is off. */
    @Test
    public void networkLocationWithoutGpsStillGivesDistances() throws Exception {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Host.startApp("ll_1");
        distancesAfterFix(Host.tab(main, 0).getView().findViewById(R.id.recyclerView_all_location));
        // No dialog at all: while the network provider is on, GPS being off must not bring up the
        // location prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void turningLocationOnFromThePromptThenGivesDistances() throws Exception {
        // With the network provider off, the screen shows a location prompt after it starts.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = Host.startApp("ll_1");
        RecyclerView list = Host.tab(main, 0).getView().findViewById(R.id.recyclerView_all_location);
        // Waits for the prompt; its positive button must open the system location settings.
        Host.pump(() -> ShadowDialog.getLatestDialog() != null, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = Host.nextStarted(5000);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The provider is turned on while the settings screen is open, and that screen then
        // returns RESULT_CANCELED; distances must still follow, so the screen cannot rely on the
        // result code.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        distancesAfterFix(list);
    }

    @Test
    public void retryAfterAnOfflineFirstVisitStillGivesDistances() throws Exception {
        // The locate list is at tab 1 here, so it is first shown only after the network is
        // removed.
        MainActivity main = Host.startApp("cu_1", "ll_1");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View page = Host.tab(main, 1).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_disconnected).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        page.findViewById(R.id.button_retry).performClick();
        distancesAfterFix(page.findViewById(R.id.recyclerView_all_location));
        // Retrying must not raise a location prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBranchWithoutAMapPointKeepsItsDistanceBlank() throws Exception {
        // Empties the map field of the third branch; that row's distance must stay blank while the
        // others are still computed.
        server.company("18900").getJSONObject("branches").getJSONArray("locations").getJSONObject(2).put("map", "");
        MainActivity main = Host.startApp("ll_1");
        RecyclerView list = Host.tab(main, 0).getView().findViewById(R.id.recyclerView_all_location);
        distancesAfterFix(list);
        list.scrollToPosition(2);
        Host.settle(50);
        assertEquals("", text(row(list, 2), R.id.textView_distance));
    }

    @Test
    public void leavingTheLocateScreenStopsItsLocationUpdates() throws Exception {
        MainActivity main = Host.startApp("ll_1");
        RecyclerView list = Host.tab(main, 0).getView().findViewById(R.id.recyclerView_all_location);
        Host.pump(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000);
        // An update listener is registered while the locate list is shown.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        main.onBackPressed();
        // Takes the main screen through pause, stop and destroy; every listener must be removed by
        // then.
        Host.mainScreen.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void contactPageInBranchModeWithoutABranchShowsTheHeadOffice() throws Exception {
        Host.startApp("cu_1");
        // Branch mode, intent_mode 1, with no branch extra must fall back to the head office and
        // its eight contacts.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IntentFragActivity.class)
                .putExtra("data_type", "contact_us").putExtra("intent_mode", 1);
        Activity page = Host.open(open).get();
        RecyclerView list = page.findViewById(R.id.recyclerView_contact_list);
        Host.pump(() -> list.getAdapter().getItemCount() == 8, 10000);
        assertEquals("Welmelix Store HQ", ((TextView) page.findViewById(R.id.textView_branch_name)).getText().toString());
    }

    @Test
    public void turningTheBranchPickerKeepsOnePage() throws Exception {
        MainActivity main = Host.startApp("cu_1");
        Host.tab(main, 0).getView().findViewById(R.id.textView_choose_branch).performClick();
        ActivityController<IntentFragActivity> picker = Host.follow();
        // recreate rebuilds the picker as after a configuration change such as rotation; the
        // fragment container must then hold one child, not a restored page plus a newly added one.
        picker.recreate();
        RecyclerView branches = picker.get().findViewById(R.id.recyclerView_all_location);
        Host.pump(() -> branches.getAdapter() != null && branches.getAdapter().getItemCount() == 3, 10000);
        assertEquals(1, ((ViewGroup) picker.get().findViewById(R.id.layout_fragment)).getChildCount());
    }
}
