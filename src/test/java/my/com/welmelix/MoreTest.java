/*
 * Robolectric tests cover the More menu tabs, their banner slider, the in-app browser, and tab
 * codes that are web addresses. Each test starts a server with Host.begin, edits its company JSON
 * where needed, and starts the app with the tab codes under test. menu waits until a tab's rows
 * are all laid out, and tap clicks a row by its label. Expected labels are read from the same JSON
 * the server serves, so the assertions follow any edit to it. Started activities are read through
 * the main screen's shadow or Host.nextStarted, and the browser tests inspect the WebView through
 * its shadow.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import my.com.welmelix.FragmentActivity.FragmentWebView;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Set in setUp; labels reads the menus from it and tests edit the settings through it.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.begin();
    }

    @After
    public void tearDown() {
        Host.end();
    }

    /** Shows tab i of the main screen and waits until its More menu shows its items. */
    private static RecyclerView menu(MainActivity main, int i) {
        Fragment more = Host.tab(main, i);
        RecyclerView list = more.getView().findViewById(R.id.recyclerView_more_menu);
        // Waits until every adapter item has a child view, because tap searches only the laid-out
        // children.
        Host.pump(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount(), 10000);
        return list;
    }

    /**
     * Clicks the first laid-out row whose menu text equals label exactly, and fails naming the
     * label when no row matches.
     */
    private static void tap(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textView_icon_menu)).getText().toString().equals(label)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static void assertStarted(String action, String data, Intent started) {
        assertEquals(action, started.getAction());
        assertEquals(data, started.getDataString());
    }

    @Test
    public void eachMoreTabShowsItsItemsAndTheBannersWhereItHasTheSlider() throws Exception {
        MainActivity main = Host.startApp("ml_1", "ml_2", "ml_3", "ml_4");
        // grid holds the codes laid out as a grid; slider holds the codes that show the banner
        // pager.
        List<String> grid = Arrays.asList("ml_1", "ml_3"), slider = Arrays.asList("ml_3", "ml_4");
        for (int i = 0; i < 4; i++) {
            String code = "ml_" + (i + 1);
            RecyclerView list = menu(main, i);
            // The list texts must equal the server's labels in order, so the menu neither reorders
            // nor drops items.
            assertEquals(Arrays.asList(labels(code)), Host.texts(list));
            assertEquals(grid.contains(code), list.getLayoutManager() instanceof GridLayoutManager);
            ViewPager banners = ((View) list.getParent()).findViewById(R.id.viewPager_advertise);
            assertEquals(slider.contains(code), banners.getVisibility() == View.VISIBLE);
            // Each slider tab pages through three banners.
            if (slider.contains(code)) assertEquals(3, banners.getAdapter().getCount());
        }
    }

    /**
     * Returns the label of each entry under more_menus.<code> for company 18900, in array order.
     */
    private String[] labels(String code) throws Exception {
        JSONArray items = server.company("18900").getJSONObject("more_menus").getJSONArray(code);
        String[] out = new String[items.length()];
        for (int i = 0; i < out.length; i++) out[i] = items.getJSONObject(i).getString("label");
        return out;
    }

    @Test
    public void menuItemsOpenTheirPageContactsTheBrowserAndTheirApps() throws Exception {
        MainActivity main = Host.startApp("ml_1");
        RecyclerView list = menu(main, 0);

        tap(list, "News Extra");                 // ln_2: its title arrives
        // Host.follow opens the activity the tap started; the news fragment is added to
        // layout_fragment after the activity is up, hence the wait.
        FragmentActivity page = (FragmentActivity) Host.follow().get();
        assertTrue(page instanceof IntentFragActivity);
        Host.pump(() -> page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) != null, 5000);
        assertEquals("News Extra", page.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)
                .getArguments().getString("intent_frag_news_tab_title"));

        tap(list, "Contact Us");                 // more_func: ContactDialog, no page and no "Data Error"
        Host.settle(200);
        // No activity may start; this item is handled in place by the dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(ShadowToast.showedToast("Data Error"));
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        assertNotNull(contact.findViewById(R.id.textView_contact_call));
        contact.dismiss();

        // About Us opens the in-app browser with its page address and its label as the title.
        tap(list, "About Us");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentLoadWebView.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://m.store-app.example/pages/about", browser.getStringExtra("intent_url"));
        assertEquals("About Us", browser.getStringExtra("intent_title"));

        tap(list, "Call Us");
        assertStarted(Intent.ACTION_DIAL, "tel:+60312345678", shadowOf(main).getNextStartedActivity());
        tap(list, "Email Us");
        assertStarted(Intent.ACTION_SENDTO, "mailto:hello@merchant-portal.example", shadowOf(main).getNextStartedActivity());
        // This item's https link is pinned to an app package, so the link opens in that app and
        // not in a browser.
        tap(list, "WhatsApp");
        Intent app = shadowOf(main).getNextStartedActivity();
        assertStarted(Intent.ACTION_VIEW, "https://wa.me/60123456789", app);
        assertEquals("com.whatsapp", app.getPackage());

        tap(list, "Catalogue");                  // http: the notice first, then the browser
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Nothing starts while the notice is showing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The right button confirms, and only then does the http page open outside the app through
        // ACTION_VIEW.
        notice.findViewById(R.id.button_action_right).performClick();
        assertStarted(Intent.ACTION_VIEW, "http://m.shop.example/pages/catalogue", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bannerTapsRouteLikeMenuItems() throws Exception {
        MainActivity main = Host.startApp("ml_3");
        ViewPager banners = ((View) menu(main, 0).getParent()).findViewById(R.id.viewPager_advertise);
        // Each banner page is tagged with its label, so findViewWithTag can find it.
        banners.findViewWithTag("Weekend Promo").performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentLoadWebView.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://m.shop.example/pages/promo", browser.getStringExtra("intent_url"));
        assertEquals("Weekend Promo", browser.getStringExtra("intent_title"));

        banners.findViewWithTag("Chat With Us").performClick();      // an app link, though the web pattern takes it too
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getPackage());

        // By default ViewPager builds only the pages next to the current one, so the third banner
        // exists only after moving to it.
        banners.setCurrentItem(2);
        Host.settle(100);
        banners.findViewWithTag("New Photos").performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        // A gallery banner opens the gallery page with the banner label as its title extra.
        assertEquals("gallery_page", gallery.getStringExtra("data_type"));
        assertEquals("New Photos", gallery.getStringExtra("gallery_title_intent"));
    }

    @Test
    public void sliderTurnedOffInTheSettingsShowsNoBanners() throws Exception {
        // With onoff_slider set to "0", the pager is GONE even on ml_4, a slider tab, while its
        // items still load.
        server.company("18900").getJSONObject("settings").put("onoff_slider", "0");
        MainActivity main = Host.startApp("ml_4");
        RecyclerView list = menu(main, 0);
        assertEquals(Arrays.asList(labels("ml_4")), Host.texts(list));
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.viewPager_advertise).getVisibility());
    }

    @Test
    public void offlineMoreTabShowsRetryWhichLoadsTheMenu() throws Exception {
        MainActivity main = Host.startApp("tl_1", "ml_2");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is removed before tab 1 is first shown, so its first load lands on the
        // disconnected layout with the content GONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        View page = Host.tab(main, 1).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_disconnected).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_content).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // After the network is restored, retry loads the four menu rows and hides the disconnected
        // layout.
        page.findViewById(R.id.button_retry).performClick();
        RecyclerView list = page.findViewById(R.id.recyclerView_more_menu);
        Host.pump(() -> list.getChildCount() == 4, 10000);
        assertEquals(View.GONE, page.findViewById(R.id.layout_disconnected).getVisibility());
        assertEquals(Arrays.asList(labels("ml_2")), Host.texts(list));
    }

    @Test
    public void tabWhoseCodeIsAWebAddressShowsThatPage() throws Exception {
        // A tab code that is an address becomes a FragmentWebView that loads that address, with
        // its header menu hidden.
        MainActivity main = Host.startApp("tl_1", "https://m.store-app.example/pages/about");
        Fragment tab = Host.tab(main, 1);
        assertTrue(tab instanceof FragmentWebView);
        WebView web = tab.getView().findViewById(R.id.webView_content);
        assertEquals("https://m.store-app.example/pages/about", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.layout_header_menu).getVisibility());
    }

    @Test
    public void browserShowsThePushedPageAndBackLetsTheSplashOpenTheMainScreen() throws Exception {
        // Acts as a notification tap: the launcher intent carries a push id, a data type and the
        // page address.
        Intent tap = Host.launcherIntent().putExtra("intent_push_id", "7").putExtra("intent_data_type", "2")
                .putExtra("intent_url", "https://m.shop.example/pages/promo");
        ActivityController<Splashscreen> splash = Robolectric.buildActivity(Splashscreen.class, tap).setup();
        // The splash screen goes straight to the browser for this intent and not to the main
        // screen.
        Intent started = Host.nextStarted(30000);
        Activity browser = Host.open(started).get();
        WebView web = browser.findViewById(R.id.webView_content);
        assertEquals("https://m.shop.example/pages/promo", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Weekend Promo");   // no title given: the page's
        assertEquals("Weekend Promo", ((TextView) browser.findViewById(R.id.textView_bar_title)).getText().toString());

        // Back finishes the browser; handing the cancelled result to the splash screen, which
        // started it, must make the splash start MainActivity.
        browser.findViewById(R.id.textView_back_action).performClick();
        assertTrue(browser.isFinishing());
        shadowOf(splash.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), Host.nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void browserBackWalksBackThroughThePagesFirst() throws Exception {
        // A given intent_title sets the bar title at once.
        Activity browser = Host.open(new Intent(RuntimeEnvironment.getApplication(), ContentLoadWebView.class)
                .putExtra("intent_url", "https://m.store-app.example/pages/about").putExtra("intent_title", "About Us")).get();
        assertEquals("About Us", ((TextView) browser.findViewById(R.id.textView_bar_title)).getText().toString());
        WebView web = browser.findViewById(R.id.webView_content);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "About Welmelix Store");   // a given title stays
        assertEquals("About Us", ((TextView) browser.findViewById(R.id.textView_bar_title)).getText().toString());
        // With two history entries, the first back makes a single goBack call and leaves the
        // browser open; the second back finishes it.
        shadowOf(web).pushEntryToHistory("https://m.store-app.example/pages/about");
        shadowOf(web).pushEntryToHistory("https://m.store-app.example/pages/catalogue");
        browser.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
