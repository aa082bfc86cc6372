/*
 * Shows a splash image for at least five seconds while it fetches the merchant's settings, then
 * opens the right next screen. onCreate starts two independent paths. SplashScreenTask picks and
 * loads a server-chosen or bundled splash image, and a CountDownProcess timer's finish registers
 * the push token through push_AsyncTask, which then starts GetSettingTask. GetSettingTask parses
 * the settings into the activity's fields and static UniversalVariable fields, and
 * onDetectRedirectShakeOrNormal then chooses a deep-link screen, a notification target screen or
 * MainActivity. Screens started with request code 1999 come back through onActivityResult, which
 * opens MainActivity with the same settings; each failure in reaching or reading the settings
 * opens MainActivity without extras.
 */
package my.com.welmelix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.MCrypt;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import my.com.welmelix.RedirectActivities.NotificationDetail;
import my.com.welmelix.Services.MyFcmListenerService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps the parsed settings in fields between GetSettingTask and the later redirect,
 * so the values onActivityResult passes on are the ones GetSettingTask stored.
 */
public class Splashscreen extends AppCompatActivity {

    /**
     * Started at the end of onCreate and kept here so onBackPressed can cancel it.
     */
    CountDownProcess cdProcess;

    /**
     * These constants are keys read from the "data" object of the settings response. Those
     * declared public static also name the extras onReturnIntent puts on the MainActivity intent,
     * so one key serves both the JSON and the intent.
     */
    public final String TAG_ON_OR_OFF_SLIDER = "onoff_slider";
    public final String TAG_HIGHLIGHT = "highlight";
    public static final String TAG_BANNER = "pic1";
    public static final String TAG_THEME_COLOR = "mobile_theme";
    public static final String TAG_WHATSAPP = "whatsapp";
    public static final String TAG_MESSENGER = "facebook_messenger";
    public static final String TAG_COMPANY_NAME = "company_name";
    public static final String TAG_EMAIL = "email";
    public static final String TAG_CALL = "directcall";
    public static final String TAG_SHARE_APP_URL = "share_app_download_link";
    public static final String TAG_VISITOR = "visitor";
    public static final String TAG_COUNTRY_CODE = "country_codes";
    public static final String TAG_BANNED_PHONE = "banned_phone";
    public static final String TAG_COM_HOST = "company_host";
    public static final String TAG_PHONE_VERIFIED = "phone_verified";
    public static final String TAG_SHAKE_ACCOUNT = "active";
    public static final String ANDROID_LINK = "android_link";
    public static final String ANDROID_REVIEW_STATE = "android_review";
    /**
     * Used as a JSON key exactly as written, slash included.
     */
    public static final String URL_IDENTIFIER = "/express";

    public final String TAG_MOBILE_LOGO = "mobile_logo";
    public final String TAG_CRM_SHOW_SIGNUP = "crm_show_signup";
    public final String TAG_CRM_MAKE_ORDER = "crm_make_order";

    /**
     * GetSettingTask's onPostExecute fills these, except osVer, which onCreate sets. They stay
     * null until a status "1" response arrives, and onReturnIntent and the redirect screens read
     * them afterwards.
     */
    String visitor, banner, color, whatsApp_contact, fb_messenger,
            com_name, email_value, contact_value, share_url, osVer,
            member_status, android_link, android_review;
    /**
     * SplashScreenTask stores the checked splash image addresses here; an empty string means the
     * bundled image is used instead. Only mobile and tablet_vertical are chosen for display.
     */
    String mobile = "";
    String tablet_horizontal = "";
    String tablet_vertical = "";
    ArrayList<String> host_list; //for the splash's use of redirect

    /**
     * The Firebase token listener sets this asynchronously. It stays null if the token hasn't
     * arrived when the timer finishes, and then push registration is skipped.
     */
    String fcm_token;
    final String TAG_MOBILE_SPLASH = "mobile";
    final String TAG_TABLET_SPLASH = "tablet";
    final String TAG_TABLET_VERTICAL = "tabletv";
    /**
     * These are the defaults for a normal launch; data_type "0" is what
     * onDetectRedirectShakeOrNormal treats as not opened from a notification.
     */
    String push_id = "0";
    String data_type = "0";
    String getURL = "";
    /**
     * Holds the extras of the launching intent, or null when there are none.
     */
    Bundle bundle;

    ImageView imgViewSplash;
    /**
     * Holds the data URI of the launching intent; onDetectRedirectShakeOrNormal checks its host.
     */
    Uri data;
    /**
     * Copied into UniversalVariable.store_identifier after parsing; it is empty when the key is
     * absent.
     */
    public String store_identifier = "";
    /**
     * Holds the response code of the latest splash-image check; each of the three checks in
     * SplashScreenTask overwrites it before testing it.
     */
    int urlValidity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because window features can't be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        // These are read first so the notification check below and the deep-link check in
        // onDetectRedirectShakeOrNormal can see them.
        bundle = getIntent().getExtras();
        data = getIntent().getData(); //in this case is the deep_link will come

        // Notification channels exist only from API 26, and notifications posted to
        // UniversalVariable.channelId there need this channel. Creating it again with the same id
        // on later launches does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            String channelName = "storefront.example";

            NotificationChannel mChannel = new NotificationChannel(UniversalVariable.channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(mChannel);
        }

        imgViewSplash = findViewById(R.id.splash_screen);

        host_list = new ArrayList<>();//host_list need reset every enter splashscreen
        osVer = Build.VERSION.RELEASE;

        //start firebase
        FirebaseApp.initializeApp(this);

        // The token arrives in a later main-thread callback, not here. The listener is tied to
        // this activity, so it is removed if the activity stops first.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this, token -> {
            fcm_token = token;
        });

        // Only an intent carrying the push id extra replaces the defaults, and all three values
        // come from the same extras.
        if(bundle != null && bundle.containsKey(MyFcmListenerService.INTENT_PUSH_ID)){
            push_id =  bundle.getString(MyFcmListenerService.INTENT_PUSH_ID, null);
            data_type =  bundle.getString(MyFcmListenerService.INTENT_DATA_TYPE, null);
            getURL = bundle.getString(MyFcmListenerService.INTENT_PUSH_URL, null);
        }
        // The splash request only chooses what is shown; its result doesn't gate navigation. The
        // company id goes in as a query parameter. When offline, the bundled image is loaded at
        // once.
        if (CheckNetworkStatus.isNetworkAvailable(this)) {
            new SplashScreenTask().execute("https://apps.splash-service.example/menu/apps_splash.php?company_id=" + UniversalVariable.company_id + "&newpages=jordan");
        } else {
            runOnWithoutServerSplash();
        }

        // The timer starts whatever the network state, so the app moves on after 5000 ms even when
        // offline; the 1000 ms ticks are ignored.
        cdProcess = new CountDownProcess(5000, 1000);
        cdProcess.start();
    }

    /**
     * Picks the bundled image by screen size class: small or normal layouts get the phone image,
     * and large or xlarge layouts get the tablet one. Any other size class leaves the view as the
     * layout set it.
     */
    private void runOnWithoutServerSplash(){
        if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL
                || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            Picasso.get().load(R.drawable.msplash727108).fit().into(imgViewSplash);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            Picasso.get().load(R.drawable.tvsplash727108).fit().into(imgViewSplash);
        }
    }

    /**
     * Routes a notification launch by data_type. Each target screen is started for result with
     * code 1999, so onActivityResult opens MainActivity when it returns; the default branch opens
     * MainActivity at once.
     */
    private void intentForMain(String push_id, String data_type, String getURL){
        Intent intent;

        // Types "1", "2" and "3" open their screen; any other value goes on to MainActivity.
        switch (data_type) {
            case "1":
                intent = new Intent(this, NotificationDetail.class);
                intent.putExtra("push_id", push_id);
                startActivityForResult(intent, 1999);
                break;
            case "2":
                intent = new Intent(this, ContentLoadWebView.class);
                intent.putExtra("intent_url", getURL);
                startActivityForResult(intent, 1999);
                break;
            case "3":
                intent = new Intent(this, IntentFragActivity.class);
                intent.putExtra("data_type", "shake_cam_list");
                intent.putExtra("color_intent", color);
                startActivityForResult(intent, 1999);
                break;
            default:
                onReturnIntent(banner, color, whatsApp_contact, fb_messenger, com_name, email_value, contact_value, share_url, visitor, host_list, member_status, android_review);
                break;
        }
    }

    /**
     * Opens MainActivity with no settings extras and finishes the splash so back doesn't return to
     * it. Every settings failure path uses this.
     */
    void onEnterMainActivityWithoutData(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Called only after the settings are stored. A deep link to the "shakecampaigns" host wins
     * over any notification data. Otherwise a data_type other than "0" goes through intentForMain,
     * and a normal launch goes straight to MainActivity.
     */
    void onDetectRedirectShakeOrNormal(){
        if(data != null && !data.toString().trim().isEmpty() && data.getHost().equals("shakecampaigns")){
            Intent intent = new Intent(this, IntentFragActivity.class);
            intent.putExtra("data_type", "shake_cam_list");
            intent.putExtra("color_intent", color);
            startActivityForResult(intent, 1999);
        }
        else if(!data_type.equals("0")){
            intentForMain(push_id, data_type, getURL);
        }
        else{
            onReturnIntent(banner,
                    color,
                    whatsApp_contact,
                    fb_messenger,
                    com_name,
                    email_value,
                    contact_value,
                    share_url,
                    visitor,
                    host_list, member_status, android_review);
        }

    }

    /**
     * Registers the push token with the server, then starts the settings fetch from onPostExecute,
     * so the two requests run one after the other.
     */
    private class push_AsyncTask extends AsyncTask<String, String, String> {

        /**
         * Each registration uses a new task, and so a new connection.
         */
        URLConnection urlConnection = null;

        /**
         * params must be the URL, token, company id, device id and OS version, in that order, as
         * the timer passes them. The body is form-encoded as myGCMID, myCompanyID, myDeviceID and
         * version plus a fixed project value. setDoOutput makes the request a POST.
         */
        @Override
        protected String doInBackground(String... params) {

            String param = "";
            try {
                urlConnection = new URL(params[0]).openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                param = URLEncoder.encode("myGCMID", "UTF-8") + "="+ URLEncoder.encode(params[1], "UTF-8");
                param += "&" + URLEncoder.encode("myCompanyID","UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8");
                param += "&" + URLEncoder.encode("myDeviceID","UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8");
                param += "&" + URLEncoder.encode("version","UTF-8") + "=" + URLEncoder.encode(params[4], "UTF-8");
                param += "&" + URLEncoder.encode("project","UTF-8") + "=" + URLEncoder.encode("2", "UTF-8");

                OutputStreamWriter  outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputStreamWriter.write(param);
                outputStreamWriter.flush();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder stringBuilder = new StringBuilder();
                String line;

                while ((line = bufferedReader.readLine()) != null){
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            }
            catch (Exception e){
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The response text is not inspected; the toast depends only on
            // UniversalVariable.app_state being 1.
            if(s != null){
                if(UniversalVariable.app_state == 1){
                    Toast.makeText(Splashscreen.this, "Welcome", Toast.LENGTH_SHORT).show();
                }
            }

            // The network is checked again because it may have dropped during registration.
            if (CheckNetworkStatus.isNetworkAvailable(Splashscreen.this)) {
                new GetSettingTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id);
            } else {
                onEnterMainActivityWithoutData();
            }
        }
    }

    /**
     * Fetches the merchant settings with a POST and stores them. The form-encoded body carries the
     * hex of MCrypt's encryption of a fixed string, the OS type and
     * UniversalVariable.android_device_id. Both timeouts are UniversalVariable.second_15.
     */
    private class GetSettingTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                MCrypt mcrypt = new MCrypt();
                String urlParameters = URLEncoder.encode("payload", "UTF-8")
                        + "=" + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER")), "UTF-8");
                urlParameters += "&" + URLEncoder.encode("os_type", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8");
                urlParameters += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection hc = url.openConnection();
                hc.setConnectTimeout(UniversalVariable.second_15);
                hc.setReadTimeout(UniversalVariable.second_15);
                hc.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(hc.getOutputStream());
                wr.write(urlParameters);
                wr.flush();

                BufferedReader br = new BufferedReader(new InputStreamReader(hc.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                // A body of the literal text "null" becomes empty, so onPostExecute sends it to
                // the no-data path.
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("splash_setting", s);
            // Blank responses, and any text containing "Exception:" (the failure form from
            // doInBackground), go to MainActivity without extras; only other text is parsed as
            // JSON.
            if(s.trim().isEmpty()) onEnterMainActivityWithoutData();
            else if(s.contains("Exception:")) {
                onEnterMainActivityWithoutData();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // When status is anything other than "1", a log line is written and
                    // MainActivity opens without data.
                    if(jsonObject.getString("status").equals("1") ) {
                        JSONObject jObj = jsonObject.getJSONObject("data");
                        // pic1 is read with getString and no has check, so a data object without
                        // it throws JSONException and ends in the no-data path below.
                        banner = jObj.getString(TAG_BANNER);

                        // A missing or blank theme color falls back to a fixed value: masking
                        // 0x060037 with 0xFFFFFF leaves it unchanged, and "%06X" pads it to six
                        // digits, giving "#060037".
                        if(!jObj.has(TAG_THEME_COLOR) || jObj.getString(TAG_THEME_COLOR).trim().isEmpty()) {
                            int colorInt = 0x060037;
                            color = String.format("#%06X", (0xFFFFFF & colorInt));
                        } else {
                            color = jObj.getString(TAG_THEME_COLOR);
                        }

                        // Each optional key below falls back when absent. Contact fields get empty
                        // strings, the company name gets the app_full_name resource, and
                        // member_has_details gets "0".
                        if(jObj.has(TAG_WHATSAPP)) whatsApp_contact = jObj.getString(TAG_WHATSAPP);
                        else whatsApp_contact = "";

                        if(jObj.has(TAG_MESSENGER)) fb_messenger = jObj.getString(TAG_MESSENGER);
                        else fb_messenger = "";

                        if(jObj.has(TAG_COMPANY_NAME)) com_name = jObj.getString(TAG_COMPANY_NAME);
                        else com_name = getResources().getString(R.string.app_full_name);

                        if(jObj.has(TAG_EMAIL)) email_value = jObj.getString(TAG_EMAIL);
                        else email_value = "";

                        if(jObj.has(TAG_CALL)) contact_value = jObj.getString(TAG_CALL);
                        else contact_value = "";

                        if(jObj.has(TAG_SHARE_APP_URL)) share_url = jObj.getString(TAG_SHARE_APP_URL);
                        else share_url = "";

                        if(jObj.has(TAG_VISITOR)) visitor = jObj.getString(TAG_VISITOR);
                        else visitor = "";

                        if(jObj.has("member_has_details")) member_status = jObj.getString("member_has_details");
                        else member_status = "0";

                        if(jObj.has(ANDROID_LINK)) android_link = jObj.getString(ANDROID_LINK);
                        else android_link = "";

                        if(jObj.has(ANDROID_REVIEW_STATE)) android_review = jObj.getString(ANDROID_REVIEW_STATE);
                        else android_review = "";

                        if(jObj.has(URL_IDENTIFIER)) store_identifier = jObj.getString(URL_IDENTIFIER);
                        else store_identifier = "";
                        // store_identifier and the values below go to static UniversalVariable
                        // fields rather than onto the MainActivity intent. Switch and state values
                        // fall back to "0"; the rest fall back to empty text.
                        UniversalVariable.store_identifier = store_identifier;

                        if(jObj.has(TAG_MOBILE_LOGO)) UniversalVariable.mobile_logo_path = jObj.getString(TAG_MOBILE_LOGO);
                        else UniversalVariable.mobile_logo_path = "";

                        if(jObj.has(TAG_CRM_SHOW_SIGNUP)) UniversalVariable.crm_sign_up_switch = jObj.getString(TAG_CRM_SHOW_SIGNUP);
                        else UniversalVariable.crm_sign_up_switch = "0";

                        if(jObj.has(TAG_CRM_MAKE_ORDER)) UniversalVariable.crm_order_menu_switch = jObj.getString(TAG_CRM_MAKE_ORDER);
                        else UniversalVariable.crm_order_menu_switch = "0";

                        // The server's country codes, each with a trailing comma, replace what
                        // phone_prefix held; for example ["60","65"] gives "60,65,". Without the
                        // key the value is set to "60,65,".
                        if(jObj.has(TAG_COUNTRY_CODE)) {
                            JSONArray jArray = jObj.getJSONArray(TAG_COUNTRY_CODE);
                            UniversalVariable.phone_prefix = "";
                            for(int f = 0; f< jArray.length(); f++) {
                                UniversalVariable.phone_prefix = UniversalVariable.phone_prefix + jArray.getString(f) + ",";
                            }
                        } else UniversalVariable.phone_prefix = "60,65,";

                        if(jObj.has(TAG_BANNED_PHONE)) UniversalVariable.banned_phone = jObj.getString(TAG_BANNED_PHONE);
                        else UniversalVariable.banned_phone = "";

                        if(jObj.has(TAG_PHONE_VERIFIED)) UniversalVariable.phone_verified_state = jObj.getString(TAG_PHONE_VERIFIED);
                        else UniversalVariable.phone_verified_state = "0";

                        if(jObj.has(TAG_SHAKE_ACCOUNT)) UniversalVariable.shake_account = jObj.getString(TAG_SHAKE_ACCOUNT);
                        else UniversalVariable.shake_account = "";

                        if(jObj.has(TAG_ON_OR_OFF_SLIDER)) UniversalVariable.slider_status = jObj.getString(TAG_ON_OR_OFF_SLIDER);
                        else UniversalVariable.slider_status = "0";

                        // Items are joined with "/;/" and no separator after the last one,
                        // replacing what highlight_component held; for example ["a","b"] gives
                        // "a/;/b".
                        if(jObj.has(TAG_HIGHLIGHT)) {
                            JSONArray jArray = jObj.getJSONArray(TAG_HIGHLIGHT);
                            UniversalVariable.highlight_component = "";
                            for(int u=0; u<jArray.length(); u++) {
                                if(u == jArray.length() - 1) {
                                    UniversalVariable.highlight_component = UniversalVariable.highlight_component + jArray.getString(u);
                                } else {
                                    UniversalVariable.highlight_component = UniversalVariable.highlight_component + jArray.getString(u) + "/;/";
                                }
                            }
                        } else UniversalVariable.highlight_component = "";

                        // Server hosts are appended to the list created in onCreate. In both
                        // branches UniversalVariable.host_list is set to that same list object, so
                        // it is empty when the key is missing and any later change to the field
                        // shows there too.
                        if(jObj.has(TAG_COM_HOST)){
                            JSONArray jArray = jObj.getJSONArray(TAG_COM_HOST);
                            for(int h=0 ; h<jArray.length(); h++) {
                                host_list.add(jArray.getString(h));
                            }
                            UniversalVariable.host_list = host_list;
                        }
                        else UniversalVariable.host_list = host_list;

                        // Runs only after every field above is set, because the redirect and
                        // onReturnIntent read them.
                        onDetectRedirectShakeOrNormal();
                    } else{
                        Log.i("intent_splash", "no_go");
                        onEnterMainActivityWithoutData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onEnterMainActivityWithoutData();
                }
            }
        }
    }

    /**
     * The five-second timer from onCreate; onTick does nothing, and only onFinish acts by starting
     * the network chain.
     */
    private class CountDownProcess extends CountDownTimer {
        //Constructor of the class, which requires two parameters
        CountDownProcess(long millisInFuture, long countDownInterval) //Time_In_Milliseconds, Interval_In_Milliseconds
        {
            super(millisInFuture, countDownInterval);
        }

        //When the time runs out.
        @Override
        public void onFinish() {
            //registers the push token, then loads the settings
            if(CheckNetworkStatus.isNetworkAvailable(Splashscreen.this)){
                // The argument order must match the params indexes in push_AsyncTask; the token is
                // sent with an "fcm:" prefix.
                if(fcm_token != null) {
                    new push_AsyncTask().execute("https://www.merchant-portal.example/customer/android_push.php",
                            "fcm:" + fcm_token,
                            UniversalVariable.company_id, UniversalVariable.android_device_id, osVer);
                }
                else{
                    // Without a token the registration step is skipped and the settings are
                    // fetched directly.
                    if(CheckNetworkStatus.isNetworkAvailable(Splashscreen.this)){
                        new GetSettingTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id);
                    }
                    else {
                        onEnterMainActivityWithoutData();
                    }
                }
            }else{
                onEnterMainActivityWithoutData();
            }
        }

        //When it is counting
        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    //opens MainActivity with the loaded merchant settings
    void onReturnIntent(String banner,
                        String color,
                        String whatsApp,
                        String fb_messager,
                        String com_name,
                        String email,
                        String contact,
                        String share,
                        String visitor,
                        ArrayList<String> host_list, String memRegStatus,
                        String android_review) {

        // The extras use the same key constants as the settings JSON, so MainActivity finds them
        // under those names; host_list goes as a string array list. finish() removes the splash
        // from the back stack.
        Intent intent = new Intent(Splashscreen.this, MainActivity.class);
        intent.putExtra(TAG_BANNER, banner);
        intent.putExtra(TAG_THEME_COLOR, color);
        intent.putExtra(TAG_WHATSAPP, whatsApp);
        intent.putExtra(TAG_MESSENGER, fb_messager);
        intent.putExtra(TAG_COMPANY_NAME, com_name);
        intent.putExtra(TAG_EMAIL, email);
        intent.putExtra(TAG_CALL, contact);
        intent.putExtra(TAG_SHARE_APP_URL, share);
        intent.putExtra(TAG_VISITOR, visitor);
        intent.putStringArrayListExtra(TAG_COM_HOST, host_list);
        intent.putExtra("member_has_details", memRegStatus);
        intent.putExtra(ANDROID_REVIEW_STATE, android_review);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling the timer stops onFinish from starting the network chain and MainActivity
        // after the user has left the splash.
        if(cdProcess != null) cdProcess.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and the returned data are ignored, so MainActivity opens however the
        // redirected screen closed.
        if(requestCode == 1999) {
            //return from the redirected page
            onReturnIntent(banner, color, whatsApp_contact, fb_messenger, com_name, email_value, contact_value, share_url, visitor, host_list, member_status, android_review);
        }
    }

    /**
     * Reads the splash image addresses from the splash service and checks each one before it is
     * shown. doInBackground returns false on any failure, and onPostExecute then falls back to
     * runOnWithoutServerSplash.
     */
    private class SplashScreenTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Reused for each of the three image checks in turn.
         */
        URL urlSplash;
        HttpsURLConnection urlConnectionSplash;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // These are locals rather than the fields above, so finally can release this
            // connection and reader.
            HttpsURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;

            try {
                urlConnection = (HttpsURLConnection) new URL(params[0]).openConnection();
                urlConnection.setConnectTimeout(UniversalVariable.second_10);
                urlConnection.setReadTimeout(UniversalVariable.second_10);
                urlConnection.connect();

                // For an error status getInputStream throws IOException, which the catches turn
                // into false; the 200 check below covers other codes that still return a body.
                InputStream inputStream = urlConnection.getInputStream();

                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String str;
                while ((str = bufferedReader.readLine()) != null) {
                    stringBuilder.append(str);
                }

                if (urlConnection.getResponseCode() == 200) {

                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    jsonObject = jsonObject.getJSONObject("splash");

                    if(jsonObject.has("mobile")){

                        urlSplash= new URL(jsonObject.getString("mobile"));

                        if(urlSplash.getProtocol().equals("http")) urlSplash = new URL(jsonObject.getString("mobile").replace("http", "https"));

                        urlConnectionSplash = (HttpsURLConnection) urlSplash.openConnection();

                        urlValidity = urlConnectionSplash.getResponseCode();

                        if(jsonObject.getString("mobile").isEmpty() || urlValidity != 200 || jsonObject.getString("mobile").equals("https://merchant-portal.example/m/logo/")) {

                            mobile = "";

                        } else {

                            if(jsonObject.getString("mobile").startsWith("http:")) mobile = jsonObject.getString("mobile").replaceFirst("http:", "https:");
                            else mobile = jsonObject.getString("mobile");

                        }

                    } else {

                        mobile = "";

                    }

                    // The tablet keys get the same checks. A malformed address for any key throws,
                    // which makes the whole task return false and shows the bundled image.
                    if(jsonObject.has("tablet")){

                        urlSplash= new URL(jsonObject.getString("tablet"));

                        if(urlSplash.getProtocol().equals("http")) urlSplash = new URL(jsonObject.getString("tablet").replace("http", "https"));

                        urlConnectionSplash = (HttpsURLConnection) urlSplash.openConnection();

                        urlValidity = urlConnectionSplash.getResponseCode();

                        if(jsonObject.getString("tablet").isEmpty() || urlValidity != 200 || jsonObject.getString("tablet").equals("https://merchant-portal.example/m/logo/")) {

                            tablet_horizontal = "";

                        } else {
                            if(jsonObject.getString("tablet").startsWith("http:")) tablet_horizontal = jsonObject.getString("tablet").replaceFirst("http:", "https:");
                            else tablet_horizontal = jsonObject.getString("tablet");

                        }

                    } else {
                        tablet_horizontal = "";
                    }

                    if(jsonObject.has("tabletv")){

                        urlSplash= new URL(jsonObject.getString("tabletv"));

                        if(urlSplash.getProtocol().equals("http")) urlSplash = new URL(jsonObject.getString("tabletv").replace("http", "https"));

                        urlConnectionSplash = (HttpsURLConnection) urlSplash.openConnection();

                        urlValidity = urlConnectionSplash.getResponseCode();

                        if(jsonObject.getString("tabletv").isEmpty() || urlValidity != 200 || jsonObject.getString("tabletv").equals("https://merchant-portal.example/m/logo/")) {

                            tablet_vertical = "";

                        } else {

                            if(jsonObject.getString("tabletv").startsWith("http:")) tablet_vertical = jsonObject.getString("tabletv").replaceFirst("http:", "https:");
                            else tablet_vertical = jsonObject.getString("tabletv");

                        }

                    } else {

                        tablet_vertical = "";
                    }

                    // Returns true even when all three addresses ended up blank; onPostExecute
                    // then shows the bundled images.
                    return true;

                } else {

                    return false;

                }

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return false;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e){
                e.printStackTrace();
                return false;
            } finally {
                // Runs on success and failure alike, disconnecting the settings-service connection
                // and closing its reader.
                if(urlConnection != null) urlConnection.disconnect();
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(aBoolean) {
                // Phones (small or normal layouts) show mobile, and larger layouts show
                // tablet_vertical; blank values use the bundled drawable. The no-cache policies
                // make Picasso fetch the image from the network on each launch and keep it out of
                // its memory cache.
                if ((getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL
                        || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    //mobile display
                    try {
                        if(mobile.equals("")) {
                            Picasso.get().load(R.drawable.msplash727108).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                        } else {
                            Picasso.get().load(mobile).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                        }
                    }catch (IllegalArgumentException ie){
                        ie.printStackTrace();
                        Picasso.get().load(R.drawable.msplash727108).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                    }
                } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                        || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    try {
                        if(tablet_vertical.equals("")) {
                            Picasso.get().load(R.drawable.tvsplash727108).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                        } else {
                            Picasso.get().load(tablet_vertical).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                        }
                    }catch (IllegalArgumentException ie) {
                        ie.printStackTrace();
                        Picasso.get().load(R.drawable.tvsplash727108).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                    }
                }
            } else {
                // false covers timeouts, bad URLs, bad JSON and non-200 replies alike.
                runOnWithoutServerSplash();
            }
        }
    }
}
