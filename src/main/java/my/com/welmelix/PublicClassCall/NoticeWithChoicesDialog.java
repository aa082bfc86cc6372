/*
 * Shows a two-button confirmation dialog whose title, message, button labels and button text
 * colours are set by the caller before it is shown. The setters only store values in fields, and
 * onCreate reads them when the dialog is first created, so they need to be called before show()
 * for their values to appear. Taps on either button are forwarded to the one listener registered
 * through onSetButtonAction. The dialog does not dismiss itself on a tap; closing it is left to
 * that listener.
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

public class NoticeWithChoicesDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button button_action_left, button_action_right;

    /**
     * Receives the button taps; it may stay null, in which case taps do nothing.
     */
    private onSetButtonClickAction onSetButtonClickAction;

    private String message_title = "";
    private String message_string = "";

    /**
     * Defaults used only if onSetNoticeDialogTitle is never called, since that method overwrites
     * both labels with whatever it is given.
     */
    private String text_on_button_left = "Cancel";
    private String text_on_button_right = "OK";

    /**
     * Zero means no custom colour, so onCreate keeps the layout's own text colour; fully
     * transparent black, whose value is 0, therefore cannot be chosen.
     */
    private int color_button_1 = 0;
    private int color_button_2 = 0;

    public NoticeWithChoicesDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void onSetButtonAction(onSetButtonClickAction onSetButtonClickAction){
        this.onSetButtonClickAction = onSetButtonClickAction;
    }

    /**
     * Stores the texts only; it does not update a dialog whose onCreate has already run.
     */
    public void onSetNoticeDialogTitle(String title,
                                       String message_string,
                                       String text_on_button_left,
                                       String text_on_button_right){

        this.message_title = title;
        this.message_string = message_string;

        this.text_on_button_left = text_on_button_left;
        this.text_on_button_right = text_on_button_right;

    }

    public void onSetButtonColor(int color_button_1 , int color_button_2){
        this.color_button_1 = color_button_1;
        this.color_button_2 = color_button_2;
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
        // Example: on a screen 1080 pixels wide the content is 756 pixels wide; the int cast drops
        // any fraction.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width,  LinearLayout.LayoutParams.WRAP_CONTENT);

        /*** Inflate the dialog layout in linear layout (to ensure the 0.7 screen size) ***/
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_notice_w_choice, null) ,params);

        /** Setup Textview for dialog ***/
        TextView textView_title = findViewById(R.id.textView_dialog_w_choice_title);
        TextView textView_message = findViewById(R.id.textView_dialog_w_choice_message);

        button_action_left = findViewById(R.id.button_action_left);
        button_action_right = findViewById(R.id.button_action_right);

        // These values are the ones stored before the first show; setter calls made after that are
        // not reflected here.
        textView_title.setText(message_title);
        textView_message.setText(message_string);

        button_action_left.setText(text_on_button_left);
        button_action_right.setText(text_on_button_right);

        // Each colour is applied only when the caller set a non-zero value.
        if (color_button_1 != 0) {
            button_action_left.setTextColor(color_button_1);
        }

        if (color_button_2 != 0) {
            button_action_right.setTextColor(color_button_2);
        }

        // Both buttons share this dialog as their listener, and onClick tells them apart.
        button_action_left.setOnClickListener(this);
        button_action_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Compares view references against the buttons found in onCreate, not view ids.
        if (v == button_action_left) {
            if (onSetButtonClickAction != null) {
                onSetButtonClickAction.actionButtonLeft();
            }
        }
        else if (v == button_action_right){
            if (onSetButtonClickAction != null) {
                onSetButtonClickAction.actionButtonRight();
            }
        }
    }

    /**
     * Implemented by the caller to react to the left or right button. Neither method receives the
     * dialog.
     */
    public interface onSetButtonClickAction {
        void actionButtonLeft();
        void actionButtonRight();
    }
}
