/*
 * Shows a paged list of news items for the merchant in UniversalVariable.company_id, fetched from
 * a remote API by an AsyncTask, with pull-to-refresh, scroll-to-load-more and an offline screen.
 * The first load runs from onResume; a pull, a retry or a scroll to the end of the list starts
 * GetNewsListTask with the page number held in loadPage. The task, the scroll callback and the
 * refresh paths share newsList, lnlAdapter, loadPage, isPageRefresh and isPageContinueLoaded.
 * isPageRefresh decides whether onPreExecute clears the list or appends a null loading footer, and
 * onPostExecute removes that footer before appending the parsed rows. A tapped row opens
 * NewsFullDetail with values read back from that row's views.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import my.com.welmelix.RedirectActivities.Adapter.LatestNewsListAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, swipe-refresh and adapter row-action listener. The loading paths touch
 * views found in onCreateView, so they must run after it, as onResume does.
 */
public class NativeNewsList extends Fragment implements View.OnClickListener, LatestNewsListAdapter.onNewsListAction,
        SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView_item_list;
    private SwipeRefreshLayout layout_refresh;
    private RelativeLayout layout_disconnected, layout_content, layout_no_data;
    Button button_retry;
    ProgressBar progressBar_loading;
    LinearLayoutManager llManager;
    private LatestNewsListAdapter lnlAdapter;
    private ArrayList<HashMap<String, String>> newsList;
    private TextView textView_back_action;
    StatusBarCustom sbCustom;
    ContactDialog contactDialog;
    Context context;
    RelativeLayout layout_header_menu;
    ImageView imageView_more_menu;
    /**
     * Set on the first onResume, so later resumes, such as returning from NewsFullDetail, do not
     * reload page 1 over the list.
     */
    private boolean mUserSeen = false;
    /**
     * 1-based page number appended to the request path; full reloads reset it to 1, ScrollMore
     * raises it, and an empty page lowers it again.
     */
    private int loadPage = 1;
    /**
     * isPageContinueLoaded gates ScrollMore: an empty or failed response clears it, and a page
     * with rows sets it again. isPageRefresh tells onPreExecute to clear the list instead of
     * adding a loading footer.
     */
    private boolean isPageContinueLoaded = true,
            isPageRefresh = false;

    /**
     * Replaced at each task start and used only to post adapter notifications.
     */
    Handler handler;
    /**
     * Argument keys read in onCreateView: an int mode and an optional bar title.
     */
    public static final String INTENT_NEWS_MODE = "intent_frag_news",
            INTENT_NEWS_TAB_TITLE = "intent_frag_news_tab_title";
    /**
     * Mode 0 hides the back action; any other value, including the default 1, leaves it shown.
     */
    private int frag_mode = 1;
    private String tab_news_title = "";
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the network check, inflation, toasts and the adapter, all of which run while
        // the fragment is attached.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mUserSeen == false){
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    private void onLoadMainContent(){
        if (CheckNetworkStatus.isNetworkAvailable(context)){
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            // Always starts from page 1 but leaves isPageRefresh as it is. On the first load the
            // adapter is still null, so onPreExecute only shows the spinner; onRefresh sets the
            // flag first so the old rows are cleared.
            loadPage = 1;
            new GetNewsListTask().execute("https://www.shop-api.example/customer/native_api/v2/merchant/"+
                    UniversalVariable.company_id+"/newses/"+loadPage);
        }else {
            // Swaps to the disconnected layout; button_retry then brings the user back through
            // onClick.
            onNoWifiLayoutVisible();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);
        if (getActivity() != null){
            sbCustom = new StatusBarCustom(getActivity());
            contactDialog = new ContactDialog(getActivity(), context);
        }
        // Without arguments the defaults stay: mode 1 with the back action shown, and an empty
        // title that selects the string resource.
        if (getArguments() != null){
            frag_mode = getArguments().getInt(INTENT_NEWS_MODE);
            tab_news_title = getArguments().getString(INTENT_NEWS_TAB_TITLE);
        }

        Typeface fontAwesome = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface iconStyle = FontManager.getTypeface(context, "icofont.ttf");

        layout_header_menu = rootView.findViewById(R.id.layout_header_menu);
        textView_back_action = rootView.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = rootView.findViewById(R.id.textView_bar_title);
        imageView_more_menu = rootView.findViewById(R.id.imageView_more_menu);
        layout_no_data = rootView.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = rootView.findViewById(R.id.textView_font_sign),
                textView_data_plain = rootView.findViewById(R.id.textView_data_plain);

        textView_font_sign.setText(getResources().getString(R.string.fa_newsletter_ico));
        textView_data_plain.setText(getResources().getString(R.string.no_news_list_text));

        textView_back_action.setTypeface(fontAwesome);
        textView_font_sign.setTypeface(iconStyle);
        // A blank title such as "  " counts as empty and also falls back to the default title.
        if (tab_news_title.trim().isEmpty()){
            textView_bar_title.setText(getResources().getString(R.string.latest_news_title));
        }else {
            textView_bar_title.setText(tab_news_title);
        }

        // The theme colour must be a string Color.parseColor accepts, such as "#RRGGBB", or it
        // throws IllegalArgumentException here.
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        layout_content = rootView.findViewById(R.id.layout_content);
        layout_disconnected = rootView.findViewById(R.id.layout_disconnected);
        button_retry = rootView.findViewById(R.id.button_retry);
        layout_refresh = rootView.findViewById(R.id.layout_refresh);
        recyclerView_item_list = rootView.findViewById(R.id.recyclerView_item_list);
        progressBar_loading = rootView.findViewById(R.id.progressBar_loading);
        llManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);
        layout_refresh.setColorSchemeColors(Color.RED,Color.RED,Color.RED,Color.RED);
        layout_refresh.setOnRefreshListener(this);
        // Created empty here; the adapter is built later around this same list object, so adding
        // or clearing entries changes what the adapter shows.
        newsList = new ArrayList<>();
        if (frag_mode == 0){
            textView_back_action.setVisibility(View.INVISIBLE);
        }

        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void ScrollMore() {
        // Fires only when the first visible position plus the visible row count equals the item
        // count minus one. For example, first visible 5, 4 rows on screen and 10 items gives 9 ==
        // 9, so page loadPage+1 is requested, as an append rather than a refresh.
        if (llManager.findFirstVisibleItemPosition()+llManager.getChildCount() == (lnlAdapter.getItemCount()-1)){
            if (isPageContinueLoaded){
                loadPage = loadPage+1;
                isPageRefresh = false;
                new GetNewsListTask().execute("https://www.shop-api.example/customer/native_api/v2/merchant/"+
                        UniversalVariable.company_id+"/newses/"+loadPage);
            }
        }else {
            // Not at the end yet, so the adapter's loading flag is reset and a later scroll can
            // report again.
            lnlAdapter.loading_status = false;
        }
    }

    @Override
    public void onItemClick(View view) {
        // The item's data is read back from the row's text, content descriptions and tag, so these
        // extras depend on how the adapter fills each row.
        TextView textView_news_date = view.findViewById(R.id.textView_news_date),
                textView_news_title = view.findViewById(R.id.textView_news_title),
                textView_description = view.findViewById(R.id.textView_description);
        Intent intentNewsDet = new Intent(context, NewsFullDetail.class);
        intentNewsDet.putExtra("intent_news_id", textView_description.getContentDescription().toString());
        intentNewsDet.putExtra("intent_news_title", textView_news_title.getText().toString());
        intentNewsDet.putExtra("intent_news_date", textView_news_date.getContentDescription().toString());
        intentNewsDet.putExtra("intent_news_big_pic", textView_news_title.getContentDescription().toString());
        intentNewsDet.putExtra("intent_news_desc", textView_description.getText().toString());
        intentNewsDet.putExtra("intent_news_url", textView_description.getTag().toString());
        startActivity(intentNewsDet);
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        // The spinner stays on for a fixed 2000 ms before the reload starts; the task itself runs
        // after it has been hidden.
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            // Set before onLoadMainContent so onPreExecute clears the existing rows instead of
            // appending a footer.
            isPageRefresh = true;
            onLoadMainContent();
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        if (v == button_retry){
            // The retry is checked again, so tapping it while still offline only repeats the
            // toast.
            if (CheckNetworkStatus.isNetworkAvailable(context)){
                onRefreshList();
            }else {
                onNoWifiLayoutVisible();
            }
        }
        else if (v == textView_back_action){
            if (getActivity() != null){
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        }
        else if (v == imageView_more_menu){
            contactDialog.onDialogShow();
        }
    }

    private void onRefreshList(){
        layout_content.setVisibility(View.VISIBLE);
        layout_disconnected.setVisibility(View.GONE);
        loadPage = 1;
        // Unlike onLoadMainContent, this sets the refresh flag itself, so a retry with rows
        // already shown clears them first.
        isPageRefresh = true;
        new GetNewsListTask().execute("https://www.shop-api.example/customer/native_api/v2/merchant/"+
                UniversalVariable.company_id+"/newses/"+loadPage);
    }

    private void setOnClickAction(LatestNewsListAdapter lnlAdapter){
        // Registered once, when the adapter is first created in onPostExecute.
        lnlAdapter.setOnNewsListAction(this);
    }

    private void onNoWifiLayoutVisible(){
        // Each visibility is set only if it differs; the toast shows on every call.
        if (layout_content.getVisibility() == View.VISIBLE){
            layout_content.setVisibility(View.GONE);
        }
        if (layout_disconnected.getVisibility() == View.GONE){
            layout_disconnected.setVisibility(View.VISIBLE);
        }
        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches one page: onPreExecute prepares the list for either a refresh or an append,
     * doInBackground returns the raw body or an "Exception: " string, and onPostExecute undoes the
     * preparation and adds the parsed rows.
     */
    private class GetNewsListTask extends AsyncTask <String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Three cases: no adapter yet (first load) or an empty list only show the spinner, a
            // refresh clears the rows, and paging appends the footer.
            if (lnlAdapter != null){
                if (newsList.size() > 0){
                    if (isPageRefresh){
                        newsList.clear();
                        handler = new Handler();
                        Runnable run = () -> lnlAdapter.notifyDataSetChanged();
                        handler.post(run);
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }else {
                        // null entry acts as the loading footer while the next page is fetched
                        newsList.add(null);
                        handler = new Handler();
                        // Posted to the handler rather than called directly, so the adapter is
                        // notified after the current call returns; the position is the footer's
                        // index, the last one.
                        Runnable run = () -> lnlAdapter.notifyItemInserted(newsList.size() - 1);
                        handler.post(run);
                    }
                }else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            }else {
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String response;
            try {
                MCrypt mcrypt = new MCrypt();
                // Builds a form-encoded body with one field, payload, whose value is the MCrypt
                // encryption of a fixed string in hex, URL-encoded.
                String urlParameters = URLEncoder.encode("payload", "UTF-8") + "="
                        + URLEncoder.encode(MCrypt.bytesToHex( mcrypt.encrypt("YOUR_API_PAYLOAD_SECRET") ), "UTF-8");
                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(UniversalVariable.second_15);
                conn.setReadTimeout(UniversalVariable.second_15);
                // Lets the connection send the body written below; for HTTP URLs, enabling output
                // makes URLConnection send the request as a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(urlParameters);
                wr.flush();
                wr.close();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                response = sb.toString();
                // A body that is the literal text "null" becomes an empty string, which
                // onPostExecute treats as no data.
                return (response.toString().equals("null")) ? "" : response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Failures come back as a string with this prefix; onPostExecute tests for it with
                // startsWith to tell them from a real body.
                return "Exception: " + e.getMessage();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A screen left while the request ran has nothing to show the result in.
            if (!isAdded()) return;
            Log.i("news_list", result);
            if (lnlAdapter != null){
                if (newsList.size() > 0){
                    // In the paging case the last entry is the null footer. With 10 rows plus
                    // footer, index 10 is removed and notifyItemRemoved(10) uses the new size,
                    // which equals the footer's old index. After a refresh the list was cleared,
                    // so this branch is skipped and the spinner is hidden.
                    newsList.remove(newsList.size()-1);
                    lnlAdapter.notifyItemRemoved(newsList.size());
                    lnlAdapter.loading_status = false;
                }else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            }else {
                progressBar_loading.setVisibility(View.GONE);
            }
            // An empty body shows a toast and stops further paging until a later page returns
            // rows.
            if (result.trim().isEmpty()){
                Toast.makeText(context, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            }else if (result.startsWith("Exception")) {
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            } else {
                try {
                    if (layout_content.getVisibility() == View.GONE){
                        layout_content.setVisibility(View.VISIBLE);
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status "1" is read as success; any other status only shows a toast and
                    // leaves the list and page number as they are.
                    if (jsonObject.getString("status").equals("1")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0){
                            isPageContinueLoaded = true;
                            if (layout_no_data.getVisibility() == View.VISIBLE){
                                layout_no_data.setVisibility(View.GONE);
                            }
                            if (layout_refresh.getVisibility() == View.GONE){
                                layout_refresh.setVisibility(View.VISIBLE);
                            }
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("date", object.getString("date"));
                                map.put("id", object.getString("id"));
                                map.put("picture", object.getString("picture"));
                                map.put("url", object.getString("url"));
                                map.put("thumbnail", object.getString("thumbnail"));
                                // Title and description may contain HTML; fromHtml(...).toString()
                                // keeps only the plain text, using the legacy-mode overload on API
                                // 24 and up.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    map.put("title", Html.fromHtml(object.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    map.put("desc", Html.fromHtml(object.getString("desc"), Html.FROM_HTML_MODE_LEGACY).toString());
                                }else {
                                    map.put("title", Html.fromHtml(object.getString("title")).toString());
                                    map.put("desc", Html.fromHtml(object.getString("desc")).toString());
                                }
                                newsList.add(map);
                            }
                            // The first successful page creates the adapter, the divider and the
                            // row listener; later pages only notify, because the adapter already
                            // wraps newsList.
                            if (lnlAdapter != null){
                                lnlAdapter.notifyDataSetChanged();
                            }else {
                                lnlAdapter = new LatestNewsListAdapter(context, newsList);
                                recyclerView_item_list.setAdapter(lnlAdapter);
                                DividerItemDecoration did = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                                recyclerView_item_list.addItemDecoration(did);
                                setOnClickAction(lnlAdapter);
                            }
                        }else {
                            if (newsList.size() == 0){
                                layout_no_data.setVisibility(View.VISIBLE);
                                if (layout_refresh.getVisibility() == View.VISIBLE){
                                    layout_refresh.setVisibility(View.GONE);
                                }
                            }
                            // An empty page rolls the counter back. If page 3 returns no rows,
                            // loadPage goes back to 2, so the next ScrollMore asks for page 3
                            // again.
                            loadPage--;
                        }
                    }else {
                        Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e){
                    // Missing keys or malformed JSON end parsing with a toast. Rows already added
                    // from this page stay in newsList.
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
