/*
 * Routes a menu selection to a destination. Page codes start IntentFragActivity with a data_type
 * extra naming the page, one code opens a contact dialog, and anything else is parsed as a URL.
 * Secure web addresses open in the in-app web view activity, while other parseable URLs raise a
 * yes/no notice and are opened in an outside viewer only when the right button is pressed. The URL
 * awaiting that choice is kept in a field between the menu call and the button callback, so the
 * dialog built once in the constructor serves every call. A second entry point hands deep links
 * and known site addresses to a matching installed app.
 */
package my.com.welmelix.FragmentActivity.FragmentDistribution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;

import my.com.welmelix.PublicClassCall.ContactDialog;
import my.com.welmelix.PublicClassCall.ExternalAppRedirect;
import my.com.welmelix.PublicClassCall.NoticeWithChoicesDialog;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.IntentFragActivity;

/**
 * Implements the dialog callback so the notice's two buttons report back to this instance.
 */
public class MoreMenuIntent implements NoticeWithChoicesDialog.onSetButtonClickAction {
    private Activity activity;
    private Context context;
    private NoticeWithChoicesDialog dialog;
    private ExternalAppRedirect eaRedirect;

    public MoreMenuIntent(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        eaRedirect = new ExternalAppRedirect(activity, context);
        // One dialog is created and wired up here and reused by every later URL prompt.
        dialog = new NoticeWithChoicesDialog(context);
        dialog.onSetNoticeDialogTitle("Notice",
                "The following page will be directed to browser, would you like to open it now?", "No", "Yes");
        dialog.onSetButtonAction(this);
    }

    /**
     * Written in the default branch of onClassIntent and read by actionButtonRight; it starts
     * empty and afterwards holds the last URL that parsed.
     */
    private String url_opening = "";
    /**
     * Each page case builds an explicit Intent to IntentFragActivity whose data_type names the
     * page; the extra key carrying menu_title differs per page, e.g. ln_1 uses news_title_intent
     * and ln_2 news_title_intent_2.
     */
    public void onClassIntent(String url_intent, String menu_title) {
        Intent intent;
        switch (url_intent) {
            case "ln_1":
                intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "latest_news_intent");
                intent.putExtra("news_title_intent", menu_title);
                context.startActivity(intent);
                break;
            case "ln_2":
                intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "latest_news_intent_2");
                intent.putExtra("news_title_intent_2", menu_title);
                context.startActivity(intent);
                break;
            case "ll_1":
                intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "location_intent");
                // menu_title is not forwarded for location; the page gets only the int intent_mode
                // of 1.
                intent.putExtra("intent_mode", 1);
                context.startActivity(intent);
                break;
            case "as_1":
                intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "all_services");
                intent.putExtra("services_title_intent", menu_title);
                context.startActivity(intent);
                break;
            case "dl_1":
                intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "downloads");
                intent.putExtra("download_title_intent", menu_title);
                context.startActivity(intent);
                break;
            case "pg_1":
                intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "gallery_page");
                intent.putExtra("gallery_title_intent", menu_title);
                context.startActivity(intent);
                break;
            case "cl_1":
                intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "careers");
                intent.putExtra("career_title_intent", menu_title);
                context.startActivity(intent);
                break;
            case "vl_1":
                intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "videos");
                intent.putExtra("video_title_intent", menu_title);
                context.startActivity(intent);
                break;
            case "ril_1":
                intent = new Intent(activity, IntentFragActivity.class);
                intent.putExtra("data_type", "record_list_intent");
                // Same record_list values as the tab path in FragLocate, 2 for enquiries and 1 for
                // searches, with the title taken from string resources instead of menu_title.
                intent.putExtra("record_list", 2);
                intent.putExtra("record_title", context.getResources().getString(R.string.recent_enquiry_title));
                context.startActivity(intent);
                break;
            case "rsl_1":
                intent = new Intent(activity, IntentFragActivity.class);
                intent.putExtra("data_type", "record_list_intent");
                intent.putExtra("record_list", 1);
                intent.putExtra("record_title", context.getResources().getString(R.string.recent_search_title));
                context.startActivity(intent);
                break;
            case "sc_1":
                intent = new Intent(activity, IntentFragActivity.class);
                intent.putExtra("data_type", "shake_cam_list");
                context.startActivity(intent);
                break;
            case "cu_1":
                intent = new Intent(activity, IntentFragActivity.class);
                intent.putExtra("data_type", "contact_us");
                context.startActivity(intent);
                break;
            case "nl_1":
                intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "notification_intent");
                context.startActivity(intent);
                break;
            case "sl_1":
                intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "search_pro_intent");
                context.startActivity(intent);
                break;
            case "tl_1":
                intent = new Intent(activity, IntentFragActivity.class);
                intent.putExtra("data_type", "timeline_intent");
                intent.putExtra("timeline_mode", 1);
                context.startActivity(intent);
                break;
            // Opens a contact dialog in place and starts no activity.
            case "more_func":
                ContactDialog contactDialog = new ContactDialog(activity, context);
                contactDialog.onDialogShow();
                break;
            default:
                try {
                    // The URL constructor throws MalformedURLException when there is no protocol
                    // or no handler for it, so an unlisted code such as "xx_9" ends in the Data
                    // Error toast below.
                    URL url = new URL(url_intent);
                    // Exact, case-sensitive comparison: an https address opens in
                    // ContentLoadWebView with its title, while e.g. an http address shows the
                    // notice dialog instead.
                    if (url.getProtocol().equals("https")) {
                        Intent webViewIntent = new Intent(context, ContentLoadWebView.class);
                        webViewIntent.putExtra("intent_url", url_intent);
                        webViewIntent.putExtra("intent_title", menu_title);
                        context.startActivity(webViewIntent);
                    } else {
                        dialog.show();
                    }
                    // Stored for actionButtonRight, which runs later when the user answers the
                    // notice.
                    url_opening = url_intent;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Data Error", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * The checks run top to bottom and the first match wins, so prefix tests come before the
     * looser substring tests; a string that matches none of them does nothing.
     */
    public void onClassUrlIntent(String url_intent) {
        if(url_intent.startsWith("fb://")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.facebook.katana",
                    "market://details?id=com.facebook");
        }else if(url_intent.startsWith("twitter://")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.twitter.android",
                    "market://details?id=com.twitter");
        }else if(url_intent.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent call = new Intent(Intent.ACTION_DIAL);
            call.setData(Uri.parse(url_intent));
            context.startActivity(call);
        }else if(url_intent.startsWith("mailto://")) {
            Intent email = new Intent(Intent.ACTION_SENDTO);
            url_intent = url_intent.replace("//", "");
            email.setData(Uri.parse(url_intent));
            context.startActivity(email);
        }else if(url_intent.startsWith("https://wa.me/")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.whatsapp",
                    "market://details?id=com.whatsapp");
        }else if(url_intent.startsWith("waze://")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.waze",
                    "market://details?id=com.waze");
        }else if(url_intent.contains("tumblr.com")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.tumblr",
                    "market://details?id=com.tumblr");
        }else if(url_intent.contains("www.youtube.com")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.google.android.youtube",
                    "market://details?id=com.google.android.youtube");
        }else if(url_intent.contains("www.instagram.com")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.instagram.android",
                    "market://details?id=com.instagram.android");
        }else if(url_intent.contains("m.me")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.facebook.orca",
                    "market://details?id=com.facebook.orca");
        }else if(url_intent.contains("maps.google.com/")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.google.android.apps.maps",
                    "market://details?id=com.google.android.apps.maps");
        }else if(url_intent.contains("lazada.com")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.lazada.android",
                    "market://details?id=com.lazada.android");
        }else if(url_intent.contains("shopee")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.shopee.my",
                    "market://details?id=com.shopee.my");
        }else if(url_intent.contains("carousell")) {
            eaRedirect.onExternalAppRedirect(url_intent, "com.thecarousell.Carousell",
                    "market://details?id=com.thecarousell.Carousell");
        }
    }

    @Override
    public void actionButtonLeft() {
        // The left button only closes the notice; url_opening keeps its value until the next URL
        // is parsed.
        dialog.dismiss();
    }

    @Override
    public void actionButtonRight() {
        // ACTION_VIEW with the saved URL lets the system choose a handler, e.g. a browser for an
        // http address, and the notice is dismissed after the activity is started.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url_opening));
        context.startActivity(intent);
        dialog.dismiss();
    }
}
