/*
 * Reports whether the system connectivity service has any active network.
 */
package my.com.welmelix.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkStatus {
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // Only checks that an active network exists, not that it is connected; a missing service
        // also yields false.
        return networkInfo != null;
    }
}
