package my.com.welmelix.PublicClassCall;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import my.com.welmelix.MainActivity;
import my.com.welmelix.R;
import my.com.welmelix.UniversalVariable;

/**
 * Colours the status bar of the given activity when it is built; nothing else is called on it.
 */
public class StatusBarCustom {

    /**
     * Uses the merchant's theme colour (MainActivity.theme_color). A blank or unparseable one
     * falls back to the app's default colour.
     */
    public StatusBarCustom(Activity activity) {
        int color = UniversalVariable.default_color != 0 ? UniversalVariable.default_color
                : ContextCompat.getColor(activity, R.color.colorPrimaryDark);
        String theme_color = MainActivity.theme_color;
        if (theme_color != null && !theme_color.trim().isEmpty()) {
            try {
                color = Color.parseColor(theme_color.trim());
            } catch (IllegalArgumentException e) {
                // keeps the default colour
            }
        }
        onSetStatusBarColor(activity, color);
    }

    public StatusBarCustom(Activity activity, int color) {
        onSetStatusBarColor(activity, color);
    }

    /**
     * The text must be a colour Color.parseColor reads, such as "#RRGGBB"; callers check it is
     * not blank.
     */
    public StatusBarCustom(Activity activity, String color) {
        this(activity, Color.parseColor(color.trim()));
    }

    private void onSetStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }
}
