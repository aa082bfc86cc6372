/*
 * Robolectric tests that drive the search, recent-search and recent-enquiry screens of the running
 * app through their views, against a server started for each test. Each test starts the app on one
 * or more tab codes with Host.startApp, acts on views by typing, editor actions, clicks and
 * scrolls, then waits with Host.pump until the screen or the server's request log reaches the
 * expected state. The helpers search and asked share that log: search counts first-page search
 * requests before pressing the search key and returns only after a newer one was made and the
 * loading bar is hidden. setUp and tearDown bracket every test with Host.begin and Host.end.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import my.com.welmelix.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.welmelix.RedirectActivities.Adapter.SearchListAdapter;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Assigned anew by setUp before every test; its log and enquiries map are what the tests read
     * and seed.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Paired with Host.end in tearDown, which runs after every test, including failed ones.
        server = Host.begin();
    }

    @After
    public void tearDown() {
        Host.end();
    }

    @Test
    public void searchListsTheMatchesWithTheirTotalAndARowOpensItsLink() throws Exception {
        // Tab 0 of the app started on "sl_1" holds the search box and the result list used below.
        View page = Host.tab(Host.startApp("sl_1"), 0).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView_item_list);
        search(page, "lamp");
        // Four texts means the header row plus three result rows; pumping on the count keeps the
        // assertion from running before the rows are bound.
        Host.pump(() -> Host.texts(list).size() == 4, 10000);
        // The header reads 3 while three items follow it, so the total counts results and leaves
        // the header row out.
        assertEquals(Arrays.asList("Total result: 3", "Oak Desk Lamp", "Linen Table Lamp", "Lamp Week: 20% off all lamps"), Host.texts(list));
        // Adapter position 2 is the second result, because position 0 is the header.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent web = Host.nextStarted(5000);
        assertEquals(ContentLoadWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.store-app.example/product/102", web.getStringExtra("intent_url"));
        assertEquals("Linen Table Lamp", web.getStringExtra("intent_title"));

        // search waits for a new first-page request, so it cannot return early on the lamp results
        // still on screen.
        search(page, "chair");
        // A query with no matches shows the no-data layout and leaves the adapter with zero items,
        // not even a header.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_no_data).getVisibility());
        assertTrue(Host.texts(page).contains("No products or promotions match your search"));
        assertEquals(0, list.getAdapter().getItemCount());

        // Counting first-page requests now lets the test prove that a whitespace-only query sends
        // none.
        int asked = asked("/search/1");
        EditText box = page.findViewById(R.id.editText_search);
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting 300 ms gives any stray request time to reach the log before the counts are
        // compared.
        Host.settle(300);
        assertEquals(asked, asked("/search/1"));
    }

    @Test
    public void searchPagesThroughMoreThanOnePage() throws Exception {
        View page = Host.tab(Host.startApp("sl_1"), 0).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView_item_list);
        search(page, "e");
        // Eleven items on the first page for a total of eleven results, with the last result still
        // to come.
        assertEquals(11, list.getAdapter().getItemCount());
        // Scrolling to the last position, 10, is what asks for the second page; the count then
        // grows by one to 12.
        list.scrollToPosition(10);
        Host.pump(() -> list.getAdapter().getItemCount() == 12, 10000);
        list.scrollToPosition(0);
        // Scrolling back rebinds the header, which still reports the full total of 11 after
        // paging.
        Host.pump(() -> Host.texts(list).contains("Total result: 11"), 10000);
        // Exactly one second-page request, so the scroll did not ask for the same page twice.
        assertEquals(1, asked("/search/2"));
    }

    @Test
    public void searchOfflineShowsRetryWhichRunsTheQuery() throws Exception {
        View page = Host.tab(Host.startApp("sl_1"), 0).getView();
        // The active network is kept so it can be restored before the retry.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app sees itself offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        EditText box = page.findViewById(R.id.editText_search);
        box.setText("rug");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Visible at once, with no pump, so the offline check happens as the search key is
        // pressed.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_disconnected).getVisibility());
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        // Restoring the saved network before the click lets the retry find a connection.
        shadowOf(cm).setActiveNetworkInfo(network);
        page.findViewById(R.id.button_retry).performClick();
        RecyclerView list = page.findViewById(R.id.recyclerView_item_list);
        // The retry reruns the typed query, and "rug" matches two items.
        Host.pump(() -> Host.texts(list).contains("Total result: 2"), 10000);
        assertEquals(View.GONE, page.findViewById(R.id.layout_disconnected).getVisibility());
    }

    @Test
    public void totalResultLeavesOutTheLoadingRow() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // A "-1" row and a "101" row, then a null entry, give three entries in all.
        for (String id : new String[]{"-1", "101"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("promotion_id", id);
            rows.add(row);
        }
        rows.add(null);
        SearchListAdapter adapter = new SearchListAdapter(context, rows);
        // A bare FrameLayout parent is enough to build the view of position 0's type without a
        // RecyclerView.
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.onBindViewHolder(header, 0);
        // Of three entries the "-1" row and the null row are not counted, leaving 1.
        assertEquals("Total result: 1", Host.texts(header.itemView).get(0));
    }

    @Test
    public void recentSearchesListTheDevicesQueriesNewestFirstAndARowSearchesAgain() throws Exception {
        // Two tab codes: tab 0 is search and tab 1 is the recent-search list.
        MainActivity main = Host.startApp("sl_1", "rsl_1");
        View page = Host.tab(main, 0).getView();
        // "mug" is searched before "lamp", so "lamp" is the newer query.
        search(page, "mug");
        search(page, "lamp");
        RecyclerView list = Host.tab(main, 1).getView().findViewById(R.id.recyclerView_item_list);
        // One row per distinct query searched above.
        Host.pump(() -> list.getChildCount() == 2, 10000);
        List<String> texts = Host.texts(list);
        // The newest query is first; its row's next text is a subtitle, and the older query
        // appears further on in the flattened texts.
        assertEquals("lamp", texts.get(0));
        assertTrue(texts.get(1).endsWith(" Products & Promotions"));
        assertEquals("mug", texts.get(3));

        // Child 1 is the older query's row.
        list.getChildAt(1).performClick();
        Intent again = Host.nextStarted(5000);
        assertEquals(IntentFragActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("search_pro_intent", again.getStringExtra("data_type"));
        assertEquals("mug", again.getStringExtra("intent_query"));
        // Host.open launches the captured intent, and get returns the results activity it created.
        Activity results = Host.open(again).get();
        RecyclerView found = results.findViewById(R.id.recyclerView_item_list);
        Host.pump(() -> Host.texts(found).contains("Total result: 2"), 10000);
        assertTrue(Host.texts(found).contains("Free mug with every coffee order"));
        results.findViewById(R.id.textView_back_action).performClick();
        // The back action finishes the results activity it sits in.
        assertTrue(results.isFinishing());
    }

    @Test
    public void recentEnquiriesListTheEnquiriesTheDeviceSent() throws Exception {
        // Seeded before the tab loads so the first request already returns both enquiries for this
        // device.
        server.enquiries.put(Host.DEVICE_ID, new ArrayList<>(Arrays.asList(
                enquiry("Ann Lee", "", "ann@mail.example", "0123456789", "Opening hours"),
                enquiry("Ben Tan", "Tan & Sons", "ben@mail.example", "0198765432", "Bulk <order>"))));
        View page = Host.tab(Host.startApp("ril_1"), 0).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView_item_list);
        Host.pump(() -> list.getChildCount() == 2, 10000);
        // The enquiry added last is shown first, so child 0 is the second one put.
        View ben = list.getChildAt(0), ann = list.getChildAt(1);
        // "<" and "&" come back exactly as sent, shown as plain characters.
        assertEquals("Bulk <order>", text(ben, R.id.textView_subject));
        assertEquals("Ben Tan", text(ben, R.id.textView_name));
        assertEquals("Tan & Sons", text(ben, R.id.textView_company_name));
        assertEquals("ben@mail.example", text(ben, R.id.textView_email));
        assertEquals("0198765432", text(ben, R.id.textView_mobile_num));
        assertEquals("Opening hours", text(ann, R.id.textView_subject));
        // An empty company name hides the whole company layout, not only its text.
        assertEquals(View.GONE, ann.findViewById(R.id.layout_company).getVisibility());
    }

    @Test
    public void recordsBackArrowIsHiddenInATabAndClosesOnlyAnOpenedPage() throws Exception {
        MainActivity main = Host.startApp("rsl_1");
        // INVISIBLE rather than GONE, so in a tab the arrow keeps its space but cannot be seen.
        assertEquals(View.INVISIBLE, Host.tab(main, 0).getView().findViewById(R.id.textView_back_action).getVisibility());
        // The more menu opens the same records page as its own activity, which Host.follow
        // returns.
        new MoreMenuIntent(main, main).onClassIntent("rsl_1", "Recent Searches");
        Activity page = Host.follow().get();
        View back = page.findViewById(R.id.textView_back_action);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(page.isFinishing());
        // Back finishes only the opened page; the activity behind it keeps running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void leavingTheRecordsWhileTheirRetryLoadsClosesQuietly() throws Exception {
        // Reuses a scenario defined in NewsTest, given the records tab code and its title.
        NewsTest.leaveWhileTheRetryLoads("rsl_1", "Recent Searches");
    }

    @Test
    public void recordsRetryAfterAFailedPageListsEachRowOnce() throws Exception {
        MainActivity main = Host.startApp("sl_1", "rsl_1");
        View searchPage = Host.tab(main, 0).getView();
        // Eight searches leave eight recent-search records, more than the first page lists.
        for (String word : new String[]{"oak", "linen", "mug", "table", "rug", "tray", "carafe", "cushion"}) search(searchPage, word);
        View page = Host.tab(main, 1).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView_item_list);
        Host.pump(() -> list.getChildCount() > 0, 10000);
        assertTrue(list.getChildCount() < 8); // page 2 is asked for only at the end of the list
        // With the server stopped, the request for the next page fails.
        server.stop();
        list.scrollToPosition(7);
        // A longer 20 s limit covers the failed request before the disconnected layout appears.
        Host.pump(() -> page.findViewById(R.id.layout_disconnected).getVisibility() == View.VISIBLE, 20000);
        // Restarted before the retry so the retry can be answered.
        server.start();
        page.findViewById(R.id.button_retry).performClick();
        RecyclerView.Adapter<?> rows = list.getAdapter();
        // The first page is asked a second time, so the retry reloads from page 1; the wait also
        // needs the last item to have view type 1 and the loading bar hidden.
        Host.pump(() -> asked("/recent_search/1") == 2 && rows.getItemCount() > 0 && rows.getItemViewType(rows.getItemCount() - 1) == 1
                && page.findViewById(R.id.progressBar_loading).getVisibility() == View.GONE, 10000);
        // Eight items for eight records: reloading page 1 did not keep the earlier rows beside the
        // new ones.
        assertEquals(8, rows.getItemCount());
    }

    @Test
    public void recordsRefreshAfterAnEmptyListShowsTheNewRows() throws Exception {
        MainActivity main = Host.startApp("sl_1", "rsl_1");
        Fragment records = Host.tab(main, 1);
        View noData = records.getView().findViewById(R.id.layout_no_data);
        // The records start empty, before any search is made.
        Host.pump(() -> noData.getVisibility() == View.VISIBLE, 10000);
        search(Host.tab(main, 0).getView(), "rug");
        // Switches back to tab 1 after the search on tab 0.
        Host.tab(main, 1);
        ((SwipeRefreshLayout.OnRefreshListener) records).onRefresh();
        RecyclerView list = records.getView().findViewById(R.id.recyclerView_item_list);
        Host.pump(() -> list.getChildCount() == 1, 10000);
        // The no-data layout is hidden once the new row arrives.
        assertEquals(View.GONE, noData.getVisibility());
    }

    /** Types a word in the search box, presses the keyboard's search key and waits for the first page. */
    private void search(View page, String word) {
        // Counting before the search means the pump below waits for a request made by this search,
        // not an earlier one.
        int before = asked("/search/1");
        EditText box = page.findViewById(R.id.editText_search);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The hidden loading bar means the answer has been handled, not only asked for.
        Host.pump(() -> asked("/search/1") > before && page.findViewById(R.id.progressBar_loading).getVisibility() == View.GONE, 10000);
    }

    private int asked(String path) {
        // Counts log lines ending in the path; "/recent_search/1" does not end in "/search/1", so
        // the two are never mixed up.
        return (int) server.log.stream().filter(line -> line.endsWith(path)).count();
    }

    /** An enquiry as ServiceDetails posts it to /crm/enquiry. */
    private static JSONObject enquiry(String name, String company, String email, String contact, String subject) throws Exception {
        // Built with the keys the server's enquiries hold for this device, always with the same
        // message.
        return new JSONObject().put("device_id", Host.DEVICE_ID).put("contact_no", contact).put("email", email)
                .put("message", "Please reply by email.").put("company_name", company).put("name", name).put("subject", subject);
    }

    private static String text(View row, int id) {
        // The text of the view with that id inside one row, as a String.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
