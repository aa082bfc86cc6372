/*
 * Shows one service passed in through intent extras and offers three follow-ups: a web page for
 * more detail, a prefilled chat link, and an enquiry form in a bottom sheet. onCreate builds the
 * theme, the detail views and the form once. onClick then routes each tap. A form submission
 * passes the local checks and a four-digit code check, then goes to ServiceEnquiryTask, which
 * posts URL-encoded fields off the main thread and reports back on it. The dialog, the form fields
 * and verified_code are shared activity state that the click handler, the bottom-sheet callback
 * and the task all read or reset.
 */
package my.com.welmelix.RedirectActivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.MCrypt;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.ExternalAppRedirect;
import my.com.welmelix.PublicClassCall.NoticeDialog;
import my.com.welmelix.PublicClassCall.Utils;
import my.com.welmelix.R;
import my.com.welmelix.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single click listener serves the header, the detail buttons and the dialog's close and submit
 * controls, told apart by comparing the clicked view.
 */
public class ServiceDetails extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout layout_header_menu;
    TextView textView_back_action, textView_bar_title;
    ImageView imageView_more_menu;
    TextView textView_back_to_main;
    Bundle bundle;
    /**
     * Default to empty strings so the text views have something to show when the activity starts
     * without extras.
     */
    String service_title = "", category_title = "", service_desc = "", service_thumbnail = "", service_full_image = "", service_id = "", service_url = "";

    TextView textView_service_category, textView_service_title, textView_services_desc;
    AppCompatButton button_action_1, button_action_2;
    ImageView imageView_services_preview;
    AppCompatTextView textView_click_to_more_details;
    View view_rectangle_w_radius;

    Typeface typefaceFA, typefaceICO;

    //decalre enquiry form variable
    View bottomViewCrmMsg;
    /**
     * Created once in onCreate and reused; each open of the form only shows it again, so typed
     * text survives a close unless a submission clears it.
     */
    BottomSheetDialog dialog_crm_msg;
    BottomSheetBehavior bsb_messaging;
    public static final String INTENT_SERVICE_TITLE = "intent_service_title";
    public static final String INTENT_SERVICE_CATEGORY = "intent_service_cat";
    public static final String INTENT_SERVICE_DESC = "intent_service_desc";
    public static final String INTENT_SERVICE_THUMBNAIL = "intent_service_thumbnail";
    public static final String INTENT_SERVICE_FULL_IMG = "intent_service_full_img";
    public static final String INTENT_SERVICE_ID = "intent_service_id";
    public static final String INTENT_SERVICE_URL = "intent_service_url";
    EditText editText_name, editText_company_name, editText_email, editText_contact_number, editText_subject, editText_enquiry, editText_verification_code;
    Button button_submit_enquiry;
    ProgressBar progressBar_loading_post_enquiry_form;
    TextView number_hint;

    //create instance
    ExternalAppRedirect externalAppRedirect;
    TextView textView_send_main_title, textView_subject_title;
    ImageView imageView_close;
    NoticeDialog noticeDialog;

    /**
     * Holds the last generated challenge number; the check in onClick compares against the hint
     * text shown, not this field directly.
     */
    int verified_code = 0;
    Random random;



    /**
     * Reads the extras, tints the header and shared backgrounds, fills the detail views, and
     * builds the hidden enquiry dialog, all before any listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_services_details);

        // get passing intent
        bundle = getIntent().getExtras();
        // Without extras the fields keep their empty defaults; with extras, each key is copied
        // as-is.
        if (bundle != null) {
            service_title = bundle.getString(ServiceDetails.INTENT_SERVICE_TITLE);
            category_title = bundle.getString(ServiceDetails.INTENT_SERVICE_CATEGORY);
            service_desc = bundle.getString(ServiceDetails.INTENT_SERVICE_DESC);
            service_thumbnail = bundle.getString(ServiceDetails.INTENT_SERVICE_THUMBNAIL);
            service_full_image = bundle.getString(ServiceDetails.INTENT_SERVICE_FULL_IMG);
            service_id = bundle.getString(ServiceDetails.INTENT_SERVICE_ID);
            service_url = bundle.getString(ServiceDetails.INTENT_SERVICE_URL);
        }

        layout_header_menu = findViewById(R.id.layout_header_menu);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);
        textView_back_to_main = findViewById(R.id.textView_back_to_main);

        textView_service_category = findViewById(R.id.textView_service_category);
        textView_service_title = findViewById(R.id.textView_service_title);
        textView_services_desc = findViewById(R.id.textView_services_desc);
        button_action_1 = findViewById(R.id.button_action_1);
        button_action_2 = findViewById(R.id.button_action_2);
        view_rectangle_w_radius = findViewById(R.id.view_rectangle_w_radius);
        imageView_services_preview = findViewById(R.id.imageView_services_preview);
        textView_click_to_more_details = findViewById(R.id.textView_click_to_more_details);

        int theme_color;

        Drawable button_background_corner = ContextCompat.getDrawable(this, R.drawable.border_around_radius_indigo);
        Drawable button_background_corner_full_radius = ContextCompat.getDrawable(this, R.drawable.border_around_radius);
        Drawable button_background_corner_slight_radius = ContextCompat.getDrawable(this, R.drawable.border_slight_radius);

        // A non-blank theme string from MainActivity wins, and otherwise colorPrimary is used;
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so the
        // value must be a colour such as "#3F51B5".
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            theme_color = Color.parseColor(MainActivity.theme_color);
            Utils.darkenStatusBar(this, theme_color);
            // SRC_IN keeps each drawable's shape and replaces its colour with the theme colour, so
            // borders and fills all take the same tint.
            if (button_background_corner != null)
                button_background_corner.setColorFilter(new PorterDuffColorFilter(theme_color, PorterDuff.Mode.SRC_IN));
            if (button_background_corner_full_radius != null)
                button_background_corner_full_radius.setColorFilter(new PorterDuffColorFilter(theme_color, PorterDuff.Mode.SRC_IN));
            if (button_background_corner_slight_radius != null)
                button_background_corner_slight_radius.setColorFilter(new PorterDuffColorFilter(theme_color, PorterDuff.Mode.SRC_IN));
        } else {
            theme_color = ContextCompat.getColor(this, R.color.colorPrimary);
            Utils.darkStatusBar(this, R.color.colorPrimary);
            if (button_background_corner != null)
                button_background_corner.setColorFilter(new PorterDuffColorFilter(theme_color, PorterDuff.Mode.SRC_IN));
            if (button_background_corner_full_radius != null)
                button_background_corner_full_radius.setColorFilter(new PorterDuffColorFilter(theme_color, PorterDuff.Mode.SRC_IN));
            if (button_background_corner_slight_radius != null)
                button_background_corner_slight_radius.setColorFilter(new PorterDuffColorFilter(theme_color, PorterDuff.Mode.SRC_IN));
        }

        layout_header_menu.setBackgroundColor(theme_color);
        view_rectangle_w_radius.setBackground(button_background_corner);
        textView_click_to_more_details.setBackground(button_background_corner_full_radius);
        // Both action buttons get the same Drawable instance, so they share its state, including
        // the colour filter set above.
        button_action_1.setBackground(button_background_corner_slight_radius);
        button_action_2.setBackground(button_background_corner_slight_radius);
        textView_back_to_main.setTextColor(theme_color);

        typefaceFA = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        typefaceICO = FontManager.getTypeface(this, "icofont.ttf");

        imageView_more_menu.setVisibility(View.GONE);

        // The two spans cover only the final character, so the icon string resource is styled in
        // full only if it is one character long.
        SpannableString read_more_span = new SpannableString("More Detail " + " " + getResources().getString(R.string.fa_log_out_ico));
        read_more_span.setSpan(new CustomTypefaceSpan("", typefaceFA), read_more_span.length() - 1, read_more_span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        read_more_span.setSpan(new RelativeSizeSpan(0.8f), read_more_span.length() - 1, read_more_span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_click_to_more_details.setText(read_more_span);


        // set the data
        if (!service_thumbnail.trim().isEmpty()) {
            // An empty thumbnail URL hides the preview rather than leaving an empty image slot;
            // Picasso loads the image asynchronously into the view.
            imageView_services_preview.setVisibility(View.VISIBLE);
            Picasso.get().load(service_thumbnail).into(imageView_services_preview);
        } else {
            imageView_services_preview.setVisibility(View.GONE);
        }
        textView_service_category.setText(category_title);
        // The title is prefixed with the long-dash resource and a space, while the bar title shows
        // the plain title.
        textView_service_title.setText(getResources().getString(R.string.long_dash) + " " + service_title);
        textView_services_desc.setText(service_desc);
        textView_bar_title.setText(service_title);

        // The content description carries the detail URL to the click handler, which reads it back
        // when the "More Detail" link is tapped.
        textView_click_to_more_details.setContentDescription(service_url);

        //event typeface
        textView_back_to_main.setTypeface(typefaceFA);
        textView_back_action.setTypeface(typefaceFA);

        //declare bottom dialog

        externalAppRedirect = new ExternalAppRedirect(this, ServiceDetails.this);
        // These helpers and the dialog are built once here and reused by onClick and by the
        // enquiry task's callbacks.
        noticeDialog = new NoticeDialog(this);
        dialog_crm_msg = new BottomSheetDialog(ServiceDetails.this);
        random = new Random();

        // The form layout is inflated with no parent and then set as the dialog content; its
        // parent, read on the next step, is the sheet container that BottomSheetBehavior attaches
        // to.
        bottomViewCrmMsg = getLayoutInflater().inflate(R.layout.enquiry_form, null);
        dialog_crm_msg.setContentView(bottomViewCrmMsg);

        // The behaviour is looked up on the parent only after setContentView, since the content
        // view has no parent before that.
        bsb_messaging = BottomSheetBehavior.from((View) bottomViewCrmMsg.getParent());
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;

        // The peek height is set to the full screen height, so the sheet opens at its full height
        // instead of a partial peek.
        bsb_messaging.setPeekHeight(deviceHeight);
        bsb_messaging.setBottomSheetCallback(bottomSheetCallback);

        imageView_close = dialog_crm_msg.findViewById(R.id.imageView_close);
        textView_send_main_title = dialog_crm_msg.findViewById(R.id.textView_send_main_title);
        textView_subject_title = dialog_crm_msg.findViewById(R.id.textView_subject_title);
        // The form reuses view ids named for bank and payment fields; these are the name, company
        // and email inputs read on submit.
        editText_name = dialog_crm_msg.findViewById(R.id.editText_bank_name);
        editText_company_name = dialog_crm_msg.findViewById(R.id.editText_bank_acc);
        editText_email = dialog_crm_msg.findViewById(R.id.editText_payment_ref_no);
        editText_contact_number = dialog_crm_msg.findViewById(R.id.editText_contact_number);
        editText_subject = dialog_crm_msg.findViewById(R.id.editText_subject);
        editText_enquiry = dialog_crm_msg.findViewById(R.id.editText_enquiry);
        editText_verification_code = dialog_crm_msg.findViewById(R.id.editText_verification_code);
        number_hint = dialog_crm_msg.findViewById(R.id.number_hint);
        button_submit_enquiry = dialog_crm_msg.findViewById(R.id.button_submit_enquiry);
        progressBar_loading_post_enquiry_form = dialog_crm_msg.findViewById(R.id.progressBar_loading_post_enquiry_form);

        // The last character, the send icon, gets the icon font, a 1.4x size and a fixed dark
        // colour; the title text stays as it is.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.send_us_a_message_title) + " " + getResources().getString(R.string.fa_enquiry_send_ico));
        spannableString.setSpan(new CustomTypefaceSpan("", typefaceICO), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.4f), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.deep_blue_424b55)), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_send_main_title.setText(spannableString);

        SpannableString button_str = new SpannableString(getResources().getString(R.string.fa_plane_send_ico) + " " + getResources().getString(R.string.btn_send_message_text));
        // Here the icon comes first, so the range 0 to 1 styles only the leading icon character of
        // the button label.
        button_str.setSpan(new CustomTypefaceSpan("", typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button_str.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button_submit_enquiry.setText(button_str);


        //EventListener
        editText_enquiry.setText("I'm interested in your service (" + service_title + ")");

        textView_back_to_main.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        textView_click_to_more_details.setOnClickListener(this);
        button_action_1.setOnClickListener(this);
        button_action_2.setOnClickListener(this);
        imageView_close.setOnClickListener(this);
        button_submit_enquiry.setOnClickListener(this);


    }

    /**
     * Clears the user's entry and shows a fresh challenge. nextInt(9999) gives 0 to 9998, and %04d
     * pads it, so 42 is shown as "0042".
     */
    private void onSetRandomVerifiedCode() {
        editText_verification_code.setText("");
        verified_code = random.nextInt(9999);
        String random_number = String.format("%04d", verified_code);
        number_hint.setText(random_number);
    }

    /**
     * Each branch matches one registered view; a view not listed here falls through and nothing
     * happens.
     */
    @Override
    public void onClick(View v) {
        if (v == textView_back_to_main || v == textView_back_action) {
            finish();
        } else if (v == textView_click_to_more_details) {
            Intent continue_intent = new Intent(ServiceDetails.this, ContentLoadWebView.class);
            // The URL comes from the content description set in onCreate, and the page title from
            // the service title.
            continue_intent.putExtra("intent_url", textView_click_to_more_details.getContentDescription().toString());
            continue_intent.putExtra("intent_title", service_title);
            startActivity(continue_intent);
        } else if (v == button_action_1) {
            // Nothing happens when no chat number is configured. With one, the link carries the
            // number and a prefilled interest message, and ExternalAppRedirect receives the
            // package name and a store link for when that app is missing.
            if (MainActivity.whatsApp_num != null && !MainActivity.whatsApp_num.trim().isEmpty()) {
                String interested_message = "https://wa.me/" + MainActivity.whatsApp_num + "?text=I'm interested in your service (" + service_title + ")";
                externalAppRedirect.onExternalAppRedirect(interested_message,
                        "com.whatsapp",
                        "market://details?id=com.whatsapp");
            }
        } else if (v == button_action_2) {
            // Every open of the form draws a new code, so a code shown earlier cannot be reused.
            dialog_crm_msg.show();
            onSetRandomVerifiedCode();
        } else if (v == button_submit_enquiry) {
            // The checks run in order: network first, then all six text fields non-blank after
            // trimming, then the code. Each failure shows its own notice and stops.
            if (CheckNetworkStatus.isNetworkAvailable(ServiceDetails.this)) {
                if (!editText_contact_number.getText().toString().trim().isEmpty() &&
                        !editText_email.getText().toString().trim().isEmpty() &&
                        !editText_enquiry.getText().toString().trim().isEmpty() &&
                        !editText_company_name.getText().toString().trim().isEmpty() &&
                        !editText_name.getText().toString().trim().isEmpty() &&
                        !editText_subject.getText().toString().trim().isEmpty()) {
                    // The typed code is trimmed but must match the shown hint exactly, leading
                    // zeros included; with "0042" shown, typing "42" fails.
                    if (editText_verification_code.getText().toString().trim().equals(number_hint.getText().toString())) {
                        String requestURL = "https://www.shop-backend.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/crm/enquiry";
                        // The order of these arguments is a contract with doInBackground: index 0
                        // is the URL, 1 the device id, 2 contact, 3 email, 4 message, 5 company
                        // name, 6 name and 7 subject. Reordering here without changing the
                        // strings[] indices there sends fields under the wrong keys.
                        new ServiceEnquiryTask().execute(requestURL, UniversalVariable.android_device_id, editText_contact_number.getText().toString().trim(), editText_email.getText().toString().trim(), editText_enquiry.getText().toString().trim(),
                                editText_company_name.getText().toString().trim(), editText_name.getText().toString().trim(), editText_subject.getText().toString().trim());
                    } else {
                        // A wrong code is answered with a notice and a new code, so the next try
                        // must use the newly shown number.
                        noticeDialog.onSetNoticeDialogTitle("Notice", "Verification Code is incorrect, please retry");
                        onSetRandomVerifiedCode();
                    }

                } else {
                    noticeDialog.onSetNoticeDialogTitle("Notice", getResources().getString(R.string.fill_in_uncompleted_notice));
                }
            } else {
                noticeDialog.onSetNoticeDialogTitle("Notice", getResources().getString(R.string.check_connection));
            }
        } else if (v == imageView_close) {
            dialog_crm_msg.dismiss();

        }
    }

    //bottomsheet event listener
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        // Dragging the sheet fully hidden dismisses the dialog as well, so the next show starts
        // from a normal dialog state.
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                if (dialog_crm_msg.isShowing())
                    dialog_crm_msg.dismiss();
            }

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };


    /**
     * Posts the form as an application/x-www-form-urlencoded style body on a background thread,
     * then updates the dialog on the main thread; the string it returns is either the response
     * body, an empty string, or a text starting with "Exception".
     */
    private class ServiceEnquiryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown on the main thread before the request starts and hidden again
            // in onPostExecute for every outcome.
            progressBar_loading_post_enquiry_form.setVisibility(View.VISIBLE);
        }

        /**
         * Builds the body as key=value pairs joined by "&", each side encoded as UTF-8, with keys
         * fixed here and values taken from the argument positions set in onClick.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mCrypt = new MCrypt();
                String stringToEncrypt = "PAYLOAD_SECRET_PLACEHOLDER";
                // A fixed string is encrypted with MCrypt, turned into hex, and sent as the
                // payload field next to the form values.
                String encrypted = MCrypt.bytesToHex(mCrypt.encrypt(stringToEncrypt));
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(encrypted, "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(strings[1], "UTF-8");
                data += "&" + URLEncoder.encode("contact_no", "UTF-8") + "=" + URLEncoder.encode(strings[2], "UTF-8");
                data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(strings[3], "UTF-8");
                data += "&" + URLEncoder.encode("message", "UTF-8") + "=" + URLEncoder.encode(strings[4], "UTF-8");
                data += "&" + URLEncoder.encode("company_name", "UTF-8") + "=" + URLEncoder.encode(strings[5], "UTF-8");
                data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(strings[6], "UTF-8");
                data += "&" + URLEncoder.encode("subject", "UTF-8") + "=" + URLEncoder.encode(strings[7], "UTF-8");


                //create connection
                URL url = new URL(strings[0]);
                // Both timeouts use the shared 15-second constant, and setDoOutput(true) must come
                // before getOutputStream so the connection sends a request body.
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(UniversalVariable.second_15);
                conn.setReadTimeout(UniversalVariable.second_15);
                conn.setDoOutput(true);

                //find respond
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                // The writer is flushed and closed before the response is read, so the whole body
                // is sent first.
                wr.write(data);
                wr.flush();
                wr.close();

                // Response lines are joined with no separators, so a multi-line JSON body is still
                // parsed as one string.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                // A literal "null" body is turned into an empty string, which onPostExecute
                // reports as empty data.
                if (sb.toString().equals("null"))
                    return "";
                else
                    return sb.toString();
            } catch (Exception e) {
                // Any failure, including timeouts and non-success responses that make
                // getInputStream throw, becomes a string that onPostExecute treats as a connection
                // problem.
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * Results are sorted in order: empty gives a toast, an "Exception" prefix gives the
         * connection notice, and anything else is parsed as JSON.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar_loading_post_enquiry_form.setVisibility(View.GONE);
            if (s.trim().isEmpty()) {
                Toast.makeText(ServiceDetails.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else {
                if (s.startsWith("Exception")) {
                    noticeDialog.onSetNoticeDialogTitle("Notice", getResources().getString(R.string.check_connection));
                } else {
                    Log.i("enquiry", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The status field is compared as a string, so only "1" counts as success.
                        // On success, five fields are cleared; the subject and code fields are not
                        // cleared here.
                        if (jsonObject.getString("status").equals("1")) {
                            editText_contact_number.setText("");
                            editText_email.setText("");
                            editText_name.setText("");
                            editText_enquiry.setText("");
                            editText_company_name.setText("");
                            noticeDialog.onSetNoticeDialogTitle("Notice", "Enquiry is submitted successfully");
                        } else {
                            // Any other status shows the server's data field as the message; a
                            // missing status or data key throws JSONException and falls to the
                            // generic notice.
                            noticeDialog.onSetNoticeDialogTitle("Notice", jsonObject.getString("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable responses get the data_exception message rather than the raw
                        // body.
                        noticeDialog.onSetNoticeDialogTitle("Notice", getResources().getString(R.string.data_exception));
                    }
                }
            }
            // A new code is drawn and the dialog dismissed after every outcome, so a failed submit
            // reopens with a fresh challenge.
            onSetRandomVerifiedCode();
            dialog_crm_msg.dismiss();
        }
    }
}
