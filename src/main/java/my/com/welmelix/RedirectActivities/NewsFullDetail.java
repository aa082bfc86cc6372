/*
 * Shows one news item passed in through intent extras: title, date, HTML description, main
 * picture, and either an author line (when a news mode extra is set) or website and share buttons.
 * onCreate reads the extras, styles the header and the icon-font spans, then loads the main
 * picture with Picasso. Only after that load succeeds, and only when no mode is set, it starts
 * GetSubNewImageTask, which POSTs to the sub-news endpoint. The task fills subNewsList for the
 * horizontal RecyclerView and appends each sub picture to all_sub_img_list, which already holds
 * the main picture at index 0. Taps on the main picture or on a sub item open
 * ImageDialogViewHelper over that shared list.
 */
package my.com.welmelix.RedirectActivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Helper.MCrypt;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.ContactDialog;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.PublicClassCall.Utils;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.Adapter.SubNewsListAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own header and buttons, and for the sub-news adapter once
 * onClickActionCapture registers it.
 */
public class NewsFullDetail extends AppCompatActivity implements View.OnClickListener, SubNewsListAdapter.OnItemClickListener {

    TextView textView_back_action, textView_news_title, textView_news_full_date, textView_description_full, textView_news_post_author, textView_bar_title;
    Button btn_website_more_info, btn_share_url, button_retry;
    RelativeLayout layout_disconnected, layout_header_menu;

    /**
     * Both start as empty strings, so when the extras omit them the page takes the standard branch
     * in onCreate and shows no author line.
     */
    String news_mode = "", authors_name = "";
    Bundle bundle;
    Typeface typefaceFA, typefaceIco;
    ContactDialog contactDialog;
    StatusBarCustom sbCustom;
    /**
     * Extra keys that a launching Intent must use; onCreate reads each one from the Bundle.
     */
    public static final String INTENT_NEWS_ID = "intent_news_id";
    public static final String INTENT_NEWS_TITLE = "intent_news_title";
    public static final String INTENT_NEWS_FULL_DATE = "intent_news_date";
    public static final String INTENT_NEWS_FULL_IMAGE = "intent_news_big_pic";
    public static final String INTENT_NEWS_DESC = "intent_news_desc";
    public static final String INTENT_NEWS_URL = "intent_news_url";
    public static final String INTENT_NEWS_MODE = "intent_news_mode";
    public static final String INTENT_NEWS_AUTHORS = "intent_news_authors";

    /**
     * Filled from the extras in onCreate; news_url is also stored as the content description of
     * both buttons, and onClick reads it back from there.
     */
    String news_id, news_title, news_post_date, news_full_pic, news_desc, news_url;

    ImageView imageView_more_menu, imageView_full_view;

    ScrollView layout_scrollView;

    //---------sub news list------------//
    ArrayList<HashMap<String, String>> subNewsList;
    /**
     * Created only in the standard branch, which is also the only mode in which the sub-news list
     * is ever fetched.
     */
    LinearLayoutManager llManager;
    RecyclerView recyclerView_sub_images_list;

    //TAG sub news
    public static final String TAG_SUB_NEWS_ID = "id";
    /**
     * Keys read from each JSON element of the sub-news reply, reused as the map keys that
     * SubNewsListAdapter receives.
     */
    public static final String TAG_SUB_NEWS_TITLE = "title";
    public static final String TAG_SUB_NEWS_THUMBNAIL = "thumbnail";
    public static final String TAG_SUB_NEWS_PICTURE = "picture";
    public static final String TAG_SUB_NEWS_URL = "url";

    //------------sub news list------------//
    SubNewsListAdapter snlAdapter;

    //loading sub news
    ProgressBar progressBar_loading_sub_news;

    //slider dialog
    List<Image> all_sub_img_list;
    AppCompatTextView textView_header_icon;

    //sticky layout
    LinearLayout sticky_bottom_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);
        bundle = getIntent().getExtras();
        if (bundle != null){
            news_id = bundle.getString(INTENT_NEWS_ID);
            news_title = bundle.getString(INTENT_NEWS_TITLE);
            news_post_date = bundle.getString(INTENT_NEWS_FULL_DATE);
            news_full_pic = bundle.getString(INTENT_NEWS_FULL_IMAGE);
            news_desc = bundle.getString(INTENT_NEWS_DESC);
            news_url = bundle.getString(INTENT_NEWS_URL);
            if (bundle.containsKey(INTENT_NEWS_MODE))
                news_mode = bundle.getString(INTENT_NEWS_MODE);
            if (bundle.containsKey(INTENT_NEWS_AUTHORS))
                authors_name = bundle.getString(INTENT_NEWS_AUTHORS);
        }
        System.out.println("news_url: "+news_url);
        sbCustom = new StatusBarCustom(this);
        contactDialog = new ContactDialog(this, this);

        // Must exist before the main picture is added further down, so that the picture sits at
        // index 0 and sub pictures follow it in reply order.
        all_sub_img_list = new ArrayList<>();

        layout_header_menu = findViewById(R.id.layout_header_menu);
        layout_disconnected = findViewById(R.id.layout_disconnected);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        textView_header_icon = findViewById(R.id.textView_header_icon);
        textView_news_title = findViewById(R.id.textView_news_title);
        textView_news_full_date = findViewById(R.id.textView_news_full_date);
        textView_description_full = findViewById(R.id.textView_description_full);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);
        imageView_full_view = findViewById(R.id.imageView_full_view);
        btn_website_more_info = findViewById(R.id.btn_website_more_info);
        btn_share_url = findViewById(R.id.btn_share_url);
        button_retry = findViewById(R.id.button_retry);
        layout_scrollView = findViewById(R.id.layout_scrollView);
        recyclerView_sub_images_list = findViewById(R.id.recyclerView_sub_images_list);
        subNewsList = new ArrayList<>();
        progressBar_loading_sub_news = findViewById(R.id.progressBar_loading_sub_news);
        sticky_bottom_layout = findViewById(R.id.sticky_bottom_layout);
        textView_news_post_author = findViewById(R.id.textView_news_post_author);

        typefaceFA = FontManager.getTypeface(NewsFullDetail.this, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(NewsFullDetail.this, "icofont.ttf");
        Drawable circle_shape = ContextCompat.getDrawable(this, R.drawable.circle_shape);

        //check news mode
        if (news_mode != null && !news_mode.trim().isEmpty()){
            // Mode branch: a non-blank news_mode hides the website and share buttons, shows the
            // author line and uses the fixed olive and indigo colours instead of the theme colour.
            btn_website_more_info.setVisibility(View.GONE);
            btn_share_url.setVisibility(View.GONE);
            //show author name
            textView_news_post_author.setVisibility(View.VISIBLE);
            Utils.darkStatusBar(this, R.color.olive_3D4958);
            layout_header_menu.setBackgroundColor(ContextCompat.getColor(this, R.color.olive_3D4958));
            // getDrawable can return null, so the tint and background are applied only when the
            // shape resolved.
            if (circle_shape != null) {
                circle_shape.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.indigo_4A5CE3), PorterDuff.Mode.SRC_IN));
                textView_header_icon.setBackgroundDrawable(circle_shape);
            }
            //set author name
            if (authors_name != null && !authors_name.trim().isEmpty()){
                // Builds "icon  name"; spans 0 to 1 give the first character the icon font, indigo
                // colour and 1.2x size, which assumes the icon string is a single character.
                String fa_single_user = getResources().getString(R.string.fa_single_user_ico);
                SpannableString ss = new SpannableString(fa_single_user+"  "+authors_name);
                ss.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.indigo_4A5CE3)),0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(1.2f),0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView_news_post_author.setText(ss);
                // The sticky bottom bar holding the author line is shown only when an author name
                // is present.
                sticky_bottom_layout.setVisibility(View.VISIBLE);
            } else {
                sticky_bottom_layout.setVisibility(View.GONE);
            }
        } else {
            //init linearlayout manager
            llManager = new LinearLayoutManager(NewsFullDetail.this, LinearLayoutManager.HORIZONTAL, false);
            // Standard branch: the layout manager is set here, ahead of the adapter that
            // onPostExecute attaches later.
            recyclerView_sub_images_list.setLayoutManager(llManager);

            // The header and circle are tinted only when MainActivity.theme_color is non-blank;
            // otherwise the layout's own colours stay.
            if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()){
                layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
            }
            if (circle_shape != null && MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
                circle_shape.setColorFilter(new PorterDuffColorFilter(Color.parseColor(MainActivity.theme_color), PorterDuff.Mode.SRC_IN));
                textView_header_icon.setBackgroundDrawable(circle_shape);
            }
            Drawable share_button = ContextCompat.getDrawable(this, R.drawable.border_slight_radius);
            if (share_button != null && MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()){
                // Inserting E0 after the hash turns an RGB colour into ARGB with alpha 0xE0, e.g.
                // "#3D4958" becomes "#E03D4958", about 88% opaque.
                share_button.setColorFilter(new PorterDuffColorFilter(Color.parseColor(MainActivity.theme_color.replace("#","#E0")), PorterDuff.Mode.SRC_IN));
                btn_website_more_info.setBackground(share_button);
                btn_share_url.setBackground(share_button);
            }
            // Share label is the share icon, a space, then the text, with the icon character
            // styled the same way as the author icon.
            String share_ico = getResources().getString(R.string.fa_share_ico) +" "+ getResources().getString(R.string.btn_text_share);
            SpannableString ssc = new SpannableString(share_ico);
            ssc.setSpan(new CustomTypefaceSpan("",typefaceIco),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssc.setSpan(new RelativeSizeSpan(1.2f),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_share_url.setText(ssc);
            // The share URL is kept in the content description; onClick puts it in the ACTION_SEND
            // text.
            btn_share_url.setContentDescription(news_url);
        }
        //set first of the big pic onto slider list object
        Image imgIt = new Image(news_title, news_full_pic);
        // Index 0 of the slider list is always the main picture, so imageView_full_view opens the
        // dialog at 0 and sub items are offset by one.
        all_sub_img_list.add(imgIt);

        //textView_header_icon
        textView_header_icon.setTypeface(typefaceIco);
        textView_back_action.setTypeface(typefaceFA);
        // Drops the last eight characters of the post date for the header title, so a 19-character
        // value keeps its first 11.
        textView_bar_title.setText(String.format(getResources().getString(R.string.latest_news_title_with_date), news_post_date.substring(0,news_post_date.length()-8)));
        textView_news_title.setText(news_title);
        btn_website_more_info.setContentDescription(news_url);
        String fa_time = getResources().getString(R.string.fa_time);
        // Only the first character, the clock icon, gets the FontAwesome typeface; the date text
        // stays in the default font.
        SpannableString ssb_time = new SpannableString(fa_time+" "+news_post_date);
        ssb_time.setSpan(new CustomTypefaceSpan("", typefaceFA),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_news_full_date.setText(ssb_time);
        Spanned spanDesc;
        // From API 24 (N) the flag-taking overload is used with legacy mode; older devices use the
        // flagless form, which renders the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanDesc = Html.fromHtml(news_desc, Html.FROM_HTML_MODE_LEGACY, null, null);
        } else {
            spanDesc = Html.fromHtml(news_desc, null, null);
        }
        textView_description_full.setText(spanDesc);
        //set button
        String fa_info_ico = getResources().getString(R.string.fa_info_ico)+" "+getResources().getString(R.string.btn_text_more_details);
        SpannableString sb = new SpannableString(fa_info_ico);
        sb.setSpan(new CustomTypefaceSpan("", typefaceIco),0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(1.2f),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_website_more_info.setText(sb);

        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        imageView_full_view.setOnClickListener(this);
        btn_website_more_info.setOnClickListener(this);
        btn_share_url.setOnClickListener(this);
        //check image load completely then do requesting to get sub images list
        if (!news_full_pic.trim().isEmpty()){
            // Sub-news loading is chained to this callback, so if the main picture fails or
            // news_full_pic is blank, the sub list is never requested.
            Picasso.get().
                    load(news_full_pic)
                    .into(imageView_full_view, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Reads the decoded bitmap's size and loads the same URL again,
                            // resized to exactly those dimensions with centerInside.
                            Bitmap bitmap = ((BitmapDrawable)imageView_full_view.getDrawable()).getBitmap();
                            Picasso.get()
                                    .load(news_full_pic)
                                    .resize(bitmap.getWidth(), bitmap.getHeight()).centerInside()
                                    .into(imageView_full_view);
                            //next step >> load sub news images
                            if (news_mode == null || news_mode.trim().isEmpty()) {
                                if (CheckNetworkStatus.isNetworkAvailable(NewsFullDetail.this)) {
                                    // The endpoint path combines UniversalVariable.company_id with
                                    // this news_id; the task sends its body to it.
                                    new GetSubNewImageTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/newses/" + news_id + "/subs");
                                } else {
                                    Toast.makeText(NewsFullDetail.this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }

    }

    /**
     * Dispatches by comparing the clicked view's identity against the stored widgets; views not
     * listed do nothing.
     */
    @Override
    public void onClick(View v) {
        //go back
        if (v == textView_back_action){
            finish();
        } else if (v == imageView_more_menu) {
            contactDialog.onDialogShow();
        } else if (v == imageView_full_view){
            // Opens the full-screen slider at index 0, the main picture, with any sub pictures
            // already loaded reachable by swiping.
            ImageDialogViewHelper imageDialogViewHelper = new ImageDialogViewHelper(NewsFullDetail.this, all_sub_img_list, 0);
            imageDialogViewHelper.show();
        } else if (v == btn_website_more_info){
            // Hands the header title text and the news URL, held in the button's content
            // description, to ContentLoadWebView.
            Intent intent = new Intent(NewsFullDetail.this, ContentLoadWebView.class);
            intent.putExtra("intent_title", textView_bar_title.getText().toString());
            intent.putExtra("intent_url", btn_website_more_info.getContentDescription().toString());
            startActivity(intent);
        } else if (v == btn_share_url){
            // Sends the URL as plain text through the system chooser; this button is only visible
            // in the standard branch, where its content description is set.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""+btn_share_url.getContentDescription().toString());
            startActivity(Intent.createChooser(shareIntent, "Choose an app:"));
        }
    }

    /**
     * Adapter positions start at 0 for the first sub item, while the slider list has the main
     * picture at 0, so position 2 opens slider index 3.
     */
    @Override
    public void onItemClick(View view, int position) {
        //popup alert dialog slider picture; index 0 is the main picture
        ImageDialogViewHelper imageDialogViewHelper = new ImageDialogViewHelper(NewsFullDetail.this, all_sub_img_list, position+1);
        imageDialogViewHelper.show();

    }

    /**
     * Background POST for the sub-news list; results reach the UI only in onPostExecute, which
     * runs on the main thread.
     */
    private class GetSubNewImageTask extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown before the request and hidden in onPostExecute whatever the
            // outcome.
            progressBar_loading_sub_news.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Return contract: the raw reply, "" for an empty or literal "null" reply, or
            // "Exception: message" on any failure, which onPostExecute tells apart.
            String page_response_data = "";
            try{
                //get response
                MCrypt mCrypt = new MCrypt();
                String raw_string = "YOUR_API_PAYLOAD_SECRET";

                // Body is form-encoded "payload=<hex>", where the hex is MCrypt's encryption of a
                // fixed string converted with bytesToHex.
                String data_encrypt = URLEncoder.encode("payload", "UTF-8") + "="
                        + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt(raw_string)), "UTF-8");

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                // Connect and read each use the shared UniversalVariable.second_15 timeout, so a
                // slow server ends in the exception path.
                conn.setConnectTimeout(UniversalVariable.second_15);
                conn.setReadTimeout(UniversalVariable.second_15);
                // Enabling output makes the connection send the body written below, which turns
                // the request into a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write( data_encrypt );
                wr.flush();
                wr.close();
                // Lines are joined with no separators, which is harmless for a JSON reply.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                }
                reader.close();

                page_response_data = sb.toString();
                // A literal "null" reply is treated like an empty one, so the user sees the
                // data-empty message.
                if( page_response_data.equals("null") )
                    page_response_data = "";

            } catch(Exception e){
                e.printStackTrace();
                // Prefixing "Exception" lets onPostExecute choose the connection toast instead of
                // trying to parse the text.
                return "Exception: " + e.getMessage();
            }

            return page_response_data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("sub_news_list", result);
            progressBar_loading_sub_news.setVisibility(View.GONE);
            // Order matters: blank replies are checked first, then the exception marker, and only
            // the remaining text is parsed as JSON.
            if (result.trim().isEmpty())
                Toast.makeText(NewsFullDetail.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            else if (result.startsWith("Exception"))
                Toast.makeText(NewsFullDetail.this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            else {
                try {
                    // The reply must be an object whose "status" is the string "1" and whose
                    // "data" is an array; any other status gives the failed-to-reach toast.
                    JSONObject jObj = new JSONObject(result);
                    //get status
                    if (jObj.getString("status").equals("1")) {
                        //res_data bring into array
                        JSONArray res_data_array = jObj.getJSONArray("data");
                        // An empty data array attaches no adapter and shows no message, so the
                        // strip simply stays empty.
                        if (res_data_array.length() > 0) {
                            for (int i = 0; i < res_data_array.length(); i++) {
                                JSONObject jo = res_data_array.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                // Each element must have all five keys; a missing one throws
                                // JSONException, leaving earlier elements in both lists but no
                                // adapter attached.
                                map.put(TAG_SUB_NEWS_ID, jo.getString(TAG_SUB_NEWS_ID));
                                map.put(TAG_SUB_NEWS_TITLE, jo.getString(TAG_SUB_NEWS_TITLE));
                                map.put(TAG_SUB_NEWS_THUMBNAIL, jo.getString(TAG_SUB_NEWS_THUMBNAIL));
                                map.put(TAG_SUB_NEWS_PICTURE, jo.getString(TAG_SUB_NEWS_PICTURE));
                                map.put(TAG_SUB_NEWS_URL, jo.getString(TAG_SUB_NEWS_URL));
                                subNewsList.add(map);
                                //add item to send on slider list object
                                Image imgIt = new Image(jo.getString(TAG_SUB_NEWS_TITLE), jo.getString(TAG_SUB_NEWS_PICTURE));
                                all_sub_img_list.add(imgIt);
                            }

                            // The adapter is created after the whole list is built and only then
                            // gets this activity as its click listener.
                            snlAdapter = new SubNewsListAdapter(NewsFullDetail.this, subNewsList);
                            recyclerView_sub_images_list.setAdapter(snlAdapter);
                            onClickActionCapture(snlAdapter);
                        }

                    } else {
                        Toast.makeText(NewsFullDetail.this, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewsFullDetail.this, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Registers the activity as the adapter's item listener so that taps reach onItemClick.
     */
    void onClickActionCapture(SubNewsListAdapter mAdapter){
        mAdapter.setOnItemClickListener(this);
    }

}
