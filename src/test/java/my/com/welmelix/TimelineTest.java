/*
 * Tests of the timeline feed: paging through "timeline2.php", how each post type is drawn as a
 * card, pull-to-refresh, offline retry, what card taps open, and the post detail with its photo
 * grid, viewer and photo saving. feed() starts the app with the "tl_1" highlight on tab 0 and
 * waits for the first cards through shown(). pages() turns the server log into the sequence of
 * page numbers asked for. scrollUntil() scrolls until a given number of pages has been asked for
 * and the last row is no longer the loading row. card(), tap() and detail() find a card's view
 * holder, tap a view in it and open whatever the tap started.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import my.com.welmelix.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.welmelix.FragmentActivity.TimelineFrag;
import my.com.welmelix.Helper.CorrectViewPager;
import my.com.welmelix.Posts.ManualPost;
import my.com.welmelix.Posts.NewsPost;
import my.com.welmelix.Posts.PhotoPost;
import my.com.welmelix.Posts.ProductPost;
import my.com.welmelix.ProductDetail.PhotoGrid;
import my.com.welmelix.ProductDetail.PostDetail;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    // the cards of the feed in the data's order (its first post, of a type the app skips, has none)
    static final String[] ACTIVITIES = {"posted 2 product(s) on Footwear", "posted 1 product(s)", "posted 3 photo(s) on Shop floor",
            "posted 2 news on Store opening", "posted 1 service(s) on Care", "posted 3 service(s) on Extras",
            "posted a video on Videos", "posted 2 download(s) on Brochures", "posted a job vacancy",
            "Updated Company Profile - Home Banner", "- Android App has been published on Google Play",
            "Updated Company Profile - Topbar Banner", "added  a new post"};
    /**
     * The site link that product, news and manual cards and their detail rows show.
     */
    static final String SITE = "https://m.shop.example";

    StandInServer server;
    /**
     * Set by feed(), so tests read it only after calling feed().
     */
    TimelineFrag frag;

    @Before
    public void setUp() throws Exception {
        server = Host.begin();
    }

    @After
    public void tearDown() {
        Host.end();
    }

    /** Starts the app with the timeline tab and waits for the first page of the feed. */
    private RecyclerView feed() throws Exception {
        // Host.tab returns the fragment at page 0 after selecting it.
        frag = (TimelineFrag) Host.tab(Host.startApp("tl_1"), 0);
        return shown(frag);
    }

    private static RecyclerView shown(TimelineFrag frag) {
        RecyclerView list = frag.getView().findViewById(R.id.recyclerView_timeline);
        // Waits until an adapter is set, at least one card is laid out and the list is on screen.
        Host.pump(() -> list.getAdapter() != null && list.getChildCount() > 0 && list.isShown(), 10000);
        return list;
    }

    /** The pages of the feed asked for so far. */
    private List<String> pages() {
        // Keeps only feed requests and strips everything up to "&page=", so "...&on_ad=1&page=2"
        // becomes "2". Entries stay in log order, so a refresh shows up as a second "1".
        return server.log.stream().filter(l -> l.contains("/timeline2.php?")).map(l -> l.replaceAll(".*&page=", ""))
                .collect(Collectors.toList());
    }

    /** Scrolls down as a finger would until the feed has asked for that many pages. */
    private void scrollUntil(RecyclerView list, int requests) {
        // Scrolls at most 300 steps of 100 px, settling 20 ms after each step, and stops once the
        // log holds the wanted number of page requests.
        for (int i = 0; i < 300 && pages().size() < requests; i++) {
            list.scrollBy(0, 100);
            Host.settle(20);
        }
        // A last row of view type 0 is the loading row that sits at the end while a page is
        // fetched. Waiting until it is gone means the page asked for has arrived.
        Host.pump(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) != 0, 10000);
    }

    private static View card(RecyclerView list, int position) {
        // Scrolling first makes the holder bound, because findViewHolderForAdapterPosition returns
        // null for positions that are not laid out.
        list.scrollToPosition(position);
        Host.pump(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view of a card and returns what the app started (null if nothing). */
    private static Intent tap(RecyclerView list, int position, int viewId) {
        card(list, position).findViewById(viewId).performClick();
        // Allows 300 ms for an activity to start. A null result means the tap started nothing.
        return Host.nextStarted(300);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsEachPostAsItsCardAndLoadsPagesOnScrollToTheEnd() throws Exception {
        RecyclerView list = feed();
        assertEquals("Welmelix Store", text(frag.getActivity(), R.id.textView_title));
        assertEquals(View.GONE, frag.getView().findViewById(R.id.textView_back).getVisibility());
        // The first page gives 4 cards, and only page 1 has been asked for at this point.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("1"), pages());
        List<Boolean> footerInsertedLast = new ArrayList<>();
        // Records, for each insertion, whether it started at the last position. This is how the
        // loading row is appended at the end of the list.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                footerInsertedLast.add(start == list.getAdapter().getItemCount() - 1);
            }
        });

        scrollUntil(list, 4);
        // After the fourth page the app shows "No more posts.". The three insertions recorded must
        // each have been at the end, and the full feed has 13 cards.
        Host.pump(() -> "No more posts.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(Arrays.asList("1", "2", "3", "4"), pages());
        assertTrue(server.log.contains("GET json.feed-host.example/timeline2.php?mobile=1&newpages=demo&on_event=1&company_id=727108&on_ad=1&page=2"));
        assertEquals(ACTIVITIES.length, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(true, true, true), footerInsertedLast);
        // Scrolling further past the end must not ask for a fifth page.
        for (int i = 0; i < 10; i++) list.scrollBy(0, 300);
        Host.settle(300);
        assertEquals(4, pages().size());

        for (int p = 0; p < ACTIVITIES.length; p++) {
            List<String> texts = Host.texts(card(list, p));
            assertEquals("Welmelix Store " + ACTIVITIES[p], texts.get(0));
            // The second text holds the time, the reach count and a share mark, in that format.
            assertTrue(texts.get(1), texts.get(1).matches("◔ .+ - ◉ \\d+ Reach - ❒"));
        }
        // Card 1 shows its first product's name and price, "+ 2\nMore" for the rest, and the site
        // link.
        assertEquals(Arrays.asList("+ 2\nMore", "Sun cap", "RM 19.50", "Cotton cap", SITE), Host.texts(card(list, 1)).subList(2, 7));
        assertTrue(Host.texts(card(list, 3)).contains("Doors open at 9am on Saturday."));
        assertEquals(Arrays.asList("Home delivery", "Gift wrapping", "+ 1 More"), Host.texts(card(list, 5)).subList(2, 5));
        assertEquals(Arrays.asList("Catalogue", "Prices"), Host.texts(card(list, 7)).subList(2, 4));
        assertEquals(Arrays.asList("Shop assistant (Junior) - Full time", "Retail", "- Kuala Lumpur"), Host.texts(card(list, 8)).subList(2, 5));
        assertEquals(Arrays.asList("Summer sale", "Everything 20% off this week.", SITE), Host.texts(card(list, 12)).subList(2, 5));
    }

    @Test
    public void aMerchantWithNoPostsIsShownTheNoNewsFeedSign() throws Exception {
        // An empty "posts" array for the company makes the first page come back with nothing to
        // show.
        server.company(UniversalVariable.new_company_id).getJSONObject("timeline").put("posts", new JSONArray());
        frag = (TimelineFrag) Host.tab(Host.startApp("tl_1"), 0);
        View none = frag.getView().findViewById(R.id.layout_no_news_feed);
        Host.pump(() -> none.getVisibility() == View.VISIBLE, 10000);
        // The list's refresh layout is hidden, and an empty first page gives no toast.
        assertEquals(View.GONE, frag.getView().findViewById(R.id.layout_swipe_refresh).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullRefreshReloadsFromPageOneAndTheUpButtonReturnsToTheTop() throws Exception {
        RecyclerView list = feed();
        scrollUntil(list, 2);
        FloatingActionButton up = frag.getView().findViewById(R.id.floating_btn_up);
        // The up button is tinted with the theme color from the settings.
        assertEquals(Color.parseColor("#1E6F5C"), up.getBackgroundTintList().getDefaultColor());
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // The up button shows only after the list has scrolled away from the top, and a tap on it
        // must bring the first row back and hide the button again.
        Host.pump(() -> up.getVisibility() == View.VISIBLE && rows.findFirstVisibleItemPosition() > 0, 5000);
        up.performClick();
        Host.pump(() -> rows.findFirstVisibleItemPosition() == 0, 5000);
        Host.pump(() -> up.getVisibility() != View.VISIBLE, 5000);

        // onRefresh is called directly, as a swipe would call it.
        frag.onRefresh();
        assertTrue(((SwipeRefreshLayout) frag.getView().findViewById(R.id.layout_swipe_refresh)).isRefreshing());
        Host.pump(() -> pages().size() == 3, 10000);
        // A refresh starts again at page 1, so the log reads "1", "2", "1". The list first drops
        // back to the 4 cards of that page, and paging then goes on with page 2.
        assertEquals(Arrays.asList("1", "2", "1"), pages());
        Host.pump(() -> list.getAdapter().getItemCount() == 4, 10000);
        scrollUntil(list, 4);
        assertEquals(Arrays.asList("1", "2", "1", "2"), pages());
    }

    @Test
    public void offlineShowsTheRetryLayoutAndRetryStartsAgainFromPageOne() throws Exception {
        RecyclerView list = feed();
        scrollUntil(list, 2);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Refreshing while offline must clear the list, hide the content and show the disconnected
        // layout.
        shadowOf(cm).setActiveNetworkInfo(null);
        frag.onRefresh();
        View disconnected = frag.getView().findViewById(R.id.layout_disconnected);
        Host.pump(() -> disconnected.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, frag.getView().findViewById(R.id.layout_content).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        View retry = frag.getView().findViewById(R.id.button_retry);
        // Retry while still offline only shows a toast and leaves the disconnected layout up.
        retry.performClick();
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once back online, retry reloads from page 1 and paging works again from there.
        retry.performClick();
        shown(frag);
        assertEquals(View.GONE, disconnected.getVisibility());
        assertEquals("Welmelix Store " + ACTIVITIES[0], Host.texts(card(list, 0)).get(0));
        scrollUntil(list, 4);
        assertEquals(Arrays.asList("1", "2", "1", "2"), pages());
    }

    @Test
    public void timelineAsItsOwnScreenHasABackArrowThatCloses() throws Exception {
        MainActivity main = Host.startApp("tl_1");
        // onClassIntent opens "tl_1" as its own IntentFragActivity screen instead of as a tab.
        new MoreMenuIntent(main, main).onClassIntent("tl_1", "Timeline");
        FragmentActivity screen = (FragmentActivity) Host.follow().get();
        assertTrue(screen instanceof IntentFragActivity);
        // The fragment is found by its tag "frag_timeline" in that screen's fragment manager.
        TimelineFrag own = (TimelineFrag) screen.getSupportFragmentManager().findFragmentByTag("frag_timeline");
        assertEquals(4, shown(own).getAdapter().getItemCount());
        View back = own.getView().findViewById(R.id.textView_back);
        // The back arrow shows only on this stand-alone screen, since the tab version hides it.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingTheFeedWhileItAsksPastItsEndClosesQuietly() throws Exception {
        // The main screen is started on "sl_1", so the feed is seen only on the stand-alone screen
        // opened below.
        MainActivity main = Host.startApp("sl_1");
        new MoreMenuIntent(main, main).onClassIntent("tl_1", "Timeline");
        ActivityController<FragmentActivity> screen = Host.follow();
        RecyclerView list = shown((TimelineFrag) screen.get().getSupportFragmentManager().findFragmentByTag("frag_timeline"));
        scrollUntil(list, 3);
        RecyclerView.Adapter<?> rows = list.getAdapter();
        // scrolls on to the end until page 4, past the feed's end, is asked for
        for (int i = 0; i < 300 && rows.getItemViewType(rows.getItemCount() - 1) != 0; i++) list.scrollBy(0, 100);
        // The last row is the loading row, so the request for page 4 is in flight.
        assertEquals(0, rows.getItemViewType(rows.getItemCount() - 1));
        // The screen is destroyed while that request is still open.
        screen.pause().stop().destroy();
        Host.end(); // the request ends and its result comes back to the left screen
        // Running the main looper delivers the late result. The test passes if this throws nothing
        // and all four pages were asked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1", "2", "3", "4"), pages());
    }

    @Test
    public void cardTapsOpenThePostDetailOrTheirLinks() throws Exception {
        RecyclerView list = feed();
        scrollUntil(list, 4);
        // Each row lists a card position, the view to tap and the post class the detail must
        // receive as "data". Card 0 is tapped on its second photo, cards 2 and 12 on the activity
        // text and card 3 on its first photo.
        Object[][] details = {{0, R.id.imageView_2nd_photo, ProductPost.class}, {2, R.id.textView_activity, PhotoPost.class},
                {3, R.id.imageView_1st_photo, NewsPost.class}, {12, R.id.textView_activity, ManualPost.class}};
        for (Object[] d : details) {
            Intent detail = tap(list, (Integer) d[0], (Integer) d[1]);
            assertEquals(PostDetail.class.getName(), detail.getComponent().getClassName());
            assertEquals(d[2], detail.getSerializableExtra("data").getClass());
            assertEquals("Welmelix Store " + ACTIVITIES[(Integer) d[0]], detail.getStringExtra("activity_info"));
        }
        // The video card opens its video link, and both views of the app-published card open the
        // store link.
        assertEquals("https://www.youtube.com/watch?v=wlmx0001", tap(list, 6, R.id.textView_url_string).getDataString());
        assertEquals("https://m.store-app.example/android", tap(list, 10, R.id.textView_activity).getDataString());
        assertEquals("https://m.store-app.example/android", tap(list, 10, R.id.button_redirect_app_store).getDataString());
        // Tapping the downloads card's text starts nothing, but its first file row opens the file
        // URL.
        assertNull(tap(list, 7, R.id.textView_activity));
        ((RecyclerView) card(list, 7).findViewById(R.id.recyclerView_service_list)).getChildAt(0).findViewById(R.id.textView_service_item).performClick();
        Intent file = Host.nextStarted(300);
        assertEquals("https://www.userfiles-host.example/userfiles/727108/download/catalogue.pdf/Catalogue", file.getDataString());
    }

    /** Opens the post detail of a card as its tap does. */
    private Activity detail(RecyclerView list, int position) throws Exception {
        // The intent the tap started is opened as a real activity, and 200 ms lets its list fill.
        Activity detail = Host.open(tap(list, position, R.id.textView_activity)).get();
        Host.settle(200);
        return detail;
    }

    private static RecyclerView rowsOf(Activity detail) {
        RecyclerView rows = detail.findViewById(R.id.post_detail_list);
        // Waits until each row of the detail's adapter has a child view, so getChildAt covers them
        // all.
        Host.pump(() -> rows.getChildCount() == rows.getAdapter().getItemCount(), 5000);
        return rows;
    }

    @Test
    public void postDetailShowsThePicturesWithTheirTitlePriceAndDescription() throws Exception {
        RecyclerView list = feed();
        Activity product = detail(list, 0);
        assertEquals("Welmelix Store", text(product, R.id.title));
        assertEquals("Welmelix Store " + ACTIVITIES[0], text(product, R.id.textView_activity));
        assertEquals("◔ 2 hours ago - ◉ 40 Reach - ❒", text(product, R.id.textView_time_info));
        // The detail fetches the company picture from the address given in the data, with its
        // query string attached.
        Host.pump(() -> server.log.contains("GET www.bizportal.example/images/portfolio2/727108-tm727108.png?1700000000"), 10000);
        RecyclerView rows = rowsOf(product);
        assertEquals(2, rows.getChildCount());
        assertEquals(Arrays.asList("Red runner", "RM 89.90", "Light running shoes", SITE), Host.texts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("Blue runner", SITE), Host.texts(rows.getChildAt(1)));
        // The first product row shows a second sub-picture and hides the third.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.second_sub_image).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.third_sub_image).getVisibility());

        scrollUntil(list, 3);
        assertEquals(Arrays.asList("Store opening", SITE), Host.texts(rowsOf(detail(list, 3))));
        assertEquals(Arrays.asList("Summer sale", SITE), Host.texts(rowsOf(detail(list, 12))));
        Host.pump(() -> server.log.contains("GET www.userfiles-host.example/userfiles/727108/timeline/sale.jpg"), 10000);
    }

    @Test
    public void gridButtonOpensThePhotoGridWhoseCellsOpenTheViewerThere() throws Exception {
        Activity product = detail(feed(), 0);
        product.findViewById(R.id.photo_grid_btn).performClick();
        Intent grid = Host.nextStarted(1000);
        assertEquals(PhotoGrid.class.getName(), grid.getComponent().getClassName());
        Activity photos = Host.open(grid).get();
        GridView cells = photos.findViewById(R.id.photo_grid_view);
        // The grid holds 4 photos. getChildCount() - 2 is the third cell, index 2, so the viewer
        // opens at item 2 showing "Image 3 / 4 - Sole".
        Host.pump(() -> cells.getChildCount() >= 4, 5000);
        assertEquals(4, cells.getAdapter().getCount());
        cells.getChildAt(cells.getChildCount() - 2).performClick();
        CorrectViewPager pager = viewer();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Host.texts(pager).contains("Image 3 / 4 - Sole"));
        photos.findViewById(R.id.back_btn).performClick();
        assertTrue(photos.isFinishing());
    }

    private static CorrectViewPager viewer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The viewer is the most recent dialog, and its pager is ready once it has at least one
        // child.
        assertTrue(dialog.isShowing());
        CorrectViewPager pager = dialog.findViewById(R.id.image_view_pager);
        Host.pump(() -> pager.getChildCount() > 0, 5000);
        return pager;
    }

    @Test
    public void pictureOpensTheViewerWhichPagesAndSavesTheShownOneAfterTheStorageCheck() throws Exception {
        RecyclerView rows = rowsOf(detail(feed(), 0));
        // Row 1's picture opens the viewer at index 1. Row 0's second sub-picture opens it at
        // index 3, "Image 4 / 4 - Lace".
        rows.getChildAt(1).findViewById(R.id.image).performClick();
        assertEquals(1, viewer().getCurrentItem());
        ShadowDialog.getLatestDialog().dismiss();
        rows.getChildAt(0).findViewById(R.id.second_sub_image).performClick();
        CorrectViewPager pager = viewer();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(Host.texts(pager).contains("Image 4 / 4 - Lace"));
        pager.setCurrentItem(2);
        assertTrue(Host.texts(pager).contains("Image 3 / 4 - Sole"));

        View more = ShadowDialog.getLatestDialog().findViewById(R.id.more_option);
        // The options open on a touch-down event on this view rather than on a click.
        more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.horizontal_list_view);
        Host.pump(() -> grid.getChildCount() == 1, 5000);
        assertEquals(Arrays.asList("Save Photo"), Host.texts(grid).subList(1, 2));
        // The only option is "Save Photo". Without storage permission, choosing it shows the
        // permission dialog instead of saving.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Storage permission is needed to save photos. Please allow it in the app settings.",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the app's details page in Settings for this package.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = Host.nextStarted(300);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:my.com.welmelix", settings.getAction() + " " + settings.getDataString());

        // Once the permission is granted, the same steps save the photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.pump(() -> grid.getChildCount() == 1, 5000);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Host.pump(() -> "The photo has been saved.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Only the photo on screen is saved, as "727108-sole.jpg" under "welmelix" in external
        // storage. The lace photo that was shown before it is not.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "welmelix/727108-sole.jpg").length() > 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "welmelix/727108-lace.jpg").exists());
    }

    @Test
    public void savingAPhotoThatCannotBeDownloadedSaysItWasNotSaved() throws Exception {
        rowsOf(detail(feed(), 0)).getChildAt(1).findViewById(R.id.image).performClick();
        viewer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Stopping the server makes the photo download fail after the permission check has passed.
        server.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_option).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.horizontal_list_view);
        Host.pump(() -> grid.getChildCount() == 1, 5000);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Host.pump(() -> "The photo could not be saved.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The failure must not also show the success toast.
        assertFalse(ShadowToast.showedToast("The photo has been saved."));
    }
}
