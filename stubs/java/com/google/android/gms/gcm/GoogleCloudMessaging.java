// Stand-in for Google Cloud Messaging (play-services-gcm): the registry does not serve it and there
// are no Google servers here. register() issues the registration id locally, derived from the app
// and the sender ids, and refuses what GCM refuses: no sender id, or one that is not a project number.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /**
     * A new instance on every call in this stub, while the library returns one shared instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        for (String senderId : senderIds) {
            if (senderId == null || !senderId.matches("[0-9]+")) {
                throw new IOException("INVALID_SENDER");
            }
        }
        return "APA91b" + Integer.toHexString((context.getPackageName() + Arrays.toString(senderIds)).hashCode());
    }
}
