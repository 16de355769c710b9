/*
 * Covers the pull side of push messages, with the launch, the pull service, its notification, the
 * launcher and the map screen run one after another by hand. Each pull is driven by the intent
 * saved in the alarm the launch schedules, so the test runs exactly what the alarm would. The
 * received-ids preference is shared state between pulls: filled by one pull, or seeded before
 * launch, it decides which messages the server returns next. Notification intents are unwrapped
 * from their PendingIntents and fed to freshly built activities to follow a tap.
 */
package com.mirora.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mirora.LauncherActivity;
import com.mirora.Prefs;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.PushMessage;
import com.mirora.ui.discover.DiscoverFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Push messages: the launcher sets the pull alarm; the pull asks the server for the city's
 * messages and shows one as a notification that opens the app with the message, which the
 * launcher hands on to the map screen, which opens the pushed item. Received messages are not
 * pulled again.
 */
@RunWith(RobolectricTestRunner.class)
public class PullServiceTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    /**
     * Runs one pull as the alarm would: build the service, deliver a start command, and wait until
     * it stops itself. Then the main looper is drained so notifications posted from background
     * work are in place before anything is asserted.
     */
    private static void pull(Intent pull) throws Exception {
        PullService service = Robolectric.buildService(PullService.class, pull).create().get();
        service.onStartCommand(pull, 0, 1);
        TestApp.waitFor(() -> shadowOf(service).isStoppedBySelf());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pulledMessageOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.skipGuide();
        TestApp.launch();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm gives the earliest alarm, so this relies on the pull alarm being
        // the next one the launch scheduled.
        Intent pull = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(PullService.class.getName(), pull.getComponent().getClassName());

        pull(pull);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Beijing's two current messages share one notification: the last one shows.
        assertEquals(1, notifications.getActiveNotifications().length);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Roast duck dinner for two", notification.tickerText);
        // The tap targets the launcher, not the map screen; the launcher is what forwards the
        // message.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, open).setup().get();
        // Advances the main looper clock by 2.5 s, so work the launcher posts with a delay has run
        // before its started activity is read.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Sphinx.class.getName(), next.getComponent().getClassName());
        // The message travels as a Parcelable extra under this key, and id 2 belongs to the
        // message the notification showed.
        PushMessage message = next.getParcelableExtra("extra_pull_message");
        assertNotNull(message);
        assertEquals(2, message.getId());

        // The next pull sends the received ids, and nothing new comes.
        notifications.cancelAll();
        pull(pull);
        // Zero after cancelAll shows the second pull posted nothing at all, rather than replacing
        // the earlier notification.
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void tappedFilmMessageOpensTheFilm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The deal message came with an earlier pull: this one brings the film message alone.
        Prefs.putString(app, "prefs_push_record_message_id_list", "2$2099-12-31 23:59:59");
        TestApp.skipGuide();
        TestApp.launch();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        pull(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New film: The Wandering Earth II", notification.tickerText);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // Building Sphinx from the launcher's started intent is what makes it act on the pushed
        // message.
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The film's page opens and shows the film once the server has answered.
        assertEquals(39, sphinx.getCurrentViewId());
        // Polled, because the film's details arrive asynchronously from the test server.
        TestApp.waitFor(() -> DiscoverFragmentTest.shows(sphinx.getCurrentPanel(), "The Wandering Earth II"));
    }
}
