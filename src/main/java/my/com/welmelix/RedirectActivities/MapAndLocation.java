/*
 * Shows one branch from values passed in the intent extras under FragmentLocate's keys. The header
 * and status bar take MainActivity.theme_color when it is set, and colorPrimary otherwise. Every
 * tap goes through onClick, where the phone, Google Maps and Waze actions hand a URI to
 * MoreMenuIntent.onClassUrlIntent. latitude and longitude are only read when a map button is
 * tapped.
 */
package my.com.welmelix.RedirectActivities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import my.com.welmelix.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.welmelix.FragmentActivity.FragmentLocate;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.Utils;
import my.com.welmelix.R;

/**
 * One branch from FragmentLocate: its name, address and phone (tap to dial), and the place opened
 * in Google Maps or Waze through MoreMenuIntent.
 */
public class MapAndLocation extends AppCompatActivity implements View.OnClickListener {

    /**
     * Empty defaults keep trim() and isEmpty() usable when the intent has no extras at all.
     */
    String title = "", address = "", tel = "";
    double latitude, longitude;

    TextView textView_back_action, textView_location_tel;
    Button button_google_map, button_waze;
    MoreMenuIntent moreMenuIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_map_and_location);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString with a default also returns "" when a key is missing or holds null.
            title = bundle.getString(FragmentLocate.TAG_TITLE, "");
            address = bundle.getString(FragmentLocate.TAG_ADDRESS, "");
            tel = bundle.getString(FragmentLocate.TAG_TELEPHONE, "");
            // A missing coordinate reads as 0.0, so the map buttons would then point at 0,0.
            latitude = bundle.getDouble(FragmentLocate.INTENT_LATITUDE);
            longitude = bundle.getDouble(FragmentLocate.INTENT_LONGITUDE);
        }

        RelativeLayout layout_header_menu = findViewById(R.id.layout_header_menu);
        TextView textView_bar_title = findViewById(R.id.textView_bar_title);
        textView_back_action = findViewById(R.id.textView_back_action);
        TextView textView_location_title = findViewById(R.id.textView_location_title);
        TextView textView_location_address = findViewById(R.id.textView_location_address);
        textView_location_tel = findViewById(R.id.textView_location_tel);
        button_google_map = findViewById(R.id.button_google_map);
        button_waze = findViewById(R.id.button_waze);

        // The same colour string tints both the header and the darkened status bar.
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
            Utils.darkenStatusBar(this, Color.parseColor(MainActivity.theme_color));
        } else {
            layout_header_menu.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            Utils.darkStatusBar(this, R.color.colorPrimary);
        }

        Typeface typefaceFA = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        textView_back_action.setTypeface(typefaceFA);

        textView_bar_title.setText(getResources().getString(R.string.locate_us_page_title));
        textView_location_title.setText(title);
        textView_location_address.setText(address);
        // A blank number hides the phone line, so a dial tap can only happen with a number
        // present.
        if (tel.trim().isEmpty()) {
            textView_location_tel.setVisibility(View.GONE);
        } else {
            textView_location_tel.setText(tel);
        }

        // One MoreMenuIntent, tied to this activity, serves all three outside actions.
        moreMenuIntent = new MoreMenuIntent(this, this);
        textView_back_action.setOnClickListener(this);
        textView_location_tel.setOnClickListener(this);
        button_google_map.setOnClickListener(this);
        button_waze.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == textView_back_action) {
            finish();
        } else if (v == textView_location_tel) {
            // The number is trimmed before dialling; " 0312345678 " becomes "tel:0312345678".
            moreMenuIntent.onClassUrlIntent("tel:" + tel.trim());
        } else if (v == button_google_map) {
            moreMenuIntent.onClassUrlIntent("https://maps.google.com/?q=" + latitude + "," + longitude);
        } else if (v == button_waze) {
            // navigate=yes asks Waze to start navigating to the point, not just show it.
            moreMenuIntent.onClassUrlIntent("waze://?ll=" + latitude + "," + longitude + "&navigate=yes");
        }
    }
}
