package my.com.welmelix.PublicClassCall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in a given app, or sends the user to that app's store page when the app is not
 * there.
 */
public class ExternalAppRedirect {

    private Activity activity;
    private Context context;

    public ExternalAppRedirect(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * The link goes to the app package when that app can open it. Otherwise the market link is
     * opened, and without a store app the store's web page for the package.
     */
    public void onExternalAppRedirect(String url, String packageName, String marketUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
            } catch (ActivityNotFoundException e2) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }
}
