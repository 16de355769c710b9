package com.mirora.ui.discover;

/**
 * Scrolls the list to its first row with no offset.
 */
final class ScrollToTopRunnable implements Runnable {
    final DianyingDetailBinder outer;
    
    ScrollToTopRunnable(DianyingDetailBinder outer) {
        this.outer = outer;
    }
    
    public void run() {
        outer.listView.setSelectionFromTop(0, 0);
    }
}
