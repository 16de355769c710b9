/*
 * Confirms removal of the fragment's current alarm: on the positive button it drops the alarm from
 * the in-memory list and from storage, then refreshes the list and its empty-state text.
 */
package com.mirora.ui.alarm;

import android.content.DialogInterface;

import com.mirora.model.Alarm;

final class AlarmDeleteListener implements android.content.DialogInterface.OnClickListener {
	final AlarmListAdapter adapter;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button leaves the alarm untouched.
        if (which == -1)
        {
            // currentAlarm was set by AlarmListAdapter.onClick from the tapped row before this
            // dialog was shown.
            adapter.fragment.alarms.remove(adapter.fragment.currentAlarm);
            Alarm.deleteAlarm(adapter.fragment.activity, adapter.fragment.currentAlarm);
            adapter.fragment.adapter.notifyDataSetChanged();
            adapter.fragment.updateEmptyView();
        }
    }

    AlarmDeleteListener(AlarmListAdapter alarmlistadapter)
    {
    	adapter = alarmlistadapter;
    }	
}
