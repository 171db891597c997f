package com.belvovex.app.activity;

import android.content.Intent;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.ProfileData;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OneSignalTagsTest {

    private ProfileData profile;

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
        OneSignal.taskQueueWaitingForInit.clear();
        profile = ProfileData.load(RuntimeEnvironment.getApplication());
        profile.setName("Laura Gómez");
        profile.setEmail("laura@example.com");
    }

    /** Starts the app and returns the tags Main sent. OneSignal 3.x queues each sendTag, holding its
     *  key and value, until its init completes (here it stops short: no old support library). */
    private String tagsSent() throws Exception {
        profile.save();
        AppRunner.start(AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_MAIN))).get(0));
        JSONObject tags = new JSONObject();
        for (Runnable task : OneSignal.taskQueueWaitingForInit) {
            JSONObject tag = (JSONObject) field(field(task, "innerTask"), "val$keyValues");
            String key = tag.keys().next();
            tags.put(key, tag.get(key));
        }
        return tags.toString();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String tags(String mail, String name, String country, String seller, String province, String city) throws Exception {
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
        assertEquals(tags("no", "no", "no", "no", "no", "no"), tagsSent());
    }
}
