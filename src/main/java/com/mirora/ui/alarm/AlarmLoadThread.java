/*
 * Reads all alarms off the main thread into the fragment, then sends message 0 so that
 * AlarmListHandler builds the list on its own thread.
 */
package com.mirora.ui.alarm;

import com.mirora.model.Alarm;

final class AlarmLoadThread extends Thread
{

    final AlarmListFragment fragment;

    AlarmLoadThread(AlarmListFragment alarmlistfragment)
    {
        fragment = alarmlistfragment;
    }

    @Override
    public final void run()
    {
        fragment.alarms = Alarm.getAlarms(fragment.activity);
        fragment.handler.sendEmptyMessage(0);
    }
}
