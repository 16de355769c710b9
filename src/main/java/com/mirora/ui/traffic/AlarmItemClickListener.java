/*
 * Handles a tap in the stop chooser dialog built by BusLineListFragment.showAlarmChooser. The
 * tapped stop's name and position go into a new Alarm, which is saved, and the dialog is then
 * closed.
 */
package com.mirora.ui.traffic;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.Alarm;
import com.mirora.model.Poi2;

import java.util.List;

final class AlarmItemClickListener implements AdapterView.OnItemClickListener {
	final Sphinx sphinx;
	final List items;
	final Dialog dialog;

    AlarmItemClickListener(Sphinx paramActivity, List paramList, Dialog paramDialog) {
      this.sphinx = paramActivity;
      this.items = paramList;
      this.dialog = paramDialog;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
      // Positions map straight into items because the dialog's name list was filled from this same
      // list, in the same order.
      Poi2 busStop = (Poi2)this.items.get(paramInt);
    	
      Alarm localAlarmItem = new Alarm(this.sphinx);
      localAlarmItem.setName(busStop.getName());
      localAlarmItem.setPosition(busStop.getPosition());
      Alarm.saveAlarm(this.sphinx, localAlarmItem, sphinx.uiStackContains(19) ? R.string.set_alarm_succeeded : R.string.save_alarm_succeeded);
      this.dialog.dismiss();
    }
  }
