/*
 * List tap handler for TrafficAlarmFragment. It logs the position, switches to the map and focuses
 * the matching map item.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.map.MapNavigator;

final class TrafficClickListener2 implements AdapterView.OnItemClickListener {
    final TrafficAlarmFragment fragment;

    TrafficClickListener2(TrafficAlarmFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
    	fragment.cache.logFields(this.fragment.tag + "ZG", Integer.valueOf(paramInt));
    	fragment.showOnMap();
    	// Map items are indexed one higher than list rows, so row 0 focuses item 1.
    	MapNavigator.focusItem(fragment.activity, 
    			paramInt+1, 
    			fragment.activity.getMapView());
    }
}
