/*
 * Runs one lucky-draw campaign inside LuckyCampAllEvents. It shows the campaign details from its
 * arguments and loads the device's chances on the first resume. Pressing play with chances shows
 * the dialog's shake prompt and sets isShaking. The accelerometer's ShakeDetector then calls
 * onShake, which clears isShaking and posts one draw request. The answer updates the chances and
 * swaps the dialog to its result, and OK re-arms shaking only while chances remain. With no
 * chances, play asks the host through onSwitchTab to show the Game Sessions tab.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.ShakeDetector;
import my.com.welmelix.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Campaign tab of LuckyCampAllEvents: the campaign's picture, title, dates and description, the
 * device's chances in the running session and the play button. While playing, a shake of the phone
 * (ShakeDetector on the accelerometer) asks for a draw (/shake_campaign/{lc_id}/shake), which uses
 * one chance, and the dialog shows the prize won or no prize. With no chances left, play goes to the
 * Game Sessions tab.
 */
public class FragCampaign extends Fragment implements View.OnClickListener, ShakeDetector.OnShakeListener {

    /** Cleared by the first resume of LuckyCampAllEvents, which leaves the dialog alone then. */
    public static boolean isFirstSeen = true;

    /**
     * Its text switches between PLAY_TEXT and SHAKING_TEXT. onClick sets the shaking text, and
     * onSetChances resets it when the chances run out.
     */
    public TextView button_play_lucky_draw;
    /** True while a shake asks for a draw: playing, on this tab, with no draw under way. */
    public boolean isShaking = false;
    /**
     * One dialog is built per view and reused for both the shake prompt and the result, by
     * swapping which of the two layouts below is visible.
     */
    public Dialog dialog;
    public View layout_shake_phone, layout_shake_result;
    /** The chances left in the running session as the server gave them; "-" while unknown or with no session running. */
    public String remained_chances = "-";
    /**
     * The integer form of remained_chances, 0 for "-". Play starts shaking only when it is above
     * zero.
     */
    public int prac_chances = 0;

    private static final String PLAY_TEXT = "Play Now", SHAKING_TEXT = "Just Keep Shaking!";

    /**
     * Null until onSetSwitchAction is called; until then, pressing play with no chances does
     * nothing.
     */
    private onSwitchTab onSwitchTab;
    private Context context;
    private String lc_id;
    private TextView textView_current_session, textView_remained_chances, textView_result_title, textView_result_prize;
    private ImageView imageView_result_prize;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeDetector shakeDetector;
    /**
     * Makes only the first resume load the chances; later refreshes come from calls to
     * onLoadChancesInfo.
     */
    private boolean isChancesLoaded = false;

    public FragCampaign() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the dialog, the sensor service, string resources and toasts, all of which are
        // used after attach.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_frag_campaign, container, false);
        // requireArguments throws IllegalStateException when the fragment was created without a
        // bundle.
        Bundle args = requireArguments();
        // The campaign id forms the path of both the chances request and the shake request.
        lc_id = args.getString("lc_id");

        ImageView imageView_campaign_banner = view.findViewById(R.id.imageView_campaign_banner);
        TextView textView_campaign_title = view.findViewById(R.id.textView_campaign_title);
        TextView textView_campaign_date = view.findViewById(R.id.textView_campaign_date);
        TextView textView_campaign_desc = view.findViewById(R.id.textView_campaign_desc);
        textView_current_session = view.findViewById(R.id.textView_current_session);
        textView_remained_chances = view.findViewById(R.id.textView_remained_chances);
        button_play_lucky_draw = view.findViewById(R.id.button_play_lucky_draw);

        String pic = args.getString("lc_details_pic");
        // With no picture, the banner keeps whatever its layout gives it.
        if (pic != null && !pic.trim().isEmpty()) {
            Picasso.get().load(pic).placeholder(R.drawable.image_placeholder).fit().centerCrop().into(imageView_campaign_banner);
        }
        textView_campaign_title.setText(args.getString("lc_details_title"));
        // the list row's date text: its calendar glyph first, then the dates
        SpannableString date = new SpannableString(args.getString("lc_details_date", ""));
        // Empty text is skipped because a span over 0..1 needs at least one character.
        if (date.length() > 0)
            date.setSpan(new CustomTypefaceSpan("", FontManager.getTypeface(context, "icofont.ttf")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_campaign_date.setText(date);
        textView_campaign_desc.setText(args.getString("lc_details_desc"));
        String color = args.getString(LuckyCampAllEvents.INTENT_THEME_COLOR);
        // The colour is trimmed first so that surrounding spaces don't reach Color.parseColor.
        if (color != null && !color.trim().isEmpty()) {
            button_play_lucky_draw.setBackgroundColor(Color.parseColor(color.trim()));
        }
        button_play_lucky_draw.setText(PLAY_TEXT);
        button_play_lucky_draw.setOnClickListener(this);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_shake_game);
        layout_shake_phone = dialog.findViewById(R.id.layout_shake_phone);
        layout_shake_result = dialog.findViewById(R.id.layout_shake_result);
        textView_result_title = dialog.findViewById(R.id.textView_result_title);
        textView_result_prize = dialog.findViewById(R.id.textView_result_prize);
        imageView_result_prize = dialog.findViewById(R.id.imageView_result_prize);
        ((TextView) dialog.findViewById(R.id.textView_shake_icon)).setTypeface(FontManager.getTypeface(context, "icofont.ttf"));
        // OK is the only other view with this listener, so onClick treats any view but play as OK.
        dialog.findViewById(R.id.button_result_ok).setOnClickListener(this);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeDetector();
        shakeDetector.setOnShakeListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shakes are counted only between resume and pause. The listener comes off in onPause, so
        // the sensor stops when the tab is not in front.
        sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        if (!isChancesLoaded) {
            isChancesLoaded = true;
            onLoadChancesInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(shakeDetector);
    }

    public void onSetSwitchAction(onSwitchTab onSwitchTab) {
        this.onSwitchTab = onSwitchTab;
    }

    /**
     * Public so the host can reload the chances. Offline, it only shows a toast and keeps the
     * values already shown.
     */
    public void onLoadChancesInfo() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            new ChancesTask().execute();
        } else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == button_play_lucky_draw) {
            // Example: chances "3" give prac_chances 3, so play shows the shake prompt. "0" or "-"
            // give 0, so play asks for the Game Sessions tab instead.
            if (prac_chances > 0) {
                button_play_lucky_draw.setText(SHAKING_TEXT);
                isShaking = true;
                layout_shake_phone.setVisibility(View.VISIBLE);
                layout_shake_result.setVisibility(View.GONE);
                dialog.show();
            } else if (onSwitchTab != null) {
                onSwitchTab.onSwitchToGameSession();
            }
        } else {
            // the result's OK: back to shaking while chances are left
            dialog.dismiss();
            layout_shake_phone.setVisibility(View.VISIBLE);
            layout_shake_result.setVisibility(View.GONE);
            // With chances left, the button still reads SHAKING_TEXT and the next shake draws even
            // though the dialog is closed. The result then reopens the dialog.
            isShaking = prac_chances > 0;
        }
    }

    @Override
    public void onShake(int count) {
        // The flag is cleared before the request, so shakes that arrive while it runs, or while
        // the result is shown, start no second draw. The count is not used.
        if (isShaking) {
            isShaking = false;
            new ShakeTask().execute();
        }
    }

    /** Shows the chances left; with none, play no longer shakes. */
    private void onSetChances(String chances) {
        remained_chances = chances;
        // Example: "2" gives prac_chances 2 and the text "2 chances"; "-" gives 0 and "-". At zero
        // or below, the button goes back to PLAY_TEXT so the next press switches tabs.
        prac_chances = chances.equals("-") ? 0 : Integer.parseInt(chances);
        textView_remained_chances.setText(chances.equals("-") ? "-" : chances + " chances");
        if (prac_chances <= 0) {
            isShaking = false;
            button_play_lucky_draw.setText(PLAY_TEXT);
        }
    }

    /**
     * Asks for the session state and chances, with CampaignPagedList.post adding the device id. An
     * answer whose status is not "1" changes nothing on screen.
     */
    private class ChancesTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... v) {
            return CampaignPagedList.post(lc_id + "/chances");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.trim().isEmpty() || result.startsWith("Exception")) {
                Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jObject = new JSONObject(result);
                if (jObject.getString("status").equals("1")) {
                    JSONObject data = jObject.getJSONObject("data");
                    // The session line prefers the running session, then the next one with the
                    // chances it will give, then the no-session text.
                    if (!data.getString("current_session").equals("-")) {
                        textView_current_session.setText(String.format(context.getResources().getString(R.string.current_session_with_value), data.getString("current_session")));
                    } else if (!data.getString("next_session").equals("-")) {
                        textView_current_session.setText(String.format(context.getResources().getString(R.string.next_session_with_value), data.getString("next_session"), data.getString("next_chances")));
                    } else {
                        textView_current_session.setText(context.getResources().getString(R.string.no_session_running));
                    }
                    // Sets the chances in every answer with status "1", whether or not a session
                    // is running.
                    onSetChances(data.getString("current_chances"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends one draw request for this campaign and this device.
     */
    private class ShakeTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... v) {
            return CampaignPagedList.post(lc_id + "/shake");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.trim().isEmpty() || result.startsWith("Exception")) {
                // nothing was drawn: the next shake asks again
                Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                // The shake prompt is still showing, so re-arming here lets the user simply shake
                // again.
                isShaking = true;
                return;
            }
            try {
                JSONObject jObject = new JSONObject(result);
                if (jObject.getString("status").equals("1")) {
                    JSONObject data = jObject.getJSONObject("data");
                    // A shake_results of "0" means no prize. Any other value is a win, which shows
                    // prize_title and, when it is not blank, prize_image.
                    boolean isWon = !data.getString("shake_results").equals("0");
                    textView_result_title.setText(context.getResources().getString(isWon ? R.string.win_prize_result : R.string.no_prize_result));
                    textView_result_prize.setText(isWon ? data.getString("prize_title") : "");
                    imageView_result_prize.setVisibility(isWon ? View.VISIBLE : View.GONE);
                    if (isWon && !data.getString("prize_image").trim().isEmpty()) {
                        Picasso.get().load(data.getString("prize_image")).placeholder(R.drawable.image_placeholder).fit().centerInside().into(imageView_result_prize);
                    }
                    // Chances are updated before the result shows, so if they reach zero, OK
                    // leaves shaking off.
                    onSetChances(data.getString("current_chances"));
                    layout_shake_phone.setVisibility(View.GONE);
                    layout_shake_result.setVisibility(View.VISIBLE);
                    // isShaking stays false while the result is shown; only OK sets it again.
                    dialog.show();
                } else {
                    // the session is over, or the device may not play: the list reloads and checks the account again
                    dialog.dismiss();
                    Toast.makeText(context, jObject.getString("data"), Toast.LENGTH_SHORT).show();
                    // getActivity is null once the fragment is detached, and the return is skipped
                    // then. Otherwise the host must be LuckyCampAllEvents for the cast to hold.
                    if (getActivity() != null) ((LuckyCampAllEvents) getActivity()).onReturnIntent();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                // An unreadable answer drew nothing the screen can show, so the next shake may ask
                // again.
                isShaking = true;
            }
        }
    }

    /**
     * Implemented by the host screen to switch to its Game Sessions tab when play is pressed with
     * no chances left.
     */
    public interface onSwitchTab {
        void onSwitchToGameSession();
    }
}
