/*
 * Reposts the view's callback on the activity handler after removing any copy already queued, so
 * at most one copy waits to run.
 */
package com.mirora.ui.discover;

final class PostRunnable implements Runnable {
    final DiscoverItemView2 outer;

    PostRunnable(DiscoverItemView2 discoveritemview2) {
        outer = discoveritemview2;
    }

    public final void run() {
        outer.activity.getHandler().removeCallbacks(outer.callback);
        outer.activity.getHandler().post(outer.callback);
    }
}
