/*
 * Adapter over TrafficHistoryFragment2's HistoryCache that shows each record's description in a
 * stop_item_bus_line row. Positions map straight to cache indices. The list must therefore be
 * notified after the cache changes, as BusLineClickListener does after moveToFront.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.provider.HistoryRecord;

final class StopListAdapter extends BaseAdapter {
    final TrafficHistoryFragment2 owner;

    StopListAdapter(TrafficHistoryFragment2 owner) {
      super();
      this.owner = owner;
    }

    @Override
    public final int getCount() {
      return this.owner.history.size();
    }

    @Override
    public final Object getItem(int paramInt) {
      return this.owner.history.getItem(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
      return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
      // A recycled row is reused as is, and only its text is rebound.
      if (paramView == null)
        paramView = owner.inflater.inflate(R.layout.stop_item_bus_line, null);
      ((TextView)paramView.findViewById(R.id.stop_name)).setText(((HistoryRecord)getItem(paramInt)).getDescription());
      return paramView;
    }
  }
