package my.com.welmelix.RedirectActivities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import my.com.welmelix.Helper.PayloadRequest;
import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.ContactDialog;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the paged list screens built on this class share (NativePagedList's lists, SearchProducts
 * and NativeNews2): the header with its back action and contact menu, the no-data, retry and
 * pull-to-refresh views, the first load on the first resume, and the page request, a form POST of
 * the encrypted payload answered {"status":"1","data":[...]}. What a page does to the rows shown is
 * the subclass's.
 */
public abstract class NativeListFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView_item_list;
    SwipeRefreshLayout layout_refresh;
    RelativeLayout layout_disconnected, layout_content, layout_no_data;
    Button button_retry;
    ProgressBar progressBar_loading;
    LinearLayoutManager llManager;
    TextView textView_back_action;
    StatusBarCustom sbCustom;
    ContactDialog contactDialog;
    Context context;
    RelativeLayout layout_header_menu;
    ImageView imageView_more_menu;
    /**
     * Set on the first resume only, so page 1 loads once. Coming back to the screen later resumes
     * again but keeps the rows and the page reached.
     */
    private boolean mUserSeen = false;
    /**
     * The page last asked for, counted from 1. A reload sets it to 1 and the next page adds one. A
     * subclass takes that one back when the page comes empty, so the next request asks for it
     * again.
     */
    int loadPage = 1;
    /**
     * isPageContinueLoaded turns false on an empty or failed answer, which stops onScrollMore from
     * asking further. isPageRefresh is true while page 1 is reloaded, so a subclass replaces the
     * rows shown instead of appending.
     */
    boolean isPageContinueLoaded = true, isPageRefresh = false;
    Handler handler;

    /**
     * The address of the given page; the page number counts from 1.
     */
    abstract String pageUrl(int page);

    /** Clears the adapter's loading_status, so that reaching the last row asks again. */
    abstract void onLoadingDone();

    /** A page request starts: shows the loading footer or the progress bar. */
    abstract void onPageLoading();

    /** A page request ended, whatever its answer: takes the footer or the progress bar away. */
    abstract void onPageDone(String result);

    /** The rows of an answered page; [] past the end. */
    abstract void onPageData(JSONArray jsonArray) throws JSONException;

    /** The text that the payload field carries encrypted. */
    String payloadText() {
        return "YOUR_API_PAYLOAD_SECRET";
    }

    /** Form fields sent after the payload, as name, value pairs; read when a request starts. */
    String[] requestFields() {
        return new String[0];
    }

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

    /**
     * Finds the header and list views of rootView and sets them up: the sign and text shown when
     * there are no rows, the title, the theme colour, the back action (hidden when there is nothing
     * to go back to), pull-to-refresh and the retry, back and contact menu clicks.
     */
    void onBindListViews(View rootView, int fontSignId, int dataPlainId, String title, boolean withBack) {
        // Both need the hosting activity, so they stay unset when there is none.
        if (getActivity() != null) {
            sbCustom = new StatusBarCustom(getActivity());
            contactDialog = new ContactDialog(getActivity(), context);
        }
        layout_header_menu = rootView.findViewById(R.id.layout_header_menu);
        textView_back_action = rootView.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = rootView.findViewById(R.id.textView_bar_title);
        imageView_more_menu = rootView.findViewById(R.id.imageView_more_menu);
        layout_no_data = rootView.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = rootView.findViewById(R.id.textView_font_sign),
                textView_data_plain = rootView.findViewById(R.id.textView_data_plain);

        textView_font_sign.setText(getResources().getString(fontSignId));
        textView_data_plain.setText(getResources().getString(dataPlainId));
        textView_back_action.setTypeface(FontManager.getTypeface(context, "fontawesome-webfont.ttf"));
        textView_font_sign.setTypeface(FontManager.getTypeface(context, "icofont.ttf"));
        textView_bar_title.setText(title);
        // Until MainActivity has set a theme colour, the header keeps the colour of its layout.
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
        // The same colour four times keeps the refresh spinner red through its whole colour cycle.
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        // INVISIBLE rather than GONE keeps the back action's space in the header.
        if (!withBack) {
            textView_back_action.setVisibility(View.INVISIBLE);
        }
        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
    }

    /** Loads page 1 again in place of the rows shown (first load, pull-to-refresh and retry). */
    void onLoadMainContent() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            // These flags must be set before execute. Execute runs onPreExecute, and so
            // onPageLoading, at once on this thread, and onPageLoading reads them.
            loadPage = 1;
            isPageRefresh = true;
            isPageContinueLoaded = true;
            new GetListTask().execute(pageUrl(loadPage));
        } else {
            onNoWifiLayoutVisible();
        }
    }

    void onLoadNextPage() {
        loadPage = loadPage + 1;
        // With isPageRefresh false, the subclass appends this page under the rows shown.
        isPageRefresh = false;
        new GetListTask().execute(pageUrl(loadPage));
    }

    /** The adapter reached the last row: the next page while there are more. */
    void onScrollMore() {
        if (isPageContinueLoaded) {
            onLoadNextPage();
        } else {
            onLoadingDone();
        }
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        // The spinner runs for 2000 ms and is taken away before the reload, which then shows its
        // own progress bar.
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

    void onNoWifiLayoutVisible() {
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    /** Reads an answer that came: its rows when its status is "1", else a toast. */
    void onPageAnswer(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing status or data field throws here, so the catch shows data_exception and
            // not failed_reached_data.
            if (jsonObject.getString("status").equals("1")) {
                onPageData(jsonObject.getJSONArray("data"));
            } else {
                Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An AsyncTask runs only once, so every load creates its own task.
     */
    private class GetListTask extends AsyncTask<String, Void, String> {
        // read now, so that a later request asking for other fields does not change this one
        private final String[] fields = requestFields();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onPageLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread, and payloadText is called here on that thread.
            return PayloadRequest.post(strings[0], payloadText(), fields);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A screen left while the request ran has nothing to show the result in.
            if (!isAdded()) return;
            // The footer or progress bar goes first, whatever the answer, and only then is the
            // answer read.
            onPageDone(result);
            // An empty answer and one starting with "Exception" both stop the paging. Only the
            // second counts as a lost connection and shows the retry view.
            if (result.trim().isEmpty()) {
                Toast.makeText(context, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            } else if (result.startsWith("Exception")) {
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            } else {
                onPageAnswer(result);
            }
        }
    }
}
