package com.mirora.android.location;

import com.mirora.model.ReportRequest;

/**
 * Runs one report send off the calling thread.
 */
final class SaveLocationRunnable implements Runnable {
    final ProviderListener listener;
    final ReportRequest data;
    
    SaveLocationRunnable(ProviderListener listener, ReportRequest data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void run() {
        data.execute();
    }
}
