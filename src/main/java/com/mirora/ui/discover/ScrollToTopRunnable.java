package com.mirora.ui.discover;

final class ScrollToTopRunnable implements Runnable {

    final DiscoverFragment fragment;

    ScrollToTopRunnable(DiscoverFragment discoverFragment) {
        fragment = discoverFragment;
    }

    @Override
    public final void run() {
        // Moves the list to the first row with no top offset.
        fragment.listView.setSelectionFromTop(0, 0);
    }
}
