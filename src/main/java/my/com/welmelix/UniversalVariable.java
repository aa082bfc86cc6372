/*
 * Application subclass that holds app-wide constants and mutable static fields read by the
 * screens. Its onCreate stores the device ids and the default colour, logs the app signatures, and
 * creates payment_method, intent_url_list and intent_menu_list, which MainActivity writes to.
 * intent_url_list receives the page tags in url_list, and intent_menu_list receives the
 * native_page_title string array.
 */
package my.com.welmelix;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.com.welmelix.SMSAuth.AppSignatureHelper;

public class UniversalVariable extends Application {

    /**
     * Text that the request tasks encrypt with MCrypt and send hex-encoded as the payload field.
     */
    public final static String STRING_KEY = "PAYLOAD_KEY_PLACEHOLDER";

    public static String new_company_id = "727108";

    /**
     * Part of the merchant API paths built in MainActivity.
     */
    public static String company_id = "18900";

    public static String banned_phone = "";

    public static final String channelId = "welmelix_app";
    public static final String channelName = "store-app.example";
    public static String mobile_logo_path = "";
    public static String phone_verified_state = "";
    public static String shake_account = "";
    public static String slider_status = "";
    public static String store_identifier = "";
    public static String phone_prefix = "";

    public static String android_device_id = "";
    public static String device_id = "";

    public static String highlight_component = "";
    /**
     * Set by GetTabIconTask to the status bar colour of the last tab in the server's reply.
     */
    public static String status_bar_color_in_browser = "";

    public static int app_state;

    public static ArrayList<String> payment_method;

    public static int default_color;

    public static final String shake_url = "open.store-app.example://shakecampaigns";

    public static final String base_url = "https://m.store-app.example";
    public static final String post_mode = "v2";
    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";

    public static final String dir_name = "/welmelix";

    public static final int RESULT_VERIFIED_FAILED = 999;
    public static final int RESULT_VERIFIED_BACK_TO_BEGINNING = 9999;

    /**
     * Timeouts in milliseconds: 10, 15 and 20 seconds.
     */
    public static final int second_10 = 10000;
    public static final int second_15 = 15000;
    public static final int second_20 = 20000;

    /**
     * Page type tags. url_list collects sixteen of them and leaves out ml_1 to ml_4 and more_func.
     */
    public static final String TAG_TIMELINE_PAGE = "tl_1";
    public static final String TAG_NOTIFICATION = "nl_1";
    public static final String TAG_SEARCH_VIEW = "sl_1";
    public static final String TAG_NEWS_LIST = "ln_1";
    public static final String TAG_LOCATION_PAGE = "ll_1";
    public static final String TAG_RECENT_SEARCH_VIEW = "rsl_1";
    public static final String TAG_RECENT_INQUIRY = "ril_1";
    public static final String TAG_MORE_TYPE_1 = "ml_1";
    public static final String TAG_MORE_TYPE_2 = "ml_2";
    public static final String TAG_MORE_TYPE_3 = "ml_3";
    public static final String TAG_CONTACT_US = "cu_1";
    public static final String TAG_NEWS_LIST_2 = "ln_2";
    public static final String TAG_LUCKY_CAM = "sc_1";
    public static final String TAG_MORE_TYPE_4 = "ml_4";
    public static final String TAG_PHOTO_ALBUM = "pg_1";
    public static final String TAG_ALL_SERVICES_LIST = "as_1";
    public static final String TAG_CRM_MANAGE = "dlogin_1";
    public static final String TAG_DOWNLOAD_LIST = "dl_1";
    public static final String TAG_CAREER_LIST = "cl_1";
    public static final String TAG_VIDEO_LIST = "vl_1";
    public static final String TAG_CONTACT_DIALOG = "more_func";

    public static String crm_order_menu_switch = "";
    public static String crm_sign_up_switch = "";
    public static ArrayList<String> host_list = new ArrayList<>();

    AppSignatureHelper appSignature;

    String[] url_list = {TAG_TIMELINE_PAGE, TAG_LOCATION_PAGE, TAG_NOTIFICATION, TAG_SEARCH_VIEW, TAG_RECENT_SEARCH_VIEW,
            TAG_RECENT_INQUIRY, TAG_NEWS_LIST, TAG_NEWS_LIST_2, TAG_LUCKY_CAM, TAG_CONTACT_US, TAG_PHOTO_ALBUM, TAG_CRM_MANAGE,
            TAG_ALL_SERVICES_LIST, TAG_DOWNLOAD_LIST, TAG_CAREER_LIST, TAG_VIDEO_LIST};


    public static List<String> intent_url_list;
    public static List<String> intent_menu_list;


    public void onCreate() {
        super.onCreate();

        // ANDROID_ID is the platform's per-device identifier string, and Build.DEVICE is the
        // device's build name.
        android_device_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        device_id = android.os.Build.DEVICE;

        // Read from resources here, because it needs a Context.
        default_color = ContextCompat.getColor(UniversalVariable.this, R.color.colorPrimary);

        appSignature = new AppSignatureHelper(this);

        Log.i("AppApplication", "appSignatures " + appSignature.getAppSignatures().toString());

        payment_method = new ArrayList<>();

        intent_url_list = new ArrayList<>();
        intent_menu_list = new ArrayList<>();

        // Collections.addAll keeps the array order, so the tags sit in url_list's order.
        Collections.addAll(intent_url_list, url_list);
        Collections.addAll(intent_menu_list, getResources().getStringArray(R.array.native_page_title));
    }

}
