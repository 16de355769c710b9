/*
 * Scrolls the result list to its first row; scrollToTop posts it on the activity's handler.
 */
package com.mirora.ui.poi;

final class ScrollToTopRunnable implements Runnable {
    final PoiResultFragment outer;

    ScrollToTopRunnable(PoiResultFragment that) {
        this.outer = that;
    }
    
    @Override
    public void run() {
        outer.listView.setSelectionFromTop(0, 0);
    }
}
