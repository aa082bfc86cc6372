package my.com.welmelix.RedirectActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.PayloadRequest;
import my.com.welmelix.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.MainActivity;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.Adapter.ContactListAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contact ways of the head office, or of the branch given by branch_id_intent: call, e-mail and
 * website first, then the chat and social apps. intent_mode 0 (a MainActivity tab) hides the back
 * action. "Choose branch" opens FragmentLocate in its branch-picker mode (intent_mode 2).
 */
public class ContactUsNative extends Fragment implements View.OnClickListener, ContactListAdapter.onClickItemListener {

    public static final String INTENT_MODE = "intent_mode", INTENT_BRANCH_ID = "branch_id_intent";
    private static final String TAG_NAME_EN = "name_en", TAG_CONTACTS = "contacts";

    private Context context;
    private TextView textView_back_action, textView_branch_name, textView_choose_branch, textView_no_contact;
    private RelativeLayout layout_content, layout_disconnected;
    private RecyclerView recyclerView_contact_list;
    private ProgressBar progressBar_loading;
    private Button button_retry;

    private ContactListAdapter clAdapter;
    private ArrayList<HashMap<String, String>> contactList;
    private MoreMenuIntent moreMenuIntent;

    private boolean mUserSeen = false;
    private int intent_mode = 1;
    private String branch_id = "";

    public ContactUsNative() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    private void onLoadMainContent() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            String branch = branch_id.trim().isEmpty() ? "" : "/branch/" + branch_id;
            new GetContactListTask().execute("https://www.shop-api.example/customer/native_api/v2/merchant/"
                    + UniversalVariable.company_id + branch + "/contacts");
        } else {
            onSetNoWifiNotice();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_contact_us, container, false);

        if (getArguments() != null) {
            intent_mode = getArguments().getInt(INTENT_MODE);
            if (getArguments().getString(INTENT_BRANCH_ID) != null)
                branch_id = getArguments().getString(INTENT_BRANCH_ID);
        }

        RelativeLayout layout_header_menu = v.findViewById(R.id.layout_header_menu);
        textView_back_action = v.findViewById(R.id.textView_back_action);
        textView_branch_name = v.findViewById(R.id.textView_branch_name);
        textView_choose_branch = v.findViewById(R.id.textView_choose_branch);
        textView_no_contact = v.findViewById(R.id.textView_no_contact);
        layout_content = v.findViewById(R.id.layout_content);
        layout_disconnected = v.findViewById(R.id.layout_disconnected);
        recyclerView_contact_list = v.findViewById(R.id.recyclerView_contact_list);
        progressBar_loading = v.findViewById(R.id.progressBar_loading);
        button_retry = v.findViewById(R.id.button_retry);

        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        Typeface typeface = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        textView_back_action.setTypeface(typeface);
        if (intent_mode == 0)
            textView_back_action.setVisibility(View.INVISIBLE);

        recyclerView_contact_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        contactList = new ArrayList<>();
        clAdapter = new ContactListAdapter(context, contactList);
        clAdapter.onItemClickListener(this);
        recyclerView_contact_list.setAdapter(clAdapter);

        if (getActivity() != null)
            moreMenuIntent = new MoreMenuIntent(getActivity(), context);

        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        textView_choose_branch.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v == button_retry) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                onLoadMainContent();
            } else Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        } else if (v == textView_back_action) {
            if (getActivity() != null)
                getActivity().finish();
        } else if (v == textView_choose_branch) {
            Intent intent = new Intent(context, IntentFragActivity.class);
            intent.putExtra("data_type", IntentFragActivity.TYPE_LOCATION);
            intent.putExtra(INTENT_MODE, 2);
            intent.putExtra(IntentFragActivity.INTENT_LOCATE_US_TITLE, getResources().getString(R.string.choose_branch_title));
            startActivity(intent);
        }
    }

    /**
     * The row keeps its platform on the logo's content description and its number or link on the
     * text's; numbers and addresses become the links MoreMenuIntent knows.
     */
    @Override
    public void onSocialAppEventClick(View view) {
        String platform = view.findViewById(R.id.textView_contact_logo).getContentDescription().toString();
        String contact = view.findViewById(R.id.textView_contact_mode).getContentDescription().toString();
        switch (platform) {
            case "phone":
                moreMenuIntent.onClassUrlIntent("tel:" + contact);
                break;
            case "email":
                moreMenuIntent.onClassUrlIntent("mailto://" + contact);
                break;
            case "whatsapp":
                moreMenuIntent.onClassUrlIntent("https://wa.me/" + contact);
                break;
            case "website":
                moreMenuIntent.onClassIntent(contact, textView_branch_name.getText().toString());
                break;
            default:
                moreMenuIntent.onClassUrlIntent(contact);
        }
    }

    private String onGetContactLogo(String platform) {
        switch (platform) {
            case "phone":
                return getResources().getString(R.string.fa_phone);
            case "website":
                return getResources().getString(R.string.fa_globe);
            case "email":
                return getResources().getString(R.string.fa_enquiry_send_ico);
            case "facebook":
                return getResources().getString(R.string.fa_facebook);
            case "instagram":
                return getResources().getString(R.string.fa_instagram);
            case "whatsapp":
                return getResources().getString(R.string.fa_whatsapp_ico);
            case "messenger":
                return getResources().getString(R.string.fa_messenger_ico);
            default:
                return getResources().getString(R.string.fa_link);
        }
    }

    private void onSetNoWifiNotice() {
        layout_disconnected.setVisibility(View.VISIBLE);
        layout_content.setVisibility(View.GONE);
    }

    private class GetContactListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_loading.setVisibility(View.VISIBLE);
            textView_no_contact.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return PayloadRequest.post(strings[0], "PAYLOAD_SECRET_PLACEHOLDER");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar_loading.setVisibility(View.GONE);
            if (s.trim().isEmpty()) {
                Toast.makeText(context, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (s.startsWith("Exception")) {
                onSetNoWifiNotice();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (!jsonObject.getString("status").equals("1")) {
                        Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    textView_branch_name.setText(HtmlCompat.fromHtml(data.getString(TAG_NAME_EN), HtmlCompat.FROM_HTML_MODE_LEGACY));

                    // call, e-mail and website rows first, a grey space, then the app rows
                    ArrayList<HashMap<String, String>> headers = new ArrayList<>(), apps = new ArrayList<>();
                    JSONArray contacts = data.getJSONArray(TAG_CONTACTS);
                    for (int i = 0; i < contacts.length(); i++) {
                        String platform = contacts.getJSONObject(i).getString(ContactListAdapter.TAG_CONTACT_PLATFORM);
                        boolean isHeader = platform.equals("phone") || platform.equals("email") || platform.equals("website");
                        HashMap<String, String> map = new HashMap<>();
                        map.put(ContactListAdapter.TAG_TYPE, isHeader ? "1" : "2");
                        map.put(ContactListAdapter.TAG_LOGO, onGetContactLogo(platform));
                        map.put(ContactListAdapter.TAG_CONTACT, contacts.getJSONObject(i).getString(ContactListAdapter.TAG_CONTACT));
                        map.put(ContactListAdapter.TAG_CONTACT_PLATFORM, platform);
                        (isHeader ? headers : apps).add(map);
                    }
                    contactList.clear();
                    contactList.addAll(headers);
                    if (!headers.isEmpty() && !apps.isEmpty()) {
                        HashMap<String, String> space = new HashMap<>();
                        space.put(ContactListAdapter.TAG_TYPE, "0");
                        contactList.add(space);
                    }
                    contactList.addAll(apps);
                    clAdapter.notifyDataSetChanged();
                    if (contactList.isEmpty())
                        textView_no_contact.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
