/*
 * Delayed check from BusLineListFragment. It loads the next page only when the first row is
 * visible and the last visible row is within two of the count.
 */
package com.mirora.ui.traffic;

final class ScrollCheckTask implements Runnable {
    final BusLineListFragment owner;

    ScrollCheckTask(BusLineListFragment paramBusLineListFragment) {
      this.owner = paramBusLineListFragment;
    }

    @Override
    public final void run() {
      if ((this.owner.listView.getLastVisiblePosition() >= -2 + this.owner.listView.getCount()) && (this.owner.listView.getFirstVisiblePosition() == 0))
        BusLineListFragment.loadNextPage(this.owner);
    }
  }
