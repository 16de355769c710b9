package com.mirora.radar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mirora.Prefs;
import com.mirora.service.download.AppService;

/**
 * Schedules the next run of the recommended-app service: prefs_app_push_t days (7 unless the
 * server or a click on a shown app changed it) after now.
 */
public final class RadarManager {

    private RadarManager() {
    }

    public static void start(Context context) {
        int days = 7;
        try {
            days = Integer.parseInt(Prefs.getString(context, "prefs_app_push_t", "7").trim());
        } catch (NumberFormatException e) {
        }
        Intent intent = new Intent(context.getApplicationContext(), AppService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + days * AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
