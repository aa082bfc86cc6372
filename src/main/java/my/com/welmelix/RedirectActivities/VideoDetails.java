/*
 * Shows one YouTube video's details, which a caller passes as intent extras, cues the video in an
 * embedded player, and offers buttons to open it outside the app or share its link. onCreate reads
 * the extras into string fields, binds the views, colours the header and status bar from
 * MainActivity.theme_color, fills the texts and starts the player. onClick then handles the back,
 * open and share controls. linkedVideoId derives the video id from video_url, and both the
 * player's cue and the open button use it, so the same link always yields the same id.
 */
package my.com.welmelix.RedirectActivities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.Utils;
import my.com.welmelix.R;

public class VideoDetails extends AppCompatActivity implements View.OnClickListener {

    YouTubePlayerFragment youtubePlayerView;

    Bundle bundle;
    /**
     * Callers must put these keys as String extras. Each one fills the matching field below.
     */
    public static final String INTENT_VIDEO_ID = "intent_video_id";
    public static final String INTENT_VIDEO_TITLE = "intent_video_title";
    public static final String INTENT_VIDEO_CATEGORY = "intent_video_category";
    public static final String INTENT_VIDEO_DATE = "intent_video_date";
    public static final String INTENT_VIDEO_DESC = "intent_video_desc";
    public static final String INTENT_VIDEO_URL = "intent_video_url";

    /**
     * These defaults survive only when the intent has no extras. Bundle.getString returns null for
     * a missing key, so any field can still end up null.
     */
    String video_id = "", video_title = "", video_category = "", video_date = "", video_desc = "", video_url = "";
    RelativeLayout layout_header_menu;
    TextView textView_back_action, textView_bar_title, textView_back_to_main, textView_youtube_video_title;
    TextView textView_youtube_video_post_date, textView_youtube_video_desc, logo_youtube, textView_category_name;
    ImageView imageView_more_menu;
    Button button_action_1, button_action_2;
    Typeface typefaceFA, typefaceICO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_details);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            video_id = bundle.getString(INTENT_VIDEO_ID);
            video_title = bundle.getString(INTENT_VIDEO_TITLE);
            video_category = bundle.getString(INTENT_VIDEO_CATEGORY);
            video_date = bundle.getString(INTENT_VIDEO_DATE);
            video_desc = bundle.getString(INTENT_VIDEO_DESC);
            video_url = bundle.getString(INTENT_VIDEO_URL);
        }

        layout_header_menu = (RelativeLayout) findViewById(R.id.layout_header_menu);
        textView_back_action = (TextView) findViewById(R.id.textView_back_action);
        textView_bar_title = (TextView) findViewById(R.id.textView_bar_title);
        imageView_more_menu = (ImageView) findViewById(R.id.imageView_more_menu);
        textView_back_to_main = findViewById(R.id.textView_back_to_main);
        // The player is looked up through the platform fragment manager, not the support one,
        // because YouTubePlayerFragment is a framework Fragment.
        youtubePlayerView = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubePlayerView);
        textView_youtube_video_title = findViewById(R.id.textView_youtube_video_title);
        textView_youtube_video_post_date = findViewById(R.id.textView_youtube_video_post_date);
        textView_youtube_video_desc = findViewById(R.id.textView_youtube_video_desc);
        logo_youtube = findViewById(R.id.logo_youtube);
        textView_category_name = findViewById(R.id.textView_category_name);
        button_action_1 = findViewById(R.id.button_action_1);
        button_action_2 = findViewById(R.id.button_action_2);

        typefaceFA = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        typefaceICO = FontManager.getTypeface(this, "icofont.ttf");

        // theme_color must be a string Color.parseColor accepts, such as "#3F51B5". Anything else
        // makes parseColor throw, and a blank value falls back to colorPrimary.
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
            Utils.darkenStatusBar(this, Color.parseColor(MainActivity.theme_color));
        } else {
            layout_header_menu.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // This branch passes the colour resource id itself, while the branch above passes an
            // already parsed colour int.
            Utils.darkStatusBar(this, R.color.colorPrimary);
        }

        imageView_more_menu.setVisibility(View.GONE);
        textView_back_action.setTypeface(typefaceFA);
        textView_back_to_main.setTypeface(typefaceFA);
        logo_youtube.setTypeface(typefaceICO);
        textView_bar_title.setText(video_category);
        textView_youtube_video_title.setText(video_title);

        // The first character of the date is an icon glyph
        SpannableString dateSet = new SpannableString(video_date);
        // The span covers index 0 to 1, so video_date needs at least one character. An empty date
        // makes setSpan throw.
        dateSet.setSpan(new CustomTypefaceSpan("", typefaceICO), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_youtube_video_post_date.setText(dateSet);
        textView_youtube_video_desc.setText(video_desc);
        textView_category_name.setText(video_category);

        // Initialization finishes asynchronously. Only the success callback gets a player, and
        // cueVideo loads the video without starting playback.
        youtubePlayerView.initialize(getResources().getString(R.string.youtube_api_key),
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                        YouTubePlayer youTubePlayer, boolean b) {
                        youTubePlayer.cueVideo(linkedVideoId());
                    }
                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        YouTubeInitializationResult youTubeInitializationResult) {

                    }
                });

        // The activity is the single listener for all four controls, and onClick tells them apart
        // by reference.
        textView_back_action.setOnClickListener(this);
        textView_back_to_main.setOnClickListener(this);
        button_action_1.setOnClickListener(this);
        button_action_2.setOnClickListener(this);
    }

    /** The linked video's id: the "v" query parameter, or a short link's last path segment. */
    private String linkedVideoId() {
        Uri link = Uri.parse(video_url);
        return link.getQueryParameter("v") != null ? link.getQueryParameter("v") : link.getLastPathSegment();
    }

    @Override
    public void onClick(View v) {
        // Both back controls just close this screen and return to whatever activity started it.
        if (v == textView_back_action || v == textView_back_to_main) {
            finish();
            return;
        }

        if (v == button_action_1) {
            // Builds the id as cueing does.
            Uri uri = Uri.parse("vnd.youtube:" + linkedVideoId());
            // Needs an app that handles the vnd.youtube scheme; without one, the video's web page
            // is opened instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // The fallback opens the stored link as given, so it works only if some app,
                // usually a browser, handles that URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video_url)));
            }
        }
        else if (v == button_action_2) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Check out this video: "+video_url+" ("+video_title+")");
            // Wrapping the intent in a chooser shows the app picker, titled "Choose an app:",
            // every time instead of using a remembered default.
            startActivity(Intent.createChooser(intent, "Choose an app:"));
        }
    }


}
