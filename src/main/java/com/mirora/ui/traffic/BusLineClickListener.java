/*
 * Replays a saved route from TrafficHistoryFragment2's history list. The tapped record's start and
 * end are copied into the route query page, which is flagged to run. The record is then moved to
 * the front of the history, the list is redrawn and the history panel hides.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

final class BusLineClickListener implements AdapterView.OnItemClickListener {
    final TrafficHistoryFragment2 owner;

    BusLineClickListener(TrafficHistoryFragment2 paramTrafficHistoryFragment2) {
    	this.owner = paramTrafficHistoryFragment2;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
      owner.cache.logFields(this.owner.tag + "ZG", Integer.valueOf(paramInt));
      TrafficQueryFragment localTrafficQueryFragment = this.owner.dataHub.getTrafficRoutePage();
      localTrafficQueryFragment.setStartPoint(this.owner.history.getItem(paramInt).start);
      localTrafficQueryFragment.setEndPoint(this.owner.history.getItem(paramInt).end);
      localTrafficQueryFragment.markRouteRequested();
      // moveToFront reorders the cache, so notifyDataSetChanged must follow it to keep rows and
      // positions in step.
      this.owner.history.moveToFront(this.owner.history.getItem(paramInt));
      this.owner.adapter.notifyDataSetChanged();
      this.owner.hide();
    }
  }
