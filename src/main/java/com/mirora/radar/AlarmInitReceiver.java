/*
 * Sets up the repeating alarm that starts PullService every three hours, or cancels it, depending
 * on the pull switch. The same work runs whenever this receiver gets a broadcast and whenever
 * init() is called directly. Both paths first make sure that a run of the recommended-app service
 * is scheduled. The alarm is recognised by an equal PendingIntent, so startAlarm() and stopAlarm()
 * act on the same alarm.
 */
package com.mirora.radar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mirora.Prefs;
import com.mirora.service.PullService;

/**
 * Keeps the repeating alarm that starts the push pull service (the "radar"). The alarm runs while
 * the setting prefs_radar_pull_service_switch is empty (on); at boot and at each app start init()
 * sets it up again, and keeps a run of the recommended-app service scheduled (RadarManager).
 */
public class AlarmInitReceiver extends BroadcastReceiver {

    /** Time between two pulls. */
    static final long PULL_INTERVAL = AlarmManager.INTERVAL_HOUR * 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast this receiver gets, whatever its action, runs the same set-up.
        init(context);
    }

    /**
     * Starts the alarm when the pull switch is on, stops it otherwise.
     */
    public static void init(Context context) {
        // Runs before the switch is checked, so the app service stays scheduled even when pulling
        // is off.
        RadarManager.ensureScheduled(context);
        // The empty default means on; any non-empty stored value turns the pull off.
        if (TextUtils.isEmpty(Prefs.getString(context, "prefs_radar_pull_service_switch", ""))) {
            startAlarm(context);
        } else {
            stopAlarm(context);
        }
    }

    public static void startAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first pull comes one interval after now; ELAPSED_REALTIME does not wake a sleeping
        // device, and the system may shift the times to group alarms.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + PULL_INTERVAL,
                PULL_INTERVAL, pullIntent(context));
    }

    public static void stopAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pullIntent(context));
    }

    private static PendingIntent pullIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), PullService.class);
        // The same component and request code 0 give an equal PendingIntent every time, which lets
        // cancel() find the alarm that startAlarm() set; FLAG_UPDATE_CURRENT reuses it instead of
        // adding another.
        return PendingIntent.getService(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
