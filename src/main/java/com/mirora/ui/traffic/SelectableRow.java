/*
 * Row view for the bus line list that inflates bus_line_item into itself. On touch down it records
 * itself as the owner's selectedRow, and on SDK 8 or lower it also marks itself selected.
 */
package com.mirora.ui.traffic;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mirora.app.AppState;
import com.mirora.R;

final class SelectableRow extends RelativeLayout
{
  public SelectableRow(BusLineListFragment owner, Context paramContext)
  {
		super(paramContext);
		this.owner = owner;
		owner.inflater.inflate(R.layout.bus_line_item, this, true);
		setBackgroundResource(R.drawable.highlightable_background2);
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
    // Action 0 is MotionEvent.ACTION_DOWN.
    if (paramMotionEvent.getAction() == 0) {
    	owner.selectedRow = this;
      if (AppState.sdkVersion <= 8)
        setSelected(true);
    }
    // Calling super keeps the normal press and click handling.
    return super.onTouchEvent(paramMotionEvent);
  }
  
  final BusLineListFragment owner;
}
