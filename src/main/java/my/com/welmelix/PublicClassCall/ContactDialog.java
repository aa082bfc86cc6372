package my.com.welmelix.PublicClassCall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.com.welmelix.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.welmelix.MainActivity;
import my.com.welmelix.R;

/**
 * The merchant's contact ways from the settings MainActivity keeps: call, e-mail, WhatsApp,
 * Messenger and sharing the app. A blank setting hides its row. Taps go through MoreMenuIntent.
 */
public class ContactDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private Context context;
    private TextView textView_contact_call, textView_contact_email, textView_contact_whatsapp,
            textView_contact_messenger, textView_contact_share;

    public ContactDialog(Activity activity, Context context) {
        super(context);
        this.activity = activity;
        this.context = context;
    }

    public void onDialogShow() {
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final double width = getContext().getResources().getDisplayMetrics().widthPixels * 0.8;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_contact, null), params);

        TextView textView_dialog_title = findViewById(R.id.textView_dialog_title);
        textView_contact_call = findViewById(R.id.textView_contact_call);
        textView_contact_email = findViewById(R.id.textView_contact_email);
        textView_contact_whatsapp = findViewById(R.id.textView_contact_whatsapp);
        textView_contact_messenger = findViewById(R.id.textView_contact_messenger);
        textView_contact_share = findViewById(R.id.textView_contact_share);

        textView_dialog_title.setText(isBlank(MainActivity.com_name)
                ? context.getResources().getString(R.string.contact_us_title) : MainActivity.com_name);
        onSetContactRow(textView_contact_call, MainActivity.contact_num, R.string.contact_dialog_call);
        onSetContactRow(textView_contact_email, MainActivity.email, R.string.contact_dialog_email);
        onSetContactRow(textView_contact_whatsapp, MainActivity.whatsApp_num, R.string.contact_dialog_whatsapp);
        onSetContactRow(textView_contact_messenger, MainActivity.messenger_contact, 0);
        onSetContactRow(textView_contact_share, MainActivity.share_url, 0);
    }

    private void onSetContactRow(TextView row, String value, int textWithValue) {
        if (isBlank(value)) {
            row.setVisibility(View.GONE);
        } else {
            if (textWithValue != 0)
                row.setText(context.getResources().getString(textWithValue, value.trim()));
            row.setOnClickListener(this);
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        MoreMenuIntent moreMenuIntent = new MoreMenuIntent(activity, context);
        if (v == textView_contact_call) {
            moreMenuIntent.onClassUrlIntent("tel:" + MainActivity.contact_num.trim());
        } else if (v == textView_contact_email) {
            moreMenuIntent.onClassUrlIntent("mailto://" + MainActivity.email.trim());
        } else if (v == textView_contact_whatsapp) {
            moreMenuIntent.onClassUrlIntent("https://wa.me/" + MainActivity.whatsApp_num.trim());
        } else if (v == textView_contact_messenger) {
            moreMenuIntent.onClassUrlIntent(MainActivity.messenger_contact.trim());
        } else if (v == textView_contact_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, MainActivity.share_url.trim());
            activity.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.contact_dialog_share_via)));
        }
    }
}
