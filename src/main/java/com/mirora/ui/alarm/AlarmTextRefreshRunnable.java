/*
 * Lets a location update redraw the alert's status text by calling refreshStatusText on the
 * activity.
 */
package com.mirora.ui.alarm;

final class AlarmTextRefreshRunnable implements Runnable {
    final AlarmShowActivity activity;

    @Override
    public final void run()
    {
        activity.refreshStatusText();
    }

    AlarmTextRefreshRunnable(AlarmShowActivity alarmshowactivity)
    {
        activity = alarmshowactivity;
    }
}
