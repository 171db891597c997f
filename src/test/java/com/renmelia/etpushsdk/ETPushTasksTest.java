/*
 * Runs the push SDK's tasks directly on the test thread and checks what they post on the EventBus,
 * save in RegistrationStore and leave scheduled in AlarmManager. Each test builds an ETPush from a
 * sender id and a Play Services status. setUp registers a listener that appends the flag of each
 * push-status and init-completed event to one list, so a test can assert the order in which events
 * were posted.
 */
package com.renmelia.etpushsdk;

import android.app.AlarmManager;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.renmelia.etpushsdk.data.Registration;
import com.renmelia.etpushsdk.database.RegistrationStore;
import com.renmelia.etpushsdk.event.PushStatusEvent;
import com.renmelia.etpushsdk.event.ReadyAimFireInitCompletedEvent;
import com.renmelia.etpushsdk.util.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ETPushTasksTest {

    /**
     * All digits, so token registration with it succeeds; the retry test uses an empty sender to
     * make it fail.
     */
    private static final String SENDER = "123456789012";
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Boolean> events = new ArrayList<>();

    @Before
    public void setUp() {
        EventBus.getInstance().register(new Object() {
            public void onEvent(PushStatusEvent event) {
                events.add(event.isPushEnabled());
            }

            public void onEvent(ReadyAimFireInitCompletedEvent event) {
                events.add(event.isReadyAimFireReady());
            }
        });
    }

    private ETPush ready(String sender, int playServices) {
        return new ETPush(new ETPushConfig(app, sender, playServices));
    }

    /**
     * Counts the alarms Robolectric's shadow AlarmManager has scheduled; the tests read it to see
     * whether a retry is pending.
     */
    private int alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    public void enablingAndDisablingPushPostTheStatusAndSaveARegistration() throws Exception {
        ETPush push = ready(SENDER, ConnectionResult.SUCCESS);
        new EnablePushTask(push).run();
        new DisablePushTask(push).run();
        assertEquals(Arrays.asList(true, false), events);
        // Two registrations are saved, one per task run, and the latest one has push turned off.
        assertEquals(2, RegistrationStore.count());
        assertFalse(Registration.getInstance().toJson().getBoolean("push_enabled"));
    }

    @Test
    public void pushIsLeftAsItIsWithoutPlayServices() throws Exception {
        new EnablePushTask(ready(SENDER, ConnectionResult.SERVICE_MISSING)).run();
        assertTrue(events.isEmpty());
        assertEquals(0, RegistrationStore.count());
    }

    @Test
    public void gcmRegistrationIsRetriedByAlarmUntilItGetsTheToken() {
        ETPush push = ready("", ConnectionResult.SUCCESS);
        // Set beforehand so the assertion below shows that the task clears the flag even when
        // registration fails.
        push.gcmRegistrationInProgress.set(true);
        new GcmRegistrationTask(push, app).run();
        assertEquals("", Registration.getInstance().getSystemToken());
        // The empty sender gets no token, so the task schedules one retry alarm.
        assertEquals(1, alarms());
        assertFalse(push.gcmRegistrationInProgress.get());

        push = ready(SENDER, ConnectionResult.SUCCESS);
        new GcmRegistrationTask(push, app).run();
        // A numeric sender yields a token containing :APA91b, and the alarm left by the failed run
        // is gone.
        assertTrue(Registration.getInstance().getSystemToken().contains(":APA91b"));
        assertEquals(0, alarms());
    }

    @Test
    public void registrationCheckKeepsTheAlarmWhileRegistrationsAreSaved() throws Exception {
        ETPush push = ready(SENDER, ConnectionResult.SUCCESS);
        new RegistrationCheckTask(true).run();
        // Without a system token, the check saves nothing and schedules nothing.
        assertEquals(0, RegistrationStore.count());
        assertEquals(0, alarms());

        push.setSystemToken("token-1");
        new RegistrationCheckTask(true).run();
        new RegistrationCheckTask(false).run();
        // The two runs differ only in the constructor flag, yet together they save a single
        // registration and leave one alarm.
        assertEquals(1, RegistrationStore.count());
        assertEquals(1, alarms());
    }

    @Test
    public void sdkConfigurationOutcomeIsPosted() {
        ReadyAimFireInitListener listener = new ReadyAimFireInitListener();
        listener.onETPushConfigurationSuccess(ready(SENDER, ConnectionResult.SUCCESS), new ETRequestStatus());
        listener.onETPushConfigurationFailed(new ETException("no access token"));
        // Configuration success posts true and failure posts false, both into the same event list.
        assertEquals(Arrays.asList(true, false), events);
    }
}
