package com.mirora.android.app;

import com.mirora.model.ReportRequest;

/**
 * Sends one report on its own thread, not on the location callback's thread.
 */
final class DataSaveRunnable implements Runnable {
    final LocationUpdater updater;
    final ReportRequest data;
    
    DataSaveRunnable(LocationUpdater updater, ReportRequest data) {
        this.updater = updater;
        this.data = data;
    }

    @Override
    public final void run() {
        data.execute();
    }
}
