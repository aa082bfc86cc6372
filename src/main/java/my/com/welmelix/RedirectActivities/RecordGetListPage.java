/*
 * Shows one of two server lists, recent searches when the mode is 1 and recent inquiries for any
 * other value, in a RecyclerView with pull-to-refresh, retry and paging. The first resume, a
 * refresh or a retry goes through onSetCheckWifiGetData, which checks connectivity, resets the
 * page counters and starts GetRecordTask for page 1. The adapters' scroll-more callbacks start the
 * same task for the next page. The task posts an encrypted payload and the device id, and its
 * onPostExecute turns the JSON rows into maps on the shared list, then notifies the existing
 * adapter or creates one on the first data. The callers set loadPage, item_limit, isPageRefresh
 * and isPageContinueLoaded before each execute, and the task reads them to decide how to show
 * loading and results.
 */
package my.com.welmelix.RedirectActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.MCrypt;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.ContactDialog;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.Adapter.InquiryAdapter;
import my.com.welmelix.RedirectActivities.Adapter.SearchRecordAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click handler, item-click target for both adapters, load-more listener for both
 * adapters and refresh listener, so every list event comes back into this one fragment.
 */
public class RecordGetListPage extends Fragment implements View.OnClickListener, SearchRecordAdapter.OnSearchRecordClick, InquiryAdapter.OnInquiryListClickEvent, SearchRecordAdapter.OnSearchLoadMoreListener,InquiryAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    // use variable setting
    public static final String INTENT_LIST_MODE = "record_list";
    /**
     * Argument key for the bar title. When it is missing, the title comes from the mode and the
     * back action is hidden.
     */
    public static final String INTENT_BAR_TITLE = "record_title";
    /**
     * Stays 1 (search history) when there are no arguments. Any other value selects inquiries.
     */
    private int get_list_mode = 1;
    /**
     * Page number put at the end of the request URL. Reset to 1 on each reload and raised by one
     * in either scroll-more callback.
     */
    private int loadPage = 1;
    /**
     * Running sum of the list size after each successful page, compared with the adapter count to
     * allow another page. After a first page of 10 rows it is 10, and after a second page of 10 it
     * is 10 + 20 = 30.
     */
    private int item_limit = 0;
    /**
     * Set false when a response is empty or failed, which stops scroll-more requests. Set true
     * again only when a page with rows arrives; the page-1 reload is never gated by it.
     */
    private boolean isPageContinueLoaded = true;
    /**
     * True makes onPreExecute clear the list before fetching. False makes it append a null loading
     * row instead.
     */
    private boolean isPageRefresh = false;
    /**
     * Path segment placed in the URL, chosen from the mode in onSetCheckWifiGetData.
     */
    private String api_get_list_mode = "";
    /**
     * Persists across resumes of this instance, so returning to the screen does not reload the
     * list.
     */
    private boolean mUserSeen = false;

    // use static tag
    public static final String TAG_KEYWORDS = "keywords";
    /**
     * Keys read from each JSON row and used as map keys in the rows handed to the adapters.
     */
    public static final String TAG_SEARCH_TYPE = "search_type";
    public static final String TAG_DATE_SEARCH = "date_search";
    public static final String TAG_DATE = "date";
    public static final String TAG_COMPANY = "company";
    public static final String TAG_EMAIL = "email";
    public static final String TAG_CONTACT = "contact";
    public static final String TAG_SUBJECT = "subject";
    public static final String TAG_NAME = "name";

    // class use init
    Context context;
    // General Variable
    StatusBarCustom sbCustom;
    /**
     * Created in onCreateView and used in doInBackground to encrypt the request payload.
     */
    MCrypt mCrypt;

    // contact dialog
    private ContactDialog cdialog;

    // layout
    private TextView textView_back_action, textView_font_sign, textView_data_plain;
    ImageView imageView_more_menu;
    RelativeLayout layout_header_menu;
    Handler handler;

    // recycle view
    LinearLayoutManager llManager;
    /**
     * Rows for mode 1. A null entry stands for the loading row added during paging. The list is
     * passed to the adapter when it is created, and later changes are announced with notify calls.
     */
    private ArrayList<HashMap<String,String>> searchHistoryList;
    /**
     * Rows for the inquiry mode, handled the same way as searchHistoryList.
     */
    private ArrayList<HashMap<String,String>> inquiryList;
    private SearchRecordAdapter srAdapter;
    private InquiryAdapter iqAdapter;
    private RecyclerView recyclerView_item_list;

    // disconnected layout
    private RelativeLayout layout_disconnected, layout_no_data;
    private SwipeRefreshLayout layout_refresh;
    Button button_retry;

    // loading progress
    private RelativeLayout layout_content;
    ProgressBar progressBar_loading;


    // pass data
    private String title;

    /**
     * Reads the arguments here so mode and title are set before onCreateView runs. Bundle.getInt
     * returns 0 for a missing key, so arguments without a mode select the inquiry list.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        if(getArguments() != null){
            this.get_list_mode = getArguments().getInt(INTENT_LIST_MODE);
            this.title = getArguments().getString(INTENT_BAR_TITLE);
        }

    }

    /**
     * Loads only on the first resume, after the views from onCreateView exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mUserSeen)
        {
            mUserSeen = true;
            onSetCheckWifiGetData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = LayoutInflater.from(context).inflate(R.layout.plain_list,container,false);


        layout_header_menu = view.findViewById(R.id.layout_header_menu);
        textView_back_action = view.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = view.findViewById(R.id.textView_bar_title);
        imageView_more_menu = view.findViewById(R.id.imageView_more_menu);

        // layout refresh & loading
        layout_content = view.findViewById(R.id.layout_content);
        progressBar_loading = view.findViewById(R.id.progressBar_loading);
        layout_refresh = view.findViewById(R.id.layout_refresh);

        // data list
        recyclerView_item_list = view.findViewById(R.id.recyclerView_item_list);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        textView_font_sign = view.findViewById(R.id.textView_font_sign);
        textView_data_plain = view.findViewById(R.id.textView_data_plain);

        // layout disconnected
        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        button_retry = view.findViewById(R.id.button_retry);

        // get font
        Typeface ico_font = FontManager.getTypeface(context,"fontawesome-webfont.ttf");
        Typeface signface = FontManager.getTypeface(context,"icofont.ttf");

        // set layout refresh color
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        // set font for data
        textView_font_sign.setTypeface(signface);
        // setTextSize with a bare number uses sp units.
        textView_font_sign.setTextSize(42);

        // check layout for pass title or not
        if(this.title != null){
            textView_bar_title.setText(this.title);
        }else {
            if (get_list_mode == 1) {
                textView_bar_title.setText(context.getResources().getString(R.string.recent_search_title));
            } else {
                textView_bar_title.setText(context.getResources().getString(R.string.recent_enquiry_title));
            }
            textView_back_action.setVisibility(View.INVISIBLE);
        }
        // in a MainActivity tab there is nothing to go back to
        if (getActivity() instanceof MainActivity) textView_back_action.setVisibility(View.INVISIBLE);

        // set background menu color
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        // set icon menu font
        textView_back_action.setTypeface(ico_font);

        // init list data
        searchHistoryList = new ArrayList<>();
        inquiryList = new ArrayList<>();
        // Both lists exist from view creation, so the task can read their sizes before any adapter
        // is set.
        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
        recyclerView_item_list.addItemDecoration(itemDecoration);

        // init mcrypt
        mCrypt = new MCrypt();

        // init status bar color
        if(getActivity() != null) {
            // The contact dialog exists only when an activity was present here. The more-menu
            // click relies on it.
            sbCustom = new StatusBarCustom(getActivity());
            // init contact dialog
            cdialog = new ContactDialog(getActivity(),context);
        }


        // set on click listener
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);

        button_retry.setOnClickListener(this);

        return view;
    }

    // on set check wifi & load data
    private void onSetCheckWifiGetData() {
        // Resetting to page 1 and a zero item_limit restarts counting for a full reload. The URL
        // below hard-codes page 1 rather than reading loadPage.
        this.loadPage = 1;
        item_limit = 0;
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            if (get_list_mode == 1) {
                api_get_list_mode = "recent_search";
            } else {
                api_get_list_mode = "recent_inquiries";
            }

            if (layout_content.getVisibility() == View.GONE) {
                layout_content.setVisibility(View.VISIBLE);
            }

            if (layout_disconnected.getVisibility() == View.VISIBLE) {
                layout_disconnected.setVisibility(View.GONE);
            }

            // URL is built from the company id, the mode segment and the page number.
            new GetRecordTask().execute("https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/" + api_get_list_mode + "/" + 1);
        } else
            onSetNoWifiVisible();
    }

    // on set no wifi ui visible
    private void onSetNoWifiVisible() {
        // Also reached from onPostExecute when the request ended in an exception, which swaps the
        // content for the retry panel.
        if (layout_disconnected.getVisibility() == View.GONE) {
            layout_disconnected.setVisibility(View.VISIBLE);
        }

        if (layout_content.getVisibility() == View.VISIBLE) {
            layout_content.setVisibility(View.GONE);
        }

        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in onCreateView.
        if (v == textView_back_action) {
            if(getActivity() != null) {
                getActivity().finish();
            }
        } else if (v == imageView_more_menu) {
            cdialog.onDialogShow();
        } else if (v == button_retry) {
            isPageRefresh = true; // retry replaces the rows with page 1
            onSetCheckWifiGetData();
        }
    }

    @Override
    public void onRecordScrollMore() {
        // Called by SearchRecordAdapter at the list end. A page is requested only while item_limit
        // is at least the adapter count and paging is still allowed. Otherwise the adapter's
        // loading_status is cleared so it may ask again.
        if (item_limit >= srAdapter.getItemCount()) {
            if (isPageContinueLoaded) {
                loadPage++;
                isPageRefresh = false;

                new GetRecordTask().execute("https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/" + api_get_list_mode + "/" + loadPage);
            }
        } else {
            srAdapter.loading_status = false;
        }
    }

    @Override
    public void ScrollMore() {
        // Same rule as onRecordScrollMore for the inquiry adapter. Both callbacks share loadPage
        // and item_limit.
        if (item_limit >= iqAdapter.getItemCount()) {
            if (isPageContinueLoaded) {
                loadPage++;
                isPageRefresh = false;

                new GetRecordTask().execute("https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/" + api_get_list_mode + "/" + loadPage);
            }
        } else {
            iqAdapter.loading_status = false;
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner runs for a fixed 2000 ms and is hidden before the fetch starts. From
        // then on the central progress bar or placeholder shows loading. isPageRefresh makes the
        // task clear the old rows.
        layout_refresh.setRefreshing(true);

        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            isPageRefresh = true;

            onSetCheckWifiGetData();

        }, 2000);
    }

    /**
     * This function is responsible to retrieve list from server
     */

    private class GetRecordTask extends AsyncTask<String, String, String> {

        /**
         * Runs on the UI thread before the request. With no adapter or an empty list, the central
         * progress bar is shown. With rows and a refresh, the list is cleared. With rows and
         * paging, a null loading row is appended.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (get_list_mode == 1) {
                if (srAdapter != null) {
                    if (searchHistoryList.size() > 0) {
                        if (isPageRefresh) {
                            searchHistoryList.clear();
                            srAdapter.notifyDataSetChanged(); // told at once, before the shown list lays out again

                            progressBar_loading.setVisibility(View.VISIBLE);
                        } else {
                            // The placeholder goes last, because onPostExecute removes the last
                            // element. The insert notice is posted rather than called directly, so
                            // it runs after the current call returns, outside any scroll or layout
                            // pass in progress.
                            searchHistoryList.add(null);
                            handler = new Handler();
                            final Runnable r = () -> srAdapter.notifyItemInserted(searchHistoryList.size() - 1);
                            handler.post(r);
                        }
                    } else
                        progressBar_loading.setVisibility(View.VISIBLE);
                } else
                    progressBar_loading.setVisibility(View.VISIBLE);
            } else {
                if (iqAdapter != null) {

                    if (inquiryList.size() > 0) {
                        if (isPageRefresh) {
                            inquiryList.clear();
                            iqAdapter.notifyDataSetChanged(); // told at once, before the shown list lays out again

                            progressBar_loading.setVisibility(View.VISIBLE);
                        } else {
                            inquiryList.add(null);
                            handler = new Handler();
                            final Runnable r = () -> iqAdapter.notifyItemInserted(inquiryList.size() - 1);
                            handler.post(r);
                        }
                    } else
                        progressBar_loading.setVisibility(View.VISIBLE);
                } else
                    progressBar_loading.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Sends a form-encoded body with payload and device_id; setDoOutput(true) makes the HTTP
         * connection a POST. Both timeouts take their milliseconds from UniversalVariable.
         * Response lines are joined without newlines.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // The fixed string is encrypted, hex-encoded, then URL-encoded as the payload
                // value.
                String parameter = URLEncoder.encode("payload", "UTF-8") + "=" +
                        URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("YOUR_KEY_ROLE")), "UTF-8");
                parameter += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(UniversalVariable.second_15);
                conn.setReadTimeout(UniversalVariable.second_15);
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(parameter);
                wr.flush();
                wr.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                reader.close();

                // A body of exactly null becomes an empty string, which onPostExecute treats as no
                // data. Any exception becomes text starting with "Exception", which onPostExecute
                // detects by that prefix.
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }

        }

        /**
         * Runs on the UI thread. Loading indicators are undone first, whatever the outcome, and
         * only then is the result parsed.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A screen left while the request ran has nothing to show the result in.
            if (!isAdded()) return;
            Log.i("search", result);


            if (get_list_mode == 1) {
                if (srAdapter != null) {

                    // With an adapter and rows, the last element is taken to be the loading
                    // placeholder. For example, 10 rows plus the placeholder make 11, so index 10
                    // is removed and notifyItemRemoved(10) is sent. After a refresh the list is
                    // empty, so the progress bar is hidden instead.
                    if (searchHistoryList.size() > 0) {
                        searchHistoryList.remove(searchHistoryList.size() - 1);
                        srAdapter.notifyItemRemoved(searchHistoryList.size());

                        srAdapter.loading_status = false;
                    } else
                        progressBar_loading.setVisibility(View.GONE);
                } else
                    progressBar_loading.setVisibility(View.GONE);
            } else {
                if (iqAdapter != null) {

                    if (inquiryList.size() > 0) {
                        inquiryList.remove(inquiryList.size() - 1);
                        iqAdapter.notifyItemRemoved(inquiryList.size());

                        iqAdapter.loading_status = false;
                    } else
                        progressBar_loading.setVisibility(View.GONE);
                } else
                    progressBar_loading.setVisibility(View.GONE);
            }

            // Three outcomes: an exception text or empty body goes to the else branch at the end;
            // anything else is parsed as JSON.
            if (!result.startsWith("Exception") && !result.trim().isEmpty()) {

                try {

                    JSONObject jObj = new JSONObject(result);

                    // Status is compared as text, so only a value reading 1 counts as success.
                    if (jObj.getString("status").equals("1")) {
                        JSONArray jArray = jObj.getJSONArray("data");

                        if (jArray.length() > 0) {

                            if(layout_content.getVisibility() == View.GONE){
                                layout_content.setVisibility(View.VISIBLE);
                            }
                            layout_no_data.setVisibility(View.GONE); // a refresh after an empty list shows its rows

                            // A page with rows allows further scroll-more requests again.
                            isPageContinueLoaded = true;

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jsonObject = jArray.getJSONObject(i);

                                HashMap<String, String> mapList = new HashMap<>();

                                // Search rows keep three fields; inquiry rows keep six. A missing
                                // key makes getString throw into the catch below, and rows already
                                // added from this page stay in the list.
                                if (get_list_mode == 1) {

                                    mapList.put(TAG_KEYWORDS, jsonObject.getString(TAG_KEYWORDS));
                                    mapList.put(TAG_DATE_SEARCH, jsonObject.getString(TAG_DATE_SEARCH));
                                    mapList.put(TAG_SEARCH_TYPE, jsonObject.getString(TAG_SEARCH_TYPE));
                                    searchHistoryList.add(mapList);
                                } else {
                                    mapList.put(TAG_DATE, jsonObject.getString(TAG_DATE));
                                    mapList.put(TAG_COMPANY, jsonObject.getString(TAG_COMPANY));
                                    mapList.put(TAG_EMAIL, jsonObject.getString(TAG_EMAIL));
                                    mapList.put(TAG_CONTACT, jsonObject.getString(TAG_CONTACT));

                                    // From API 24 fromHtml needs a mode flag; LEGACY is used there
                                    // and the one-argument form below it.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        mapList.put(TAG_SUBJECT, Html.fromHtml(jsonObject.getString(TAG_SUBJECT), Html.FROM_HTML_MODE_LEGACY).toString());
                                        mapList.put(TAG_NAME, Html.fromHtml(jsonObject.getString(TAG_NAME), Html.FROM_HTML_MODE_LEGACY).toString());
                                    } else {
                                        mapList.put(TAG_SUBJECT, Html.fromHtml(jsonObject.getString(TAG_SUBJECT)).toString());
                                        mapList.put(TAG_NAME, Html.fromHtml(jsonObject.getString(TAG_NAME)).toString());
                                    }

                                    inquiryList.add(mapList);
                                }
                            }


                            // First data creates the adapter and registers this fragment for
                            // load-more and item clicks. Later pages or refreshes only notify.
                            if (get_list_mode == 1) {
                                if (srAdapter != null) {
                                    srAdapter.notifyDataSetChanged();
                                } else {
                                    srAdapter = new SearchRecordAdapter(context, searchHistoryList);
                                    recyclerView_item_list.setAdapter(srAdapter);
                                    srAdapter.setOnLoadMoreListener(RecordGetListPage.this);

                                    onTriggerSearchListClickEvent(srAdapter);
                                }

                                // Adds the whole list size, not just this page's rows; see the
                                // item_limit field for a worked example.
                                item_limit += searchHistoryList.size();
                            } else {
                                if (iqAdapter != null)
                                    iqAdapter.notifyDataSetChanged();
                                else {
                                    iqAdapter = new InquiryAdapter(context, inquiryList);
                                    recyclerView_item_list.setAdapter(iqAdapter);
                                    iqAdapter.setOnLoadMoreListener(RecordGetListPage.this);

                                    onTriggerInquiryListClickAction(iqAdapter);
                                }

                                item_limit += inquiryList.size();
                            }
                        } else {
                            // An empty data array shows the no-data panel only when the list has
                            // no rows. Paging past the end leaves existing rows and does not
                            // change isPageContinueLoaded.
                            if (get_list_mode == 1) {
                                if(searchHistoryList.size() <= 0){
                                    textView_font_sign.setText(getResources().getString(R.string.fa_folder_search_ico));
                                    textView_data_plain.setText(getResources().getString(R.string.no_search_result_text));
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }
                            }else{
                                if(inquiryList.size() <= 0){
                                    textView_font_sign.setText(getResources().getString(R.string.fa_newsletter_ico));
                                    textView_data_plain.setText(getResources().getString(R.string.no_enquiry_result_text));
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    } else {
                        // A response whose status is not 1 only shows a toast; the list stays as
                        // it is.
                        Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Log exception
                    Log.i("error", e.getMessage());

                    Toast.makeText(context, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            } else {

                // Both outcomes stop paging. An empty body shows a toast and keeps the content,
                // while an exception also swaps in the disconnected panel.
                if(result.trim().isEmpty()){
                    isPageContinueLoaded = false;
                    Toast.makeText(context, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                }else {
                    isPageContinueLoaded = false;

                    onSetNoWifiVisible();
                }
            }
        }
    }


    /*
     *  recycle view adapter manager
     * */

    private void onTriggerSearchListClickEvent(SearchRecordAdapter srAdapter) {
        // Registers this fragment as the click target for search rows, so clicks land in
        // onSearchItemClick.
        srAdapter.onSearchListClick(this);
    }

    /**
     * Registers this fragment as the click target for inquiry rows, so clicks land in
     * onInquiryItemClick.
     */
    private void onTriggerInquiryListClickAction(InquiryAdapter iqAdapter) {
        iqAdapter.onInquiryListClickAction(this);
    }

    /**
     * Takes the keyword from the clicked row's TextView rather than from the list by position. It
     * then opens IntentFragActivity in search mode with that text as the query.
     */
    @Override
    public void onSearchItemClick(View v, int position) {
        // get textView keywords
        TextView keywords = v.findViewById(R.id.textView_keyword);

        Intent pro_intent = new Intent(context, IntentFragActivity.class);
        pro_intent.putExtra("data_type", "search_pro_intent");
        pro_intent.putExtra("intent_query", keywords.getText().toString());
        startActivity(pro_intent);
    }

    @Override
    public void onInquiryItemClick(View v, int position) {

    }
}
