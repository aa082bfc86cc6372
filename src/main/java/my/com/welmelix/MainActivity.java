/*
 * Main screen that loads its bottom-navigation tabs from a server and shows each tab as a fragment
 * in a pager. onCreate copies the launch extras into static fields, tints the navigation bar and
 * builds the update dialog. If the network is up, it then starts GetTabIconTask. That task posts
 * an encrypted payload and fills tab_title_list and url_to_tab from the JSON reply. It also starts
 * one GetImageTask per tab to set that tab's icon and title, builds the fragments through
 * FragLocate, and then starts GetAppVersion, which shows the update dialog when the server's
 * version is newer than the installed one. onPageSelected and onNavigationItemSelected keep the
 * pager and the navigation bar in step.
 */
package my.com.welmelix;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import my.com.welmelix.Adapter.FragmentAdapter;
import my.com.welmelix.FragmentActivity.FragmentDistribution.FragLocate;
import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.MCrypt;
import my.com.welmelix.Helper.NonSwipeableViewPager;
import my.com.welmelix.PublicClassCall.StatusBarCustom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Keys of the JSON replies read by GetTabIconTask and GetAppVersion.
     */
    public static final String TAG_ANDROID_INFO = "android_info";
    public static final String TAG_APP_VERSION = "version";
    public static final String TAG_DATA = "data";
    public static final String TAG_ICON = "icon";
    public static final String TAG_LABEL = "label";
    public static final String TAG_MEMBER_STATUS = "member_has_details";
    public static final String TAG_STATUS = "status";
    public static final String TAG_STATUS_BAR_COLOR = "status_bar_color";
    public static final String TAG_URL = "url";

    StatusBarCustom sbCustom;

    /**
     * Public static, so any class can read the company name once onCreate has copied it from the
     * extras.
     */
    public static String com_name;

    /**
     * Filled once per element of the server's data array, so index i of tab_title_list and index i
     * of url_to_tab describe the same tab.
     */
    ArrayList<String> tab_title_list;
    /**
     * Tab page addresses in server order, which FragLocate turns into fragments together with the
     * titles.
     */
    public static List<String> url_to_tab;
    List<Fragment> fragList;
    LinearLayout layout_content;
    RelativeLayout layout_loading;
    RelativeLayout layout_disconnected;
    Button button_retry;

    FragmentAdapter fragmentAdapter;
    NonSwipeableViewPager frag_view_pager;
    BottomNavigationView bottom_navigation_view;
    /**
     * Set true in onResume and onPause and false in onDestroy.
     */
    public static boolean isRunning = false;
    /**
     * Each holds two colours matched by position to the states array in onCreate: index 0 for
     * unchecked and index 1 for checked.
     */
    int[] color;
    int[] text_color;
    Menu menu;
    /**
     * The last menu item touched. onPageSelected unchecks it before checking the new page, and
     * GetImageTask also overwrites it with the item whose icon it has just set.
     */
    MenuItem menuItem;
    Bundle bundle;

    Dialog dialog_update;
    Button btn_update;
    TextView text_content;

    public static String banner_file;

    public static String share_url;
    public static String android_review;
    public static String contact_num;
    public static String email;
    public static String theme_color;
    public static String messenger_contact;
    public static String whatsApp_num;
    public static String visitor;
    public static ArrayList<String> host_url_list;
    public static String member_status;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Without extras, the static fields below are not assigned, so they keep whatever values
        // they already hold.
        bundle = getIntent().getExtras();

        if (bundle != null) {
            banner_file = bundle.getString("pic1");
            theme_color = bundle.getString("mobile_theme");
            whatsApp_num = bundle.getString("whatsapp");
            messenger_contact = bundle.getString("facebook_messenger");
            com_name = bundle.getString("company_name");
            email = bundle.getString("email");
            contact_num = bundle.getString("directcall");
            share_url = bundle.getString("share_app_download_link");
            visitor = bundle.getString("visitor");
            host_url_list = bundle.getStringArrayList("company_host");
            member_status = bundle.getString("member_has_details");
            android_review = bundle.getString("android_review");

            // The link is changed only when it is non-null, non-blank and starts with the full web
            // host prefix. Only that host text is replaced by the short host, so the path after it
            // is kept. Any other link is left as it is.
            if (!(messenger_contact == null)) {
                if (!messenger_contact.trim().isEmpty()) {
                    if (messenger_contact.startsWith("https://www.facebook.com")) {
                        String replaceString = "www.facebook.com";
                        messenger_contact = messenger_contact.replace(replaceString, "m.me");
                    }
                }
            }

        }

        layout_loading = findViewById(R.id.layout_loading);
        layout_content = findViewById(R.id.layout_content);
        frag_view_pager = findViewById(R.id.frag_view_pager);
        bottom_navigation_view = findViewById(R.id.bottom_navigation_view);
        layout_disconnected = findViewById(R.id.layout_disconnected);
        button_retry = findViewById(R.id.button_retry);

        // Hidden until tabs arrive. GetTabIconTask.onPreExecute shows it again as soon as a
        // request is started.
        layout_content.setVisibility(View.GONE);

        // Inserting at index 0 shifts the titles loaded in UniversalVariable.onCreate one place
        // later. This runs on every onCreate, including a restart from the retry button.
        UniversalVariable.intent_menu_list.add(0, com_name);

        // The navigation view's first child is its menu view. Clearing the padding of each item's
        // largeLabel, the label shown for the selected item, keeps that label from shifting.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView)
                bottom_navigation_view.getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View largeLabel = menuView.getChildAt(i).findViewById(R.id.largeLabel);
            if (largeLabel instanceof TextView) {
                ((TextView) largeLabel).setPadding(0, 0, 0, 0);
            }
        }

        // A minus sign on an attribute means "not in this state". ColorStateList matches the rows
        // in order, so row 0 (unchecked) takes colour index 0 and row 1 (checked) takes index 1.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked },
                new int[] {  android.R.attr.state_checked }
        };

        // Color.parseColor expects text such as "#RRGGBB". A non-blank theme colour also tints the
        // status bar and the loading background; otherwise the checked icon tint falls back to
        // colorPrimary.
        if (theme_color != null) {
            if (!theme_color.trim().isEmpty()) {
                sbCustom = new StatusBarCustom(this, Color.parseColor(theme_color));
                layout_loading.setBackgroundColor(Color.parseColor(theme_color));
                color = new int[]{ContextCompat.getColor(this, R.color.grey_tab_icon), Color.parseColor(theme_color)};
            }
            else {
                color = new int[]{ContextCompat.getColor(this, R.color.grey_tab_icon), ContextCompat.getColor(this, R.color.colorPrimary)};
            }
        }
        else {
            color = new int[]{ContextCompat.getColor(this, R.color.grey_tab_icon), ContextCompat.getColor(this, R.color.colorPrimary)};
        }

        // Both states use the same grey, so labels keep their colour when their tab is selected.
        text_color = new int[]{ContextCompat.getColor(this, R.color.grey_666666), ContextCompat.getColor(this, R.color.grey_666666)};

        bottom_navigation_view.setItemIconTintList(new ColorStateList(states, color));
        bottom_navigation_view.setItemTextColor(new ColorStateList(states, text_color));

        menu = bottom_navigation_view.getMenu();

        // Has no title, and its background is transparent so the layout's own shape shows. Because
        // it cannot be cancelled, back presses do not close it, and its button only opens the
        // store page.
        dialog_update = new Dialog(MainActivity.this);
        dialog_update.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_update.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_update.setContentView(R.layout.dialog_update_check);
        dialog_update.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog_update.setCancelable(false);

        text_content = dialog_update.findViewById(R.id.text_content);
        btn_update = dialog_update.findViewById(R.id.btn_update);

        // The task starts before the lists below are created. This is fine because its
        // onPostExecute runs on the main thread, only after onCreate has returned.
        onImplementMainTask();

        tab_title_list = new ArrayList<>();
        url_to_tab = new ArrayList<>();
        fragList = new ArrayList<>();

        frag_view_pager.addOnPageChangeListener(this);
        bottom_navigation_view.setOnNavigationItemSelectedListener(this);

        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        frag_view_pager.setOffscreenPageLimit(5);

        button_retry.setOnClickListener(this);
        btn_update.setOnClickListener(this);
    }

    /**
     * Shows the disconnected layout with its retry button, which starts the activity again.
     */
    void onDisconnectScreenVisible() {
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
        layout_loading.setVisibility(View.GONE);
        button_retry.setVisibility(View.VISIBLE);

        // The retry button stays visible and calls onClick, which restarts the activity only when
        // a network is found.
        Toast.makeText(MainActivity.this, getResources().getString(R.string.no_data_at_beginning), Toast.LENGTH_SHORT).show();
    }

    public void onPageScrolled(int i, float v, int i1) {}

    /**
     * Before any item has been remembered, item 0 is unchecked, because it is the one the bar
     * marks at first. Menu index i matches pager position i because onNavigationItemSelected maps
     * menu_1 to menu_4 onto positions 0 to 3 and any other id onto 4.
     */
    public void onPageSelected(int i) {
        if (menuItem != null)
            menuItem.setChecked(false);
        else
            bottom_navigation_view.getMenu().getItem(0).setChecked(false);

        bottom_navigation_view.getMenu().getItem(i).setChecked(true);
        menuItem = bottom_navigation_view.getMenu().getItem(i);
    }

    public void onPageScrollStateChanged(int i) {}

    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_1:
                frag_view_pager.setCurrentItem(0);
                break;
            case R.id.menu_2:
                frag_view_pager.setCurrentItem(1);
                break;
            case R.id.menu_3:
                frag_view_pager.setCurrentItem(2);
                break;
            case R.id.menu_4:
                frag_view_pager.setCurrentItem(3);
                break;
            default:
                frag_view_pager.setCurrentItem(4);
                break;
        }

        // Returning false stops the navigation view from marking the item itself; onPageSelected
        // does the checking once the pager moves.
        return false;
    }

    /**
     * Retry restarts this activity with the same extras and then finishes the current instance.
     */
    public void onClick(View v) {
        // Rebuilds the intent with the same extra keys that onCreate reads, so the new instance
        // starts with the same data.
        if (v == button_retry) {
            if (CheckNetworkStatus.isNetworkAvailable(MainActivity.this)) {
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.putExtra("pic1", banner_file);
                if (theme_color != null) {
                    intent.putExtra("mobile_theme", theme_color);
                }
                else {
                    // Masking with 0xFFFFFF drops the alpha byte. For example, the colour
                    // 0xFF3F51B5 is written as "#3F51B5", which parseColor accepts on the next
                    // launch.
                    intent.putExtra("mobile_theme", String.format("#%06X", (0XFFFFFF & ContextCompat.getColor(MainActivity.this, R.color.colorPrimary))));
                }

                intent.putExtra("whatsapp", whatsApp_num);
                intent.putExtra("facebook_messenger", messenger_contact);
                intent.putExtra("company_name", com_name);
                intent.putExtra("email", email);
                intent.putExtra("directcall", contact_num);
                intent.putExtra("share_app_download_link", share_url);
                intent.putExtra("visitor", visitor);
                intent.putExtra("company_host", host_url_list);
                intent.putExtra("member_has_details", member_status);
                intent.putExtra("android_review", android_review);

                startActivity(intent);
                // Finishing leaves only the restarted instance on the back stack.
                finish();
            }
            else
                Toast.makeText(MainActivity.this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
        else if (v == btn_update) {
            String app_packageName = getPackageName();
            try {
                // The market scheme opens an installed store app. When no app handles it,
                // ActivityNotFoundException sends the user to the store's web page instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_packageName)));
            }
        }
    }

    /**
     * Requests the tab list for company_id under the post_mode API path. When there is no network,
     * it goes straight to the disconnected screen.
     */
    private void onImplementMainTask() {
        if (CheckNetworkStatus.isNetworkAvailable(MainActivity.this)) {
            String url = "https://www.vendor-api.example/customer/native_api/" + UniversalVariable.post_mode + "/merchant/" + UniversalVariable.company_id + "/icons/5";

            new GetTabIconTask().execute(url);
        }
        else
            onDisconnectScreenVisible();
    }

    // Implement tab icon and thereby put it into tab_title_list
    private class GetTabIconTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread before doInBackground, so the content layout is visible while
         * the request is pending.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
        }

        /**
         * Sends a form body with a hex-encoded encrypted key as "payload" and "android" as
         * "os_type". Turning on output makes the connection send a POST. Reply lines are joined
         * without line breaks.
         */
        protected String doInBackground(String... strings) {
            try {
                MCrypt mCrypt = new MCrypt();

                URLConnection httpsURLConnection = null;

                String data_to_encrypt = UniversalVariable.STRING_KEY;

                /* Encrypt */
                byte[] encrypted_text = mCrypt.encrypt(data_to_encrypt);

                String data;

                // Encode into string format
                data = URLEncoder.encode("payload", "UTF-8")
                        + "=" + URLEncoder.encode(MCrypt.bytesToHex(encrypted_text), "UTF-8");

                data += "&" + URLEncoder.encode("os_type", "UTF-8")
                        + "=" + URLEncoder.encode("android", "UTF-8");

                URL url = new URL(strings[0]);
                httpsURLConnection = url.openConnection();

                httpsURLConnection.setConnectTimeout(UniversalVariable.second_15);
                httpsURLConnection.setReadTimeout(UniversalVariable.second_15);
                httpsURLConnection.setDoOutput(true);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpsURLConnection.getOutputStream());
                outputStreamWriter.write(data);
                outputStreamWriter.flush();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));

                StringBuilder stringBuilder = new StringBuilder();
                String line;

                while ((line = bufferedReader.readLine()) != null)
                    stringBuilder.append(line);

                // A literal "null" reply becomes an empty string. Every failure returns text
                // beginning with "Exception", so onPostExecute can tell the three outcomes apart.
                if (stringBuilder.toString().equals("null")) {
                    return "";
                }
                else
                    return stringBuilder.toString();
            }
            catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.i("tab_5", s);

            // An empty reply only shows a toast, and the loading layer stays up. A status other
            // than "1" also leaves the screen as it is.
            if (s.trim().isEmpty()) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            }
            else if (s.startsWith("Exception")) {
                onDisconnectScreenVisible();
                layout_loading.setVisibility(View.GONE);
            }
            else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String dt_status = jsonObject.getString(TAG_STATUS);

                    if (dt_status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray(TAG_DATA);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject internal_object = jsonArray.getJSONObject(i);
                            tab_title_list.add(internal_object.getString(TAG_LABEL));
                            // The icon name is cut at its first dot, so "home.png" becomes "home";
                            // a name without a dot is kept whole.
                            String tab_icon = internal_object.getString(TAG_ICON).split("\\.", 2)[0];

                            // Overwritten on each pass, so after the loop it holds the last tab's
                            // value.
                            UniversalVariable.status_bar_color_in_browser = internal_object.getString(TAG_STATUS_BAR_COLOR);

                            // Each icon loads in its own task and may finish in any order. Passing
                            // i as text lets the task find the right menu item when it completes.
                            if (CheckNetworkStatus.isNetworkAvailable(MainActivity.this)) {
                                String url = "https://www.vendor-api.example/customer/native_api/" + UniversalVariable.post_mode + "/icon/image/" + tab_icon + "/width/100/height/100/?=" + internal_object.getString(TAG_ICON);
                                new GetImageTask().execute(url, String.valueOf(i));
                            }

                            // Added in the same pass as the title, which keeps the two lists the
                            // same length and in the same order.
                            url_to_tab.add(internal_object.getString(TAG_URL));
                        }

                        FragLocate fragLocate = new FragLocate(MainActivity.this);
                        fragList.addAll(fragLocate.onSetFragmentToTab(url_to_tab, tab_title_list));
                        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragList);

                        frag_view_pager.setAdapter(fragmentAdapter);

                        // Waits 2000 ms before hiding the loading layer and showing the content.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_loading.setVisibility(View.GONE);
                                layout_content.setVisibility(View.VISIBLE);
                            }
                        }, 2000);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.data_exception),
                            Toast.LENGTH_SHORT).show();
                }
            }

            // Runs after every branch above, errors included, as long as a network is available.
            if (CheckNetworkStatus.isNetworkAvailable(MainActivity.this)) {
                String url = "https://www.vendor-api.example/customer/native_api/" + UniversalVariable.post_mode + "/merchant/" + UniversalVariable.company_id + "/app/info";
                new GetAppVersion().execute(url);
            }
        }
    }

    /**
     * Fetches the app info with the same encrypted payload but without os_type, using 10-second
     * timeouts.
     */
    private class GetAppVersion extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... url) {
            try {
                MCrypt mCrypt = new MCrypt();
                HttpsURLConnection httpsURLConnection = null;

                String data_to_encrypt = UniversalVariable.STRING_KEY;

                /* Encrypt */
                byte[] encrypted_text = mCrypt.encrypt(data_to_encrypt);

                String data;

                // Encode into string format
                data = URLEncoder.encode("payload", "UTF-8")
                    + "=" + URLEncoder.encode(MCrypt.bytesToHex(encrypted_text), "UTF-8");

                URL formattedURL = new URL(url[0]);
                // The cast needs an https URL. Any other scheme raises ClassCastException, which
                // the catch turns into an "Exception" string.
                httpsURLConnection = (HttpsURLConnection) formattedURL.openConnection();
                httpsURLConnection.setConnectTimeout(UniversalVariable.second_10);
                httpsURLConnection.setReadTimeout(UniversalVariable.second_10);
                httpsURLConnection.setDoOutput(true);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpsURLConnection.getOutputStream());
                outputStreamWriter.write(data);
                outputStreamWriter.flush();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));

                StringBuilder stringBuilder = new StringBuilder();
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                if (stringBuilder.toString().equals("null")) {
                    return "";
                }
                else
                    return stringBuilder.toString();
            }
            catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * An empty reply or one starting with "Exception" is not valid JSON. The JSONException is
         * caught, so these cases show nothing.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("result_app_version", result);

            String dt_status;

            try {
                JSONObject jsonObject = new JSONObject(result);

                dt_status = jsonObject.getString(TAG_STATUS);

                if (dt_status.equals("1")) {
                    // Read from data.android_info.version in the reply.
                    String new_version_name = jsonObject.getJSONObject(TAG_DATA).getJSONObject(TAG_ANDROID_INFO)
                            .getString(TAG_APP_VERSION).trim();

                    // The message is filled in before the version check, so the dialog already
                    // holds the app name and the new version when it is shown.
                    text_content.setText(String.format(getResources().getString(R.string.update_message_text),
                            getResources().getString(R.string.app_name),
                            new_version_name));

                    if (!new_version_name.trim().isEmpty()) {
                        // Compares the dotted parts numerically from left to right, stopping at
                        // the first difference. For example, installed 1.2.9 against server 1.3
                        // gives 2 < 3, so an update is needed. A missing part counts as 0, so
                        // 1.2 against 1.2.1 needs an update. A part that is not a number throws
                        // NumberFormatException, which is caught and shows no dialog.
                        String[] updated_version = new_version_name.split("\\.");
                        int app_version_code = 0;
                        boolean isNecessaryToUpdate = false;

                        PackageManager packageManager = getPackageManager();
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                            String[] original_version = packageInfo.versionName.split("\\.");
                            // Loops over the longer of the two part lists, so a missing part
                            // counts as 0.
                            int iteration = Math.max(original_version.length, updated_version.length);

                            for (int i = 0; i < iteration; i++) {
                                app_version_code = i < original_version.length ? Integer.parseInt(original_version[i]) : 0;
                                int new_app_version_code = i < updated_version.length ? Integer.parseInt(updated_version[i]) : 0;

                                if (app_version_code < new_app_version_code) {
                                    isNecessaryToUpdate = true;
                                    break;
                                }
                                else if (app_version_code > new_app_version_code) {
                                    break;
                                }
                            }

                            if (isNecessaryToUpdate) {
                                dialog_update.show();
                            }

                        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Get tab icon from web
    private class GetImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Each task instance keeps its own tab index as text, set in doInBackground and read back
         * in onPostExecute.
         */
        URLConnection httpURL;
        String order;

        protected Bitmap doInBackground(String... strings) {
            Bitmap icon_bitmap = null;

            try {
                URL url = new URL(strings[0]);
                order = strings[1];

                httpURL = url.openConnection();
                httpURL.setConnectTimeout(UniversalVariable.second_10);
                httpURL.setReadTimeout(UniversalVariable.second_10);
                httpURL.connect();

                // decodeStream returns null for data it cannot decode. That null, like a failed
                // connection, leaves the tab's icon and title unchanged.
                icon_bitmap = BitmapFactory.decodeStream(httpURL.getInputStream());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return icon_bitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // The index was passed by GetTabIconTask as the tab's position. menu.getItem needs it
            // to be below the menu's item count.
            int order_temp = Integer.parseInt(order);

            if (bitmap != null) {
                menuItem = menu.getItem(order_temp);
                BitmapDrawable icon = new BitmapDrawable(getResources(), bitmap);

                menuItem.setIcon(icon);
                // The title comes from the list filled in the same pass that started this task, so
                // it matches the icon's tab.
                menuItem.setTitle(tab_title_list.get(order_temp));
            }
        }

    }

    public void onBackPressed() {
        // Back first returns to the first tab; only from the first tab does it leave the activity.
        if (frag_view_pager.getCurrentItem() != 0)
            frag_view_pager.setCurrentItem(0);
        else
            super.onBackPressed();
    }

    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    protected void onPause() {
        super.onPause();
        isRunning = true;
    }

    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }
}
