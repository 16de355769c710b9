/*
 * Shows a notice for the newest download and sets a one-shot alarm for the next AppService run.
 * start() does both, in that order, and ensureScheduled() sets the alarm only when no AppService
 * PendingIntent with request code 0 exists yet. The interval in days comes from the string setting
 * prefs_app_push_t. The notice's PendingIntent sends the downloaded file's Uri to ShowAppReceiver.
 */
package com.mirora.radar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.provider.DownloadDatabase;
import com.mirora.service.download.AppService;
import com.mirora.service.download.ShowAppReceiver;

import java.io.File;

/**
 * The recommended-app service's notice and schedule. After a finished download start() shows the
 * newest downloaded app, which a tap hands to ShowAppReceiver to install, and schedules the next
 * run prefs_app_push_t days (7 unless the server or a click on a shown app changed it) after now.
 * At boot and at each app start ensureScheduled() schedules a run when none is.
 */
public final class RadarManager {

    private RadarManager() {
    }

    public static void start(Context context) {
        showLatestApp(context);
        schedule(context);
    }

    /**
     * FLAG_NO_CREATE answers null instead of creating one, so null means no matching PendingIntent
     * exists and no run is pending.
     */
    public static void ensureScheduled(Context context) {
        if (PendingIntent.getService(context.getApplicationContext(), 0, serviceIntent(context),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
            schedule(context);
        }
    }

    private static Intent serviceIntent(Context context) {
        return new Intent(context.getApplicationContext(), AppService.class);
    }

    private static void schedule(Context context) {
        int days = 7;
        try {
            // Spaces around the setting are trimmed; a value that is not a whole number throws,
            // and the catch keeps the 7.
            days = Integer.parseInt(Prefs.getString(context, "prefs_app_push_t", "7").trim());
        } catch (NumberFormatException e) {
        }
        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, serviceIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // days is an int, but INTERVAL_DAY is a long, so the product is a long; a setting of "3"
        // puts the run 3 × 86,400,000 ms after now. With RTC the run waits while the device
        // sleeps.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + days * AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private static void showLatestApp(Context context) {
        String fileName = DownloadDatabase.getInstance(context).getLatestFileName();
        File file = fileName == null ? null : new File(AppService.getAppsFolder(), fileName);
        // No notice when nothing is recorded or the recorded file is no longer in the apps folder.
        if (file == null || !file.isFile()) {
            return;
        }
        // The file's Uri travels in the intent data, so ShowAppReceiver knows which package to
        // install.
        Intent show = new Intent(context.getApplicationContext(), ShowAppReceiver.class).setData(Uri.fromFile(file));
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.statusbar_icon)
                .setTicker(context.getString(R.string.app_recommend_title))
                .setContentTitle(fileName)
                .setContentText(context.getString(R.string.click_install))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context.getApplicationContext(), 0, show,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the file name's hash, so a second notice for the same file replaces the first
        // one.
        notificationManager.notify(fileName.hashCode(), notification);
    }
}
