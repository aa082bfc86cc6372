package my.com.welmelix.PublicClassCall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.com.welmelix.R;

/**
 * Single-button notice with a given title and message. One instance may be shown many times; the
 * texts are set again on every onSetNoticeDialogTitle.
 */
public class NoticeDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private Context context;
    private TextView textView_title, textView_message;
    private Button button_dismiss_notice_dialog;

    private String message_title = "";
    private String message_string = "";

    private onSetCancelAction onSetCancelAction;

    public NoticeDialog(Context context) {
        super(context);
        this.context = context;
        setOnDismissListener(this);
    }

    /**
     * The listener runs whenever the dialog closes: its button, back or a touch outside.
     */
    public void onGetCancelActionInterface(onSetCancelAction onSetCancelAction){
        this.onSetCancelAction = onSetCancelAction;
    }

    /**
     * This also shows the dialog.
     */
    public void onSetNoticeDialogTitle(String title, String message_string){
        this.message_title = title;
        this.message_string = message_string;
        if (textView_title != null) {
            textView_title.setText(message_title);
            textView_message.setText(this.message_string);
        }
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*** Hide the title bar ***/
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /** Set width = 0.7 of screen width ***/
        final double width = getContext().getResources().getDisplayMetrics().widthPixels*0.7;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width,  LinearLayout.LayoutParams.WRAP_CONTENT);

        /*** Inflate the dialog layout in linear layout (to ensure the 0.7 screen size) ***/
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_notice, null) ,params);

        /** Setup Textview for dialog ***/
        textView_title = findViewById(R.id.textView_dialog_title);
        textView_message = findViewById(R.id.textView_dialog_message);
        button_dismiss_notice_dialog = findViewById(R.id.button_dismiss_notice_dialog);

        textView_title.setText(message_title);
        textView_message.setText(message_string);

        button_dismiss_notice_dialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == button_dismiss_notice_dialog) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onSetCancelAction != null) {
            onSetCancelAction.onCancelHandleListener();
        }
    }

    public interface onSetCancelAction {
        void onCancelHandleListener();
    }
}
