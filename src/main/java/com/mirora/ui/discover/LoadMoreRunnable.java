/*
 * Clicks the footer to fetch the next page when the list is at its top and its last two rows are
 * visible, meaning the rows do not fill the screen.
 */
package com.mirora.ui.discover;

final class LoadMoreRunnable implements Runnable {
    final DianyingDetailBinder outer;
    
    LoadMoreRunnable(DianyingDetailBinder outer) {
        this.outer = outer;
    }
    
    public void run() {
        if (outer.listView.getLastVisiblePosition() >= outer.listView.getCount() - 2 && outer.listView.getFirstVisiblePosition() == 0) {
            outer.listView.getFooterView().performClick();
        }
    }
}
