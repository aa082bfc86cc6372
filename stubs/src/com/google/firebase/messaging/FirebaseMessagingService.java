// Stand-in for the Firebase Cloud Messaging service base class, which no registry here serves:
// a plain Service whose two callbacks subclasses override (and call through super).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when this install gets a new registration token. */
    public void onNewToken(String token) {
    }

    /** Called for each push message that reaches the app. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
