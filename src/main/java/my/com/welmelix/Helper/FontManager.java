package my.com.welmelix.Helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Loads icon fonts from the root of the assets folder, once per file name.
 */
public class FontManager {

    /**
     * Shared by every caller under its own lock. Entries are kept for the life of the process.
     */
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface getTypeface(Context context, String font) {
        synchronized (cache) {
            Typeface typeface = cache.get(font);
            if (typeface == null) {
                // The application context keeps the cache from holding an Activity.
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), font);
                cache.put(font, typeface);
            }
            return typeface;
        }
    }

    /**
     * Sets the typeface on every TextView (Buttons included) inside the given view and its
     * children.
     */
    public static void markAsIconContainer(View v, Typeface typeface) {
        // Only TextViews that are not ViewGroups are reached. Groups are walked recursively at any
        // depth.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                markAsIconContainer(vg.getChildAt(i), typeface);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        }
    }
}
