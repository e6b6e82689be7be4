// Stand-in for Firebase Cloud Messaging: a push message, read from its intent's extras ("from", the
// notification's "gcm.notification.body", and the rest as its data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Bundle bundle = extras != null ? extras : new Bundle();
        from = bundle.getString("from");
        // Every other key goes into the data here, while the real class also drops reserved keys
        // such as collapse_key and those starting with google. or gcm.
        for (String key : bundle.keySet())
            if (!key.equals("from") && !key.equals(BODY))
                data.put(key, String.valueOf(bundle.get(key)));
        notification = bundle.containsKey(BODY) ? new Notification(bundle.getString(BODY)) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
