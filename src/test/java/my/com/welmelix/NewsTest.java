/*
 * Robolectric tests cover the two news list kinds, tab codes ln_1 and ln_2, and the news detail
 * screen. Lists load further pages from the server as the test scrolls, and are refreshed by
 * calling the fragment's onRefresh directly. Results are checked through the server's request log
 * and the texts the rows show. The static helpers wait for the first page, scroll in small steps,
 * bring a row into view, match shown texts, count exact log lines, record where rows are inserted,
 * and count rows that show a picture. Other tests stop the server to reach the offline and retry
 * paths, or empty parts of the company JSON to reach the blank-thumbnail and no-news cases.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.com.welmelix.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.welmelix.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.NativeNews2;
import my.com.welmelix.RedirectActivities.NewsFullDetail;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Common prefix of the news requests in the log; tests append newses/<page> or
     * crm/newses/<page>.
     */
    static final String API = "www.shop-api.example/customer/native_api/v2/merchant/18900/";

    /**
     * Set in setUp; its log and company data are read and edited by the tests.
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

    /** The list of a news tab (tab 0) once its first page shows. */
    static RecyclerView firstPage(View page, int rows) {
        RecyclerView list = page.findViewById(R.id.recyclerView_item_list);
        // Waits for an adapter with exactly rows items; any other count keeps the wait going until
        // its limit.
        Host.pump(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows, 10000);
        return list;
    }

    /** Scrolls a list down as a finger would until done holds. */
    static void scrollUntil(RecyclerView list, java.util.function.BooleanSupplier done) {
        Host.pump(() -> {
            // Moves 100 pixels per round, so the list reaches its end over several rounds and done
            // is checked after each step.
            list.scrollBy(0, 100);
            return done.getAsBoolean();
        }, 10000);
    }

    static View row(RecyclerView list, int i) {
        // Scrolls first, then waits for the holder, since an off-screen row has no view holder
        // until it is laid out.
        list.scrollToPosition(i);
        Host.pump(() -> list.findViewHolderForAdapterPosition(i) != null, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Fails unless the shown texts under root hold each of these parts. */
    static void shows(View root, String... parts) {
        // Texts are joined with a bar, so a part that holds no bar can only match inside a single
        // shown text.
        String all = String.join("|", Host.texts(root));
        for (String part : parts) assertTrue(part + " in " + all, all.contains(part));
    }

    static int count(StandInServer server, String request) {
        int n = 0;
        // Counts exact matches only, so a request for another page or path does not add to the
        // count.
        for (String line : server.log) if (line.equals(request)) n++;
        return n;
    }

    @Test
    public void newsListPagesOnScrollAndRefreshesOnPull() throws Exception {
        MainActivity main = Host.startApp("ln_1");
        Fragment news = Host.tab(main, 0);
        View page = news.getView();
        // The first page of ln_1 has five news rows.
        RecyclerView list = firstPage(page, 5);
        assertEquals("Tab ln_1", ((TextView) page.findViewById(R.id.textView_bar_title)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.textView_back_action).getVisibility());
        shows(list, "Grand opening of our Penang branch");
        // Registered before scrolling, so every insert made while paging is recorded.
        List<Boolean> footerInsertedLast = insertsAtTheEnd(list);
        scrollUntil(list, () -> list.getAdapter().getItemCount() == 7);
        // A non-empty record shows that an insert happened; no false means every insert started at
        // the last row.
        assertFalse(footerInsertedLast.isEmpty() || footerInsertedLast.contains(false));
        shows(row(list, 6), "Our new website");
        // Page 2 must be requested exactly once, despite the many scroll steps.
        assertEquals(1, count(server, "POST " + API + "newses/2"));

        JSONArray latest = server.company("18900").getJSONObject("news").getJSONArray("latest");
        // Copies entry 6 through its JSON text, so setting a new id, title and date leaves the
        // original entry alone; the copy goes first, followed by all the old entries.
        JSONArray fresh = new JSONArray().put(new JSONObject(latest.getJSONObject(6).toString())
                .put("id", "508").put("title", "Easter <i>egg hunt</i>").put("date", "20 Mar 2021 09:00:00"));
        for (int i = 0; i < latest.length(); i++) fresh.put(latest.get(i));
        server.company("18900").getJSONObject("news").put("latest", fresh);
        ((SwipeRefreshLayout.OnRefreshListener) news).onRefresh();
        // The refresh asks for page 1 a second time, and the list returns to a single page of five
        // rows.
        Host.pump(() -> count(server, "POST " + API + "newses/1") == 2 && list.getAdapter().getItemCount() == 5, 10000);
        // The <i> markup in the title is rendered, so the row text reads without the tags.
        shows(row(list, 0), "Easter egg hunt");
    }

    /** Whether each insert the list is told of is at its last row. */
    static List<Boolean> insertsAtTheEnd(RecyclerView list) {
        List<Boolean> atTheEnd = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // start equals the new count minus one only for an insert at the last position: a
                // footer added after five rows gives start 5 and count 6, so true, while two rows
                // added at 5 to make 7 give false.
                atTheEnd.add(start == list.getAdapter().getItemCount() - 1);
            }
        });
        return atTheEnd;
    }

    @Test
    public void refreshedRowsWithoutAThumbnailShowNoPictureOfTheirFormerRow() throws Exception {
        Fragment news = Host.tab(Host.startApp("ln_1"), 0);
        RecyclerView list = firstPage(news.getView(), 5);
        // At least two pictures load first, so the reused rows have a picture they could keep.
        Host.pump(() -> pictures(list) >= 2, 10000);
        JSONArray latest = server.company("18900").getJSONObject("news").getJSONArray("latest");
        // Empties every thumbnail in the server's latest list before the refresh.
        for (int i = 0; i < latest.length(); i++) latest.getJSONObject(i).put("thumbnail", "");
        ((SwipeRefreshLayout.OnRefreshListener) news).onRefresh();
        Host.pump(() -> count(server, "POST " + API + "newses/1") == 2 && list.getAdapter().getItemCount() == 5, 10000);
        // After a settle for image loads, more than one row must be on screen and none of them may
        // still show a picture.
        Host.settle(300);
        assertTrue(list.getChildCount() > 1);
        assertEquals(0, pictures(list));
    }

    /** How many rows of the list show a picture. */
    static int pictures(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((ImageView) list.getChildAt(i).findViewById(R.id.imageView_news_preview)).getDrawable() != null) n++;
        return n;
    }

    @Test
    public void leavingTheNewsWhileItsRetryLoadsClosesQuietly() throws Exception {
        leaveWhileTheRetryLoads("ln_1", "News");
    }

    @Test
    public void leavingTheNews2WhileItsRetryLoadsClosesQuietly() throws Exception {
        leaveWhileTheRetryLoads("ln_2", "News");
    }

    /** Opens the page offline from the More menu, taps retry and leaves while the retry runs. */
    static void leaveWhileTheRetryLoads(String kind, String title) throws Exception {
        // Tab code sl_1; the server is then stopped, so the page opened from the More menu loads
        // offline and shows retry.
        MainActivity main = Host.startApp("sl_1");
        Host.server.stop();
        // MoreMenuIntent, with the main screen in both arguments, opens the page for this code
        // under the given title.
        new MoreMenuIntent(main, main).onClassIntent(kind, title);
        ActivityController<Activity> screen = Host.follow();
        View retry = screen.get().findViewById(R.id.button_retry);
        Host.pump(retry::isShown, 20000);
        retry.performClick();
        // The screen is destroyed while the retry request is still running.
        screen.pause().stop().destroy();
        Host.end(); // the request ends and its result comes back to the left screen
        // Runs whatever the ended request posted to the main thread; the test passes only if none
        // of it throws on the destroyed screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsDetailBroughtBackInANewProcessShowsTheNews() throws Exception {
        row(firstPage(Host.tab(Host.startApp("ln_1"), 0).getView(), 5), 0).performClick();
        Intent open = Host.nextStarted(5000);
        // Saved and restored in finally, so later tests see the theme color the main screen set.
        String theme = MainActivity.theme_color;
        MainActivity.theme_color = null; // the OS reopens the detail in a new process, where no main screen ran
        Activity detail;
        try {
            detail = Host.open(open).get();
        } finally {
            MainActivity.theme_color = theme;
        }
        shows(detail.getWindow().getDecorView(), "Grand opening of our Penang branch", "Doors open at 10 am");
        RecyclerView subs = detail.findViewById(R.id.recyclerView_sub_images_list);
        // The sub images still load as two child rows.
        Host.pump(() -> subs.getAdapter() != null && subs.getChildCount() == 2, 10000);
    }

    @Test
    public void newsRowOpensDetailWithPictureSubImagesBrowserAndShare() throws Exception {
        MainActivity main = Host.startApp("ln_1");
        row(firstPage(Host.tab(main, 0).getView(), 5), 0).performClick();
        Intent open = Host.nextStarted(5000);
        assertEquals(NewsFullDetail.class.getName(), open.getComponent().getClassName());
        Activity detail = Host.open(open).get();
        // One shown text holds the section name with the date in parentheses; the time text is the
        // fa_time string, a space and the date.
        shows(detail.getWindow().getDecorView(), "Latest News (12 Mar 2021", "Grand opening of our Penang branch",
                detail.getString(R.string.fa_time) + " 12 Mar 2021 10:30:00", "Doors open at 10 am with gifts for the first 100 guests.");
        RecyclerView subs = detail.findViewById(R.id.recyclerView_sub_images_list);
        Host.pump(() -> subs.getAdapter() != null && subs.getChildCount() == 2, 10000);
        // Sub images are fetched for the opened news, id 501.
        assertTrue(server.log.contains("POST www.merchant-portal.example/customer/native_api/v2/merchant/18900/newses/501/subs"));
        assertEquals("The ribbon", ((TextView) subs.getChildAt(0).findViewById(R.id.textView_sub_news)).getText().toString());

        // The main picture opens the viewer at index 0 of three pictures, the main one plus two
        // subs; sub 1 then opens at index 2, one past its list position.
        detail.findViewById(R.id.imageView_full_view).performClick();
        assertViewerAt(0, 3);
        subs.getChildAt(1).performClick();
        assertViewerAt(2, 3);

        detail.findViewById(R.id.btn_website_more_info).performClick();
        Intent browser = Host.nextStarted(5000);
        assertEquals(ContentLoadWebView.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://m.store-app.example/news/501", browser.getStringExtra("intent_url"));
        // The browser gets the detail's bar title as its title.
        assertEquals(((TextView) detail.findViewById(R.id.textView_bar_title)).getText().toString(), browser.getStringExtra("intent_title"));

        detail.findViewById(R.id.btn_share_url).performClick();
        Intent chooser = Host.nextStarted(5000);
        // The share chooser wraps an ACTION_SEND whose text is the news address.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://m.store-app.example/news/501", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    static void assertViewerAt(int index, int pictures) {
        // Checks that the latest dialog is the image viewer and is showing, with the given page
        // count and position, then dismisses it.
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer instanceof ImageDialogViewHelper && viewer.isShowing());
        ViewPager pager = viewer.findViewById(R.id.image_view_pager);
        assertEquals(pictures, pager.getAdapter().getCount());
        assertEquals(index, pager.getCurrentItem());
        viewer.dismiss();
    }

    @Test
    public void news2ListsCrmNewsWithAuthorsAndOpensTheAuthorDetail() throws Exception {
        MainActivity main = Host.startApp("ln_2");
        Fragment news = Host.tab(main, 0);
        // The ln_2 tab is a NativeNews2 fragment.
        assertTrue(news instanceof NativeNews2);
        RecyclerView list = firstPage(news.getView(), 5);
        shows(list, "Stock take on Friday", "Posted by Aisyah Rahman");
        // 6 rows with the loading row at the end, then 6 rows with page 2's one news
        List<Boolean> footerInsertedLast = insertsAtTheEnd(list);
        // Waits until the sixth row is a news row and not the loading row, meaning it has the same
        // view type as row 0.
        scrollUntil(list, () -> list.getAdapter().getItemCount() == 6
                && list.getAdapter().getItemViewType(5) == list.getAdapter().getItemViewType(0));
        assertFalse(footerInsertedLast.isEmpty() || footerInsertedLast.contains(false));
        shows(row(list, 5), "Priya Nair", "Holiday roster");
        assertEquals(1, count(server, "POST " + API + "crm/newses/2"));
        ((SwipeRefreshLayout.OnRefreshListener) news).onRefresh();
        Host.pump(() -> count(server, "POST " + API + "crm/newses/1") == 2 && list.getAdapter().getItemCount() == 5, 10000);

        // The author of row 1 travels in the intent_news_authors extra.
        row(list, 1).performClick();
        Intent open = Host.nextStarted(5000);
        assertEquals("Daniel Lim", open.getStringExtra("intent_news_authors"));
        Activity detail = Host.open(open).get();
        shows(detail.getWindow().getDecorView(), "Latest News (10 Mar 2021", "New point-of-sale terminals",
                "Training runs on Monday and Tuesday.");
        // This detail hides the share and more-info buttons.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_share_url).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_website_more_info).getVisibility());
        // The author text ends with two spaces followed by the author's name.
        assertTrue(((TextView) detail.findViewById(R.id.textView_news_post_author)).getText().toString().endsWith("  Daniel Lim"));
        // The settle gives any sub-image request time to be sent; no logged request may end in
        // /subs.
        Host.settle(1000);
        for (String line : server.log) assertFalse(line, line.endsWith("/subs"));
    }

    @Test
    public void retryAfterAFailedNewsPageShowsPageOneOnce() throws Exception {
        retryAfterAFailedPage("ln_1");
    }

    @Test
    public void retryAfterAFailedNews2PageShowsPageOneOnce() throws Exception {
        retryAfterAFailedPage("ln_2");
    }

    void retryAfterAFailedPage(String code) throws Exception {
        View page = Host.tab(Host.startApp(code), 0).getView();
        RecyclerView list = firstPage(page, 5);
        server.stop();
        // Scrolling toward page 2 while the server is down brings up the disconnected layout.
        scrollUntil(list, () -> page.findViewById(R.id.layout_disconnected).getVisibility() == View.VISIBLE);
        server.start();
        page.findViewById(R.id.button_retry).performClick();
        // Waiting for either 5 or 10 lets a doubled page one end the wait at once and fail the
        // next check, instead of timing out.
        Host.pump(() -> list.getAdapter().getItemCount() == 5 || list.getAdapter().getItemCount() == 10, 10000);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void merchantWithoutNewsShowsTheNoNewsNotice() throws Exception {
        // An empty latest array gives the merchant no news at all.
        server.company("18900").getJSONObject("news").put("latest", new JSONArray());
        View page = Host.tab(Host.startApp("ln_1"), 0).getView();
        Host.pump(() -> page.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE, 10000);
        shows(page, "No news yet");
        // The list's refresh layout is GONE while the notice shows.
        assertEquals(View.GONE, page.findViewById(R.id.layout_refresh).getVisibility());
    }

    @Test
    public void moreMenuOpensNews2UnderItsMenuTitle() throws Exception {
        MainActivity main = Host.startApp("ln_1");
        // The menu title Staff news must become the bar title, with the back action visible on
        // this separate screen.
        new MoreMenuIntent(main, main).onClassIntent("ln_2", "Staff news");
        Activity screen = Host.follow().get();
        Host.pump(() -> screen.findViewById(R.id.recyclerView_item_list) != null, 5000);
        assertEquals("Staff news", ((TextView) screen.findViewById(R.id.textView_bar_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView_back_action).getVisibility());
        // On this screen the list sits inside layout_fragment, so firstPage searches from there.
        firstPage(screen.findViewById(R.id.layout_fragment), 5);
    }
}
