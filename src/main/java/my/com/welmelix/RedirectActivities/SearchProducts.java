package my.com.welmelix.RedirectActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.MainActivity;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.Adapter.SearchListAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the merchant's products and promotions: the query typed in the search box (or handed in
 * as "intent_query" by a recent search) lists its matches page by page under a "Total result" header
 * row, and a match opens its link in the in-app browser. The server keeps the query as one of the
 * device's recent searches.
 */
public class SearchProducts extends NativeListFragment implements SearchListAdapter.onSearchItemAction,
        TextView.OnEditorActionListener {

    /**
     * Argument key read in onAttach; a recent search hands its query in under this key.
     */
    public static final String INTENT_QUERY = "intent_query";

    private EditText editText_search;
    private SearchListAdapter slAdapter;
    private ArrayList<HashMap<String, String>> searchList;
    private String query = "";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // only IntentFragActivity hands in arguments, and only when it has a query
        if (getArguments() != null && getArguments().getString(INTENT_QUERY) != null) {
            // Trimmed, so a query of only spaces counts as empty and onLoadMainContent then
            // searches nothing.
            query = getArguments().getString(INTENT_QUERY).trim();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_search_products, container, false);
        // as a MainActivity tab there is nothing to go back to
        onBindListViews(rootView, R.string.fa_folder_search_ico, R.string.no_product_result_text,
                getResources().getString(R.string.search_products_title), !(getActivity() instanceof MainActivity));
        editText_search = rootView.findViewById(R.id.editText_search);
        recyclerView_item_list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Created before any page loads: onPageDone and onPageData read searchList without a null
        // check.
        searchList = new ArrayList<>();
        // Shows the handed-in query so it can be edited and searched again.
        editText_search.setText(query);
        editText_search.setOnEditorActionListener(this);
        return rootView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action runs a query. Returning false leaves other actions to
        // their default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // Re-read on every search. A blank box leaves query empty, so nothing is fetched and the
        // last results stay shown.
        query = editText_search.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so it does not cover the results.
        imm.hideSoftInputFromWindow(editText_search.getWindowToken(), 0);
        onLoadMainContent();
        return true;
    }

    // lists the first page of the query afresh (a query handed in runs on the first resume); an
    // empty query searches nothing
    @Override
    void onLoadMainContent() {
        if (!query.isEmpty()) {
            super.onLoadMainContent();
        }
    }

    @Override
    String pageUrl(int page) {
        return "https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/search/" + page;
    }

    @Override
    String payloadText() {
        return "YOUR_KEY_ROLE";
    }

    @Override
    String[] requestFields() {
        // Read as pairs of field name then value. The keywords travel here, not in the URL.
        return new String[]{"device_id", UniversalVariable.android_device_id, "keywords", query};
    }

    @Override
    public void ScrollMore() {
        onScrollMore();
    }

    @Override
    void onLoadingDone() {
        // slAdapter exists only after the first non-empty page, so before that there is no flag to
        // reset.
        if (slAdapter != null) {
            slAdapter.loading_status = false;
        }
    }

    @Override
    public void onItemClick(View view) {
        TextView textView_title = view.findViewById(R.id.textView_title);
        Intent intent = new Intent(context, ContentLoadWebView.class);
        intent.putExtra("intent_title", textView_title.getText().toString());
        intent.putExtra("intent_url", textView_title.getContentDescription().toString());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Drops the pull-to-refresh spinner at once. progressBar_loading shows the reload instead,
        // and an empty query just stops the spinner.
        layout_refresh.setRefreshing(false);
        onLoadMainContent();
    }

    @Override
    void onPageLoading() {
        // The footer is only for a further page of an existing list. A refresh or a first page
        // goes to the else branch and starts from empty.
        if (slAdapter != null && searchList.size() > 0 && !isPageRefresh) {
            // null entry acts as the loading footer while the next page is fetched; posted
            // because paging starts while the list binds its last row
            searchList.add(null);
            handler = new Handler();
            handler.post(() -> slAdapter.notifyItemInserted(searchList.size() - 1));
        } else {
            // a new search starts from an empty list
            if (slAdapter != null) {
                searchList.clear();
                slAdapter.notifyDataSetChanged();
            }
            // Hides the "no result" view left by a previous empty search.
            layout_no_data.setVisibility(View.GONE);
            progressBar_loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void onPageDone(String result) {
        Log.i("search_products", result);
        // Removes the loading footer if present. With 11 rows including the footer, index 10 is
        // removed, the size becomes 10, and 10 is notified as the removed position.
        if (searchList.size() > 0 && searchList.get(searchList.size() - 1) == null) {
            searchList.remove(searchList.size() - 1);
            // slAdapter is non-null here, because the footer is only ever added when slAdapter !=
            // null.
            slAdapter.notifyItemRemoved(searchList.size());
        }
        onLoadingDone();
        progressBar_loading.setVisibility(View.GONE);
    }

    @Override
    void onPageData(JSONArray jsonArray) throws JSONException {
        if (jsonArray.length() > 0) {
            // the header row ("Total result") comes first, once
            if (searchList.isEmpty()) {
                HashMap<String, String> header = new HashMap<>();
                // A promotion_id of "-1" tells the header row apart from the results, which carry
                // server ids.
                header.put("promotion_id", "-1");
                searchList.add(header);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                // getString throws JSONException on a missing field, so rows read earlier from the
                // same page are already in searchList.
                map.put("promotion_id", object.getString("promotion_id"));
                map.put("title", object.getString("title"));
                map.put("pic", object.getString("pic"));
                map.put("url", object.getString("url"));
                searchList.add(map);
            }
            if (slAdapter != null) {
                slAdapter.notifyDataSetChanged();
            } else {
                // Built on the first non-empty page only. Later pages and new searches notify this
                // adapter instead of building another.
                slAdapter = new SearchListAdapter(context, searchList);
                slAdapter.setOnSearchItemAction(SearchProducts.this);
                recyclerView_item_list.setAdapter(slAdapter);
            }
        } else {
            // an empty page is the end of the results
            isPageContinueLoaded = false;
            // Only an empty first page shows "no result". An empty later page just stops paging
            // under the rows already listed.
            if (searchList.isEmpty()) {
                layout_no_data.setVisibility(View.VISIBLE);
            }
        }
    }
}
