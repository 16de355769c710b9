/*
 * Handles a row tap in the interval picker dialog: it turns the row into a range, saves it on the
 * fragment's current alarm, refreshes the alarm list, restarts tracking and closes the dialog.
 */
package com.mirora.ui.alarm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirora.model.Alarm;
import com.mirora.service.AlarmService;

final class AlarmIntervalClickListener implements android.widget.AdapterView.OnItemClickListener
{

    final ListView listView;

    final ArrayAdapter adapter;

    final Dialog dialog;

    final AlarmListFragment fragment;

    AlarmIntervalClickListener(AlarmListFragment alarmlistfragment, ListView listview, ArrayAdapter arrayadapter, Dialog dialog)
    {
        fragment = alarmlistfragment;
        listView = listview;
        adapter = arrayadapter;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        listView.setAdapter(adapter);
        // Rows are 0-based and were built for 1*500 through 5*500 in AlarmListFragment.createView,
        // so a tap on row 2 gives (2 + 1) * 500 = 1500.
        fragment.currentAlarm.setRange((position + 1) * 500);
        Alarm.saveAlarm(fragment.activity, fragment.currentAlarm);
        fragment.adapter.notifyDataSetChanged();
        // Runs after saveAlarm, so the stored alarm already holds the new range when tracking
        // starts.
        AlarmService.startTracking(fragment.activity, true);
        dialog.dismiss();
    }
}
