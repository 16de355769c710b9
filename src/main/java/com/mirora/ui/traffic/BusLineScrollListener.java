/*
 * Scroll listener for BusLineListFragment's list. Only scroll state changes are handled, and only
 * after a row has been pressed.
 */
package com.mirora.ui.traffic;

import android.widget.AbsListView;

final class BusLineScrollListener implements AbsListView.OnScrollListener {
    final BusLineListFragment owner;

    BusLineScrollListener(BusLineListFragment paramBusLineListFragment) {
      this.owner = paramBusLineListFragment;
    }

    @Override
    public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
      if (this.owner.selectedRow != null) {
        // The position comes from the RowHolder that LineAdapter stores as each row's tag.
        int position = ((RowHolder)this.owner.selectedRow.getTag()).position;
        int selected = this.owner.selectedIndex;
      }
    }
  }
