/*
 * Scrolls a list to its first item at the top edge; the list comes from either a DiscoverFragment
 * or a DianyingDetailBinder.
 */
package com.mirora.ui.discover;

import android.widget.ListView;

final class ScrollToTopRunnable implements Runnable {

    /**
     * Read once in the constructor, so a list view swapped in later is not seen.
     */
    final ListView listView;

    ScrollToTopRunnable(DiscoverFragment discoverFragment) {
        listView = discoverFragment.listView;
    }

    ScrollToTopRunnable(DianyingDetailBinder outer) {
        listView = outer.listView;
    }

    @Override
    public final void run() {
        listView.setSelectionFromTop(0, 0);
    }
}
