package my.com.welmelix.FragmentActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import my.com.welmelix.MainActivity;
import my.com.welmelix.R;

/**
 * A tab whose code names no native page, such as a web address: the page in a WebView. FragLocate
 * gives the tab's index; the address is MainActivity.url_to_tab at that index.
 */
public class FragmentWebView extends Fragment {

    /**
     * Argument key for the tab index that indexes MainActivity.url_to_tab.
     */
    private static final String INTENT_FRAGMENT_ID = "fragment_id";
    private WebView webView_content;
    private ProgressBar progressBar_loading;
    /**
     * Set on the first onResume, so returning to the tab does not reload the page.
     */
    private boolean mUserSeen = false;

    public FragmentWebView() {
    }

    /** Kept in the arguments, so that a tab the system recreates still knows its index. */
    public void onFragmentID(int fragment_id) {
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_FRAGMENT_ID, fragment_id);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.web_view_page, container, false);
        // A tab has no back action or title bar of its own.
        rootView.findViewById(R.id.layout_header_menu).setVisibility(View.GONE);
        progressBar_loading = rootView.findViewById(R.id.progressBar_loading);
        webView_content = rootView.findViewById(R.id.webView_content);
        webView_content.getSettings().setJavaScriptEnabled(true);
        // Links open inside the tab.
        webView_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Nothing here shows the bar again, so it is visible only until the first page
                // finishes.
                progressBar_loading.setVisibility(View.GONE);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page loads when the tab is first shown.
        if (!mUserSeen) {
            mUserSeen = true;
            // This needs onFragmentID to have set the arguments before the tab is first shown.
            webView_content.loadUrl(MainActivity.url_to_tab.get(getArguments().getInt(INTENT_FRAGMENT_ID)));
        }
    }
}
