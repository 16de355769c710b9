/*
 * Passes the list's springback callback to BusLineListFragment.loadNextPage. It ignores a true
 * flag and any call made before a result has been shown.
 */
package com.mirora.ui.traffic;

import com.mirora.widget.SpringbackListener;

final class BusLineLoadMoreListener implements SpringbackListener {
    final BusLineListFragment owner;

    BusLineLoadMoreListener(BusLineListFragment paramBusLineListFragment) {
      this.owner = paramBusLineListFragment;
    }

    @Override
    public final void onSpringback(boolean paramBoolean) {
      if ((!paramBoolean) && (this.owner.currentResult != null)) {
        BusLineListFragment.loadNextPage(this.owner);
      }
    }
  }
