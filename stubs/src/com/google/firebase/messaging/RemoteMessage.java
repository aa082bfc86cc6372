// Stand-in for the Firebase Cloud Messaging push message, which no registry here serves: its data
// map and optional notification part, built with RemoteMessage.Builder.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    /** The data part; empty, never null, when the message has none. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null when the message carries none. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * An empty recipient does not throw IllegalArgumentException here, unlike the library's
     * builder.
     */
    public static class Builder {
        private final Map<String, String> data = new HashMap<>();
        private Notification notification;

        /** The recipient is not kept: here the message is handed straight to the service. */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        /**
         * Stand-in-only member (the real builder cannot set a notification part, which only the
         * server adds): lets the host's part build a message carrying a title and body.
         */
        public Builder setNotification(String title, String body) {
            notification = new Notification(title, body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data, notification);
        }
    }
}
