package my.com.welmelix.RedirectActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
public class SearchProducts extends Fragment implements View.OnClickListener, SearchListAdapter.onSearchItemAction,
        SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {

    public static final String INTENT_QUERY = "intent_query";

    private RecyclerView recyclerView_item_list;
    private SwipeRefreshLayout layout_refresh;
    private RelativeLayout layout_disconnected, layout_content, layout_no_data;
    Button button_retry;
    ProgressBar progressBar_loading;
    private EditText editText_search;
    private SearchListAdapter slAdapter;
    private ArrayList<HashMap<String, String>> searchList;
    private TextView textView_back_action;
    StatusBarCustom sbCustom;
    ContactDialog contactDialog;
    Context context;
    RelativeLayout layout_header_menu;
    ImageView imageView_more_menu;
    private boolean mUserSeen = false;
    private int loadPage = 1;
    private boolean isPageContinueLoaded = true,
            isPageRefresh = false;
    private String query = "";

    Handler handler;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // only IntentFragActivity hands in arguments, and only when it has a query
        if (getArguments() != null && getArguments().getString(INTENT_QUERY) != null) {
            query = getArguments().getString(INTENT_QUERY).trim();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // a query handed in runs at once, on the first resume only
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadFirstPage();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_search_products, container, false);
        if (getActivity() != null) {
            sbCustom = new StatusBarCustom(getActivity());
            contactDialog = new ContactDialog(getActivity(), context);
        }

        Typeface fontAwesome = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface iconStyle = FontManager.getTypeface(context, "icofont.ttf");

        layout_header_menu = rootView.findViewById(R.id.layout_header_menu);
        textView_back_action = rootView.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = rootView.findViewById(R.id.textView_bar_title);
        imageView_more_menu = rootView.findViewById(R.id.imageView_more_menu);
        editText_search = rootView.findViewById(R.id.editText_search);
        layout_no_data = rootView.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = rootView.findViewById(R.id.textView_font_sign),
                textView_data_plain = rootView.findViewById(R.id.textView_data_plain);

        textView_font_sign.setText(getResources().getString(R.string.fa_folder_search_ico));
        textView_data_plain.setText(getResources().getString(R.string.no_product_result_text));
        textView_back_action.setTypeface(fontAwesome);
        textView_font_sign.setTypeface(iconStyle);
        textView_bar_title.setText(getResources().getString(R.string.search_products_title));
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        layout_content = rootView.findViewById(R.id.layout_content);
        layout_disconnected = rootView.findViewById(R.id.layout_disconnected);
        button_retry = rootView.findViewById(R.id.button_retry);
        layout_refresh = rootView.findViewById(R.id.layout_refresh);
        recyclerView_item_list = rootView.findViewById(R.id.recyclerView_item_list);
        progressBar_loading = rootView.findViewById(R.id.progressBar_loading);
        recyclerView_item_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView_item_list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);
        searchList = new ArrayList<>();
        editText_search.setText(query);

        // as a MainActivity tab there is nothing to go back to
        if (getActivity() instanceof MainActivity) {
            textView_back_action.setVisibility(View.INVISIBLE);
        }

        editText_search.setOnEditorActionListener(this);
        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);

        return rootView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        query = editText_search.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText_search.getWindowToken(), 0);
        onLoadFirstPage();
        return true;
    }

    // lists the first page of the query afresh; an empty query searches nothing
    private void onLoadFirstPage() {
        if (query.isEmpty()) {
            return;
        }
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            layout_no_data.setVisibility(View.GONE);
            loadPage = 1;
            isPageRefresh = true;
            isPageContinueLoaded = true;
            new SearchTask().execute(onPageUrl(loadPage));
        } else {
            onNoWifiLayoutVisible();
        }
    }

    private String onPageUrl(int page) {
        return "https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/search/" + page;
    }

    @Override
    public void ScrollMore() {
        if (isPageContinueLoaded) {
            loadPage = loadPage + 1;
            isPageRefresh = false;
            new SearchTask().execute(onPageUrl(loadPage));
        } else {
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
        layout_refresh.setRefreshing(false);
        onLoadFirstPage();
    }

    @Override
    public void onClick(View v) {
        if (v == button_retry) {
            onLoadFirstPage();
        } else if (v == textView_back_action) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v == imageView_more_menu) {
            contactDialog.onDialogShow();
        }
    }

    private void onNoWifiLayoutVisible() {
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    private class SearchTask extends AsyncTask<String, Void, String> {
        // the query this request asks for, so that a later search does not change it
        private final String keywords = query;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (slAdapter != null && searchList.size() > 0 && !isPageRefresh) {
                // null entry acts as the loading footer while the next page is fetched; posted
                // because paging starts while the list binds its last row
                searchList.add(null);
                handler = new Handler();
                handler.post(() -> slAdapter.notifyItemInserted(searchList.size() - 1));
            } else {
                if (slAdapter != null) {
                    searchList.clear();
                    slAdapter.notifyDataSetChanged();
                }
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mcrypt = new MCrypt();
                String urlParameters = URLEncoder.encode("payload", "UTF-8") + "="
                        + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt("YOUR_KEY_ROLE")), "UTF-8");
                urlParameters += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");
                urlParameters += "&" + URLEncoder.encode("keywords", "UTF-8") + "=" + URLEncoder.encode(keywords, "UTF-8");
                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(urlParameters);
                wr.flush();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("search_products", result);
            if (searchList.size() > 0 && searchList.get(searchList.size() - 1) == null) {
                searchList.remove(searchList.size() - 1);
                slAdapter.notifyItemRemoved(searchList.size());
            }
            if (slAdapter != null) {
                slAdapter.loading_status = false;
            }
            progressBar_loading.setVisibility(View.GONE);
            if (result.trim().isEmpty()) {
                Toast.makeText(context, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            } else if (result.startsWith("Exception")) {
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // the header row ("Total result") comes first, once
                            if (searchList.isEmpty()) {
                                HashMap<String, String> header = new HashMap<>();
                                header.put("promotion_id", "-1");
                                searchList.add(header);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("promotion_id", object.getString("promotion_id"));
                                map.put("title", object.getString("title"));
                                map.put("pic", object.getString("pic"));
                                map.put("url", object.getString("url"));
                                searchList.add(map);
                            }
                            if (slAdapter != null) {
                                slAdapter.notifyDataSetChanged();
                            } else {
                                slAdapter = new SearchListAdapter(context, searchList);
                                slAdapter.setOnSearchItemAction(SearchProducts.this);
                                recyclerView_item_list.setAdapter(slAdapter);
                            }
                        } else {
                            // an empty page is the end of the results
                            isPageContinueLoaded = false;
                            if (searchList.isEmpty()) {
                                layout_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
