/*
 * Robolectric tests that drive the app's launch path: the splash screen, the main screen with its
 * server-defined tabs, the version check, deep links, push extras and the offline screen. Each
 * test takes its server from Host.begin in setUp and hands it back through Host.end in tearDown.
 * Tests that need other data edit company "18900" on the server before starting the app, so the
 * app reads the changed data. Host.startApp, Host.follow, Host.open and Host.nextStarted carry the
 * flow from one started activity to the next. Host.pump and Host.settle give the app's
 * asynchronous work time to finish before the asserts.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import my.com.welmelix.Adapter.FragmentAdapter;
import my.com.welmelix.FragmentActivity.FragmentLocate;
import my.com.welmelix.FragmentActivity.FragmentMore;
import my.com.welmelix.FragmentActivity.TimelineFrag;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import my.com.welmelix.RedirectActivities.NativeGalleryList;
import my.com.welmelix.RedirectActivities.NativeNewsList;
import my.com.welmelix.RedirectActivities.NotificationDetail;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Holds the request log and the per-company JSON that tests edit before launch and check
     * afterwards.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.begin();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so the next test's Host.begin does not
        // meet a server that is still held.
        Host.end();
    }

    @Test
    public void launchPostsTokenLoadsSettingsAndShowsTheServersTabs() throws Exception {
        // setup() runs create, start and resume, so the splash begins its network work right away.
        ActivityController<Splashscreen> splash = Robolectric.buildActivity(Splashscreen.class, Host.launcherIntent()).setup();
        ImageView picture = splash.get().findViewById(R.id.splash_screen);
        // The cast asserts that the activity the splash starts next is MainActivity. It is taken
        // before the picture arrives, so the splash and main screen are both in flight while the
        // pumps below run.
        MainActivity main = (MainActivity) Host.follow().get();
        Host.pump(() -> picture.getDrawable() != null, 30000);
        // The splash picture is fetched from the path in company 18900's data, and only after the
        // picture is shown does the log hold that request.
        assertTrue(server.log.contains("GET cdn1.media-cdn.example/splash/mobile_18900.png"));
        // The token the app posted is filed under Host.DEVICE_ID and must equal the one Firebase
        // Messaging hands out.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), server.tokens.get(Host.DEVICE_ID));

        // The content layout becomes visible only after the settings have loaded, so the static
        // theme and name fields below are filled by then.
        Host.pump(() -> main.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE, 30000);
        assertEquals("#1E6F5C", MainActivity.theme_color);
        assertEquals("Welmelix Store", MainActivity.com_name);
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).getMenu();
        String[] titles = {"Timeline", "News", "Gallery", "Locate Us", "More"};
        // each tab gets its title when its icon arrives, in any order
        Host.pump(() -> { for (int i = 0; i < 5; i++) if (!titles[i].equals(menu.getItem(i).getTitle().toString())) return false; return true; }, 30000);
        // Position i of the menu must match position i of the server's tab list, and each icon
        // must be a bitmap built from the downloaded image.
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
            assertTrue(menu.getItem(i).getIcon() instanceof BitmapDrawable);
        }
        // The adapter creates one fragment class per tab in the same order as the menu. For
        // example, position 1 ("News") must be a NativeNewsList.
        FragmentAdapter pages = (FragmentAdapter) ((ViewPager) main.findViewById(R.id.frag_view_pager)).getAdapter();
        Class<?>[] kinds = {TimelineFrag.class, NativeNewsList.class, NativeGalleryList.class, FragmentLocate.class, FragmentMore.class};
        for (int i = 0; i < 5; i++) assertEquals(kinds[i], pages.getItem(i).getClass());
    }

    @Test
    public void splashWithoutServerPictureShowsTheBundledOne() throws Exception {
        // Without a "splash" key the splash falls back to the bundled drawable. The loop then
        // checks that no "/splash/" request was made, and names the offending log line if one was.
        server.company("18900").remove("splash");
        ActivityController<Splashscreen> splash = Robolectric.buildActivity(Splashscreen.class, Host.launcherIntent()).setup();
        ImageView picture = splash.get().findViewById(R.id.splash_screen);
        Host.pump(() -> picture.getDrawable() != null, 30000);
        for (String line : server.log) assertFalse(line, line.contains("/splash/"));
    }

    @Test
    public void settingsWithoutCompanyHostStillOpenTheMainScreen() throws Exception {
        // Without "company_host" in the settings, startup must still reach the main screen rather
        // than stop.
        server.company("18900").getJSONObject("settings").remove("company_host");
        assertTrue(Host.startApp() != null);
    }

    @Test
    public void bottomBarSwitchesPagesAndBackReturnsToTheFirstThenLeaves() throws Exception {
        MainActivity main = Host.startApp();
        ViewPager pager = main.findViewById(R.id.frag_view_pager);
        // Host.tab selects bottom-bar item 3, "Locate Us". The pager and the checked menu item
        // must both follow.
        Host.tab(main, 3);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).getMenu().getItem(3).isChecked());
        // The first back press from a later page jumps to page 0 without finishing. Only a back
        // press on page 0 finishes the activity.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOnTheServerAsksToUpdateAndOpensTheStore() throws Exception {
        // A server version of "1.2" is expected to rank above the installed version, so the update
        // dialog shows.
        server.company("18900").getJSONObject("app_info").put("android_info", new JSONObject().put("version", "1.2"));
        MainActivity main = Host.startApp();
        Host.pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        // The update button starts an ACTION_VIEW intent on the store's market URI, built from the
        // package name.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=my.com.welmelix", store.getDataString());
    }

    @Test
    public void sameVersionOnTheServerAsksNothing() throws Exception {
        startsAskingNothing();
    }

    /** Starts the app, lets its version check answer, and finds no update dialog. */
    private void startsAskingNothing() throws Exception {
        Host.startApp();
        // Waits for the "/app/info" request. The 500 ms settle then gives a late answer time to
        // open a dialog, so a null latest dialog means none was shown.
        Host.pump(() -> server.log.stream().anyMatch(l -> l.endsWith("/app/info")), 30000);
        Host.settle(500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerPatchOnTheServerAsksToUpdate() throws Exception {
        // Only the patch part differs ("1.0.1"), and that is still enough to ask for an update.
        server.company("18900").getJSONObject("app_info").put("android_info", new JSONObject().put("version", "1.0.1"));
        Host.startApp();
        Host.pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
    }

    @Test
    public void serverVersionWithLettersAsksNothing() throws Exception {
        // A version with letters ("1.0-beta") must not produce a dialog.
        server.company("18900").getJSONObject("app_info").put("android_info", new JSONObject().put("version", "1.0-beta"));
        startsAskingNothing();
    }

    @Test
    public void tabIconNamedWithoutAnExtensionStillGivesItsTab() throws Exception {
        // The first tab's icon is named "timeline" with no extension, yet the tab must still get
        // its title and a bitmap icon.
        server.company("18900").getJSONArray("tabs").getJSONObject(0).put("icon", "timeline");
        MainActivity main = Host.startApp();
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).getMenu();
        Host.pump(() -> menu.getItem(0).getTitle().toString().equals("Timeline"), 30000);
        assertTrue(menu.getItem(0).getIcon() instanceof BitmapDrawable);
    }

    @Test
    public void launchingAgainKeepsOneCopyOfTheHighlights() throws Exception {
        Host.startApp();
        // Starting twice must not append the highlights again. The static field stays
        // "tl_1/;/ln_1", with entries joined by "/;/".
        Host.startApp();
        assertEquals("tl_1/;/ln_1", UniversalVariable.highlight_component);
    }

    @Test
    public void deepLinkOpensTheCampaignListThenTheMainScreen() throws Exception {
        // The deep link uses UniversalVariable.shake_url as its data and is aimed at the splash
        // screen explicitly.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(UniversalVariable.shake_url));
        link.setClassName(RuntimeEnvironment.getApplication(), Splashscreen.class.getName());
        ActivityController<Splashscreen> splash = Robolectric.buildActivity(Splashscreen.class, link).setup();
        // The splash forwards the link as a campaign list ("shake_cam_list") in IntentFragActivity
        // and passes the theme color along.
        Intent page = Host.nextStarted(30000);
        assertEquals(IntentFragActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("shake_cam_list", page.getStringExtra("data_type"));
        assertEquals("#1E6F5C", page.getStringExtra("color_intent"));
        closedAndMainFollows(splash, page);
    }

    @Test
    public void pushExtrasOpenTheirPageThenTheMainScreen() throws Exception {
        // Each row pairs an "intent_data_type" value with the activity it must open: "1" opens the
        // notification detail, "2" the web view and "3" the fragment host.
        String[][] pushes = {{"1", NotificationDetail.class.getName()}, {"2", ContentLoadWebView.class.getName()},
                {"3", IntentFragActivity.class.getName()}};
        for (String[] push : pushes) {
            Intent tap = Host.launcherIntent();
            // The push extras ride on a launcher intent, as a tap on a notification would deliver
            // them.
            tap.putExtra("intent_push_id", "7").putExtra("intent_data_type", push[0]).putExtra("intent_url", "https://m.shop.example/promo");
            ActivityController<Splashscreen> splash = Robolectric.buildActivity(Splashscreen.class, tap).setup();
            Intent page = Host.nextStarted(30000);
            assertEquals(push[1], page.getComponent().getClassName());
            // Only type "1" carries the push id on, and only type "2" carries the URL.
            if (push[0].equals("1")) assertEquals("7", page.getStringExtra("push_id"));
            if (push[0].equals("2")) assertEquals("https://m.shop.example/promo", page.getStringExtra("intent_url"));
            closedAndMainFollows(splash, page);
        }
    }

    private void closedAndMainFollows(ActivityController<Splashscreen> splash, Intent page) {
        // The splash starts the target page for a result with request code 1999, and MainActivity
        // follows only once that page returns.
        assertEquals(1999, shadowOf(splash.get()).getNextStartedActivityForResult().requestCode);
        // Delivering RESULT_CANCELED with no data acts as the user closing the page. The splash
        // must then start MainActivity with the company name as an extra.
        shadowOf(splash.get()).receiveResult(page, Activity.RESULT_CANCELED, null);
        Intent main = Host.nextStarted(5000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Welmelix Store", main.getStringExtra("company_name"));
    }

    @Test
    public void offlineShowsTheDisconnectedScreenAndRetryStartsOver() throws Exception {
        // The intent already carries "mobile_theme", so MainActivity is opened directly without
        // the splash.
        Intent withData = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mobile_theme", "#1E6F5C");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saved so the network can be restored before retrying.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the app reads as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = (MainActivity) Host.open(withData).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_disconnected).getVisibility());
        View retry = main.findViewById(R.id.button_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry finishes this MainActivity and starts a new one, which must load the content and
        // hide the loading layout.
        retry.performClick();
        assertTrue(main.isFinishing());
        MainActivity again = (MainActivity) Host.follow().get();
        Host.pump(() -> again.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE
                && again.findViewById(R.id.layout_loading).getVisibility() == View.GONE, 30000);
        // The new screen must again build all five tab pages.
        assertEquals(5, ((ViewPager) again.findViewById(R.id.frag_view_pager)).getAdapter().getCount());
    }
}
