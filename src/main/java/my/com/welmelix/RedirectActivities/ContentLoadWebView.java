package my.com.welmelix.RedirectActivities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.R;
import my.com.welmelix.UniversalVariable;

/**
 * The in-app browser: a header with back and title, and the page of intent_url in a WebView. The
 * title is intent_title, or the page's own title when none is given. Back goes back in the page's
 * history, else closes the screen (a starter waiting for its result, like the splash, goes on).
 */
public class ContentLoadWebView extends AppCompatActivity implements View.OnClickListener {

    /**
     * The key the extras must use for the page to load; a missing one leaves the URL "".
     */
    public static final String INTENT_URL = "intent_url";
    /**
     * The key for the header title; a missing or blank one lets the page's own title fill the bar.
     */
    public static final String INTENT_TITLE = "intent_title";

    StatusBarCustom sbCustom;
    private WebView webView_content;
    private ProgressBar progressBar_loading;
    private TextView textView_back_action, textView_bar_title;
    private String url_string = "", title_string = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_page);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both strings stay "" when the key or the whole bundle is missing, never null.
            url_string = bundle.getString(INTENT_URL, "");
            title_string = bundle.getString(INTENT_TITLE, "");
        }
        // The tabs' data gives the browser's status bar colour; before the tabs load, the theme's.
        if (!UniversalVariable.status_bar_color_in_browser.trim().isEmpty()) {
            sbCustom = new StatusBarCustom(this, UniversalVariable.status_bar_color_in_browser);
        } else {
            sbCustom = new StatusBarCustom(this);
        }
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            // Only null and blank are skipped; any other value must be a colour Color.parseColor
            // reads, such as "#RRGGBB".
            findViewById(R.id.layout_header_menu).setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        }

        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        progressBar_loading = findViewById(R.id.progressBar_loading);
        webView_content = findViewById(R.id.webView_content);
        textView_bar_title.setText(title_string);
        textView_back_action.setOnClickListener(this);

        webView_content.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen, so back can walk through them.
        webView_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar only goes away here and is never shown again by this screen.
                progressBar_loading.setVisibility(View.GONE);
            }
        });
        webView_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // title_string is fixed in onCreate, so a given title always wins over every page
                // title, including later pages.
                if (title_string.trim().isEmpty()) {
                    textView_bar_title.setText(title);
                }
            }
        });
        webView_content.loadUrl(url_string);
    }

    @Override
    public void onClick(View v) {
        // The header's back behaves like the system back, so both walk the page history first.
        if (v == textView_back_action) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // History first: the screen closes only when the WebView has no earlier page.
        if (webView_content.canGoBack()) {
            webView_content.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
