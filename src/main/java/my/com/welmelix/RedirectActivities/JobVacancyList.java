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
import my.com.welmelix.RedirectActivities.Adapter.JobVacancyAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's job vacancies, paged from /careers/{page}. A vacancy opens its advert in the
 * in-app browser.
 */
public class JobVacancyList extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        JobVacancyAdapter.onJobVacancyListClick {

    private RecyclerView recyclerView_item_list;
    private SwipeRefreshLayout layout_refresh;
    private RelativeLayout layout_disconnected, layout_content, layout_no_data;
    Button button_retry;
    ProgressBar progressBar_loading;
    LinearLayoutManager llManager;
    private JobVacancyAdapter listAdapter;
    private ArrayList<HashMap<String, String>> jobVacancyList;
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

    private int page_mode = 0;
    private String career_title = "";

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
        return "https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/careers/" + page;
    }

    /** Loads page 1 again in place of the rows shown (first load, pull-to-refresh and retry). */
    private void onLoadMainContent() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            loadPage = 1;
            isPageRefresh = true;
            isPageContinueLoaded = true;
            new GetJobVacancyListTask().execute(pageUrl(loadPage));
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
        // A tab sends only the title: page mode 0 hides the back action.
        if (getArguments() != null) {
            page_mode = getArguments().getInt(IntentFragActivity.INTENT_CAREER_PAGE_MODE);
            career_title = getArguments().getString(IntentFragActivity.INTENT_CAREER_TITLE);
        }

        layout_header_menu = rootView.findViewById(R.id.layout_header_menu);
        textView_back_action = rootView.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = rootView.findViewById(R.id.textView_bar_title);
        imageView_more_menu = rootView.findViewById(R.id.imageView_more_menu);
        layout_no_data = rootView.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = rootView.findViewById(R.id.textView_font_sign),
                textView_data_plain = rootView.findViewById(R.id.textView_data_plain);

        textView_font_sign.setText(getResources().getString(R.string.fa_briefcase_ico));
        textView_data_plain.setText(getResources().getString(R.string.no_careers_text));
        textView_back_action.setTypeface(FontManager.getTypeface(context, "fontawesome-webfont.ttf"));
        textView_font_sign.setTypeface(FontManager.getTypeface(context, "icofont.ttf"));
        textView_bar_title.setText(career_title == null || career_title.trim().isEmpty()
                ? getResources().getString(R.string.careers_title) : career_title);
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

        jobVacancyList = new ArrayList<>();
        listAdapter = new JobVacancyAdapter(context, jobVacancyList);
        listAdapter.setOnJobVacancyListClick(this);
        recyclerView_item_list.setAdapter(listAdapter);

        if (page_mode == 0) {
            textView_back_action.setVisibility(View.INVISIBLE);
        }
        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void ScrollMore() {
        if (isPageContinueLoaded) {
            loadPage = loadPage + 1;
            isPageRefresh = false;
            new GetJobVacancyListTask().execute(pageUrl(loadPage));
        } else {
            listAdapter.loading_status = false;
        }
    }

    @Override
    public void onJobItemClick(View view) {
        TextView textView_job_vacancy_title = view.findViewById(R.id.textView_job_vacancy_title),
                textView_data = view.findViewById(R.id.textView_data);
        Intent intent = new Intent(context, ContentLoadWebView.class);
        intent.putExtra("intent_url", textView_data.getText().toString());
        intent.putExtra("intent_title", textView_job_vacancy_title.getText().toString());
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

    private class GetJobVacancyListTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (jobVacancyList.size() > 0 && !isPageRefresh) {
                // a null entry is the loading footer while the next page is fetched
                jobVacancyList.add(null);
                handler = new Handler();
                handler.post(() -> listAdapter.notifyItemInserted(jobVacancyList.size() - 1));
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
            if (jobVacancyList.size() > 0 && jobVacancyList.get(jobVacancyList.size() - 1) == null) {
                jobVacancyList.remove(jobVacancyList.size() - 1);
                listAdapter.notifyItemRemoved(jobVacancyList.size());
            }
            listAdapter.loading_status = false;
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
                            jobVacancyList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            for (String key : new String[]{JobVacancyAdapter.TAG_JOB_ID, JobVacancyAdapter.TAG_JOB_TITLE,
                                    JobVacancyAdapter.TAG_JOB_AD_URL, JobVacancyAdapter.TAG_JOB_SPEC, JobVacancyAdapter.TAG_JOB_LOCATION,
                                    JobVacancyAdapter.TAG_JOB_OTHER_LOCATION, JobVacancyAdapter.TAG_JOB_EMPLOY_TYPE,
                                    JobVacancyAdapter.TAG_JOB_POSITION_LEVEL, JobVacancyAdapter.TAG_JOB_REQUIREMENT,
                                    JobVacancyAdapter.TAG_JOB_AGE_RANGE, JobVacancyAdapter.TAG_JOB_QUALIFICATION,
                                    JobVacancyAdapter.TAG_JOB_RESPONSIBILITIES, JobVacancyAdapter.TAG_JOB_MONTHLY_SALARY,
                                    JobVacancyAdapter.TAG_JOB_DATE_PUBLISHED, JobVacancyAdapter.TAG_JOB_EXP_YRS}) {
                                map.put(key, object.getString(key));
                            }
                            jobVacancyList.add(map);
                        }
                        listAdapter.notifyDataSetChanged();
                        // an empty page is the end of the list: no more pages until a reload
                        if (jsonArray.length() == 0) {
                            isPageContinueLoaded = false;
                            loadPage--;
                        }
                        layout_no_data.setVisibility(jobVacancyList.isEmpty() ? View.VISIBLE : View.GONE);
                        layout_refresh.setVisibility(jobVacancyList.isEmpty() ? View.GONE : View.VISIBLE);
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
