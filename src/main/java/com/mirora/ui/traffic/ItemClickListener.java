/*
 * Handles taps on the fragment's stop list. The tapped index becomes the selection and the list
 * redraws. Then, for a stop with a non-empty name, the tap either saves an entry alarm or searches
 * that name as a keyword.
 */
package com.mirora.ui.traffic;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.Alarm;
import com.mirora.model.StopItem;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    final BusLineResultFragment fragment;
    
    ItemClickListener(BusLineResultFragment busLineResultFragment) {
        this.fragment = busLineResultFragment;
    }
    
    @Override
    public final void onItemClick(AdapterView view, View view2, int position,long id) {
        fragment.selectedIndex = position;
        // The redraw happens for every tap, including taps on stops with an empty name that do
        // nothing else.
        fragment.adapter.notifyDataSetChanged();
        
        StopItem stopItem = (StopItem)fragment.lines.get(position);
        String key = stopItem.getName();
        if(!TextUtils.isEmpty(key)) {
            // Logs the tapped row index under the fragment tag followed by "ZG".
            fragment.cache.logFields(fragment.tag + "ZG", Integer.valueOf(position));

            // While UI id 19 is on the activity's stack, the tap saves an alarm from the stop's
            // name and position instead of searching.
            if(fragment.activity.uiStackContains(19)) {
                Alarm alarm = new Alarm(fragment.activity);
                alarm.setName(stopItem.getName());
                alarm.setPosition(stopItem.getPosition());
                Alarm.saveAlarm(fragment.activity, alarm, R.string.enter_alarm_when_enter_station);
            }else {
                fragment.searchKeyword(key);
            }
        }
    }
}
