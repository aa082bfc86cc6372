/*
 * Shows and edits the member's details with one AsyncTask class, MemberTask. Run with no arguments
 * it reads the details, and run with name, e-mail and address it saves them, and onPostExecute
 * acts on which of the two it was. onCreate starts the read, and onClick goes back, opens phone
 * verification or checks the form and starts a save. onActivityResult puts the verified number
 * into the phone field. The progress bar is shown while either request runs.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.PublicClassCall.EmailValidation;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.ShakeAccVerifyPage;
import my.com.welmelix.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's details (/shake_campaign/member): name, e-mail and address are saved with
 * /shake_campaign/member/update, which returns RESULT_VERIFIED_BACK_TO_BEGINNING; a new phone
 * number goes through ShakeAccVerifyPage. A device that is no member returns
 * RESULT_VERIFIED_FAILED, so the campaign list checks the account again.
 */
public class UpdateInfo extends AppCompatActivity implements View.OnClickListener {

    /**
     * The value only matters as the match between startActivityForResult and the check in
     * onActivityResult.
     */
    private static final int RESULT_RETURN_FROM_VERIFICATION = 286;

    private EditText editText_member_name, editText_member_email, editText_member_address;
    private TextView textView_back_action, textView_member_phone, textView_change_phone;
    /**
     * Only three views get this activity as click listener, so in onClick any view that is neither
     * back nor change-phone is the save button.
     */
    private View button_save;
    private ProgressBar progressBar_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_info);
        textView_back_action = findViewById(R.id.textView_back_action);
        editText_member_name = findViewById(R.id.editText_member_name);
        editText_member_email = findViewById(R.id.editText_member_email);
        editText_member_address = findViewById(R.id.editText_member_address);
        textView_member_phone = findViewById(R.id.textView_member_phone);
        textView_change_phone = findViewById(R.id.textView_change_phone);
        button_save = findViewById(R.id.button_save);
        progressBar_loading = findViewById(R.id.progressBar_loading);

        String color = getIntent().getStringExtra("theme_color");
        if (color != null && !color.trim().isEmpty()) {
            new StatusBarCustom(this, color);
            // The header uses the trimmed colour string as its background.
            findViewById(R.id.layout_header_menu).setBackgroundColor(Color.parseColor(color.trim()));
        }
        textView_back_action.setTypeface(FontManager.getTypeface(this, "fontawesome-webfont.ttf"));
        textView_back_action.setOnClickListener(this);
        textView_change_phone.setOnClickListener(this);
        button_save.setOnClickListener(this);

        // Without a connection the form stays empty and no result is set.
        if (CheckNetworkStatus.isNetworkAvailable(this)) {
            new MemberTask().execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == textView_back_action) {
            finish();
        } else if (v == textView_change_phone) {
            startActivityForResult(new Intent(this, ShakeAccVerifyPage.class), RESULT_RETURN_FROM_VERIFICATION);
        } else {
            String name = editText_member_name.getText().toString().trim(), email = editText_member_email.getText().toString().trim();
            // Both checks run before returning, so a bad e-mail and a short name are flagged
            // together.
            boolean isEmailValid = new EmailValidation().onCheckEmailValid(email);
            if (!isEmailValid) editText_member_email.setError("Please enter your email in valid form");
            // The name needs at least three characters after trimming: "Al" is refused and "Ali"
            // passes.
            if (name.length() <= 2) editText_member_name.setError("Please enter at least 3 characters for your name");
            if (!isEmailValid || name.length() <= 2) return;
            if (CheckNetworkStatus.isNetworkAvailable(this)) {
                // The address is optional and may be sent empty.
                new MemberTask().execute(name, email, editText_member_address.getText().toString().trim());
            } else {
                Toast.makeText(this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the verified number is the member's now: the server changed it with the check
        if (requestCode == RESULT_RETURN_FROM_VERIFICATION && resultCode == RESULT_OK && data != null) {
            textView_member_phone.setText(data.getStringExtra(ShakeAccVerifyPage.RETURN_PHONE_NUMBER));
        }
    }

    /** Reads the member's details, or with name, e-mail and address saves them. */
    private class MemberTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the worker thread and read in onPostExecute; AsyncTask makes writes in
         * doInBackground visible to onPostExecute.
         */
        private boolean isSaving;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The argument count alone picks the request: none reads the details, and three save
            // them.
            isSaving = params.length > 0;
            return isSaving ? CampaignPagedList.post("member/update", "name", params[0], "email", params[1], "address", params[2])
                    : CampaignPagedList.post("member");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar_loading.setVisibility(View.GONE);
            if (result.trim().isEmpty() || result.startsWith("Exception")) {
                Toast.makeText(UpdateInfo.this, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jObject = new JSONObject(result);
                // Any failing read closes the page with RESULT_VERIFIED_FAILED, while a failing
                // save keeps the form open for correction.
                if (!jObject.getString("status").equals("1")) {
                    Toast.makeText(UpdateInfo.this, jObject.getString("data"), Toast.LENGTH_SHORT).show();
                    if (!isSaving) {
                        setResult(UniversalVariable.RESULT_VERIFIED_FAILED);
                        finish();
                    }
                } else if (isSaving) {
                    Toast.makeText(UpdateInfo.this, jObject.getString("data"), Toast.LENGTH_SHORT).show();
                    setResult(UniversalVariable.RESULT_VERIFIED_BACK_TO_BEGINNING);
                    finish();
                } else {
                    // A successful read returns an object under "data". If a key is missing, a
                    // JSONException is thrown part-way, so the fields already filled keep their
                    // values.
                    JSONObject member = jObject.getJSONObject("data");
                    editText_member_name.setText(member.getString("name"));
                    editText_member_email.setText(member.getString("email"));
                    textView_member_phone.setText(member.getString("phone"));
                    editText_member_address.setText(member.getString("address"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unexpected JSON on either request shows the data-exception message and leaves
                // the page open.
                Toast.makeText(UpdateInfo.this, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
