/*
 * Posted by BusLineListFragment.enterPage with a 300 ms delay to scroll the list back to its first
 * row.
 */
package com.mirora.ui.traffic;

final class ScrollToTopTask2 implements Runnable {
    final BusLineListFragment owner;

    ScrollToTopTask2(BusLineListFragment paramBusLineListFragment) {
      this.owner = paramBusLineListFragment;
    }

    @Override
    public final void run() {
      this.owner.listView.setSelectionFromTop(0, 0);
    }
  }
