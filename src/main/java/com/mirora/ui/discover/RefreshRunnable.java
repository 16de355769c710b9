/*
 * Runnable that hides the pager arrows of the given fragment when run.
 */
package com.mirora.ui.discover;

final class RefreshRunnable implements Runnable {
    final BasePagerFragment outer;

    RefreshRunnable(BasePagerFragment basepagerfragment) {
        outer = basepagerfragment;
    }

    public final void run() {
        outer.hideArrows();
    }
}
