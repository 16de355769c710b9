/*
 * Run by the adapter; removing any queued refresh before posting keeps at most one notifyRunnable
 * pending on the handler.
 */
package com.mirora.ui.poi;

final class ReloadRunnable implements Runnable {
    final PoiResultFragment outer;

    ReloadRunnable(PoiResultFragment that) {
        this.outer = that;
    }
    
    @Override
    public void run() {
        outer.activity.getHandler().removeCallbacks(outer.notifyRunnable);
        outer.activity.getHandler().post(outer.notifyRunnable);
    }
}
