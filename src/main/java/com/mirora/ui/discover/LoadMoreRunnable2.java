/*
 * Starts loading more by clicking the list footer, but only when the list is at its top and its
 * last visible row is within two of the end; with 12 rows, the last visible position must be at
 * least 10.
 */
package com.mirora.ui.discover;

final class LoadMoreRunnable2 implements Runnable {
    final DiscoverFragment fragment;

    LoadMoreRunnable2(DiscoverFragment discoverFragment) {
        fragment = discoverFragment;
    }

    @Override
    public final void run() {
        if (fragment.listView.getLastVisiblePosition() < fragment.listView.getCount() - 2
                || fragment.listView.getFirstVisiblePosition() != 0) {
            return;
        }
        fragment.listView.getFooterView().performClick();
    }
}
