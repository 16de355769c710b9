/*
 * Clicks the list footer once the first row is visible and the last visible row is at or past the
 * second-to-last index. For example, with 10 rows, the last visible position must be at least 8.
 */
package com.mirora.ui.traffic;

final class AutoClickRunnable implements Runnable {
	
    final BusLineResultFragment fragment;
    
    AutoClickRunnable(BusLineResultFragment busLineResultFragment) {
        this.fragment = busLineResultFragment;
    }
    
    @Override
    public final void run() {
        // the whole list fits on screen, so trigger the footer directly
        if((fragment.listView.getLastVisiblePosition() >= fragment.listView.getCount() - 2)
                && fragment.listView.getFirstVisiblePosition() == 0) {
            fragment.listView.getFooterView().performClick();
        }
    }
}
