/*
 * Runs a phone-number verification screen. The user picks a prefix from a bottom sheet list, types
 * a number and requests an SMS code, then enters that code in a full-screen dialog to verify it.
 * Both server calls are AsyncTasks that POST a form with an encrypted payload, the device id and
 * the prefixed number, and read back JSON whose "status" and "data" decide what is shown. A
 * refused SMS request may start a countdown on one of two labels. A successful verification sets
 * dialog_mode to 1, so closing the notice dialog returns the number to the caller and finishes the
 * activity.
 */
package my.com.welmelix.RedirectActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.MCrypt;
import my.com.welmelix.PublicClassCall.NoticeDialog;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter.SingleSelectionAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button and label it wires up, as the row-click target of
 * the prefix list, and as the cancel callback of each NoticeDialog it opens. The Google API client
 * callbacks are implemented with empty bodies.
 */
public class ShakeAccVerifyPage extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        SingleSelectionAdapter.SingleItemClick, NoticeDialog.onSetCancelAction {

    /**
     * Key of the extra in the result intent; its value is the chosen prefix followed by the number
     * as parsed to long.
     */
    public static final String RETURN_PHONE_NUMBER = "return_phone_number";

    /**
     * The first four views here come from the activity layout; textView_select_title comes from
     * the bottom sheet; textView_resend_code, imageView_verify_icon and textView_notice come from
     * the verification dialog and stay null until onGenerateDialog runs.
     */
    TextView textView_phone_prefix,imageView_phone_icon,
            textView_sms_countdown,textView_select_title,
            textView_resend_code,imageView_verify_icon,
            textView_notice;

    /**
     * button_next and button_cancel belong to the activity layout, and button_submit and
     * button_back to the verification dialog; all four route to onClick.
     */
    Button button_next,button_cancel,
            button_submit,button_back;

    EditText editText_phone_input,editText_verification_code;

    View bottomSheetView;
    BottomSheetDialog dialog;
    BottomSheetBehavior bsBehavior;
    RecyclerView list_select;
    LinearLayoutManager llManager;
    SingleSelectionAdapter ssAdapter;
    /**
     * Built from the comma-separated UniversalVariable.phone_prefix, so "60,65" gives two entries
     * and the first is the default prefix.
     */
    List<String> prefix_list;

    ProgressBar progressBar_loading_send_SMS,progressBar_loading;

    Typeface typeface;
    /**
     * Created once by onGenerateDialog and reused for the first request and all resends, so its
     * views keep their text between shows.
     */
    Dialog dialog_verification;

    TextView textView_banned_number_notice;

    /**
     * Holds at most one running countdown and is null when none runs; onFinish and stopCountdown
     * both reset it to null.
     */
    CountDownTimer countDownTimer;

    Vibrator vibrator;

    int dialog_mode = 0;//0 for no action after press button , 1 for close after check


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_number_verification);

        textView_phone_prefix = findViewById(R.id.textView_phone_prefix);
        editText_phone_input = findViewById(R.id.editText_phone_input);
        button_next = findViewById(R.id.button_next);
        button_cancel = findViewById(R.id.button_cancel);
        imageView_phone_icon = findViewById(R.id.imageView_phone_icon);
        textView_sms_countdown = findViewById(R.id.textView_sms_countdown);
        textView_banned_number_notice = findViewById(R.id.textView_banned_number_notice);

        progressBar_loading_send_SMS = findViewById(R.id.progressBar_loading_send_SMS);

        // The icon views show glyphs from this icon font, so the typeface must be loaded before
        // onGenerateDialog applies it to the verify icon.
        typeface = FontManager.getTypeface(this,"icofont.ttf");
        imageView_phone_icon.setTypeface(typeface);

        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        button_cancel.setOnClickListener(this);
        button_next.setOnClickListener(this);

        prefix_list = new ArrayList<>();
        // split keeps any leading empty piece, so a leading comma would make the default prefix an
        // empty string.
        String[] arr_prefix = UniversalVariable.phone_prefix.split(",");
        prefix_list.addAll(Arrays.asList(arr_prefix));

        textView_phone_prefix.setText(prefix_list.get(0));

        // The dialog's views are bound here, before any click can reach button_submit, button_back
        // or textView_resend_code.
        onGenerateDialog();

        dialog = new BottomSheetDialog(this);
        //get layout view
        bottomSheetView = getLayoutInflater().inflate(R.layout.dialog_select_from_list, null);
        //set view to dialog
        dialog.setContentView(bottomSheetView);
        //get bottomsheet behavior
        bsBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());

        textView_select_title = dialog.findViewById(R.id.textView_select_title);

        list_select = dialog.findViewById(R.id.list_select);
        //set layout manager
        llManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        list_select.setLayoutManager(llManager);

        //set adapter
        ssAdapter = new SingleSelectionAdapter(this,prefix_list);
        list_select.setAdapter(ssAdapter);

        ssAdapter.setOnSingleItemClick(this);

        textView_select_title.setText("Please Select Phone Prefix");

        //set bottomsheet callback
        BottomSheetBehavior.BottomSheetCallback bsCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Swiping the sheet fully down hides it, so the dialog is dismissed as well to
                // match that state.
                if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        };

        bsBehavior.setBottomSheetCallback(bsCallback);

        // The prefix label only opens the bottom sheet; the new prefix is written back in
        // onSingleItemClick.
        textView_phone_prefix.setOnClickListener(this);


    }

    /**
     * Builds the bottom-gravity, title-less dialog that fills the screen over a transparent
     * background, then binds its views and click listeners. It is only shown later, when an SMS
     * request succeeds.
     */
    public void onGenerateDialog(){

        dialog_verification = new Dialog(this);
        dialog_verification.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_verification.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set dialog animation for incoming and outgoing dialog style
        dialog_verification.getWindow().getAttributes().windowAnimations = R.style.DialogShow;

        dialog_verification.getWindow().setGravity(Gravity.BOTTOM);

        // set popup dialog layout
        dialog_verification.setContentView(R.layout.layout_sms_verfication);

        dialog_verification.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        imageView_verify_icon = dialog_verification.findViewById(R.id.imageView_verify_icon);
        editText_verification_code = dialog_verification.findViewById(R.id.editText_verification_code);
        textView_notice = dialog_verification.findViewById(R.id.textView_notice);
        button_submit = dialog_verification.findViewById(R.id.button_submit);
        button_back = dialog_verification.findViewById(R.id.button_back);
        textView_resend_code = dialog_verification.findViewById(R.id.textView_resend_code);
        progressBar_loading = dialog_verification.findViewById(R.id.progressBar_loading);

        imageView_verify_icon.setTypeface(typeface);

        button_submit.setOnClickListener(this);
        button_back.setOnClickListener(this);
        textView_resend_code.setOnClickListener(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The code is only filled in when the intent carries the "verification_code" extra; any
        // other new intent leaves the field as it is.
        super.onNewIntent(intent);
        // the code that MySMSBroadcastReceiver read from the SMS goes into the code field
        if (intent.hasExtra("verification_code"))
            editText_verification_code.setText(intent.getStringExtra("verification_code"));
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onSingleItemClick(View view) {

        TextView textView_selected_item = view.findViewById(R.id.textView_selection_item);

        textView_phone_prefix.setText(textView_selected_item.getText());
        dialog.dismiss();

    }

    @Override
    public void onClick(View view) {

        // Each view is matched by identity against the fields bound in onCreate and
        // onGenerateDialog, and views that match none of them are ignored.
        if(view == button_cancel){
            finish();
        }else if(view == button_next){
            // "0" is the countdown mode for a first request, so a refusal shows its timer on
            // textView_sms_countdown; the resend label passes "1" instead.
            onSetRequestAction("0");
        }else if(view == button_submit){

            // More than 5 characters after trimming means at least six, so "12345" fails with a
            // notice and "123456" or longer is sent as it was typed, untrimmed.
            if(editText_verification_code.getText().toString().trim().length() > 5){
                // Parsing to long drops leading zeros; the field takes up to 12 digits only. The
                // length check above is on the code field, not on this number.
                long phone_number = Long.parseLong(editText_phone_input.getText().toString().trim());

                if(CheckNetworkStatus.isNetworkAvailable(ShakeAccVerifyPage.this)){
                    // The arguments are the URL, the prefixed number and the code, in that order,
                    // because doInBackground reads them as strings[0], strings[1] and strings[2].
                    new VerifyCodeTask().execute("https://www.shopservice.example/customer/native_api/v2/merchant/" +
                                    UniversalVariable.company_id+"/shake_campaign/member/verify_phone",
                            textView_phone_prefix.getText()+String.valueOf(phone_number),
                            editText_verification_code.getText().toString());
                }else {
                    onSetDialogUI("",getResources().getString(R.string.check_connection));
                    // Mode 0 means closing this notice leaves the screen open.
                    dialog_mode = 0;
                }
            }else {
                onSetDialogUI("Notice","Please enter the 6-digit verification code");
                dialog_mode = 0;
            }

        }else if(view == button_back){//close verify dialog
            // Dismissing keeps the dialog and its entered code, so a later successful request
            // shows it again with the same state.
            dialog_verification.dismiss();
        }else if(view == textView_phone_prefix){
            dialog.show();
        }else if(view == textView_resend_code){
            onSetRequestAction("1");
        }
    }

    /**
     * Shared by the first request and the resend. The mode string is passed through the task so
     * that a refusal timer lands on the right label.
     */
    public void onSetRequestAction(String countdown_mode){
        // More than 7 trimmed characters means at least 8, which matches the notice text shown
        // otherwise.
        if(editText_phone_input.getText().toString().trim().length() > 7){
            // The check above only makes sure there are more than 7 characters; the field takes
            // up to 12 digits only, which a long holds.
            long phone_number = Long.parseLong(editText_phone_input.getText().toString().trim());

            if(CheckNetworkStatus.isNetworkAvailable(ShakeAccVerifyPage.this)){
                // Play services hand the code's SMS to MySMSBroadcastReceiver for the next 5 minutes.
                SmsRetriever.getClient(this).startSmsRetriever();
                // The prefix label's text is joined directly to the parsed number, so prefix "60"
                // and input "0123456789" send "60123456789".
                new RequestSMSTask().execute("https://www.shopservice.example/customer/native_api/v2/merchant/" +
                                UniversalVariable.company_id+"/shake_campaign/member/request_sms",
                        textView_phone_prefix.getText()+String.valueOf(phone_number),countdown_mode);
            }else {
                onSetDialogUI("",getResources().getString(R.string.check_connection));
                dialog_mode = 0;
            }
        }else {
            onSetDialogUI("Notice","Please enter the contact number at least in 8-digit form");
            dialog_mode = 0;
        }
    }

    /**
     * Each call makes a fresh NoticeDialog and registers this activity for its cancel action. What
     * happens on close depends on dialog_mode, which callers set right after this call.
     */
    void onSetDialogUI(String message_tittle, String message_content){

        NoticeDialog noticeDialog = new NoticeDialog(this);
        noticeDialog.onSetNoticeDialogTitle(message_tittle,message_content);
        onSetCancelAction(noticeDialog);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels without running onFinish, so no tick or finish callback touches views after the
        // activity is gone.
        stopCountdown();
    }

    /**
     * Called after every verification response, whether it succeeded, failed or threw, and
     * vibrates for 200 ms.
     */
    private void onSetVibrateToNotice(){
        // VibrationEffect exists only from API 26, so older devices use the deprecated vibrate
        // with a duration in ms.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        }else
            vibrator.vibrate(200);
    }

    /**
     * Registers this activity so the notice dialog calls onCancelHandleListener when it is closed.
     */
    private void onSetCancelAction(NoticeDialog noticeDialog){
        noticeDialog.onGetCancelActionInterface(this);
    }

    @Override
    public void onCancelHandleListener() {
        if(dialog_mode != 0){
            // The number is parsed to long again here, as when the request was sent, so leading
            // zeros are dropped the same way. For example, "0123456789" becomes "123456789" after
            // the prefix, which matches what the server was sent.
            long phone_number = Long.parseLong(editText_phone_input.getText().toString().trim());

            Intent returnIntent = new Intent();
            returnIntent.putExtra(RETURN_PHONE_NUMBER, textView_phone_prefix.getText()+String.valueOf(phone_number));
            setResult(Activity.RESULT_OK,returnIntent);

            finish();
        }
    }

    /**
     * Posts the prefixed number and the typed code. A "1" status sets the shared verified flags
     * and arms dialog_mode, while any other status clears them and shows the server's message.
     */
    private class VerifyCodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Submit stays disabled until onPostExecute, so a second tap cannot start another
            // verify request while one is running.
            progressBar_loading.setVisibility(View.VISIBLE);
            button_submit.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                MCrypt mcrypt =new MCrypt();
                String payload_code = MCrypt.bytesToHex(mcrypt.encrypt("YOUR_PAYLOAD_SECRET"));

                // The body is form-urlencoded, with keys payload, device_id, handphone and code;
                // each key and value is encoded as UTF-8.
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(payload_code, "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");
                data += "&" + URLEncoder.encode("handphone", "UTF-8") + "=" + URLEncoder.encode(strings[1], "UTF-8");
                data += "&" + URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(strings[2], "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(UniversalVariable.second_15);
                conn.setReadTimeout(UniversalVariable.second_15);
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                StringBuilder sb = new StringBuilder();
                InputStream ins = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(ins));

                String line;

                // Lines are appended without separators, so a multi-line JSON reply becomes one
                // string, which is still valid for JSONObject.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                wr.close();
                reader.close();

                // A literal "null" body becomes an empty string, which onPostExecute treats the
                // same as a failed request.
                return sb.toString().equals("null") ? "" : sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // Failures come back as a string starting with "Exception", because onPostExecute
                // tells errors from replies only by that prefix.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.i("verified_codes",s);

            progressBar_loading.setVisibility(View.GONE);
            button_submit.setEnabled(true);
            onSetVibrateToNotice();

            // The error string, an empty reply and a null result all lead to the same generic
            // notice.
            if(s == null || s.startsWith("Exception") || s.trim().isEmpty()){
                onSetDialogUI("",getResources().getString(R.string.failed_reached_data));
                dialog_mode = 0;
            }else {

                try {

                    JSONObject jsonObject = new JSONObject(s);

                    String status_code = jsonObject.getString("status");
                    // "data" is read before the status is checked, so a reply without a "data"
                    // object ends in the JSONException toast even when its status is "1".
                    JSONObject object_data = jsonObject.getJSONObject("data");

                    if(status_code.equals("1")){
                        UniversalVariable.banned_phone = "";
                        UniversalVariable.phone_verified_state = "1";
                        UniversalVariable.shake_account = "1";
                        onSetDialogUI("Verify","Thank you, your phone number has been verified");
                        // Arms onCancelHandleListener so closing this success notice returns the
                        // number and finishes.
                        dialog_mode = 1;
                    }else {
                        // Other statuses clear the verified flags but leave dialog_mode and
                        // banned_phone as they were; only a toast is shown.
                        UniversalVariable.phone_verified_state = "0";
                        UniversalVariable.shake_account = "0";
                        Toast.makeText(ShakeAccVerifyPage.this,object_data.getString("message"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShakeAccVerifyPage.this,getResources().getString(R.string.failed_reached_data),Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Asks the server to send the SMS code. A "1" status opens the code dialog or updates it, and
     * any other status shows the server's message and may start a wait countdown.
     */
    private class RequestSMSTask extends AsyncTask<String, Void, String> {

        /**
         * Both fields are written in doInBackground and read in onPostExecute. phone_string is
         * only set once the reply has been read, so it stays empty if the request throws.
         */
        String phone_string = "",countdown_mode = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar_loading_send_SMS.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                MCrypt mcrypt =new MCrypt();
                String payload_code = MCrypt.bytesToHex(mcrypt.encrypt("YOUR_PAYLOAD_SECRET"));

                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(payload_code, "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");
                data += "&" + URLEncoder.encode("handphone", "UTF-8") + "=" + URLEncoder.encode(strings[1], "UTF-8");

                // The mode is saved before any network call so it is set for whichever reply comes
                // back.
                countdown_mode = strings[2];

                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(UniversalVariable.second_15);
                conn.setReadTimeout(UniversalVariable.second_15);
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                StringBuilder sb = new StringBuilder();
                InputStream ins = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(ins));

                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                wr.close();
                reader.close();

                // Records the exact number that was sent, so the notice names the same string the
                // server received.
                phone_string = strings[1];

                return sb.toString().equals("null") ? "" : sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.i("request",s);

            progressBar_loading_send_SMS.setVisibility(View.GONE);

            if(s == null || s.startsWith("Exception") || s.trim().isEmpty()){
                onSetDialogUI("",getResources().getString(R.string.failed_reached_data));
                dialog_mode = 0;
            }else {

                try {

                    JSONObject jsonObject = new JSONObject(s);

                    String status_code = jsonObject.getString("status");
                    JSONObject object_data = jsonObject.getJSONObject("data");

                    if(status_code.equals("1")){

                        // The first success opens the dialog and writes the notice into
                        // textView_notice. A success while the dialog is open writes the same
                        // notice into the resend label instead.
                        if(!dialog_verification.isShowing()){
                            dialog_verification.show();
                            textView_notice.setText(String.format(getResources().getString(R.string.sms_request_notice),phone_string));
                        }else {
                            textView_resend_code.setText(String.format(getResources().getString(R.string.sms_request_notice),phone_string));
                        }

                    }else {

                        // The server's "seconds" must be non-empty, not "0", and parse as a
                        // positive number before a timer starts. A decimal value like "30.5"
                        // counts as well, as the timer below reads it.
                        if(!object_data.getString("seconds").trim().isEmpty() && !object_data.getString("seconds").equals("0")
                                && Double.parseDouble(object_data.getString("seconds")) > 0){

                            if(countdown_mode.equals("0")){
                                // Seconds become milliseconds by multiplying by 1000 and
                                // truncating, so "30" gives 30000 ms and "30.5" gives 30500 ms.
                                // Mode 0 shows the timer on textView_sms_countdown, mode 1 on the
                                // resend label.
                                startTimer((long) (Double.parseDouble(object_data.getString("seconds"))* 1000),0);
                            }else {
                                startTimer((long) (Double.parseDouble(object_data.getString("seconds"))* 1000),1);
                            }

                        }

                        // The server message is shown whether or not a timer started, and closing
                        // it leaves the screen open.
                        onSetDialogUI("Notice",object_data.getString("message"));
                        dialog_mode = 0;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShakeAccVerifyPage.this,getResources().getString(R.string.failed_reached_data),Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Cancels and forgets the timer without resetting its label.
     */
    private void stopCountdown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Replaces any running countdown: the earlier one is cancelled and its label reset first, so
     * only one timer ticks and stopCountdown reaches it.
     */
    private void startTimer(long durationMillis, final int mode) {
        // Running the old timer's onFinish by hand resets its label for its own mode and sets the
        // field to null before the new timer is stored below.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        // Ticks come once a second. The total duration is durationMillis, so 30000 ms counts down
        // from about 00:00:30.
        countDownTimer = new CountDownTimer(durationMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Each unit subtracts the larger unit already counted, so 3725000 ms gives 1 hour,
                // 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as "01:02:05".
                String timer_string = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // The mode was fixed when the timer was made, so a timer started by a first
                // request keeps updating textView_sms_countdown even if a resend follows.
                if(mode == 0){
                    textView_sms_countdown.setVisibility(View.VISIBLE);
                    textView_sms_countdown.setText(String.
                            format(getResources().getString(R.string.request_tac_countdown_text),timer_string));
                }else {
                    textView_resend_code.setText(String.
                            format(getResources().getString(R.string.request_tac_countdown_text),timer_string));
                }

            }

            @Override
            public void onFinish() {

                // Mode 0 hides the countdown label, and mode 1 puts the resend label's text back
                // so it reads as a link again.
                if(mode == 0){
                    textView_sms_countdown.setVisibility(View.GONE);
                }else {
                    textView_resend_code.setText("Resend Code");
                }
                // Clearing the field lets stopCountdown and startTimer see that no timer is
                // running. This also holds when startTimer calls this method by hand.
                countDownTimer = null;

            }
        }.start();
    }


}
