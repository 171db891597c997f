package com.renmelia.etpushsdk;

import com.renmelia.etpushsdk.data.Registration;
import com.renmelia.etpushsdk.database.RegistrationStore;
import com.renmelia.etpushsdk.util.Logger;

import org.json.JSONException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The push SDK: once configured it is ready, keeps the device's registration (system token and
 * push state) and saves each registration that is due until it is sent.
 */
public class ETPush {

    private static final String TAG = "~!ETPush";

    private static ETPush instance;

    // counted down when an enable or disable task has settled the push state
    static CountDownLatch pushStateLatch = new CountDownLatch(1);

    final AtomicBoolean gcmRegistrationInProgress = new AtomicBoolean(false);

    private final ETPushConfig config;

    ETPush(ETPushConfig config) {
        this.config = config;
        // Each construction replaces the instance, and getInstance() is null until the first one.
        instance = this;
    }

    public static ETPush getInstance() {
        return instance;
    }

    static void checkReady() throws ETException {
        // Only checks that an instance exists.
        if (instance == null) {
            throw new ETException("ETPush is not ready: configure the SDK first.");
        }
    }

    public ETPushConfig getConfig() {
        return config;
    }

    void setPushEnabled(boolean enabled) {
        Registration.getInstance().setPushEnabled(enabled);
    }

    void setSystemToken(String token) {
        Registration.getInstance().setSystemToken(token);
    }

    // the push state changed: the server learns it with the next registration
    static void updatePushStatus() {
        createRegistration();
    }

    static void createRegistration() {
        try {
            // If the registration can't be turned into JSON, the error is only logged and nothing
            // is stored.
            RegistrationStore.add(Registration.getInstance());
            Logger.log(TAG, "Registration saved, to be sent.");
        } catch (JSONException e) {
            Logger.log(TAG, e.getMessage(), e);
        }
    }
}
