/*
 * Tests GcmRegister.registerInBackground against the server from AppRunner.standIn, then
 * GcmRegisterParameters.Load for the kept registration id, and EssenAppWebService for sending that
 * id on. Parameters.SENDER_ID is a static field each test sets and tearDown restores. newProcess
 * uses reflection to set the private static field ini of GcmRegisterParameters to null before each
 * test and between steps of a test.
 */
package com.belvovex.app.gcm;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.belvovex.app.AppRunner;
import com.belvovex.app.ws.EssenAppRequest;
import com.belvovex.app.ws.EssenAppWebService;
import com.belvovex.app.ws.Parameters;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.stub.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmRegisterTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        newProcess();
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
        // Restoring this value matters because refusedRegistrationKeepsNoIdAndStillCallsBack
        // registers with whatever SENDER_ID holds.
        Parameters.SENDER_ID = "YOUR_SENDER_ID";
    }

    private static void newProcess() throws ReflectiveOperationException {
        Field ini = GcmRegisterParameters.class.getDeclaredField("ini");
        ini.setAccessible(true);
        ini.set(null, null);
    }

    /** Registers as an activity would, and returns the id kept once the callback has run. */
    private String register(String senderId) throws Exception {
        Parameters.SENDER_ID = senderId;
        // A one-element array lets the callback lambda set the flag, since a captured local must
        // be effectively final.
        final boolean[] done = new boolean[1];
        // setup() takes the activity through create, start and resume before registration begins.
        GcmRegister.registerInBackground(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), () -> done[0] = true);
        AppRunner.waitFor(() -> done[0]);
        return GcmRegisterParameters.Load(app).getRegistrationID();
    }

    @Test
    public void registrationIdIsKeptUntilTheAppVersionChanges() throws Exception {
        String id = register("123456789012");
        assertTrue(id.startsWith("APA91b"));
        // The id is still returned after ini is cleared; changing the app's versionCode to 2 then
        // makes Load return an empty id.
        newProcess();
        assertEquals(id, GcmRegisterParameters.Load(app).getRegistrationID());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertEquals("", GcmRegisterParameters.Load(app).getRegistrationID());
    }

    @Test
    public void refusedRegistrationKeepsNoIdAndStillCallsBack() throws Exception {
        // The default sender id is refused, yet the callback runs and no id is kept.
        assertEquals("", register(Parameters.SENDER_ID));
    }

    @Test
    public void anUnreadableStoreStillCallsBack() throws Exception {
        // Leaves a truncated JSON file at files/gcm; registration must still call back.
        Files.write(new File(app.getFilesDir(), "gcm").toPath(), "{\"registration_id\":".getBytes());
        Parameters.SENDER_ID = "123456789012";
        final boolean[] done = new boolean[1];
        GcmRegister.registerInBackground(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), () -> done[0] = true);
        AppRunner.waitFor(() -> done[0]);
    }

    @Test
    public void registrationIdIsSentToEssenAppData() throws Exception {
        String id = register("123456789012");
        // Stays null until the callback runs, which is what the wait checks.
        final Integer[] answer = new Integer[1];
        new EssenAppWebService(app, code -> answer[0] = code)
                .Load(app, new EssenAppRequest(id, Build.MANUFACTURER, app.getString(R.string.COUNTRY)));
        AppRunner.waitFor(() -> answer[0] != null);
        assertEquals(1, (int) answer[0]);
        // The first essenAppData request carries the id as token, Build.MANUFACTURER as platformId
        // and the COUNTRY string, AR, as country.
        JSONObject sent = server.received("essenAppData").get(0);
        assertEquals(id, sent.getString("token"));
        assertEquals(Build.MANUFACTURER, sent.getString("platformId"));
        assertEquals("AR", sent.getString("country"));
    }
}
