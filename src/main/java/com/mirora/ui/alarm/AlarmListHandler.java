/*
 * Completes the alarm load on the thread that created it: on message 0 it wraps the fragment's
 * loaded alarms in a new adapter, installs it, updates the empty text and hides the loading view.
 */
package com.mirora.ui.alarm;

import android.os.Handler;
import android.os.Message;

final class AlarmListHandler extends Handler
{

    final AlarmListFragment fragment;

    AlarmListHandler(AlarmListFragment alarmlistfragment)
    {
        fragment = alarmlistfragment;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (message.what == 0)
        {
            fragment.adapter = new AlarmListAdapter(fragment, fragment.activity, fragment.alarms);
            fragment.listView.setAdapter(fragment.adapter);
            fragment.updateEmptyView();
            fragment.loadingView.setVisibility(8);
        }
    }
}
