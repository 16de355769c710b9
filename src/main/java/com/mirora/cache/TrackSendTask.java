package com.mirora.cache;

import com.mirora.model.BaseResponse;
import com.mirora.model.ReportRequest;

/**
 * Sends the payload of a single reporter.
 */
final class TrackSendTask implements Runnable {

    final NetworkReporter task;
    final String payload;

    TrackSendTask(NetworkReporter task, String payload) {
        this.task = task;
        this.payload = payload;
    }

    @Override
    public final void run() {
        ReportRequest reportRequest = new ReportRequest(task.context);
        reportRequest.add(task.key, payload);
        reportRequest.flush();

        // onSent, clearing queued and the retry all happen under task.lock, and the request itself
        // also runs while holding it.
        synchronized (task.lock) {
            BaseResponse baseResponse = reportRequest.execute();
            // The threshold is 153600 bytes; at 160 KB pending (163840 bytes) onSent(true) is
            // called even when the request failed.
            boolean succeeded = (baseResponse != null && baseResponse.getResponseCode() == 200)
                    || task.pendingBytes > 150 * 1024;   // more than 150KB pending counts as sent

            if (succeeded && task.url.endsWith("network.track")) {
                FilterUtil.filter(payload);
            }
            task.onSent(succeeded);

            task.queued = false;
            // Send again if a retry was requested while this request was running
            if (task.needsRetry) {
                task.needsRetry = false;
                task.send(false);
            }
        }
    }

}
