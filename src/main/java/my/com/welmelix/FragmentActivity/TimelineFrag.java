/*
 * Shows a paged feed of posts that it fetches as JSON from a remote endpoint and renders in a
 * RecyclerView. The first resume loads page 1, and scrolling near the end loads later pages
 * through the adapter's load-more callback. Each fetch runs in TimeLinePostGet, whose
 * onPostExecute turns every JSON object into a Post subclass chosen by its numeric "type" and
 * appends it to arrayOfPost, the list the adapter is built on. Paging depends on the shared fields
 * loadedPage, isPageContinueLoaded and tlAdapter. Clicks on feed rows come back through the
 * adapter listener and open a detail screen, an in-app web view or an external ACTION_VIEW intent.
 * The views are found in onCreateView, and the loads started from onResume, retry and refresh all
 * use them.
 */
package my.com.welmelix.FragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import my.com.welmelix.FragmentActivity.Adapter.TimeLineAdapter;
import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.GetScreenSize;
import my.com.welmelix.MainActivity;
import my.com.welmelix.Posts.AppPost;
import my.com.welmelix.Posts.CareerPost;
import my.com.welmelix.Posts.DownloadPost;
import my.com.welmelix.Posts.HomeBannerPost;
import my.com.welmelix.Posts.ManualPost;
import my.com.welmelix.Posts.NewsPost;
import my.com.welmelix.Posts.PhotoPost;
import my.com.welmelix.Posts.Post;
import my.com.welmelix.Posts.ProductPost;
import my.com.welmelix.Posts.ServicePost;
import my.com.welmelix.Posts.TopBannerPost;
import my.com.welmelix.Posts.VideoPost;
import my.com.welmelix.ProductDetail.PostDetail;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineFrag extends Fragment implements TimeLineAdapter.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    //Determine mode. 0 - Main page mode ; 1 - mode with back button
    private int page_mode = 0, loadedPage = 1, width;
    /**
     * Gate for loading further pages: set false when a response is empty or fails, and set true
     * again as soon as a page adds at least one post.
     */
    private boolean isPageContinueLoaded = true;
    /**
     * Feed data shared with the adapter. While a later page is loading, a null entry sits at its
     * end as the loading row.
     */
    private ArrayList<Post> arrayOfPost;
    private Context context;
    /**
     * Only one of these is meant to be visible at a time: the offline screen, the feed, or the
     * empty-feed sign.
     */
    private RelativeLayout layout_disconnected, layout_content, layout_no_news_feed;

    /**
     * Stays null until the first parsed page adds a post. After that it is reused, and later pages
     * only notify it.
     */
    private TimeLineAdapter tlAdapter;
    private LinearLayoutManager llManager;

    private TextView textView_back;

    //swipe to refresh layout
    private SwipeRefreshLayout layout_swipe_refresh;

    private Button button_retry;

    //List
    private RecyclerView recyclerView_timeline;

    // Data passing constant
    public static final String KEY_DATA_INTENT = "data";
    /**
     * Extra keys that onIntentToDetail uses to hand a post to PostDetail.
     */
    public static final String TIME_INFO_DATA_INTENT = "time_info";
    public static final String LOGO_DATA_INTENT = "logo_info";
    public static final String VIEW_DATA_INTENT  = "view_info";
    public static final String POST_ACTIVITY_DATA_INTENT = "activity_info";

    //progress bar
    private ProgressBar progressBar_loading;

    //Fragment visible status, to set if user has view that particular page
    private boolean mUserSeen = false;

    /**
     * Starts hidden and is shown by the scroll listener whenever the list is not at its top row.
     */
    private FloatingActionButton floating_btn_up;

    /**
     * Keeps the context for network checks, toasts, typefaces and adapter creation, so it is set
     * before onCreateView reads it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag limits the automatic load to the first resume of this instance. Later reloads
        // come only from retry or swipe-to-refresh.
        if (!mUserSeen){
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    /**
     * Resets paging to page 1. The base URL and the page number go to the task as two strings,
     * which doInBackground joins as "&page=1".
     */
    private void onLoadMainContent(){
        if (CheckNetworkStatus.isNetworkAvailable(context)){
            layout_disconnected.setVisibility(View.GONE);
            loadedPage = 1;
            //Page 1 Loading
            new TimeLinePostGet().execute("https://json.feed-host.example/timeline2.php?mobile=1&newpages=demo&on_event=1&company_id=" + UniversalVariable.new_company_id + "&on_ad=1", "1");
        }else{
            // Offline: hides the feed and shows the retry screen instead of starting a request.
            onSetNoWifiLayout();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.timeline_fragment, container, false);

        //Mode Arguments
        Bundle args = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so the main-page mode is the default.
        if(args != null) page_mode = args.getInt("timeline_mode");

        // On large and xlarge layouts the icon is 4% of the measured width, otherwise 6.7%. A
        // ScreenWidthValue() of 1080 gives 43 on a large screen and 72 on a normal one.
        GetScreenSize screenSize = new GetScreenSize(context);

        Typeface fontAwesome = FontManager.getTypeface(context, "fontawesome-webfont.ttf");

        //decide icon size by screen size
        int font_size = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ?
                Math.round(screenSize.ScreenWidthValue() * 0.04f) : Math.round(screenSize.ScreenWidthValue() * 0.067f);

        //Generate Up arrow drawable
        TextDrawable drawableUp = TextDrawable.builder()
                .beginConfig()
                .useFont(fontAwesome)
                .fontSize(font_size)
                .textColor(Color.WHITE)
                .endConfig()
                .rect()
                .build(context.getResources().getString(R.string.fa_arrow_up), 0);

        //Content
        layout_content = v.findViewById(R.id.layout_content);
        LinearLayout layout_header = v.findViewById(R.id.layout_header);
        layout_disconnected = v.findViewById(R.id.layout_disconnected);
        button_retry = v.findViewById(R.id.button_retry);
        textView_back = v.findViewById(R.id.textView_back);
        TextView textView_title = v.findViewById(R.id.textView_title);
        layout_swipe_refresh = v.findViewById(R.id.layout_swipe_refresh);
        recyclerView_timeline = v.findViewById(R.id.recyclerView_timeline);
        progressBar_loading = v.findViewById(R.id.progressBar_loading);
        layout_no_news_feed = v.findViewById(R.id.layout_no_news_feed);
        TextView textView_no_news_feed_icon = v.findViewById(R.id.textView_no_news_feed_icon);
        floating_btn_up = v.findViewById(R.id.floating_btn_up);

        // The up arrow is a text glyph drawn by TextDrawable with the icon font, not an image
        // resource.
        floating_btn_up.setImageDrawable(drawableUp);

        floating_btn_up.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(MainActivity.theme_color)));
        floating_btn_up.hide();
        layout_header.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        textView_title.setText(MainActivity.com_name);
        textView_no_news_feed_icon.setTypeface(FontManager.getTypeface(context, "icofont.ttf"));

        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_timeline.setLayoutManager(llManager);

        //Get Device width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The pixel width read here is later passed to the adapter's constructor.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        //get device width
        width = displaymetrics.widthPixels;

        //set font awesome icon typeface
        textView_back.setTypeface(fontAwesome);

        // Back-button mode: header weights 1 and 9 give the back arrow one tenth and the title
        // nine tenths of the space that is shared by weight.
        if (page_mode == 1){
            LinearLayout.LayoutParams backViewParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            backViewParam.weight = 1;

            LinearLayout.LayoutParams titleViewParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleViewParam.weight = 9;

            textView_back.setPadding(5,5,5,5);
            textView_back.setVisibility(View.VISIBLE);
            textView_back.setLayoutParams(backViewParam);
            textView_title.setPadding(5,5,5,5);
            textView_title.setLayoutParams(titleViewParam);
        }

        //array post list initiate
        arrayOfPost = new ArrayList<>();

        //add on scroll view listener to recycler view
        recyclerView_timeline.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The load-more callback is registered again on every scroll event; the adapter
                // decides when to call it. It loads the next page when the first visible position
                // plus the visible child count equals the item count minus one. For example, first
                // visible 7, 3 children and 11 items give 10 == 10. Otherwise it clears the
                // adapter's loading flag.
                tlAdapter.setOnLoadMoreListener(() -> {
                    if (llManager.findFirstVisibleItemPosition() + llManager.getChildCount() == tlAdapter.getItemCount() - 1)
                    {
                        if (CheckNetworkStatus.isNetworkAvailable(context)){
                            if (isPageContinueLoaded){
                                // The page number advances before the request, so page 2 is
                                // requested as "&page=2".
                                loadedPage++;
                                new TimeLinePostGet().execute("https://json.feed-host.example/timeline2.php?mobile=1&newpages=demo&on_event=1&company_id=" + UniversalVariable.new_company_id + "&on_ad=1", String.valueOf(loadedPage));
                            }
                        }

                    }else{
                        //not at the end of the list - set loading status to false
                        tlAdapter.loading_status = false;
                    }
                });

                // first + last != last holds exactly when the first visible position is not 0. The
                // up button therefore appears as soon as the top row has scrolled away.
                if (llManager.findFirstVisibleItemPosition() + llManager.findLastVisibleItemPosition() != llManager.findLastVisibleItemPosition()){
                    floating_btn_up.show();
                }else{
                    floating_btn_up.hide();
                }

            }
        });

        //set refresh listener
        layout_swipe_refresh.setOnRefreshListener(this);

        button_retry.setOnClickListener(this);
        floating_btn_up.setOnClickListener(this);
        textView_back.setOnClickListener(this);

        return v;
    }

    /**
     * Takes the base URL and the page number. It returns the response body, an empty string for a
     * literal "null" body, or text starting with "Exception: " on any failure.
     */
    private class TimeLinePostGet extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-empty list means a later page is loading, so a null loading row is appended.
            // Posting the notify defers it out of the current scroll callback. With an empty list
            // the full-screen progress bar is shown instead.
            if (arrayOfPost.size() > 0){
                //set null on post array list list
                arrayOfPost.add(null);
                //notify adapter about data set change
                Handler handler = new Handler();
                handler.post(() -> tlAdapter.notifyItemInserted(arrayOfPost.size() - 1));
            }else{
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The page parameter is appended to the base URL, e.g. base + "&page=3".
                URL url = new URL(strings[0]+"&page="+strings[1]);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setDoOutput(true);
                // URLConnection timeouts are in milliseconds, so the value in UniversalVariable is
                // read as milliseconds.
                urlConnection.setConnectTimeout(UniversalVariable.second_15);
                urlConnection.setReadTimeout(UniversalVariable.second_15);

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                String line = null;
                // Read Server Response
                while((line = bufferedReader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                bufferedReader.close();

                //check if null value is returned from php
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // This prefix is the marker onPostExecute checks with startsWith("Exception"). Any
                // body starting with that word takes the offline path too.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A screen left while the request ran has nothing to show the result in.
            if (!isAdded()) return;

            //remove loading view
            if (arrayOfPost.size() > 0){
                //remove loading view
                arrayOfPost.remove(arrayOfPost.size() - 1);
                //notify adapter about data set change
                tlAdapter.notifyItemRemoved(arrayOfPost.size());
                //set loading status as false
                tlAdapter.loading_status = false;
            }else{
                //hide progress bar
                progressBar_loading.setVisibility(View.GONE);
            }

            // An empty result stops further paging. On page 1 it also leaves the feed unchanged,
            // with only the toast shown.
            if(s == null || s.trim().isEmpty()) {
                Toast.makeText(context, getResources().getString(R.string.timeline_no_more_plus_text), Toast.LENGTH_SHORT).show();
                //Set page not continue loaded
                isPageContinueLoaded = false;
                return;
            }

            // A failure switches to the offline screen, which also clears any posts already shown.
            if(s.startsWith("Exception")){
                onSetNoWifiLayout();
                //Stop further page loading
                isPageContinueLoaded = false;
            }else{

                //Show content
                if (layout_content.getVisibility() == View.GONE){
                    layout_content.setVisibility(View.VISIBLE);
                }

                //create json array
                try {
                    JSONArray jsonArray = new JSONArray(s);

                    if (jsonArray.length() > 0){
                        //hide no news feed layout
                        if (layout_no_news_feed.getVisibility() == View.VISIBLE) {
                            layout_no_news_feed.setVisibility(View.GONE);
                        }

                        //show swipe to refresh layout
                        if (layout_swipe_refresh.getVisibility() == View.GONE){
                            layout_swipe_refresh.setVisibility(View.VISIBLE);
                        }

                        Post p;
                        for (int a = 0; a < jsonArray.length(); a++){
                            JSONObject jsonObject = jsonArray.getJSONObject(a);

                            // Unknown type values match no case and are skipped. A missing "type"
                            // key throws JSONException, and the rest of the page is dropped in the
                            // catch below.
                            switch(jsonObject.getInt("type")){
                                //photo
                                case 2 :
                                    p = new PhotoPost(jsonObject);
                                    arrayOfPost.add(p);
                                    break;
                                //news
                                case 3 :
                                    p = new NewsPost(jsonObject);
                                    arrayOfPost.add(p);
                                    break;
                                //product
                                case 1 :
                                    p = new ProductPost(jsonObject);
                                    // Only product posts get an index, and it is the index within
                                    // this page's array, not the list position. The fourth object
                                    // of page 2 gets 3.
                                    p.setPosition(a);
                                    arrayOfPost.add(p);
                                    break;
                                //video
                                case 5 :
                                    p = new VideoPost(jsonObject);
                                    arrayOfPost.add(p);
                                    break;
                                //download
                                case 6 :
                                    p = new DownloadPost(jsonObject);
                                    arrayOfPost.add(p);
                                    break;
                                //careers
                                case 7 :
                                    p = new CareerPost(jsonObject);
                                    arrayOfPost.add(p);
                                    break;
                                //service
                                case 4 :
                                    p = new ServicePost(jsonObject);
                                    arrayOfPost.add(p);
                                    break;
                                //home banner
                                case 10 :
                                    p = new HomeBannerPost(jsonObject);
                                    arrayOfPost.add(p);
                                    break;
                                //app
                                case 12 :
                                    p = new AppPost(jsonObject);
                                    arrayOfPost.add(p);
                                    break;
                                //top banner
                                case 13 :
                                    p = new TopBannerPost(jsonObject);
                                    arrayOfPost.add(p);
                                    break;
                                //manual post
                                case 14 :
                                    p = new ManualPost(jsonObject);
                                    arrayOfPost.add(p);
                                    break;
                            }

                            // This block runs once per JSON element, not once per page. The
                            // adapter is created on the first added post, and every later element
                            // triggers notifyDataSetChanged. The size can be 0 only while no post
                            // has been added yet.
                            if (arrayOfPost.size() <= 0){
                                layout_no_news_feed.setVisibility(View.VISIBLE);
                                layout_swipe_refresh.setVisibility(View.GONE);
                            }else{
                                // A skipped first element may have shown the empty-feed sign.
                                layout_no_news_feed.setVisibility(View.GONE);
                                layout_swipe_refresh.setVisibility(View.VISIBLE);
                                //Set adapter or update data set
                                if(tlAdapter == null){
                                    //create adapter class
                                    tlAdapter = new TimeLineAdapter(context, arrayOfPost, width);
                                    recyclerView_timeline.setAdapter(tlAdapter);
                                    onSetAdapterClickAction(tlAdapter);
                                }else{
                                    tlAdapter.notifyDataSetChanged();
                                }
                                //set page loaded
                                isPageContinueLoaded = true;
                            }
                        }

                    }else{
                        // An empty array shows the empty-feed sign only if nothing is loaded.
                        // Earlier pages stay visible, and isPageContinueLoaded is not changed.
                        if (arrayOfPost.size() <= 0){
                            layout_no_news_feed.setVisibility(View.VISIBLE);
                            layout_swipe_refresh.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }//End of class TimeLinePostGet

    /**
     * Clearing the list here makes the next load start from an empty list, so onPreExecute shows
     * the progress bar rather than a loading row.
     */
    private void onSetNoWifiLayout(){
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);

        if (tlAdapter != null && tlAdapter.getItemCount() > 0){
            if (arrayOfPost.size() > 0){
                arrayOfPost.clear();
                tlAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Retry repeats the page-1 load. When still offline it shows a toast and leaves the
        // offline screen up.
        if (v == button_retry){

            if (CheckNetworkStatus.isNetworkAvailable(context)){
                layout_disconnected.setVisibility(View.GONE);
                //Success - Load Content
                //Page 1 loading
                loadedPage = 1;
                new TimeLinePostGet().execute("https://json.feed-host.example/timeline2.php?mobile=1&newpages=demo&on_event=1&company_id=" + UniversalVariable.new_company_id + "&on_ad=1", "1");
            }else{
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }

        }else if (v == floating_btn_up){
            // The smooth scroll starts at once. The delayed jump 200 ms later makes sure the list
            // ends at position 0 even if the animation stops short.
            Handler mHandler = new Handler();
            mHandler.postDelayed(() -> recyclerView_timeline.scrollToPosition(0), 200);
            recyclerView_timeline.smoothScrollToPosition(0);
        }else if (v == textView_back){
            if (getActivity() != null){
                getActivity().finish();
            }
        }

    }


    /**
     * The spinner runs for a fixed 5000 ms before the list is cleared and page 1 is requested.
     * Clearing first means the reload shows the progress bar, and paging resumes once a page adds
     * posts.
     */
    @Override
    public void onRefresh() {
        //set refresh start
        layout_swipe_refresh.setRefreshing(true);
        //Refresh page
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            //set refresh ended
            layout_swipe_refresh.setRefreshing(false);
            //clear news feed list
            if (arrayOfPost.size() > 0){
                arrayOfPost.clear();
                tlAdapter.notifyDataSetChanged();
            }

            onLoadMainContent();
        },5000);

    }

    /**
     * Routes all adapter item and button clicks back to this fragment's handlers.
     */
    private void onSetAdapterClickAction(TimeLineAdapter timeLineAdapter){
        timeLineAdapter.setOnClickItemListener(this);
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it.
     */
    private void onAppRedirect(String app_url){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(app_url));
        startActivity(browserIntent);
    }

    /**
     * The post type is parsed from the activity view's content description, so that text must be
     * an integer. Type 16 opens its URL, type 21 opens the URL kept in the view's tag, types
     * rejected by onVerifyPostType do nothing, and any other type opens the detail page.
     */
    @Override
    public void onItemActivityClick(View v, int position) {
        if (tlAdapter != null){
            TextView textView_activity = v.findViewById(R.id.textView_activity);
            TextView textView_url_string = v.findViewById(R.id.textView_url_string);

            int post_type = Integer.valueOf(textView_activity.getContentDescription().toString());

            // Type 16 (video) opens its URL directly and skips the type check and the detail page.
            if (post_type == 16){
                onRedirectWebDetails(textView_url_string.getText().toString());
            }else{
                //Script for normal post details intent
                if(onVerifyPostType(post_type)){

                    if (post_type == 21){
                        onAppRedirect(textView_activity.getTag().toString());
                    }else{
                        //go to post detail page

                        onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());


                    }//End of post type verification
                }
            }



        }
    }

    /**
     * Unlike the activity click, types 16 and 17 both open their URL here, because the range check
     * runs before onVerifyPostType would reject 17.
     */
    @Override
    public void onItem1stImgClick(View v, int position) {
        if (tlAdapter != null){
            TextView textView_activity = v.findViewById(R.id.textView_activity);
            TextView textView_url_string = v.findViewById(R.id.textView_url_string);
            ImageView imageView_1st_photo = v.findViewById(R.id.imageView_1st_photo);

            Log.i("image_view", imageView_1st_photo.getContentDescription().toString());

            int post_type = Integer.valueOf(textView_activity.getContentDescription().toString());

            if (post_type >= 16 && post_type <= 17){
                onRedirectWebDetails(textView_url_string.getText().toString());
            }else{
                //Script for normal post details intent
                if(onVerifyPostType(post_type)){
                    //go to post detail page

                    onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());

                }//End of Post Type Verification
            }


        }
    }

    /**
     * The second to sixth images and the sub image open the detail page directly, with no type
     * check.
     */
    @Override
    public void onItem2ndImgClick(View v, int position) {
        if (tlAdapter != null){
            TextView textView_activity = v.findViewById(R.id.textView_activity);

            onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());
        }
    }

    @Override
    public void onItem3rdImgClick(View v, int position) {
        if (tlAdapter != null){
            TextView textView_activity = v.findViewById(R.id.textView_activity);

            onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());
        }
    }

    @Override
    public void onItem4thImgClick(View v, int position) {
        if (tlAdapter != null){
            TextView textView_activity = v.findViewById(R.id.textView_activity);

            onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());
        }
    }

    @Override
    public void onItem5thImgClick(View v, int position) {
        if (tlAdapter != null){
            TextView textView_activity = v.findViewById(R.id.textView_activity);

            onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());
        }
    }

    @Override
    public void onItem6thImgClick(View v, int position) {
        if (tlAdapter != null){
            TextView textView_activity = v.findViewById(R.id.textView_activity);

            onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());
        }
    }

    @Override
    public void onItemSubImgClick(View v, int position) {
        if (tlAdapter != null){
            TextView textView_activity = v.findViewById(R.id.textView_activity);

            onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());
        }
    }

    /**
     * The store link is read from the button's content description, not from the post data.
     */
    @Override
    public void onAppButtonClick(View v, int position) {
        if (tlAdapter != null){
            Button button_redirect_app_store = v.findViewById(R.id.button_redirect_app_store);

            onAppRedirect(button_redirect_app_store.getContentDescription().toString());
        }
    }

    /**
     * Types 14, 15, 17, 18, 19 and 20 do nothing on click (a download card's links are its rows).
     */
    private boolean onVerifyPostType(int post_type){
        return post_type != 14 && post_type != 15 && post_type != 17 && post_type != 18 && post_type != 19 && post_type != 20;
    }

    /**
     * Passes the Post object itself plus its time, logo link, visit count as a String, and the
     * row's activity text.
     */
    private void onIntentToDetail(Post post_data, String activity_info){
        //go to post detail page
        Intent intent = new Intent(context, PostDetail.class);
        intent.putExtra(KEY_DATA_INTENT, post_data);
        intent.putExtra(TIME_INFO_DATA_INTENT, post_data.getTime());
        intent.putExtra(LOGO_DATA_INTENT, post_data.getLOGO_LINK());
        intent.putExtra(VIEW_DATA_INTENT, String.valueOf(post_data.getVisit()));
        intent.putExtra(POST_ACTIVITY_DATA_INTENT, activity_info);
        startActivity(intent);
    }

    private void onRedirectWebDetails(String url_string){
        if (url_string.startsWith("https://www.youtube.com/")){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url_string));
            startActivity(browserIntent);
        }else{
            Intent intent = new Intent(context, ContentLoadWebView.class);
            intent.putExtra("intent_url", url_string);
            startActivity(intent);
        }
    }

}//End of class TimelineFrag
