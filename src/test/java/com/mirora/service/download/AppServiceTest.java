/*
 * Drives the recommended-app push from the alarm the launch schedules to the installer a tap
 * opens. Several alarms exist after launch, so the app service's intent is picked out by component
 * name and then run directly. The service writes into a shared apps folder, and the test waits on
 * those files and on the service stopping itself. The notification's tap goes to a receiver, which
 * is invoked by hand. That receiver starts the install and stores a shorter interval in
 * preferences.
 */
package com.mirora.service.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mirora.Prefs;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

/**
 * Recommended-app push: the app start schedules a run of the app service; the run downloads the
 * first app the server offers with its extra file, checks the package's checksum and shows the app
 * in a notification whose tap opens the installer and shortens the time to the next run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void scheduledRunDownloadsAnAppThatATapInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.skipGuide();
        TestApp.launch();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent run = null;
        // Every scheduled alarm is scanned, and the last match is kept, because the app service's
        // alarm need not be the earliest.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (AppService.class.getName().equals(intent.getComponent().getClassName())) {
                run = intent;
            }
        }
        assertNotNull(run);

        AppService service = Robolectric.buildService(AppService.class, run).create().get();
        // create alone does not begin the work; this start command with start id 1 starts the
        // downloads.
        service.onStartCommand(run, 0, 1);
        // Each download is followed by a pause of 6 s.
        File apk = new File(AppService.getAppsFolder(), "cityweather.apk");
        // The waits follow the service's order: the package, then its extra image, then the
        // self-stop after the final pause.
        TestApp.waitFor(() -> apk.isFile());
        TestApp.waitFor(() -> new File(AppService.getAppsFolder(), "cityweather.png").isFile());
        TestApp.waitFor(() -> shadowOf(service).isStoppedBySelf());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent show = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ShowAppReceiver.class.getName(), show.getComponent().getClassName());
        // Calling the receiver directly with the notification's saved intent does what the system
        // would do on a tap.
        new ShowAppReceiver().onReceive(app, show);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        // The installer is reached by a file Uri on the downloaded package plus the
        // package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The server asked for 7 days; the tap makes it a quarter of that, at least 2.
        assertEquals("2", Prefs.getString(app, "prefs_app_push_t", ""));
    }
}
