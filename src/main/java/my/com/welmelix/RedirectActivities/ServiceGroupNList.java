package my.com.welmelix.RedirectActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import my.com.welmelix.RedirectActivities.Adapter.ServicesDownloadGroupListAdapter;
import my.com.welmelix.RedirectActivities.Adapter.ServicesListAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's service groups (list mode 0), or the services of one group (list mode 1), paged
 * from /service_groups/{page} and /service_group/{id}/services/{page}. A group opens its services
 * in IntentFragActivity; a service opens ServiceDetails with the group name as its category.
 */
public class ServiceGroupNList extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        ServicesDownloadGroupListAdapter.onServiceAndDownloadGroupListAction, ServicesListAdapter.onPerServiceListAction {

    private RecyclerView recyclerView_item_list;
    private SwipeRefreshLayout layout_refresh;
    private RelativeLayout layout_disconnected, layout_content, layout_no_data;
    Button button_retry;
    ProgressBar progressBar_loading;
    LinearLayoutManager llManager;
    private ServicesDownloadGroupListAdapter groupAdapter;
    private ServicesListAdapter servicesAdapter;
    private RecyclerView.Adapter<?> listAdapter;
    private ArrayList<HashMap<String, String>> serviceList;
    private TextView textView_back_action;
    StatusBarCustom sbCustom;
    ContactDialog contactDialog;
    Context context;
    RelativeLayout layout_header_menu;
    ImageView imageView_more_menu;
    private boolean mUserSeen = false;
    private int loadPage = 1;
    private boolean isPageContinueLoaded = true, isPageRefresh = false;
    Handler handler;

    private int page_mode = 0, list_mode = 0;
    private String group_id = "", group_name = "", services_title = "";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    private String pageUrl(int page) {
        String base = "https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id;
        return list_mode == 1 ? base + "/service_group/" + group_id + "/services/" + page : base + "/service_groups/" + page;
    }

    /** Loads page 1 again in place of the rows shown (first load, pull-to-refresh and retry). */
    private void onLoadMainContent() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            loadPage = 1;
            isPageRefresh = true;
            isPageContinueLoaded = true;
            new GetServiceListTask().execute(pageUrl(loadPage));
        } else {
            onNoWifiLayoutVisible();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);
        if (getActivity() != null) {
            sbCustom = new StatusBarCustom(getActivity());
            contactDialog = new ContactDialog(getActivity(), context);
        }
        // A tab sends only the title: page mode 0 hides the back action and list mode 0 lists the
        // groups.
        if (getArguments() != null) {
            page_mode = getArguments().getInt(IntentFragActivity.INTENT_SERVICES_PAGE_MODE);
            list_mode = getArguments().getInt(IntentFragActivity.INTENT_SERVICES_LIST_MODE);
            group_id = getArguments().getString(IntentFragActivity.INTENT_SERVICES_LIST_ID, "");
            group_name = getArguments().getString(IntentFragActivity.INTENT_SERVICES_GROUP_NAME, "");
            services_title = getArguments().getString(IntentFragActivity.INTENT_SERVICES_TITLE, "");
        }

        layout_header_menu = rootView.findViewById(R.id.layout_header_menu);
        textView_back_action = rootView.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = rootView.findViewById(R.id.textView_bar_title);
        imageView_more_menu = rootView.findViewById(R.id.imageView_more_menu);
        layout_no_data = rootView.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = rootView.findViewById(R.id.textView_font_sign),
                textView_data_plain = rootView.findViewById(R.id.textView_data_plain);

        textView_font_sign.setText(getResources().getString(R.string.fa_cube_ico));
        textView_data_plain.setText(getResources().getString(R.string.no_services_text));
        textView_back_action.setTypeface(FontManager.getTypeface(context, "fontawesome-webfont.ttf"));
        textView_font_sign.setTypeface(FontManager.getTypeface(context, "icofont.ttf"));
        String title = list_mode == 1 ? group_name : services_title;
        textView_bar_title.setText(title == null || title.trim().isEmpty() ? getResources().getString(R.string.services_title) : title);
        if (MainActivity.theme_color != null) {
            layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        }

        layout_content = rootView.findViewById(R.id.layout_content);
        layout_disconnected = rootView.findViewById(R.id.layout_disconnected);
        button_retry = rootView.findViewById(R.id.button_retry);
        layout_refresh = rootView.findViewById(R.id.layout_refresh);
        recyclerView_item_list = rootView.findViewById(R.id.recyclerView_item_list);
        progressBar_loading = rootView.findViewById(R.id.progressBar_loading);
        llManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);
        recyclerView_item_list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        serviceList = new ArrayList<>();
        if (list_mode == 1) {
            servicesAdapter = new ServicesListAdapter(context, serviceList);
            servicesAdapter.setOnPerServiceListAction(this);
            listAdapter = servicesAdapter;
        } else {
            groupAdapter = new ServicesDownloadGroupListAdapter(context, serviceList);
            groupAdapter.setOnServiceAndDownloadGroupListAction(this);
            listAdapter = groupAdapter;
        }
        recyclerView_item_list.setAdapter(listAdapter);

        if (page_mode == 0) {
            textView_back_action.setVisibility(View.INVISIBLE);
        }
        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        return rootView;
    }

    private void onLoadingDone() {
        if (list_mode == 1) {
            servicesAdapter.loading_status = false;
        } else {
            groupAdapter.loading_status = false;
        }
    }

    @Override
    public void ScrollMore() {
        if (isPageContinueLoaded) {
            loadPage = loadPage + 1;
            isPageRefresh = false;
            new GetServiceListTask().execute(pageUrl(loadPage));
        } else {
            onLoadingDone();
        }
    }

    @Override
    public void onItemClick(View v) {
        TextView textView_group_title = v.findViewById(R.id.textView_service_or_download_group_title);
        Intent intent = new Intent(context, IntentFragActivity.class);
        intent.putExtra(IntentFragActivity.INTENT_DATA_TYPE, IntentFragActivity.TYPE_NATIVE_SERVICES);
        intent.putExtra(IntentFragActivity.INTENT_SERVICES_LIST_ID, textView_group_title.getContentDescription().toString());
        intent.putExtra(IntentFragActivity.INTENT_SERVICES_LIST_MODE, 1);
        intent.putExtra(IntentFragActivity.INTENT_SERVICES_GROUP_NAME, textView_group_title.getText().toString());
        intent.putExtra(IntentFragActivity.INTENT_SERVICES_TITLE, services_title);
        startActivity(intent);
    }

    @Override
    public void onServiceItemClick(View v) {
        TextView textView_service_title = v.findViewById(R.id.textView_service_title),
                textView_right_arrow = v.findViewById(R.id.textView_right_arrow),
                textView_desc_string = v.findViewById(R.id.textView_desc_string);
        Intent intent = new Intent(context, ServiceDetails.class);
        intent.putExtra(ServiceDetails.INTENT_SERVICE_TITLE, textView_service_title.getText().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_ID, textView_service_title.getContentDescription().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_THUMBNAIL, textView_service_title.getTag().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_FULL_IMG, textView_right_arrow.getContentDescription().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_URL, textView_right_arrow.getTag().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_DESC, textView_desc_string.getText().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_CATEGORY, group_name);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            onLoadMainContent();
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        if (v == button_retry) {
            onLoadMainContent();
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

    private class GetServiceListTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (serviceList.size() > 0 && !isPageRefresh) {
                // a null entry is the loading footer while the next page is fetched
                serviceList.add(null);
                handler = new Handler();
                handler.post(() -> listAdapter.notifyItemInserted(serviceList.size() - 1));
            } else {
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String urlParameters = URLEncoder.encode("payload", "UTF-8") + "="
                        + URLEncoder.encode(MCrypt.bytesToHex(new MCrypt().encrypt("YOUR_API_PAYLOAD_SECRET")), "UTF-8");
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
            progressBar_loading.setVisibility(View.GONE);
            if (serviceList.size() > 0 && serviceList.get(serviceList.size() - 1) == null) {
                serviceList.remove(serviceList.size() - 1);
                listAdapter.notifyItemRemoved(serviceList.size());
            }
            onLoadingDone();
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
                        if (isPageRefresh) {
                            serviceList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put(ServicesListAdapter.TAG_SERVICE_ID, object.getString("id"));
                            map.put(ServicesListAdapter.TAG_SERVICE_TITLE, object.getString("title"));
                            if (list_mode == 1) {
                                map.put(ServicesListAdapter.TAG_SERVICE_IMG, object.getString("image"));
                                map.put(ServicesListAdapter.TAG_SERVICE_THUMBNAIL, object.getString("thumbnail"));
                                map.put(ServicesListAdapter.TAG_SERVICE_DESC, object.getString("desc"));
                                map.put(ServicesListAdapter.TAG_SERVICE_URL, object.getString("url"));
                            } else {
                                map.put(ServicesDownloadGroupListAdapter.TAG_SERVICE_GROUP_TOTAL, object.getString("total"));
                            }
                            serviceList.add(map);
                        }
                        listAdapter.notifyDataSetChanged();
                        // an empty page is the end of the list: no more pages until a reload
                        if (jsonArray.length() == 0) {
                            isPageContinueLoaded = false;
                            loadPage--;
                        }
                        layout_no_data.setVisibility(serviceList.isEmpty() ? View.VISIBLE : View.GONE);
                        layout_refresh.setVisibility(serviceList.isEmpty() ? View.GONE : View.VISIBLE);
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
