/*
 * Clicks the settings rows in order and reads each effect from Prefs, the activity's wakeLock
 * field, the static isRadarPullServiceOn check and the AlarmManager shadow. The lock is held on
 * opening, so the item1 click shows up as isHeld going false. item2 is clicked twice: the first
 * click leaves no alarm scheduled, and the second schedules one whose PendingIntent targets
 * PullService. The cache row comes last, confirming its dialog and waiting for the toast.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.service.PullService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: the rows switch the map's zoom buttons, the screen lock and the push pull alarm, and
 * clear the image cache after a confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void rowsSwitchTheirSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        // The lock is taken when the screen opens, before any row is touched.
        assertTrue(settings.wakeLock.isHeld());

        settings.findViewById(R.id.item0).performClick();
        assertTrue(Prefs.isSet(settings, "prefs_show_zoom_button"));
        settings.findViewById(R.id.item1).performClick();
        assertFalse(settings.wakeLock.isHeld());
        settings.findViewById(R.id.item2).performClick();
        assertFalse(SettingActivity.isRadarPullServiceOn(settings));
        // With the service off, no alarm is pending and peekNextScheduledAlarm returns null.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        settings.findViewById(R.id.item2).performClick();
        // The alarm's operation is a PendingIntent. Its shadow gives back the saved intent, whose
        // component must be PullService.
        assertEquals(PullService.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        settings.findViewById(R.id.item4).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clearing runs off the click, so the test waits until any toast appears.
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
    }
}
