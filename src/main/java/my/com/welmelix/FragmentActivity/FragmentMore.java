/*
 * Loads one numbered more-menu page from the merchant API and shows it. The first onResume calls
 * onLoadMainContent, which checks the network and starts GetMoreMenuTask. That task's background
 * POST result is checked in onPostExecute and handed to onShowMenu, which builds the grid or list
 * adapter and, when allowed, the banner slider. The three final fields set at construction (menu
 * number, grid or list, slider or not) choose the request path and the layout, and the subclasses
 * only pass different values. Views are looked up in onCreateView, which runs before onResume and
 * before the retry button can be tapped.
 */
package my.com.welmelix.FragmentActivity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.PayloadRequest;
import my.com.welmelix.DataObj.MenuIconClass;
import my.com.welmelix.FragmentActivity.Adapter.AdvertiseAdapter;
import my.com.welmelix.FragmentActivity.Adapter.MoreMenuGridAdapter;
import my.com.welmelix.FragmentActivity.Adapter.MoreMenuVerticalAdapter;
import my.com.welmelix.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.GetScreenSize;
import my.com.welmelix.MainActivity;
import my.com.welmelix.R;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * More menu tab 1 (ml_1): the merchant's menu items in a 3-column grid. FragmentMore2..4 are this
 * same page, showing the items as a list (ml_2), as a grid under the banner slider (ml_3) and as a
 * list under the banner slider (ml_4); the slider shows only when the settings turned it on
 * (onoff_slider "1"). An item tap is routed by MoreMenuIntent by the same rule as a banner tap.
 */
public class FragmentMore extends Fragment implements View.OnClickListener,
        MoreMenuGridAdapter.MoreMenuClick, MoreMenuVerticalAdapter.MoreMenuClick {

    /**
     * Keys read from the response's data object by onShowMenu; the banner entry keys come from
     * AdvertiseAdapter instead.
     */
    public static final String TAG_MENUS = "menus";
    public static final String TAG_BANNERS = "banners";
    public static final String TAG_LABEL = "label";
    public static final String TAG_ICON = "icon";
    public static final String TAG_URL = "url";

    /**
     * Fixed per instance: menu_number ends the request path, grid_mode picks a 3-column grid or a
     * divided list, and slider_mode lets the banner slider show.
     */
    private final int menu_number;
    private final boolean grid_mode, slider_mode;

    /**
     * Stored in onAttach and used for inflating, network checks, toasts and the adapters.
     */
    Context context;
    private RecyclerView recyclerView_more_menu;
    private ViewPager viewPager_advertise;
    private LinearLayout layout_content;
    private RelativeLayout layout_disconnected;
    private ProgressBar progressBar_loading;
    private Button button_retry;
    private MoreMenuIntent mmIntent;
    /**
     * Theme colour as a colour string, settled in onCreateView before any adapter is built in
     * onShowMenu.
     */
    private String color;
    /**
     * Makes the first onResume the only automatic load; later resumes, such as returning to the
     * tab, keep what is shown.
     */
    private boolean mUserSeen = false;

    /**
     * The no-argument constructor used when the fragment is created or recreated: tab 1, grid, no
     * slider.
     */
    public FragmentMore() {
        this(1, true, false);
    }

    /**
     * Package-private so that only the FragmentMore2..4 subclasses pick other settings.
     */
    FragmentMore(int menu_number, boolean grid_mode, boolean slider_mode) {
        this.menu_number = menu_number;
        this.grid_mode = grid_mode;
        this.slider_mode = slider_mode;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the context stored in onAttach rather than the inflater passed in.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_more, container, false);
        mmIntent = new MoreMenuIntent(getActivity(), context);
        // The adapters tint the icons with this colour, which must parse with Color.parseColor.
        color = MainActivity.theme_color;
        if (color == null || color.trim().isEmpty()) {
            // The mask keeps only the low 24 bits, so an ARGB default such as 0xFF3366CC becomes
            // "#3366CC".
            color = String.format("#%06X", 0xFFFFFF & UniversalVariable.default_color);
        }
        // Color.parseColor throws IllegalArgumentException for a non-empty theme colour that is
        // not a colour string.
        rootView.findViewById(R.id.layout_header_menu).setBackgroundColor(Color.parseColor(color));
        ((TextView) rootView.findViewById(R.id.textView_bar_title)).setText(MainActivity.com_name);

        layout_content = rootView.findViewById(R.id.layout_content);
        layout_disconnected = rootView.findViewById(R.id.layout_disconnected);
        progressBar_loading = rootView.findViewById(R.id.progressBar_loading);
        viewPager_advertise = rootView.findViewById(R.id.viewPager_advertise);
        recyclerView_more_menu = rootView.findViewById(R.id.recyclerView_more_menu);
        button_retry = rootView.findViewById(R.id.button_retry);
        // The layout manager is fixed here, before any adapter exists; onShowMenu builds the
        // adapter type that matches the same grid_mode.
        if (grid_mode) {
            recyclerView_more_menu.setLayoutManager(new GridLayoutManager(context, 3));
        } else {
            recyclerView_more_menu.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            // Only the list gets divider lines between rows.
            recyclerView_more_menu.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        button_retry.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is loaded when the tab is first shown; after that only the retry button reloads.
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    private void onLoadMainContent() {
        // With no network the request is never started; the disconnected layout with its retry
        // button shows instead.
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            // The path is built from the post mode and company id held in UniversalVariable, then
            // this tab's number, so tab 3 ends in /more_menus/3.
            new GetMoreMenuTask().execute("https://www.vendor-api.example/customer/native_api/" + UniversalVariable.post_mode
                    + "/merchant/" + UniversalVariable.company_id + "/more_menus/" + menu_number);
        } else {
            onNoWifiLayoutVisible();
        }
    }

    private void onNoWifiLayoutVisible() {
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
        // The disconnected layout is also shown after a failed request, so this toast appears in
        // both cases.
        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The retry button is the only view given this listener.
        if (v == button_retry) {
            onLoadMainContent();
        }
    }

    /**
     * The adapters put an item's link on its icon and its title in its label. App links go to
     * their apps; page codes and web links go to the app's pages (the rule AdvertiseAdapter uses).
     */
    @Override
    public void onMoreMenuItemClick(View view) {
        // String.valueOf turns a missing content description into the text "null", which then goes
        // down the page-code branch.
        String link = String.valueOf(view.findViewById(R.id.imageView_icon).getContentDescription());
        String title = ((TextView) view.findViewById(R.id.textView_icon_menu)).getText().toString();
        // Example: an app link goes to onClassUrlIntent, while a page code or a web address goes
        // to onClassIntent together with the item's title.
        if (AdvertiseAdapter.isAppLink(link)) {
            mmIntent.onClassUrlIntent(link);
        } else {
            mmIntent.onClassIntent(link, title);
        }
    }

    /**
     * getJSONArray and getString throw JSONException when menus or any item field is missing;
     * onPostExecute catches it and shows the data_exception toast, and no new adapter is set.
     */
    private void onShowMenu(JSONObject data) throws JSONException {
        ArrayList<MenuIconClass> menuList = new ArrayList<>();
        JSONArray menus = data.getJSONArray(TAG_MENUS);
        for (int i = 0; i < menus.length(); i++) {
            JSONObject object = menus.getJSONObject(i);
            MenuIconClass mic = new MenuIconClass();
            mic.setText_value(object.getString(TAG_LABEL));
            mic.setImage_file(object.getString(TAG_ICON));
            mic.setIntent_link(object.getString(TAG_URL));
            menuList.add(mic);
        }
        // The grid adapter also gets the screen width, while the list adapter does not.
        if (grid_mode) {
            MoreMenuGridAdapter gridAdapter = new MoreMenuGridAdapter(context, menuList, new GetScreenSize(context).ScreenWidthValue(), color);
            gridAdapter.setOnMoreMenuItemClick(this);
            recyclerView_more_menu.setAdapter(gridAdapter);
        } else {
            MoreMenuVerticalAdapter verticalAdapter = new MoreMenuVerticalAdapter(context, menuList, color);
            verticalAdapter.setOnMoreMenuItemClick(this);
            recyclerView_more_menu.setAdapter(verticalAdapter);
        }

        ArrayList<HashMap<String, String>> adList = new ArrayList<>();
        // optJSONArray makes banners optional: with no array the list stays empty and the slider
        // is hidden.
        JSONArray banners = data.optJSONArray(TAG_BANNERS);
        for (int i = 0; banners != null && i < banners.length(); i++) {
            JSONObject object = banners.getJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            map.put(AdvertiseAdapter.TAG_ADVERTISE_TITLE, object.getString(AdvertiseAdapter.TAG_ADVERTISE_TITLE));
            map.put(AdvertiseAdapter.TAG_ADVERTISE_IMAGE, object.getString(AdvertiseAdapter.TAG_ADVERTISE_IMAGE));
            map.put(AdvertiseAdapter.TAG_ADVERTISE_LINK, object.getString(AdvertiseAdapter.TAG_ADVERTISE_LINK));
            adList.add(map);
        }
        // All three must hold: this tab allows a slider, the settings value is "1", and at least
        // one banner was parsed. Tab 3 with slider_status "0" therefore hides it.
        if (slider_mode && UniversalVariable.slider_status.equals("1") && adList.size() > 0) {
            // The pager's layout height is handed to the adapter for sizing the banner pages.
            viewPager_advertise.setAdapter(new AdvertiseAdapter(getActivity(), context, adList,
                    viewPager_advertise.getLayoutParams().height));
            viewPager_advertise.setVisibility(View.VISIBLE);
        } else {
            viewPager_advertise.setVisibility(View.GONE);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and touch the views; only
     * doInBackground runs off it.
     */
    private class GetMoreMenuTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Sends the encrypted STRING_KEY payload plus the form field os_type=android.
            return PayloadRequest.post(strings[0], UniversalVariable.STRING_KEY, "os_type", "android");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // PayloadRequest returns "" or an "Exception:" text rather than null, so result can be
            // logged and trimmed.
            Log.i("more_menu", result);
            progressBar_loading.setVisibility(View.GONE);
            // Three failures are told apart: empty text (PayloadRequest also maps a literal "null"
            // body to ""), text starting "Exception" from a failed connection, and JSON whose
            // status is not "1".
            if (result.trim().isEmpty()) {
                Toast.makeText(context, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (result.startsWith("Exception")) {
                // A connection failure brings up the disconnected layout so that retry is
                // available.
                onNoWifiLayoutVisible();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing status or data key throws JSONException and reaches the catch
                    // below.
                    if (jsonObject.getString("status").equals("1")) {
                        onShowMenu(jsonObject.getJSONObject("data"));
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
