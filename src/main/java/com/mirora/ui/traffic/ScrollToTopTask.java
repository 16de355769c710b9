/*
 * Scrolls the fragment's route list back to the header row with no offset; enterPage posts it with
 * a delay.
 */
package com.mirora.ui.traffic;

final class ScrollToTopTask implements Runnable {
    final TrafficDetailFragment fragment;

    ScrollToTopTask(final TrafficDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.listView.setSelectionFromTop(0, 0);
    }
}
