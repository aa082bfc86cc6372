/*
 * Shows a paged list of push notifications fetched from the shop API and opens a detail or web
 * page when a row is tapped. The first resume, a retry and a pull-to-refresh all call onListLoad,
 * which requests page 1; scrolling near the end requests the next page. Each request runs in
 * GetNotificationListTask, which posts an encrypted payload, then parses the JSON reply on the
 * main thread into noticeList. The adapter is created only once, on the first non-empty page, and
 * shares that same list, so later pages are appended to it in place. loadPage, isPageRefresh and
 * isPageContinueLoaded are shared between the scroll callback and the task.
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
import my.com.welmelix.RedirectActivities.Adapter.NotificationListAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationList extends Fragment implements View.OnClickListener,NotificationListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Keys used both to read each JSON item and to store it in the row map handed to the adapter.
     */
    public static final String TAG_PUSH_ID = "push_id";
    public static final String TAG_PIC_LINK = "pic";
    public static final String TAG_DATE = "date";
    public static final String TAG_TITLE = "title";
    public static final String TAG_LINK = "link";
    public static final String INTENT_FRAG_MODE = "intent_frag";
    Context context;
    LinearLayoutManager llManager;
    private SwipeRefreshLayout layout_refresh;
    private RecyclerView recyclerView_item_list;
    private NotificationListAdapter nlAdapter;
    /**
     * Row data shared with the adapter; a null entry stands for the loading row shown while the
     * next page is fetched.
     */
    private ArrayList<HashMap<String, String>> noticeList;
    /**
     * Page number put at the end of the request URL; onListLoad resets it to 1, scrolling adds
     * one, and an empty page takes one back.
     */
    private int loadPage = 1;
    /**
     * isPageContinueLoaded gates further paging and is cleared after an empty reply or a network
     * error. isPageRefresh tells onPreExecute to clear the list rather than append a loading row.
     */
    private boolean isPageContinueLoaded = true, isPageRefresh = false;
    private RelativeLayout layout_no_data;

    ProgressBar progressBar_loading;

    Handler handler; //For recycle view pre-load process
    Button button_retry;
    private RelativeLayout layout_disconnected, layout_content;
    RelativeLayout layout_header_menu;
    ImageView imageView_more_menu;
    private TextView textView_back_action;
    StatusBarCustom sbCustom;
    ContactDialog contactDialog;

    //Intent
    private int frag_mode = 1; //0: hide back action button - 1: show

    //Handle frag lifecycle
    private boolean mUserSeen = false;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context= context;
    }

    /**
     * mUserSeen makes the list load only on the first resume, so coming back from a detail page
     * keeps the rows and scroll position.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!mUserSeen){
            mUserSeen = true;
            onListLoad();
        }
    }

    /**
     * Starts a fresh load from page 1, or switches to the disconnected layout when there is no
     * network.
     */
    private void onListLoad(){
        if(CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            //Call AsyncTask
            loadPage = 1;
            new GetNotificationListTask().execute("https://shop-api.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/pushes/1");
        }else{
            onNoWifiLayoutVisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);

        if(getActivity()!=null) {
            sbCustom = new StatusBarCustom(getActivity());
            contactDialog = new ContactDialog(getActivity(), context);
        }

        // With no arguments the back button stays shown, because frag_mode defaults to 1.
        if(getArguments()!=null)
            frag_mode = getArguments().getInt(INTENT_FRAG_MODE);

        Typeface font = FontManager.getTypeface(context, "fontawesome-webfont.ttf");

        //Defining widgets
        layout_header_menu = view.findViewById(R.id.layout_header_menu);
        textView_back_action = view.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = view.findViewById(R.id.textView_bar_title);
        imageView_more_menu = view.findViewById(R.id.imageView_more_menu);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = view.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain = view.findViewById(R.id.textView_data_plain);

        textView_font_sign.setText(context.getResources().getString(R.string.fa_no_notifications));
        textView_data_plain.setText(context.getResources().getString(R.string.no_notifications_text));

        //Setting fontawesome & bar color
        textView_back_action.setTypeface(font);
        textView_font_sign.setTypeface(font);
        textView_bar_title.setText(getResources().getString(R.string.notification_title));
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        // INVISIBLE rather than GONE keeps the button's space, so the bar title does not shift.
        if(frag_mode==0)
            textView_back_action.setVisibility(View.INVISIBLE);

        //Initialize
        layout_content = view.findViewById(R.id.layout_content);
        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        button_retry = view.findViewById(R.id.button_retry);
        layout_refresh = view.findViewById(R.id.layout_refresh);
        recyclerView_item_list = view.findViewById(R.id.recyclerView_item_list);
        progressBar_loading = view.findViewById(R.id.progressBar_loading);

        //Set layout manager & pull refresh color
        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);
        // The four colours are the spinner's colour cycle, so the pull-to-refresh spinner is plain
        // red.
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        //Don't move the location!
        noticeList = new ArrayList<>();

        // The load-more callback is handed to the adapter again on every scroll event, using the
        // adapter that exists at that moment.
        recyclerView_item_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                nlAdapter.setOnLoadMoreListener(() -> {
                    // Loads more when the last visible row is the second-to-last item. For
                    // example, first visible 5 plus 5 children equals 10, which matches an item
                    // count of 11 minus 1.
                    if ((llManager.findFirstVisibleItemPosition() + llManager.getChildCount()) == nlAdapter.getItemCount() - 1) {
                        if (isPageContinueLoaded) {
                            loadPage++;
                            isPageRefresh = false;
                            // isPageRefresh is false here, so onPreExecute appends a loading row
                            // instead of clearing the list.
                            new GetNotificationListTask().execute("https://shop-api.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/pushes/"+loadPage);
                        }
                    } else {
                        // Resets the adapter's flag so it can fire the load-more callback again on
                        // a later scroll.
                        nlAdapter.loading_status = false;
                    }
                });
            }
        });


        //Action binding
        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v == button_retry) {
            //checking network
            if(CheckNetworkStatus.isNetworkAvailable(context)){
                layout_content.setVisibility(View.VISIBLE);
                layout_disconnected.setVisibility(View.GONE);
                // The flag makes the next task clear the existing rows before page 1 arrives.
                isPageRefresh = true;
                onListLoad();
            }else{
                Toast.makeText(context,getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }else if(v ==  textView_back_action){
            if(getActivity()!=null)
                getActivity().finish();
        }else if(v == imageView_more_menu){
            contactDialog.onDialogShow();
        }
    }

    /**
     * Routes a tapped row using values the row's views carry in their content descriptions. The
     * preview image holds the picture link, the title holds the link and the time view holds the
     * push id.
     */
    @Override
    public void onItemClick(View v) {
        TextView textView_time_string = v.findViewById(R.id.textView_time_string);
        ImageView imageView_preview = v.findViewById(R.id.imageView_preview);
        TextView textView_title = v.findViewById(R.id.textView_title);
        // A row with a picture always opens the detail page. A row without a picture opens its
        // link in a web view if it has one, and otherwise opens the detail page.
        if(imageView_preview.getContentDescription().toString().trim().isEmpty()){
            //Check Title link content before redirect to next page
            if(!textView_title.getContentDescription().toString().trim().isEmpty()){
                Intent intent = new Intent(context, ContentLoadWebView.class);
                intent.putExtra("intent_url", textView_title.getContentDescription().toString());
                startActivity(intent);
            }else{
                Intent intent = new Intent(context, NotificationDetail.class);
                intent.putExtra("push_id", textView_time_string.getContentDescription().toString());
                startActivity(intent);
            }
        }else{
            Intent intent = new Intent(context, NotificationDetail.class);
            intent.putExtra("push_id", textView_time_string.getContentDescription().toString());
            startActivity(intent);
        }


    }

    /**
     * Keeps the spinner on for 2000 ms, then reloads page 1 with the list marked for clearing.
     */
    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            isPageRefresh = true;
            onListLoad();
        }, 2000);
    }

    //Recycle view item onclick action
    private void setOnClickAction(final NotificationListAdapter nlAdapter){
        //Set on item click listener
        nlAdapter.setOnItemClickListener(this);
    }

    //Handling Overlay Task here
    private void onNoWifiLayoutVisible(){
        // Each visibility is changed only when needed, but a toast is shown on every call.
        if(layout_content.getVisibility() == View.VISIBLE)
            layout_content.setVisibility(View.GONE);
        if(layout_disconnected.getVisibility() == View.GONE)
            layout_disconnected.setVisibility(View.VISIBLE);
        Toast.makeText(context,getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    //AsyncTask Classes
    private class GetNotificationListTask extends AsyncTask<String, Void, String> {
        /**
         * Prepares the screen for a request. A refresh of a list that has rows clears it, and
         * further paging appends a null loading row. Without an adapter or rows, only the centred
         * progress bar is shown.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Show progress bar
            if(nlAdapter!=null) {
                if (noticeList.size() > 0) {
                    if (isPageRefresh) {
                        noticeList.clear();
                        handler = new Handler();
                        // Posting the notify through a Handler delays it to a later main-thread
                        // message instead of running it during the current callback.
                        Runnable runnable = () -> nlAdapter.notifyDataSetChanged();
                        handler.post(runnable);
                        progressBar_loading.setVisibility(View.VISIBLE);
                    } else {
                        noticeList.add(null);
                        handler = new Handler();
                        // The null entry was just added at the end, so its index is size - 1.
                        Runnable runnable = () -> nlAdapter.notifyItemInserted(noticeList.size() - 1);
                        handler.post(runnable);
                    }
                } else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            }else{
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }
        /**
         * POSTs a form body to the URL in arg0[0] and returns the raw reply text. A literal "null"
         * reply becomes an empty string, and any failure becomes a string starting with
         * "Exception".
         */
        @Override
        protected String doInBackground(String... arg0) {
            try {
                //Payload encrypt begins.
                MCrypt crypt = new MCrypt();
                // The fixed token is encrypted by MCrypt and turned into hex, so it can travel as
                // a form value.
                String encryptPayload = MCrypt.bytesToHex(crypt.encrypt("API_TOKEN_PLACEHOLDER"));
                // The body has the form payload=<hex>, with both parts URL-encoded as UTF-8.
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(encryptPayload, "UTF-8");
                //Payload encrypt ended.

                URL url = new URL(arg0[0]);

                URLConnection urlRequest = url.openConnection();
                urlRequest.setConnectTimeout(UniversalVariable.second_15);
                urlRequest.setReadTimeout(UniversalVariable.second_15);
                urlRequest.setDoOutput(true); //If set to true, URLConnection then designed to use its OutputStream to send data to server stream.

                // Setting output on an HTTP URL connection makes this request a POST, and the body
                // is written before the reply is read.
                OutputStreamWriter newWriter = new OutputStreamWriter(urlRequest.getOutputStream());
                newWriter.write(data);
                newWriter.flush();
                newWriter.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlRequest.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                // Lines are joined with no separators, which is enough because the reply is parsed
                // as JSON.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                return builder.toString().equals("null")?"":builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // The "Exception" prefix is how onPostExecute tells network failures apart from
                // data.
                return "Exception: " + e.getMessage();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A screen left while the request ran has nothing to show the result in.
            if (!isAdded()) return;
            //Remove loading row or hide progress bar
            if(nlAdapter!=null) {
                // When the list has rows, its last entry is the null loading row added in
                // onPreExecute, so it is removed here. After a refresh the list was cleared, so
                // this takes the progress bar branch instead.
                if (noticeList.size() > 0) {
                    noticeList.remove(noticeList.size() - 1);
                    nlAdapter.notifyItemRemoved(noticeList.size());
                    nlAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            }else{
                progressBar_loading.setVisibility(View.GONE);
            }

            // An empty reply (including the literal "null") stops further paging.
            if(result.trim().isEmpty()){
                Toast.makeText(context,getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            }else if(result.startsWith("Exception")){
                //Internet connection error
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            }else{
                try {
                    if(layout_content.getVisibility()==View.GONE)
                        layout_content.setVisibility(View.VISIBLE);
                    // Expects an object with "status" and, when status is "1", a "data" array.
                    JSONObject jResponse = new JSONObject(result);   //String -> JSONObject
                    if(jResponse.getString("status").equals("1")){
                        JSONArray jArray = jResponse.getJSONArray("data");
                        // A non-empty page turns paging back on and brings the list back into view
                        // if the no-data layout had replaced it.
                        if(jArray.length() > 0) {
                            isPageContinueLoaded = true;
                            if(layout_no_data.getVisibility()==View.VISIBLE)
                                layout_no_data.setVisibility(View.GONE);
                            if(layout_refresh.getVisibility()==View.GONE)
                                layout_refresh.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObject = jArray.getJSONObject(i);
                                HashMap <String, String> map = new HashMap<>();

                                map.put(TAG_PUSH_ID, jObject.getString(TAG_PUSH_ID));
                                map.put(TAG_PIC_LINK, jObject.getString(TAG_PIC_LINK));
                                map.put(TAG_DATE, jObject.getString(TAG_DATE));
                                // From API 24 the mode argument is required; both branches strip
                                // HTML tags from the title down to plain text.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    map.put(TAG_TITLE, Html.fromHtml(jObject.getString(TAG_TITLE), Html.FROM_HTML_MODE_LEGACY).toString());
                                }else {
                                    map.put(TAG_TITLE, Html.fromHtml(jObject.getString(TAG_TITLE)).toString());
                                }

                                map.put(TAG_LINK, jObject.getString(TAG_LINK));

                                noticeList.add(map);
                            }

                            // The adapter already holds noticeList, so new rows only need a
                            // notify. The first successful page creates the adapter, the divider
                            // and the click listener once.
                            if (nlAdapter != null) {
                                nlAdapter.notifyDataSetChanged();
                            } else {
                                nlAdapter = new NotificationListAdapter(context, noticeList);
                                recyclerView_item_list.setAdapter(nlAdapter);
                                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                                recyclerView_item_list.addItemDecoration(dividerItemDecoration);
                                setOnClickAction(nlAdapter);
                            }
                        }else{
                            //Notification is Empty
                            if(noticeList.size()==0) {
                                layout_no_data.setVisibility(View.VISIBLE);
                                if(layout_refresh.getVisibility()==View.VISIBLE)
                                    layout_refresh.setVisibility(View.GONE);
                            }
                            // Undoes the page counter step, so the next scroll asks for the same
                            // page again; for example, an empty page 3 sets loadPage back to 2.
                            loadPage--;
                        }
                    }else{
                        // Any status other than "1" leaves the list as it is and only shows a
                        // message.
                        Toast.makeText(context,getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    // Rows parsed before a missing key was hit stay in noticeList, but no notify
                    // has run for them yet.
                    e.printStackTrace();
                    Toast.makeText(context,getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
