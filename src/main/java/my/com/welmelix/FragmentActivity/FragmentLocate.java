/*
 * Shows company locations fetched from a web service, adds each row's distance from the device
 * once a network-provider fix arrives, and on a row tap opens a map screen, opens a contact screen
 * or closes the host, depending on the launch mode. The first resume checks connectivity, reads
 * the provider state and hands this fragment to LocationServices. The onLocationListenerAction
 * callback then runs the permission check, registers for updates and starts the list download.
 * GetLocationListTask fills all_location_list, and each later fix rewrites the rows' "map" entries
 * with formatted distances. currentLat and currentLng are shared between the update callback and
 * the distance code, and -1.1 means no fix.
 */
package my.com.welmelix.FragmentActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.FragmentActivity.Adapter.LocationListAdapter;
import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.MCrypt;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.ContactDialog;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import my.com.welmelix.RedirectActivities.MapAndLocation;
import my.com.welmelix.Services.LocationServices;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLocate extends Fragment implements View.OnClickListener, LocationListAdapter.OnClickListener, LocationServices.LocationTrigger {

    /**
     * Request codes for the location permission prompt, one per SDK branch;
     * onRequestPermissionsResult treats both the same.
     */
    private final int RESULT_LOCATION_MEASURE = 1750, RESULT_LOCATION_REQUEST_UNDER_O = 1850;
    /**
     * Argument and extra keys: INTENT_MODE selects the launch mode, the alt title replaces the bar
     * title, and the two coordinate keys carry doubles to MapAndLocation.
     */
    public static final String INTENT_MODE = "intent_mode", INTENT_LOCATE_US_ALT_TITLE = "intent_locate_alt_name",
    INTENT_LATITUDE= "latitude_value",INTENT_LONGITUDE= "longitude_value";

    /**
     * Keys used both for each location's JSON fields and for the per-row HashMap; "map" arrives as
     * "lat:long" but is stored in the row as the formatted distance text.
     */
    public static final String
            TAG_TITLE = "title",
            TAG_ADDRESS = "address",
            TAG_LONGITUDE = "long",
            TAG_LATITUDE = "lat",
            TAG_LOCATION = "map",
    TAG_HQ_STATE = "hq",
    TAG_NAME_EN = "name_en",
    TAG_TELEPHONE = "tel",
    TAG_BRANCH_ID = "branch_id";

    /**
     * One HashMap per location row. The list is created empty in onCreateView and cleared and
     * refilled by each fetch, and the adapter is built on this same list.
     */
    private ArrayList<HashMap<String, String>> all_location_list;

    private TextView textView_back_action;
    private ImageView imageView_more_menu;
    private RecyclerView recyclerView_all_location;
    private RelativeLayout layout_disconnected, layout_content;
    private Button button_retry;

    private Context context;
    private ProgressBar progressBar_loading;
    private String title = "";

    private LocationListAdapter llAdapter;
    private ContactDialog contactDialog;

    //location
    private LocationManager lm;
    /**
     * The listener comes from onLocationListenerAction and is kept so that retry, a permission
     * grant, a return from settings and onDestroy can register or remove it again.
     */
    private LocationListener locationListener;

    /**
     * A fix of exactly -1.1 on either axis is treated the same as having no fix.
     */
    private double currentLat = -1.1, currentLng = -1.1;
    /**
     * isGPSEnabled holds whether NETWORK_PROVIDER is enabled, and it is only set true after lm was
     * obtained; mUserSeen makes onResume load content just once.
     */
    private boolean isGPSEnabled = false, mUserSeen = false;

    /**
     * Launch mode from the arguments, 0 when absent. Mode 0 hides the back and more buttons and
     * any other value shows them; on a row tap, 2 opens contact details or closes the host and
     * every other value opens the map.
     */
    private int intent_mode = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the system service, resources, toasts and dialogs used in later callbacks.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume only, so coming back to this fragment neither refetches the
        // list nor registers the listener again.
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    /**
     * Reads the state of the network provider (the one updates come from) before
     * LocationServices calls back, because onCheckLocationPermission depends on isGPSEnabled and lm.
     */
    public void onLoadMainContent() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) isGPSEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            new LocationServices().onSetLocationAction(this);
        } else {
            onSetNoWifiNotice();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_locate, container, false);

        // get local intent value
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, which selects the default mode.
            intent_mode = getArguments().getInt(INTENT_MODE);
            if (getArguments().containsKey(INTENT_LOCATE_US_ALT_TITLE))
                title = getArguments().getString(INTENT_LOCATE_US_ALT_TITLE);
        }

        progressBar_loading = v.findViewById(R.id.progressBar_loading);
        layout_disconnected = v.findViewById(R.id.layout_disconnected);
        button_retry = v.findViewById(R.id.button_retry);
        layout_content = v.findViewById(R.id.layout_content);

        RelativeLayout layout_header_menu = v.findViewById(R.id.layout_header_menu);
        TextView textView_bar_title = v.findViewById(R.id.textView_bar_title);
        textView_back_action = v.findViewById(R.id.textView_back_action);
        imageView_more_menu = v.findViewById(R.id.imageView_more_menu);

        recyclerView_all_location = v.findViewById(R.id.recyclerView_all_location);

        // theme_color must be a string Color.parseColor accepts, such as #RRGGBB, or parsing
        // throws IllegalArgumentException.
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        recyclerView_all_location.setLayoutManager(layoutManager);

        Typeface typeface = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        // An empty or blank alt title falls back to the default page title string.
        if (title.trim().isEmpty()) {
            textView_bar_title.setText(getResources().getString(R.string.locate_us_page_title));
        } else {
            textView_bar_title.setText(title);
        }
        textView_back_action.setTypeface(typeface);

        if (intent_mode == 0) {
            textView_back_action.setVisibility(View.GONE);
            imageView_more_menu.setVisibility(View.GONE);
        } else {
            textView_back_action.setVisibility(View.VISIBLE);
            imageView_more_menu.setVisibility(View.VISIBLE);
        }

        // Created here, before any fetch or location update can touch it, since loading only
        // starts in onResume.
        all_location_list = new ArrayList<>();

        //set click listener
        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        // The more button opens contactDialog, which is only created below when an activity is
        // attached.
        imageView_more_menu.setOnClickListener(this);

        //dialog
        if (getActivity() != null)
            contactDialog = new ContactDialog(getActivity(),context);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Retry reuses the listener stored by onLocationListenerAction; after an offline first
        // resume there is none yet, so the whole setup runs.
        if (v == button_retry) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                layout_disconnected.setVisibility(View.GONE);
                if (lm == null) onLoadMainContent(); else onCheckLocationPermission(locationListener);
            } else Toast.makeText(context,getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();

        } else if (v == textView_back_action) {
            // Back closes the whole host activity, not just this fragment.
            if (getActivity() != null)
                getActivity().finish();
        } else if (v == imageView_more_menu) {
            contactDialog.onDialogShow();
        }
    }

    @Override
    public void onItemClickListener(View view) {
        TextView textView_com_title, textView_address, textView_distance,tv_hq_state, textView_contact_number;

        // Row data is read back from the tapped item's views. The distance view carries the
        // latitude in its content description and the longitude in its tag, both parsed as
        // doubles, and the title view carries the branch id in its content description.
        textView_com_title = view.findViewById(R.id.textView_com_title);
        textView_address = view.findViewById(R.id.textView_address);
        textView_distance = view.findViewById(R.id.textView_distance);
        // This view's text is sent as the telephone extra; blank text leaves the extra out.
        textView_contact_number = view.findViewById(R.id.textView_bank_slip_screenshot_title);
        tv_hq_state = view.findViewById(R.id.textView_hq_state);

        // Mode 0 and every mode other than 2 take the same map path.
        if (intent_mode == 0) {
            Intent mapIntent = new Intent(context, MapAndLocation.class);
            mapIntent.putExtra(TAG_TITLE, textView_com_title.getText().toString());
            mapIntent.putExtra(TAG_ADDRESS, textView_address.getText().toString());
            mapIntent.putExtra(INTENT_LATITUDE, Double.parseDouble(textView_distance.getContentDescription().toString()));
            mapIntent.putExtra(INTENT_LONGITUDE, Double.parseDouble(textView_distance.getTag().toString()));

            if (!textView_contact_number.getText().toString().trim().isEmpty())
                mapIntent.putExtra(TAG_TELEPHONE, textView_contact_number.getText().toString());
            startActivity(mapIntent);
        } else if (intent_mode == 2) {
            // A headquarters row (hq "1") just closes the host; any other row opens the contact
            // page for that branch in mode 1.
            if (tv_hq_state.getContentDescription().toString().equals("1")) {
                if (getActivity() != null)
                    getActivity().finish();
            } else {
                Intent intent = new Intent(context, IntentFragActivity.class);
                intent.putExtra("data_type", "contact_us");
                intent.putExtra(INTENT_MODE, 1);
                intent.putExtra("branch_id_intent", textView_com_title.getContentDescription().toString());
                startActivity(intent);
            }
        } else {
            Intent mapIntent = new Intent(context, MapAndLocation.class);
            mapIntent.putExtra(TAG_TITLE, textView_com_title.getText().toString());
            mapIntent.putExtra(TAG_ADDRESS, textView_address.getText().toString());
            mapIntent.putExtra(INTENT_LATITUDE, Double.parseDouble(textView_distance.getContentDescription().toString()));
            mapIntent.putExtra(INTENT_LONGITUDE, Double.parseDouble(textView_distance.getTag().toString()));

            if (!textView_contact_number.getText().toString().trim().isEmpty())
                mapIntent.putExtra(TAG_TELEPHONE, textView_contact_number.getText().toString());
            startActivity(mapIntent);
        }
    }

    @Override
    public void onLocationListenerAction(LocationListener listener) {
        // Stored before the check so that later retries and onDestroy reuse the same listener.
        locationListener = listener;
        onCheckLocationPermission(listener);
    }

    @Override
    public void onLocationUpdateAction(Location updated_location) {
        // A null location resets the fix to the sentinel, and the distance texts already shown
        // stay as they were.
        if (updated_location != null) {
            currentLat = updated_location.getLatitude();
            currentLng = updated_location.getLongitude();
            // Each non-null fix recalculates every row's distance.
            onDetermineLocation();
        } else {
            currentLat = -1.1;
            currentLng = -1.1;
        }
    }

    /**
     * Reuses the two Location objects the caller passes in, to avoid creating new ones for every
     * row. Returns kilometres, e.g. 2500 m becomes 2.5; returns 0 when there is no fix or the row
     * has no coordinates.
     */
    private double getCalculateDistance(Location current_loc, Location des, String des_lat, String des_long) {
        Log.i("coordinate","lat: " + currentLat + " long: " + currentLng);
        // Only des_lat is checked because both coordinates are stored together, and only when the
        // row's "map" field was non-empty.
        if (currentLat != -1.1 && currentLng != -1.1 && des_lat != null) {
            current_loc.setLatitude(currentLat);
            current_loc.setLongitude(currentLng);
            des.setLatitude(Double.parseDouble(des_lat));
            des.setLongitude(Double.parseDouble(des_long));
            // Location.distanceTo returns the distance in metres as a float.
            return current_loc.distanceTo(des) / 1000f;
        } else return 0;
    }

    private void onSetAdapterClickAction(LocationListAdapter llAdapter) {
        // Routes row taps back to this fragment's onItemClickListener.
        llAdapter.setOnItemClickAction(this);
    }

    private void onSetNoWifiNotice() {
        // Shows the offline layout with its retry button and hides the list.
        layout_disconnected.setVisibility(View.VISIBLE);
        layout_content.setVisibility(View.GONE);
    }

    /**
     * Both SDK branches do the same thing and differ only in the request code. Updates come from
     * NETWORK_PROVIDER, requested when that provider is enabled. The list is fetched every time,
     * even while a permission prompt is still pending.
     */
    private void onCheckLocationPermission(LocationListener locationListener) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, RESULT_LOCATION_MEASURE);

            } else {
                if (isGPSEnabled) {
                    // A minimum time and distance of 0 ask for every update the provider delivers;
                    // lm is non-null here because isGPSEnabled is only true after lm was obtained.
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                    layout_disconnected.setVisibility(View.GONE);
                } else {
                    // Prompt mode 0 sends the user to the location source settings.
                    onPromptChangeLocationSetting(0);
                }
            }
        } else {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, RESULT_LOCATION_REQUEST_UNDER_O);
            } else {
                if (isGPSEnabled) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                    layout_disconnected.setVisibility(View.GONE);
                } else {
                    onPromptChangeLocationSetting(0);
                }
            }
        }

        //api call
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            // Each call starts a new fetch; once the adapter exists, onPreExecute clears the rows
            // first, so a refetch replaces the rows rather than appending to them.
            new GetLocationListTask().execute("https://api.storefront.example/menu/location.php?company_id=" + UniversalVariable.company_id);
        } else {
            onSetNoWifiNotice();
        }
    }

    private void onDetermineLocation() {
        Location current_loc, des;
        // Empty provider names are fine here, because these objects only hold coordinates for
        // distanceTo.
        current_loc = new Location("");
        des = new Location("");

        double distance_in_km;

        // Distance 0 is treated as "no value", so a location exactly at the device's position
        // never shows a distance. Rows with no lat/long (an empty "map" field) also get 0 and keep
        // their blank distance.
        for (int i = 0; i < all_location_list.size(); i++) {
            // Until the first fetch fills the list the loop does nothing, and rows from a later
            // fetch stay blank until onDetermineLocation runs again.
            distance_in_km = getCalculateDistance(current_loc, des, all_location_list.get(i).get(TAG_LATITUDE), all_location_list.get(i).get(TAG_LONGITUDE));
            if (distance_in_km != 0) {
                // For example, 2.5 km is stored as "2.50 km" and replaces the blank placeholder or
                // the previous distance.
                all_location_list.get(i).put(TAG_LOCATION, String.format("%.2f km",distance_in_km));
                llAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULT_LOCATION_MEASURE|| requestCode == RESULT_LOCATION_REQUEST_UNDER_O) {
            // A cancelled request returns an empty array and is handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A grant reruns the whole check, which registers updates if the provider is on and
            // fetches the list again.
            onCheckLocationPermission(locationListener);
            } else {
                // Denied location permission
                onPromptChangeLocationSetting(1);
            }

        }
    }

    private void onPromptChangeLocationSetting(final int mode) {
        // Mode 0 means the network provider is off, and any other value means the permission was
        // denied; the message and the button action follow from it.
        String title = "";
        if (mode == 0) {
            title = context.getResources().getString(R.string.location_disable_notice);
        } else {
            title = context.getResources().getString(R.string.location_rationale_prompting);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(title);
        dialog.setPositiveButton(context.getResources().getString(R.string.open_location_settings), (dialogInterface, which) -> {
            if (mode == 0) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                // Request code 4000 is matched in onActivityResult so the provider state is read
                // again on return.
                startActivityForResult(myIntent, 4000);
            } else {
                //permission denied, open the app settings
                Intent appSettingsIntent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                // NEW_TASK opens the app details page in its own task. No result comes back, so a
                // grant made there is only picked up the next time onCheckLocationPermission runs.
                appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appSettingsIntent);
            }
        });

        dialog.setNegativeButton(context.getResources().getString(R.string.cancel_changing_setting_text), (dialogInterface, which) -> {
            dialogInterface.dismiss();
            // Declining only shows a toast, and the list still loads without distances.
            Toast.makeText(context,getResources().getString(R.string.decline_enabling_gps),Toast.LENGTH_SHORT).show();
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4000) {
            // Only result code 0 (Activity.RESULT_CANCELED) is handled; any other result code
            // skips the re-check.
            if (resultCode == 0) {

                //returning from onPromptChangeLocationSetting, auto onDetermineLocation
                isGPSEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // If the provider is now on, updates are registered, and distances are recomputed
                // 2000 ms later from whatever fix has arrived by then.
                if (isGPSEnabled) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                    // new Handler() binds to the looper of the thread it is created on, the main
                    // thread here, so onDetermineLocation runs on the UI thread.
                    new Handler().postDelayed(() -> onDetermineLocation(), 2000);
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the updates requested in onCheckLocationPermission or onActivityResult.
        if (lm != null && locationListener != null) lm.removeUpdates(locationListener);
    }

    private class GetLocationListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so views can be changed here.
            progressBar_loading.setVisibility(View.VISIBLE);

            if (llAdapter != null) {
                // Clearing before the notify keeps the adapter from showing stale rows during the
                // reload.
                all_location_list.clear();
                llAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String result;

                //encryption
                MCrypt mCrypt = new MCrypt();
                // The body is a form-encoded payload field holding a fixed string encrypted by
                // MCrypt and turned into text by MCrypt.bytesToHex.
                String plain_text = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER")), "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                // Both timeouts take milliseconds, so UniversalVariable.second_15 is used as a
                // millisecond count.
                conn.setConnectTimeout(UniversalVariable.second_15);
                conn.setReadTimeout(UniversalVariable.second_15);

                // Enabling output makes an HTTP connection send the body as a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(plain_text);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                // readLine strips line breaks, so the lines are joined into one string; JSON
                // parsing is unaffected by this.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();

                // A literal "null" body is turned into an empty string, so onPostExecute shows the
                // data_empty toast.
                if (result.equals("null")) {
                    result = "";
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                // Errors come back as text starting with "Exception" so onPostExecute can tell
                // them apart; a response body that itself starts with that word is handled as a
                // failure too.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("location",s);
            progressBar_loading.setVisibility(View.GONE);
            // s is never null: doInBackground returns the joined body, an empty string or the
            // exception text.
            if (s.trim().isEmpty()) {
                Toast.makeText(context,getResources().getString(R.string.data_empty),Toast.LENGTH_SHORT).show();
            } else {
                if (s.startsWith("Exception")) {
                    // Any exception, not only a lost connection, shows the offline layout with
                    // retry.
                    onSetNoWifiNotice();
                } else {
                    try {
                        // Content is shown again here because onSetNoWifiNotice hides it.
                        if (layout_content.getVisibility() == View.GONE)
                            layout_content.setVisibility(View.VISIBLE);

                        JSONArray jsonArray = new JSONArray(s);

                        JSONObject jsonObject;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<>();

                            map.put(TAG_NAME_EN, jsonObject.getString(TAG_NAME_EN));
                            // Devices above API 24 use the flags overload and the rest use the
                            // one-argument one. Raw newlines are removed before parsing, and the
                            // result is plain text.
                            if (Build.VERSION.SDK_INT > 24)
                                map.put(TAG_ADDRESS, Html.fromHtml(jsonObject.getString(TAG_ADDRESS).replaceAll("\n", ""), Html.FROM_HTML_MODE_LEGACY).toString());
                            else
                                map.put(TAG_ADDRESS, Html.fromHtml(jsonObject.getString(TAG_ADDRESS).replaceAll("\n", "")).toString());

                            // getString throws JSONException when a key is missing, which ends
                            // parsing and shows the data_exception toast.
                            map.put(TAG_TELEPHONE, jsonObject.getString(TAG_TELEPHONE));
                            map.put(TAG_HQ_STATE, jsonObject.getString(TAG_HQ_STATE));
                            map.put(TAG_BRANCH_ID, jsonObject.getString(TAG_BRANCH_ID));

                            if (!jsonObject.getString(TAG_LOCATION).trim().isEmpty()) {
                                // The "map" field holds "lat:long"; for example, "3.15:101.71"
                                // gives latitude "3.15" and longitude "101.71". Rows with an empty
                                // field get neither key and never show a distance.
                                String[] lat_long = jsonObject.getString(TAG_LOCATION).split(":");
                                map.put(TAG_LATITUDE, lat_long[0]);
                                map.put(TAG_LONGITUDE, lat_long[1]);
                            }
                            // The "map" entry is reset to blank, and onDetermineLocation later
                            // writes the distance text into it.
                            map.put(TAG_LOCATION, "");
                            all_location_list.add(map);
                        }
                        if (llAdapter != null) {
                            // The adapter was built on this same list object, so a notify is
                            // enough after a refetch.
                            llAdapter.notifyDataSetChanged();
                        } else {
                            // On the first successful load, the adapter, the divider and the click
                            // wiring are set up once, so later fetches do not stack dividers.
                            llAdapter = new LocationListAdapter(context, all_location_list);
                            recyclerView_all_location.setAdapter(llAdapter);
                            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
                            recyclerView_all_location.addItemDecoration(dividerItemDecoration);
                            onSetAdapterClickAction(llAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context,getResources().getString(R.string.data_exception),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
