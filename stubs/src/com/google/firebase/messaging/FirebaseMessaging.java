// Stand-in for the Firebase Cloud Messaging client, which no registry here serves: it hands out
// this install's registration token through a play-services Task, as the real client does.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    // Made once and kept for the life of the process.
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** A completed task holding a random token, the same one on every call. */
    public Task<String> getToken() {
        synchronized (this) {
            if (token == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                token = sb.toString();
            }
        }
        // Already complete; the library's task completes after a server round trip.
        return Tasks.forResult(token);
    }
}
