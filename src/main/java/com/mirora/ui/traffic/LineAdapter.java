/*
 * Adapter over BusLineListFragment.lines. Each row is a SelectableRow whose RowHolder tag keeps
 * its two text views and the position it was last bound to, and recycled rows reuse that holder.
 * The line name fills the first view. The second view gets the bus_line_detail string built from
 * the line's summary and description.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.EventItem;

final class LineAdapter extends BaseAdapter {
    final BusLineListFragment owner;

    public LineAdapter(BusLineListFragment owner) {
    	super();
    	this.owner = owner;
    }

    @Override
    public final int getCount() {
      return this.owner.lines.size();
    }

    @Override
    public final Object getItem(int paramInt) {
      return this.owner.lines.get(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
      // Every item reports id 0, and the click listeners work from the position argument instead.
      return 0L;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
      RowHolder localRowHolder;
      if (paramView == null) {
        paramView = new SelectableRow(owner, owner.context);
        localRowHolder = new RowHolder();
        localRowHolder.nameView = ((TextView)paramView.findViewById(R.id.line_name));
        localRowHolder.detailView = ((TextView)paramView.findViewById(R.id.bus_line_detail));
        localRowHolder.position = paramInt;
        paramView.setTag(localRowHolder);
      }
      else {
        localRowHolder = (RowHolder)paramView.getTag();
      }
      EventItem localEventItem = (EventItem)getItem(paramInt);
      localRowHolder.nameView.setText(localEventItem.getName());
      localRowHolder.detailView.setText(owner.getString(R.string.bus_line_detail, new Object[] { localEventItem.getSummary(), localEventItem.getDescription(this.owner.activity) }));
      // Rewritten on each bind because recycled rows change position. BusLineScrollListener reads
      // it back from the tag.
      localRowHolder.position = paramInt;
      int selected = this.owner.selectedIndex;
      return paramView;
    }
  }
