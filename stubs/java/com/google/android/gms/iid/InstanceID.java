// Stand-in for Google's Instance ID (play-services-iid): the registry does not serve it and there
// are no Google servers here. getToken() issues the token locally, derived from the app, the
// authorized entity (the GCM sender id) and the scope, and refuses a sender id that is not a
// project number, as the service does.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    /**
     * A new instance on every call in this stub, while the library caches and returns the same
     * instance.
     */
    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || !authorizedEntity.matches("[0-9]+")) {
            throw new IOException("INVALID_SENDER");
        }
        return Integer.toHexString(context.getPackageName().hashCode()) + ":APA91b"
                + Integer.toHexString((authorizedEntity + scope).hashCode());
    }
}
