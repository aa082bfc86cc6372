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
import my.com.welmelix.RedirectActivities.Adapter.CRMNewsAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second news list (tab code ln_2): the merchant's CRM news with their authors, shown with
 * CRMNewsAdapter. A row opens NewsFullDetail in its author mode. Arguments, paging, refresh, retry
 * and header are those of NativeNewsList.
 */
public class NativeNews2 extends Fragment implements View.OnClickListener, CRMNewsAdapter.OnNewsListItemAction,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView_item_list;
    private SwipeRefreshLayout layout_refresh;
    private RelativeLayout layout_disconnected, layout_content, layout_no_data;
    Button button_retry;
    ProgressBar progressBar_loading;
    LinearLayoutManager llManager;
    private CRMNewsAdapter crmAdapter;
    private ArrayList<HashMap<String, String>> newsList;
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

    public static final String INTENT_NEWS_MODE = "intent_frag_news",
            INTENT_NEWS_TAB_TITLE = "intent_frag_news_tab_title";
    private int frag_mode = 1;
    private String tab_news_title = "";

    public NativeNews2() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mUserSeen){
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    private void onLoadMainContent(){
        if (CheckNetworkStatus.isNetworkAvailable(context)){
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            loadPage = 1;
            new GetCRMNewsTask().execute(pageUrl());
        }else {
            onNoWifiLayoutVisible();
        }
    }

    private String pageUrl(){
        return "https://www.shop-api.example/customer/native_api/v2/merchant/"+
                UniversalVariable.company_id+"/crm/newses/"+loadPage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);
        if (getActivity() != null){
            sbCustom = new StatusBarCustom(getActivity());
            contactDialog = new ContactDialog(getActivity(), context);
        }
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
        if (tab_news_title.trim().isEmpty()){
            textView_bar_title.setText(getResources().getString(R.string.latest_news_title));
        }else {
            textView_bar_title.setText(tab_news_title);
        }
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
    public void onCRMFullNewsScroll() {
        if (llManager.findFirstVisibleItemPosition()+llManager.getChildCount() == (crmAdapter.getItemCount()-1)){
            if (isPageContinueLoaded){
                loadPage = loadPage+1;
                isPageRefresh = false;
                new GetCRMNewsTask().execute(pageUrl());
            }
        }else {
            crmAdapter.loading_status = false;
        }
    }

    @Override
    public void onCRMNewsItemClick(View view, int position) {
        TextView textView_date_card = view.findViewById(R.id.textView_date_card),
                textView_crm_news_post_title = view.findViewById(R.id.textView_crm_news_post_title),
                textView_crm_product_desc = view.findViewById(R.id.textView_crm_product_desc);
        ImageView imageView_crm_news_image = view.findViewById(R.id.imageView_crm_news_image);
        Intent intentNewsDet = new Intent(context, NewsFullDetail.class);
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_ID, textView_crm_product_desc.getContentDescription().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_TITLE, textView_crm_news_post_title.getText().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_FULL_DATE, textView_date_card.getContentDescription().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_FULL_IMAGE, imageView_crm_news_image.getContentDescription().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_DESC, textView_crm_product_desc.getText().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_URL, textView_crm_news_post_title.getContentDescription().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_MODE, IntentFragActivity.INTENT_NEWS_FROM_CRM);
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_AUTHORS, newsList.get(position).get(CRMNewsAdapter.TAG_CRM_NEWS_POST_BY));
        startActivity(intentNewsDet);
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            isPageRefresh = true;
            onLoadMainContent();
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        if (v == button_retry){
            if (CheckNetworkStatus.isNetworkAvailable(context)){
                isPageRefresh = true;
                onLoadMainContent();
            }else {
                onNoWifiLayoutVisible();
            }
        }
        else if (v == textView_back_action){
            if (getActivity() != null){
                getActivity().finish();
            }
        }
        else if (v == imageView_more_menu){
            contactDialog.onDialogShow();
        }
    }

    private static String plainText(String html){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        return Html.fromHtml(html).toString();
    }

    private void onNoWifiLayoutVisible(){
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    private class GetCRMNewsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (crmAdapter != null && newsList.size() > 0){
                if (isPageRefresh){
                    newsList.clear();
                    crmAdapter.notifyDataSetChanged();
                    progressBar_loading.setVisibility(View.VISIBLE);
                }else {
                    // null entry acts as the loading footer while the next page is fetched
                    newsList.add(null);
                    new Handler().post(() -> crmAdapter.notifyItemInserted(newsList.size()));
                }
            }else {
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mcrypt = new MCrypt();
                String urlParameters = URLEncoder.encode("payload", "UTF-8") + "="
                        + URLEncoder.encode(MCrypt.bytesToHex( mcrypt.encrypt("YOUR_API_PAYLOAD_SECRET") ), "UTF-8");
                URLConnection conn = new URL(strings[0]).openConnection();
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
            if (crmAdapter != null && newsList.size() > 0){
                newsList.remove(newsList.size()-1);
                crmAdapter.notifyItemRemoved(newsList.size());
                crmAdapter.loading_status = false;
            }else {
                progressBar_loading.setVisibility(View.GONE);
            }
            if (result.trim().isEmpty()){
                Toast.makeText(context, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            }else if (result.startsWith("Exception")) {
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            } else {
                try {
                    layout_content.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0){
                            isPageContinueLoaded = true;
                            layout_no_data.setVisibility(View.GONE);
                            layout_refresh.setVisibility(View.VISIBLE);
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put(CRMNewsAdapter.TAG_CRM_NEWS_ID, object.getString("id"));
                                map.put(CRMNewsAdapter.TAG_CRM_NEWS_URL, object.getString("url"));
                                map.put(CRMNewsAdapter.TAG_CRM_NEWS_POST_BY, object.getString("postby"));
                                map.put(CRMNewsAdapter.TAG_CRM_NEWS_DATE, object.getString("date"));
                                map.put(CRMNewsAdapter.TAG_CRM_NEWS_THUMBNAIL, object.getString("thumbnail"));
                                map.put(CRMNewsAdapter.TAG_CRM_NEWS_PICTURE, object.getString("picture"));
                                map.put(CRMNewsAdapter.TAG_CRM_NEWS_TITLE, plainText(object.getString("title")));
                                map.put(CRMNewsAdapter.TAG_CRM_NEWS_DESC, plainText(object.getString("desc")));
                                newsList.add(map);
                            }
                            if (crmAdapter != null){
                                crmAdapter.notifyDataSetChanged();
                            }else {
                                crmAdapter = new CRMNewsAdapter(context, newsList);
                                crmAdapter.onSetColorForDate(Color.parseColor(MainActivity.theme_color), R.color.olive_3D4958);
                                recyclerView_item_list.setAdapter(crmAdapter);
                                crmAdapter.setOnNewsListItemAction(NativeNews2.this);
                            }
                        }else {
                            if (newsList.size() == 0){
                                layout_no_data.setVisibility(View.VISIBLE);
                                layout_refresh.setVisibility(View.GONE);
                            }
                            loadPage--;
                        }
                    }else {
                        Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
