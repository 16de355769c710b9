/*
 * showNextAlarm posts this with a two-minute delay; when it runs, the next queued alarm replaces
 * the one shown, or the activity finishes.
 */
package com.mirora.ui.alarm;

final class AlarmTimeoutRunnable implements Runnable {
    final AlarmShowActivity activity;

    @Override
    public final void run()
    {
        activity.showNextAlarm();
    }

    AlarmTimeoutRunnable(AlarmShowActivity alarmshowactivity)
    {
        activity = alarmshowactivity;
    }
}
