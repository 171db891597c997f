/*
 * Robolectric tests for the OneSignal tags the app sets from the saved profile when it starts.
 * setUp resets OneSignal's static initDone flag through reflection and fills a profile with a name
 * and email, and each test adds location or seller data. tagsSent saves the profile, launches the
 * app, and requires no OneSignal error logs and a finished init. It then reads the pending tags
 * through OneSignalStateSynchronizer.getTags(false) by reflection.
 */
package com.belvovex.app.activity;

import android.content.Intent;
import android.util.Log;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.ProfileData;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OneSignalTagsTest {

    private ProfileData profile;

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
        // initDone is static, so without this reset a previous test's init would still count as
        // done in this run.
        staticField(OneSignal.class, "initDone").set(null, false);
        profile = ProfileData.load(RuntimeEnvironment.getApplication());
        profile.setName("Laura Gómez");
        profile.setEmail("laura@example.com");
    }

    private static Field staticField(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Starts the app, checks that Main's OneSignal init completed with no error from OneSignal, and returns the tags
     *  that OneSignal then keeps for its server (the push channel's state waiting to be synced). */
    private String tagsSent() throws Exception {
        profile.save();
        // Logs are cleared so only this launch's OneSignal messages are checked. Entries at ERROR
        // or above are collected with their throwable, so a failure shows them.
        ShadowLog.clear();
        AppRunner.start(AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_MAIN))).get(0));
        List<String> errors = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignal")) {
            if (item.type >= Log.ERROR) {
                errors.add(item.msg + " " + item.throwable);
            }
        }
        assertEquals(new ArrayList<String>(), errors);
        assertTrue((Boolean) staticField(OneSignal.class, "initDone").get(null));
        Method getTags = Class.forName("com.onesignal.OneSignalStateSynchronizer").getDeclaredMethod("getTags", boolean.class);
        getTags.setAccessible(true);
        // getTags returns a holder whose field result holds the tags; its toString is the JSON
        // string the tests compare.
        Object result = getTags.invoke(null, false);
        return staticField(result.getClass(), "result").get(result).toString();
    }

    private static String tags(String mail, String name, String country, String seller, String province, String city) throws Exception {
        // The comparison is on the whole string, so the keys are put in the order the app's tags
        // are expected to appear.
        return new JSONObject().put("mail", mail).put("name", name).put("country", country).put("vinculacion", seller)
                .put("provincia", province).put("localidad", city).toString();
    }

    @Test
    public void completeProfileTagsTheDevice() throws Exception {
        profile.setCountryCode("1");
        profile.setEieCode("A12345");
        profile.setSublocation("Provincia", "Cordoba");
        profile.setSublocation("Localidad", "Villa Allende");
        assertEquals(tags("laura@example.com", "Laura Gómez", "1", "A12345", "Cordoba", "Villa Allende"), tagsSent());
    }

    @Test
    public void profileWithoutItsLocationTagsNo() throws Exception {
        profile.setSublocation("Provincia", "Cordoba");
        // This profile has Provincia but lacks Localidad, country and seller code, and every tag,
        // mail and name included, is expected as "no".
        assertEquals(tags("no", "no", "no", "no", "no", "no"), tagsSent());
    }
}
