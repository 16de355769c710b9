/*
 * Refreshes the fragment's result adapter; ReloadRunnable posts it on the activity's handler.
 */
package com.mirora.ui.poi;

final class NotifyAdapterRunnable implements Runnable {
    final PoiResultFragment outer;

    NotifyAdapterRunnable(PoiResultFragment that) {
        this.outer = that;
    }
    
    @Override
    public void run() {
        outer.adapter.notifyDataSetChanged();
    }
}
