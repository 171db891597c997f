/*
 * Checks under Robolectric that delivering the downloader's wake-up broadcast to
 * ExtensionAlarmReciver makes it start ExtensionDownloadService.
 */
package com.belvovex.app.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtensionAlarmReciverTest {

    @Test
    public void downloaderAlarmStartsTheDownloadServiceWhileTheExpansionFileIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the downloader's retry alarm names the receiver registered in the manifest; the system delivers it
        Intent alarm = new Intent("android.intent.action.DOWNLOAD_WAKEUP").setComponent(new ComponentName(app, ExtensionAlarmReciver.class));
        // The class name comes from the manifest entry found for the alarm's component, so
        // getReceiverInfo throws NameNotFoundException, and the test fails, if the receiver is not
        // registered under that component.
        String receiver = app.getPackageManager().getReceiverInfo(alarm.getComponent(), 0).name;
        ((ExtensionAlarmReciver) Class.forName(receiver).newInstance()).onReceive(app, alarm);
        // Robolectric records started services instead of running them; the next one recorded must
        // be the download service.
        assertEquals(ExtensionDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
