/*
 * Loads one push message by its id and fills a scrolling detail view with it. onCreate binds the
 * views and styles the header. onDetailLoad then either starts GetNotificationTask or, when
 * offline, shows the disconnected layout, and the retry button calls it again. The task posts to
 * the push endpoint off the main thread and sorts the answer into four cases: empty, starting with
 * "Exception", refused, or shown. Only a shown answer reaches onShowPush, which fills the fields
 * and makes the scroll view visible. The link button keeps the push's link in its content
 * description, where onClick reads it to open the web view.
 */
package my.com.welmelix.RedirectActivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;


import my.com.welmelix.Helper.PayloadRequest;
import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.R;
import my.com.welmelix.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one push message, fetched by its id (extra push_id) from the merchant's push endpoint:
 * title, picture, date, message, and a button that opens its link in ContentLoadWebView. Back
 * finishes, which returns to whoever started it (the splash waits for it with request code 1999).
 */
public class NotificationDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * Its value becomes the last path segment of the request URL.
     */
    public static final String INTENT_PUSH_ID = "push_id";
    /**
     * Keys of the answer's data object: onShowPush requires pic, title, date and link, while
     * message may be missing.
     */
    public static final String TAG_PIC_LINK = "pic";
    public static final String TAG_DATE = "date";
    public static final String TAG_TITLE = "title";
    public static final String TAG_LINK = "link";
    public static final String TAG_MESSAGE = "message";

    TextView textView_back_action, textView_bar_title, textView_push_title, textView_push_date, textView_push_message;
    ImageView imageView_full_view;
    Button btn_website_more_info, button_retry;
    RelativeLayout layout_header_menu, layout_disconnected;
    ScrollView layout_scrollView;
    ProgressBar progressBar_loading;
    /**
     * Kept as a field because onShowPush reuses it for the clock sign before the date.
     */
    Typeface typefaceFA;
    StatusBarCustom sbCustom;

    String push_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_detail);
        push_id = getIntent().getStringExtra(INTENT_PUSH_ID);
        sbCustom = new StatusBarCustom(this);

        layout_header_menu = findViewById(R.id.layout_header_menu);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        layout_scrollView = findViewById(R.id.layout_scrollView);
        imageView_full_view = findViewById(R.id.imageView_full_view);
        textView_push_title = findViewById(R.id.textView_push_title);
        textView_push_date = findViewById(R.id.textView_push_date);
        textView_push_message = findViewById(R.id.textView_push_message);
        btn_website_more_info = findViewById(R.id.btn_website_more_info);
        progressBar_loading = findViewById(R.id.progressBar_loading);
        layout_disconnected = findViewById(R.id.layout_disconnected);
        button_retry = findViewById(R.id.button_retry);

        typefaceFA = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        textView_back_action.setTypeface(typefaceFA);
        textView_bar_title.setText(getResources().getString(R.string.notification_title));
        // Opened from a push before the main screen ran, the theme colour is not known yet.
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty())
            layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        textView_back_action.setOnClickListener(this);
        button_retry.setOnClickListener(this);
        btn_website_more_info.setOnClickListener(this);
        // Started only after every view is bound, because the task's callbacks write to them.
        onDetailLoad();
    }

    private void onDetailLoad() {
        if (CheckNetworkStatus.isNetworkAvailable(this)) {
            layout_disconnected.setVisibility(View.GONE);
            new GetNotificationTask().execute("https://shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/push/" + push_id);
        } else {
            // While offline the content is hidden behind the disconnected layout, and retry comes
            // back through this method.
            layout_scrollView.setVisibility(View.GONE);
            layout_disconnected.setVisibility(View.VISIBLE);
            Toast.makeText(this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == textView_back_action) {
            finish();
        } else if (v == button_retry) {
            onDetailLoad();
        } else if (v == btn_website_more_info) {
            // The push's title and its stored link go to the web view under intent_title and
            // intent_url.
            Intent intent = new Intent(this, ContentLoadWebView.class);
            intent.putExtra("intent_title", textView_push_title.getText().toString());
            intent.putExtra("intent_url", btn_website_more_info.getContentDescription().toString());
            startActivity(intent);
        }
    }

    /**
     * API 24 and later take the legacy mode flag; older versions use the one-argument form.
     */
    private static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(html);
    }

    private void onShowPush(JSONObject push) throws JSONException {
        textView_push_title.setText(fromHtml(push.getString(TAG_TITLE)));
        // The span covers only index 0 to 1, so just the first character, the fa_time sign, is
        // drawn in the icon font, and the date after the space keeps the view's own font.
        SpannableString ssb_time = new SpannableString(getResources().getString(R.string.fa_time) + " " + push.getString(TAG_DATE));
        ssb_time.setSpan(new CustomTypefaceSpan("", typefaceFA), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_push_date.setText(ssb_time);
        // optString gives "" for a missing message, which hides the message view.
        String message = push.optString(TAG_MESSAGE);
        textView_push_message.setText(fromHtml(message));
        textView_push_message.setVisibility(message.trim().isEmpty() ? View.GONE : View.VISIBLE);
        String pic = push.getString(TAG_PIC_LINK);
        // A blank picture link hides the image; otherwise Picasso loads it into the view without
        // blocking.
        if (!pic.trim().isEmpty()) {
            imageView_full_view.setVisibility(View.VISIBLE);
            Picasso.get().load(pic).into(imageView_full_view);
        } else {
            imageView_full_view.setVisibility(View.GONE);
        }
        String link = push.getString(TAG_LINK);
        // Stored where onClick reads it back; a blank link hides the button.
        btn_website_more_info.setContentDescription(link);
        btn_website_more_info.setVisibility(link.trim().isEmpty() ? View.GONE : View.VISIBLE);
        // Made visible only after every field is set, so a parse failure above leaves it as it
        // was.
        layout_scrollView.setVisibility(View.VISIBLE);
    }

    private class GetNotificationTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Sent without the extra form fields that the list screens add.
            return PayloadRequest.post(arg0[0], "API_TOKEN_PLACEHOLDER");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before the answer is sorted, whichever of the four cases follows.
            progressBar_loading.setVisibility(View.GONE);
            // An empty answer only shows a toast; the views stay as they were.
            if (result.trim().isEmpty()) {
                Toast.makeText(NotificationDetail.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (result.startsWith("Exception")) {
                layout_scrollView.setVisibility(View.GONE);
                layout_disconnected.setVisibility(View.VISIBLE);
                Toast.makeText(NotificationDetail.this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jResponse = new JSONObject(result);
                    // Status "1" carries the push as the data object; any other status carries
                    // data as text, which is shown when present.
                    if (jResponse.getString("status").equals("1")) {
                        onShowPush(jResponse.getJSONObject("data"));
                    } else {
                        // a refusal carries its reason, e.g. a push that is no longer there
                        Toast.makeText(NotificationDetail.this, jResponse.optString("data", getResources().getString(R.string.failed_reached_data)), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a required key missing inside onShowPush, ends here with
                    // the data_exception toast.
                    e.printStackTrace();
                    Toast.makeText(NotificationDetail.this, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
