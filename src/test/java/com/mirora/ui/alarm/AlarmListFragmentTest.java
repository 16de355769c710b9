/*
 * Destination-alarm tests built on the traffic screens' helpers. Each one opens the alarm list
 * from the query page's first shortcut and waits for its adapter. The first test adds an alarm
 * through the stop search, starts the alarm service from the intent the app queued, and sends a
 * GPS fix at the stop so the ring screen opens. The second saves an alarm directly and works one
 * list row's buttons, and its assertions read the same Alarm object the row changes. Both
 * providers are switched on before every test, because the flows rely on fixes from locateAt.
 */
package com.mirora.ui.alarm;

import static com.mirora.TestApp.awaitView;
import static com.mirora.TestApp.locateAt;
import static com.mirora.TestApp.waitFor;
import static com.mirora.ui.traffic.TrafficScreens.click;
import static com.mirora.ui.traffic.TrafficScreens.openTraffic;
import static com.mirora.ui.traffic.TrafficScreens.query;
import static com.mirora.ui.traffic.TrafficScreens.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.android.location.Position;
import com.mirora.model.Alarm;
import com.mirora.service.AlarmService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Destination alarms: one set at a bus stop (panels 29, 19, 35, 26) rings when a fix comes near
 * it (AlarmService, AlarmShowActivity); the list's on/off, range, ringtone and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Before
    public void gpsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Secure settings list both providers as allowed, so location counts as enabled before any
        // screen is opened.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
    }

    private static AlarmListFragment openAlarms(Sphinx sphinx) throws Exception {
        click(query(sphinx).contentView.findViewById(R.id.shortcut1));
        assertEquals(29, sphinx.getCurrentViewId());
        AlarmListFragment list = (AlarmListFragment) sphinx.fragmentCache.getFragment(29);
        // The adapter is set only after the alarms have loaded, so waiting for it makes alarms and
        // listView ready to use.
        waitFor(() -> list.adapter != null);
        return list;
    }

    @Test
    public void anAlarmAtAStopRingsOnArrival() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Sphinx sphinx = openTraffic();
        AlarmListFragment list = openAlarms(sphinx);
        assertEquals(0, list.alarms.size());
        click(list.rightButton);
        assertEquals(19, sphinx.getCurrentViewId());
        click(sphinx.fragmentCache.getFragment(19).contentView.findViewById(R.id.setup_drive_btn));
        // Searching the stop's name leads to panel 26, which lists the matching stops.
        search(sphinx, "Tiananmen");
        awaitView(sphinx, 26);
        ListView stops = (ListView) sphinx.fragmentCache.getFragment(26).contentView.findViewById(R.id.listview);
        // Clicking row 0 with a null view adds that stop as an alarm, and the list's alarms show
        // it at once.
        stops.performItemClick(null, 0, 0);
        assertEquals(1, list.alarms.size());
        Alarm alarm = (Alarm) list.alarms.get(0);
        assertEquals("Tiananmen West", alarm.getName());

        Intent tracking;
        // A do-while so the first queued service is examined too; the loop stops at AlarmService
        // or when none are left.
        do {
            tracking = shadowOf(app).getNextStartedService();
        } while (tracking != null && !AlarmService.class.getName().equals(tracking.getComponent().getClassName()));
        assertNotNull(tracking);
        // The service gets its start command before the fix is sent, so something is watching when
        // the fix arrives.
        Robolectric.buildService(AlarmService.class, tracking).create().startCommand(0, 1);
        Position stop = alarm.getPosition();
        // A fix exactly at the stop's position is within the alarm's range, so it rings and its
        // status turns 1.
        locateAt(stop.getLatitude(), stop.getLongitude());

        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmShowActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals(1, alarm.getStatus());
        AlarmShowActivity show = Robolectric.buildActivity(AlarmShowActivity.class, ring).setup().get();
        assertTrue(((TextView) show.findViewById(R.id.status_txt)).getText().toString().contains("Tiananmen West"));
        // The ring screen's button finishes the activity.
        show.findViewById(R.id.insight_btn).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void anAlarmIsSwitchedOffRangedGivenARingtoneAndDeleted() throws Exception {
        Sphinx sphinx = openTraffic();
        Alarm alarm = new Alarm(sphinx);
        alarm.setName("Dongdan");
        alarm.setPosition(new Position(39.908, 116.418));
        Alarm.saveAlarm(sphinx, alarm);
        AlarmListFragment list = openAlarms(sphinx);
        // A null convertView makes the adapter build a fresh row bound to alarm 0; its buttons
        // must change this same alarm instance for the checks below to hold.
        View row = list.adapter.getView(0, null, list.listView);

        // The saved alarm starts off, and one click switches it on, so its status becomes 1.
        row.findViewById(R.id.alarm_btn).performClick();
        assertEquals(1, alarm.getStatus());

        row.findViewById(R.id.interval_btn).performClick();
        ListView ranges = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Position 2, the third entry in the range dialog's list, sets 1500 m.
        ranges.performItemClick(null, 2, 2);
        assertEquals(1500, alarm.getRange());

        row.findViewById(R.id.ringtone_btn).performClick();
        Intent picker = shadowOf(sphinx).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // A null picked Uri is how the ringtone picker reports that silence was chosen, so the
        // name becomes the silent label.
        shadowOf(sphinx).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (android.net.Uri) null));
        assertEquals(sphinx.getString(R.string.ringtone_silent), alarm.getRingtoneName());

        row.findViewById(R.id.remove_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal after the confirm runs on the main looper, and idling it lets the removal
        // finish.
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.alarms.size());
        // Storage is checked as well as the in-memory list.
        assertEquals(0, Alarm.getAlarms(sphinx).size());
    }
}
