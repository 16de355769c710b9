/*
 * Reposts the fragment's refreshRunnable on the activity handler and first removes any copy
 * already queued there, so repeated triggers leave only one queued refresh.
 */
package com.mirora.ui.discover;

final class ReloadRunnable implements Runnable {
    final DiscoverFragment fragment;

    ReloadRunnable(DiscoverFragment discoverFragment) {
        fragment = discoverFragment;
    }

    @Override
    public final void run() {
        fragment.activity.getHandler().removeCallbacks(fragment.refreshRunnable);
        fragment.activity.getHandler().post(fragment.refreshRunnable);
    }
}
