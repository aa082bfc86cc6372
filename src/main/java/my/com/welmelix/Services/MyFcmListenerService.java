/*
 * Turns each incoming Firebase message into a system notification whose tap opens a screen picked
 * from the message's data. onMessageReceived reads the data map into fields, fills in defaults and
 * passes them to sendNotification. sendNotification first checks isApplicationBroughtToBackground.
 * If another app is on top, the tap goes to the splash screen with all routing extras; otherwise
 * it goes straight to the screen matching the data type. An optional picture is downloaded
 * synchronously and shown in expanded form.
 */
package my.com.welmelix.Services;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import my.com.welmelix.RedirectActivities.NotificationDetail;
import my.com.welmelix.Splashscreen;
import my.com.welmelix.UniversalVariable;

public class MyFcmListenerService extends FirebaseMessagingService
{
    /**
     * Extra keys used only on the background path, where the splash screen receives the push id,
     * type and URL together.
     */
    public static String INTENT_PUSH_ID = "intent_push_id";
    public static String INTENT_DATA_TYPE = "intent_data_type";
    public static String INTENT_PUSH_URL = "intent_url";


    NotificationManager mNotificationManager;
    Intent intent_msgNotification;
    PendingIntent pendingIntent;

    CharSequence name;
    int NOTIFICATION_ID = 0;
    String nullValue = null;

    /**
     * These fields are reassigned on every data message and are not reset. For a message that
     * lacks a key, the matching field becomes null, except picture and type, which get defaults
     * below.
     */
    String msg_Title = "", url_link = "", msg_ID = "", picture = "", data_type = "",pic;

    @Override
    public void onNewToken(String s)
    {
        super.onNewToken(s);
        Log.i("new_token",s);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getNotification() != null)
        {
            Log.i("title", remoteMessage.getNotification().getTitle() + "");
            Log.i("body", remoteMessage.getNotification().getBody() + "");
        }
        else
        {
            Log.i("notification", "empty");
        }

        if (remoteMessage.getData().size() > 0)
        {
            Log.i("payload", remoteMessage.getData() + "");
        }
        else
        {
            Log.i("data", "empty");
        }


        // Only data messages are routed. A notification-only or empty message takes the else
        // branch with fixed defaults.
        if (remoteMessage.getData().size() > 0)
        {
            Map<String, String> notification_map = remoteMessage.getData();
            // The text shown is chosen in order: msg_data, then body, then the full app name from
            // resources.
            if (notification_map.containsKey("msg_data"))
            {
                msg_Title = notification_map.get("msg_data");
            }
            else if (notification_map.containsKey("body"))
            {
                msg_Title = notification_map.get("body");
            }
            else
            {
                msg_Title = getResources().getString(R.string.app_full_name);
            }

            url_link = notification_map.get("url_link");
            msg_ID = notification_map.get("push_id");
            picture = notification_map.get("picture");
            data_type = notification_map.get("type");


            // A non-numeric push_id makes parseInt throw NumberFormatException, and no
            // notification is posted. A blank or missing push_id keeps NOTIFICATION_ID from the
            // previous message, since the field is not reset.
            if (msg_ID != null && !msg_ID.trim().isEmpty())
            {
                NOTIFICATION_ID = Integer.parseInt(msg_ID);
            }
            if (picture != null)
            {
                if (picture.equals("") || picture.equals(nullValue))
                {
                    // "0" is the marker sendNotification checks to skip the picture download.
                    pic = "0";
                }
                else
                {
                    pic = picture;
                }
            }
            else
            {
                pic = "0";
            }
            if (data_type == null)
            {
                // A missing type defaults to "2", so in the foreground the tap opens the web view
                // with url_link.
                data_type = "2";
            }


            sendNotification(data_type, msg_ID, msg_Title, url_link, NOTIFICATION_ID, pic);
        }
        else
        {
            // Type "0" matches no switch case and opens the splash screen. The id -1 is both the
            // PendingIntent request code and the notification id, so these messages replace one
            // another.
            sendNotification("0", "-1", getResources().getString(R.string.app_name), "https://m.storefront.example", -1, "0");

        }
    }


    private void sendNotification(String data_type, String push_id, String msg, String url, int notificationID, String picture)
    {
        name = getResources().getString(R.string.app_name);
        long[] ptrn = {0, 100, 200, 300};

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        boolean isAppBroughtToBackground = isApplicationBroughtToBackground();

        // The background flag changes only which activity opens; the notification itself is built
        // the same way.
        if (isAppBroughtToBackground)
        {
            intent_msgNotification = new Intent(this, Splashscreen.class);
            intent_msgNotification.putExtra(INTENT_PUSH_ID, push_id);
            intent_msgNotification.putExtra(INTENT_DATA_TYPE, data_type);
            intent_msgNotification.putExtra(INTENT_PUSH_URL, url);
        }
        else
        {
            switch (data_type)
            {
                case "1":
                    intent_msgNotification = new Intent(this, NotificationDetail.class);
                    intent_msgNotification.putExtra("push_id", push_id);
                    break;

                case "2":
                    intent_msgNotification = new Intent(this, ContentLoadWebView.class);
                    intent_msgNotification.putExtra("intent_url", url);
                    break;

                case "3":
                    intent_msgNotification = new Intent(this, IntentFragActivity.class);
                    intent_msgNotification.putExtra("data_type", "shake_cam_list");
                    break;

                default: // a message without data, or of another type, opens the app as its icon does
                    intent_msgNotification = new Intent(this, Splashscreen.class);
                    break;
            }
        }

        // CLEAR_TOP brings an existing instance of the target activity forward and closes
        // activities above it.
        intent_msgNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Using the notification id as request code keeps a separate PendingIntent per id.
        // FLAG_UPDATE_CURRENT makes a repeated id carry the newest extras.
        pendingIntent = PendingIntent.getActivity(this, notificationID, intent_msgNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelIdentifier = "default";

        NotificationCompat.Builder mBuilder;

        // On API 26 and later a notification must name a channel. setChannelId overrides the
        // "default" id given to the builder, and the channel is registered before notify is
        // called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel mChannel = new NotificationChannel(UniversalVariable.channelId, name, NotificationManager.IMPORTANCE_HIGH);

            mBuilder = new NotificationCompat.Builder(this, channelIdentifier)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setVibrate(ptrn)
                    .setChannelId(UniversalVariable.channelId)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            mNotificationManager.createNotificationChannel(mChannel);
        }
        else
        {
            mBuilder = new NotificationCompat.Builder(this, channelIdentifier)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setVibrate(ptrn)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }



        // Any value other than "0" is passed to Picasso as the image path.
        if (!picture.equals("0"))
        {
            try
            {
                NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
                // get() blocks until the image loads, which Picasso allows only off the main
                // thread; onMessageReceived is called on a background thread.
                RequestCreator load = Picasso.get().load(picture);

                int screenWidthInPixels = getResources().getDisplayMetrics().widthPixels;
                int screenheightInPixels = getResources().getDisplayMetrics().heightPixels;
                // The image box is the full screen width by 30% of its height. For example, a
                // 1080x2340 screen gives 1080x702, and centerInside scales the image to fit inside
                // that box without cropping.
                int pictureHeight = (int) (screenheightInPixels * 0.3);

                bigPicStyle.bigPicture(load.resize(screenWidthInPixels, pictureHeight).centerInside().get()).setSummaryText(msg);
                mBuilder.setStyle(bigPicStyle);

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        mBuilder.setContentIntent(pendingIntent);

        // Posting with an id that is already showing replaces that notification instead of adding
        // a new one.
        mNotificationManager.notify(notificationID, mBuilder.build());
    }

    /**
     * Reads only the top running task. It returns true when that task's top activity belongs to
     * another package, and false when the list is empty or this app is on top.
     */
    private boolean isApplicationBroughtToBackground()
    {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty())
        {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getPackageName()))
            {
                return true;
            }
        }
        return false;
    }
}
