package my.com.welmelix.RedirectActivities.LuckyCampaign;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.PayloadRequest;
import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The paged list of a campaign screen on the plain_list layout (the sessions, prizes, winners and
 * shake records of a campaign, the device's lucky moments): page 1 in place of the rows shown
 * (first show, retry, pull-to-refresh, onRestartAction), the next page when the adapter binds its
 * last row, the loading footer and the no-data and no-connection layouts. The header shows only
 * when the list stands alone. post() sends the shake campaign requests of these screens.
 */
class CampaignPagedList implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /** What one list asks for and keeps. */
    interface Source {
        /** The path of one page under .../merchant/{id}/shake_campaign/. */
        String pagePath(int page);

        /** The keys each row keeps from the answer. */
        String[] rowKeys();

        /** A page came (or none will): the adapter may ask for the next one again. */
        void onPageLoaded();
    }

    /** The rows the adapter shows; a null entry is the loading footer. */
    final ArrayList<HashMap<String, String>> itemList = new ArrayList<>();

    private final Context context;
    private final Source source;
    private final View layout_header_menu, layout_content, layout_disconnected, layout_no_data;
    private final TextView textView_back_action, textView_bar_title;
    private final SwipeRefreshLayout layout_refresh;
    private final RecyclerView recyclerView_item_list;
    private final ProgressBar progressBar_loading;
    private RecyclerView.Adapter<?> listAdapter;
    /**
     * The last page that brought rows; the next request is loadPage + 1.
     */
    private int loadPage = 1;
    /**
     * isPageContinueLoaded closes paging after a failure or an empty page, until a reload reopens
     * it.
     */
    private boolean isPageContinueLoaded = true, isFirstLoaded = true;

    CampaignPagedList(Context context, View rootView, String no_data_text, Source source) {
        this.context = context;
        this.source = source;
        layout_header_menu = rootView.findViewById(R.id.layout_header_menu);
        textView_back_action = rootView.findViewById(R.id.textView_back_action);
        textView_bar_title = rootView.findViewById(R.id.textView_bar_title);
        layout_content = rootView.findViewById(R.id.layout_content);
        layout_disconnected = rootView.findViewById(R.id.layout_disconnected);
        layout_no_data = rootView.findViewById(R.id.layout_no_data);
        layout_refresh = rootView.findViewById(R.id.layout_refresh);
        recyclerView_item_list = rootView.findViewById(R.id.recyclerView_item_list);
        progressBar_loading = rootView.findViewById(R.id.progressBar_loading);
        TextView textView_font_sign = rootView.findViewById(R.id.textView_font_sign);

        // The header stays hidden unless onShowHeader is called.
        layout_header_menu.setVisibility(View.GONE);
        rootView.findViewById(R.id.imageView_more_menu).setVisibility(View.GONE);
        textView_font_sign.setText(context.getResources().getString(R.string.fa_black_board_ico));
        textView_font_sign.setTypeface(FontManager.getTypeface(context, "icofont.ttf"));
        ((TextView) rootView.findViewById(R.id.textView_data_plain)).setText(no_data_text);
        recyclerView_item_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);
        rootView.findViewById(R.id.button_retry).setOnClickListener(this);
    }

    void setAdapter(RecyclerView.Adapter<?> adapter) {
        listAdapter = adapter;
        recyclerView_item_list.setAdapter(adapter);
    }

    /** Shows the header of a list that stands alone: its title, the theme colour when one is given, back. */
    void onShowHeader(String title, String color, View.OnClickListener back) {
        layout_header_menu.setVisibility(View.VISIBLE);
        textView_bar_title.setText(title);
        if (color != null && !color.trim().isEmpty())
            layout_header_menu.setBackgroundColor(Color.parseColor(color.trim()));
        textView_back_action.setTypeface(FontManager.getTypeface(context, "fontawesome-webfont.ttf"));
        textView_back_action.setOnClickListener(back);
    }

    /** The first show loads page 1; later ones keep the rows (their owner reloads them). */
    void onResumeList() {
        // Only the first resume loads; the flag is never set back to true.
        if (isFirstLoaded) {
            isFirstLoaded = false;
            onRestartAction();
        }
    }

    void onRestartAction() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            // A reload reopens paging. loadPage changes only when a page with rows arrives.
            isPageContinueLoaded = true;
            new PageTask(1).execute();
        } else {
            onNoWifiLayoutVisible();
        }
    }

    /** Called by the adapter when its last row is bound. */
    void ScrollMore() {
        // With paging closed, no request goes out, but the adapter is still told so it may ask
        // again later.
        if (isPageContinueLoaded) {
            // After pages 1 and 2 have brought rows, loadPage is 2 and this asks for page 3.
            new PageTask(loadPage + 1).execute();
        } else {
            source.onPageLoaded();
        }
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        // The spinner runs for 2 seconds before the reload starts. The reload then shows its own
        // progress.
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            onRestartAction();
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // Only the retry button uses this listener.
        onRestartAction();
    }

    private void onNoWifiLayoutVisible() {
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
        Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * A form POST to .../merchant/{id}/shake_campaign/{path} with the payload, the device id and the
     * given name and value pairs. The answer's text: "" for an empty one, "Exception: ..." when the
     * request failed.
     */
    static String post(String path, String... fields) {
        // The fields come as name, value pairs after the device id. For example, ("a", "1") is
        // sent as device_id, <id>, a, 1.
        String[] all = new String[fields.length + 2];
        all[0] = "device_id";
        all[1] = UniversalVariable.android_device_id;
        System.arraycopy(fields, 0, all, 2, fields.length);
        return PayloadRequest.post("https://www.api-host.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id
                + "/shake_campaign/" + path, "API_PASSWORD_PLACEHOLDER", all);
    }

    /** One page; page 1 takes the place of the rows shown. */
    private class PageTask extends AsyncTask<Void, Void, String> {
        private final int page;

        PageTask(int page) {
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The null footer row is used only for later pages over rows already shown; page 1
            // uses the centred progress bar.
            if (page > 1 && itemList.size() > 0) {
                itemList.add(null);
                // This is posted because ScrollMore runs while the adapter binds, and RecyclerView
                // does not accept insert notices during a layout pass.
                new Handler().post(() -> listAdapter.notifyItemInserted(itemList.size() - 1));
            } else {
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... v) {
            return post(source.pagePath(page));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar_loading.setVisibility(View.GONE);
            // The footer is removed before any outcome, so it never outlives its request. After
            // removal, size() is the footer's old index.
            if (itemList.size() > 0 && itemList.get(itemList.size() - 1) == null) {
                itemList.remove(itemList.size() - 1);
                listAdapter.notifyItemRemoved(itemList.size());
            }
            // post() marks a failed request with this prefix.
            if (result.startsWith("Exception")) {
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            } else if (result.trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The shown rows are replaced only when page 1 succeeds; on a failure the
                        // old rows stay.
                        if (page == 1) itemList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            // Every key from rowKeys must be in every row, or a JSONException ends
                            // the page with a toast.
                            for (String key : source.rowKeys()) map.put(key, jsonArray.getJSONObject(i).getString(key));
                            itemList.add(map);
                        }
                        // an empty page is the end of the list until a reload
                        if (jsonArray.length() > 0) loadPage = page;
                        else isPageContinueLoaded = false;
                        listAdapter.notifyDataSetChanged();
                        layout_no_data.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
                        layout_refresh.setVisibility(itemList.isEmpty() ? View.GONE : View.VISIBLE);
                    } else {
                        // Here "data" holds the server's message. Paging stays open, so the next
                        // bind asks again.
                        Toast.makeText(context, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
            // This is called on every outcome, so the adapter never waits for a page that will not
            // come.
            source.onPageLoaded();
        }
    }
}
