package my.com.welmelix.PublicClassCall;

import android.app.Activity;
import android.content.Context;

public class ContactDialog {

    private Activity activity;
    private Context context;

    public ContactDialog(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void onDialogShow() {
    }
}
