/*
 * The activity has two parts: a paged list of won prizes run by CampaignPagedList, and one
 * bottom-sheet claim form that is built once in onCreate and reused for every claim. onItemClick
 * fills the form from values the tapped row keeps in its views, onSingleItemClick sets the
 * delivery choice, and onClick checks the form before starting ClaimTask. ClaimTask posts the
 * claim and, on success, closes the sheet, sets the result and reloads the list. claim_id and
 * redeem_method are fields shared by the sheet, the selection list and the task, so they hold
 * whichever row was opened last.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.PublicClassCall.EmailValidation;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter.LuckyListAdapter;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter.SingleSelectionAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The prizes this device won, newest first, paged from /shake_campaign/lucky_moments/{page}. A
 * pending one (or one whose details are incomplete) is claimed in a sheet with the member's
 * details and a delivery choice among the campaign's options. A claim sent returns
 * RESULT_VERIFIED_BACK_TO_BEGINNING, a refused one LuckyCampAllEvents.RESULT_PRIZE_REDEEM_FAILED.
 */
public class LuckyMomentList extends AppCompatActivity implements CampaignPagedList.Source, LuckyListAdapter.onLuckyItemClick,
        SingleSelectionAdapter.SingleItemClick, View.OnClickListener {

    private CampaignPagedList pagedList;
    private LuckyListAdapter luckyListAdapter;
    private BottomSheetDialog dialog;
    private TextView textView_claim_title, textView_claim_phone, textView_redeem_method;
    private EditText editText_claim_name, editText_claim_email, editText_claim_address;
    private ProgressBar progressBar_claim;
    private SingleSelectionAdapter ssAdapter;
    /**
     * The selection adapter holds this same list, which is why onItemClick clears and refills it
     * in place instead of replacing it.
     */
    private final List<String> delivery_list = new ArrayList<>();
    /**
     * Both stay empty until a row is opened, and an empty redeem_method blocks submitting.
     */
    private String claim_id = "", redeem_method = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_list);
        String color = getIntent().getStringExtra("theme_color");
        // Only the status bar is skipped for a missing or blank colour; the header still receives
        // the colour as passed.
        if (color != null && !color.trim().isEmpty()) {
            new StatusBarCustom(this, color);
        }
        // The activity's content root is given here, where the fragments give their inflated
        // plain_list view.
        pagedList = new CampaignPagedList(this, findViewById(android.R.id.content), getResources().getString(R.string.no_lucky_moment), this);
        pagedList.onShowHeader(getResources().getString(R.string.lucky_moment_title), color, v -> finish());
        luckyListAdapter = new LuckyListAdapter(this, pagedList.itemList);
        luckyListAdapter.setOnLoadMoreListener(pagedList::ScrollMore);
        luckyListAdapter.onSetItemClickListener(this);
        pagedList.setAdapter(luckyListAdapter);

        dialog = new BottomSheetDialog(this);
        // The sheet's views are only found through dialog.findViewById after its content is set,
        // so the lookups below must come after this line.
        dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_claim_prize, null));
        textView_claim_title = dialog.findViewById(R.id.textView_claim_title);
        textView_claim_phone = dialog.findViewById(R.id.textView_claim_phone);
        textView_redeem_method = dialog.findViewById(R.id.textView_redeem_method);
        editText_claim_name = dialog.findViewById(R.id.editText_claim_name);
        editText_claim_email = dialog.findViewById(R.id.editText_claim_email);
        editText_claim_address = dialog.findViewById(R.id.editText_claim_address);
        progressBar_claim = dialog.findViewById(R.id.progressBar_claim);
        Button button_submit = dialog.findViewById(R.id.button_submit);
        RecyclerView list_select = dialog.findViewById(R.id.list_select);
        list_select.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ssAdapter = new SingleSelectionAdapter(this, delivery_list);
        ssAdapter.setOnSingleItemClick(this);
        list_select.setAdapter(ssAdapter);
        button_submit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pagedList.onResumeList();
    }

    @Override
    public String pagePath(int page) {
        return "lucky_moments/" + page;
    }

    @Override
    public String[] rowKeys() {
        return new String[]{LuckyListAdapter.TAG_LUCKIEST_ID, LuckyListAdapter.TAG_LUCKIEST_PRIZE_IMAGE, LuckyListAdapter.TAG_LUCKIEST_PRIZE_TITLE,
                LuckyListAdapter.TAG_LUCKIEST_WON_DATE, LuckyListAdapter.TAG_LUCKIEST_REDEEM_STATUS, LuckyListAdapter.TAG_LUCKIEST_REDEEM_DATE,
                LuckyListAdapter.TAG_LUCKIEST_CAM_TITLE, LuckyListAdapter.TAG_LUCKIEST_USER_NAME, LuckyListAdapter.TAG_LUCKIEST_USER_EMAIL,
                LuckyListAdapter.TAG_LUCKIEST_USER_PHONE, LuckyListAdapter.TAG_LUCKIEST_USER_REDEEM_METHOD, LuckyListAdapter.TAG_LUCKIEST_USER_ADDRESS,
                LuckyListAdapter.TAG_DELIVERY_OPTIONS};
    }

    @Override
    public void onPageLoaded() {
        luckyListAdapter.loading_status = false;
    }

    /** A pending prize opens its claim sheet with what the row keeps in its views. */
    @Override
    public void onItemClick(View view, int position) {
        // String.valueOf turns a missing description into "null", which matches neither code, so
        // only rows whose status is "2" or "0" open the sheet.
        String status = String.valueOf(view.findViewById(R.id.textView_redeem_status).getContentDescription());
        if (!status.equals("2") && !status.equals("0")) return;
        TextView textView_prize_string = view.findViewById(R.id.textView_prize_string);
        // These row views carry data beyond their text: the prize text's description holds the
        // claim id, the lucky-moment view's description and tag hold name and e-mail, and the
        // campaign-name view's description and tag hold phone and address.
        View textView_lucky_moment = view.findViewById(R.id.textView_lucky_moment), textView_campaign_name = view.findViewById(R.id.textView_campaign_name);
        claim_id = String.valueOf(textView_prize_string.getContentDescription());
        textView_claim_title.setText(textView_prize_string.getText());
        editText_claim_name.setText(textView_lucky_moment.getContentDescription());
        editText_claim_email.setText(String.valueOf(textView_lucky_moment.getTag()));
        textView_claim_phone.setText(textView_campaign_name.getContentDescription());
        editText_claim_address.setText(String.valueOf(textView_campaign_name.getTag()));
        redeem_method = String.valueOf(view.findViewById(R.id.textView_redeem_date).getContentDescription());
        // When nothing is saved, the notice is shown in place of a method, but redeem_method stays
        // empty, so submitting still asks for a choice.
        textView_redeem_method.setText(redeem_method.isEmpty() ? getResources().getString(R.string.choose_delivery_notice) : redeem_method);
        delivery_list.clear();
        // The picture view's tag holds the delivery options as one comma-separated string;
        // "Pickup, Courier," becomes "Pickup" and "Courier", with blank pieces dropped.
        for (String option : String.valueOf(view.findViewById(R.id.imageView_prize_pic).getTag()).split(",")) {
            if (!option.trim().isEmpty()) delivery_list.add(option.trim());
        }
        ssAdapter.notifyDataSetChanged();
        dialog.show();
    }

    @Override
    public void onSingleItemClick(View view) {
        // The tapped option's text is taken as the method and sent with the claim as it stands.
        redeem_method = ((TextView) view.findViewById(R.id.textView_selection_item)).getText().toString();
        textView_redeem_method.setText(redeem_method);
    }

    @Override
    public void onClick(View v) {
        String name = editText_claim_name.getText().toString().trim(), email = editText_claim_email.getText().toString().trim();
        // Only name, e-mail and delivery method are required; phone and address may be empty.
        if (name.isEmpty() || email.isEmpty() || redeem_method.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.fill_in_uncompleted_notice), Toast.LENGTH_SHORT).show();
        } else if (!new EmailValidation().onCheckEmailValid(email)) {
            editText_claim_email.setError("Please enter your email in valid form");
        } else if (CheckNetworkStatus.isNetworkAvailable(this)) {
            // The parameter order (name, e-mail, phone, address) must match the indexes 0 to 3
            // that doInBackground reads.
            new ClaimTask().execute(name, email, textView_claim_phone.getText().toString(), editText_claim_address.getText().toString().trim());
        } else {
            Toast.makeText(this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    private class ClaimTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_claim.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // claim_id and redeem_method are read from the fields when the task runs. For example,
            // claim_id "57" posts to "lucky_moment/57/redeem", with the field names and values
            // following in pairs.
            return CampaignPagedList.post("lucky_moment/" + claim_id + "/redeem", "name", params[0], "email", params[1],
                    "handphone", params[2], "address", params[3], "redeem_method", redeem_method);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar_claim.setVisibility(View.GONE);
            // An empty reply, or one starting with "Exception", counts as a failed request, and
            // the sheet stays open.
            if (result.trim().isEmpty() || result.startsWith("Exception")) {
                Toast.makeText(LuckyMomentList.this, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jObject = new JSONObject(result);
                // The server's "data" message is shown whatever the status.
                Toast.makeText(LuckyMomentList.this, jObject.getString("data"), Toast.LENGTH_SHORT).show();
                if (jObject.getString("status").equals("1")) {
                    dialog.dismiss();
                    setResult(UniversalVariable.RESULT_VERIFIED_BACK_TO_BEGINNING);
                    // The activity stays open and the list reloads, so the claimed row shows its
                    // new state.
                    pagedList.onRestartAction();
                } else {
                    // The sheet stays open for another try, and a later successful claim replaces
                    // this result, since the last setResult wins.
                    setResult(LuckyCampAllEvents.RESULT_PRIZE_REDEEM_FAILED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not the expected JSON object gets the same message as a failed
                // request.
                Toast.makeText(LuckyMomentList.this, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
