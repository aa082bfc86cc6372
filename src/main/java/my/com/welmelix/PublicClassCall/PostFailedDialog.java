/*
 * Shows a one-button notice dialog with one of two fixed title and message pairs from string
 * resources, chosen by an int mode. onSetDialogMsgNTitle stores the mode and calls show(), after
 * which onCreate picks the texts and wires the button, which only dismisses the dialog.
 */
package my.com.welmelix.PublicClassCall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.com.welmelix.R;

public class PostFailedDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button button_dismiss_notice_dialog;

    //int represent which message to display.
    private int dialog_value = 1;

    public PostFailedDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Mode 1 selects the internet-issue texts, and any other value selects the notice-issue texts.
     * The choice is made in onCreate, which Android runs when the dialog is first shown.
     */
    public void onSetDialogMsgNTitle(int dialog_mode_value){
        this.dialog_value = dialog_mode_value;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below must come before setContentView, or Android throws an
        // exception.
        super.onCreate(savedInstanceState);
        /*** Hide the title bar ***/
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /** Set width = 0.7 of screen width ***/
        final double width = getContext().getResources().getDisplayMetrics().widthPixels*0.7;
        // Content width is 70% of the screen width, truncated to an int.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width,  LinearLayout.LayoutParams.WRAP_CONTENT);

        /*** Inflate the dialog layout in linear layout (to ensure the 0.7 screen size) ***/
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_notice, null) ,params);

        /** Setup Textview for dialog ***/
        TextView textView_title = findViewById(R.id.textView_dialog_title);
        TextView textView_message = findViewById(R.id.textView_dialog_message);

        button_dismiss_notice_dialog = findViewById(R.id.button_dismiss_notice_dialog);

        // Example: a mode of 2, 0 or -5 skips this branch and takes the else branch.
        if (dialog_value == 1) {
            textView_title.setText(context.getResources().getString(R.string.internet_issue_title));
            textView_message.setText(context.getResources().getString(R.string.internet_issue_message));
        }
        else {
            textView_title.setText(context.getResources().getString(R.string.notice_issue_title));
            textView_message.setText(context.getResources().getString(R.string.notice_issue_message));
        }

        button_dismiss_notice_dialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog without notifying the caller.
        if (v == button_dismiss_notice_dialog) {
            dismiss();
        }
    }
}
