/*
 * Collects payloads from several NetworkReporters and sends them as one ReportRequest, then
 * reports the shared outcome back to each. Under each reporter's lock it calls prepare and
 * buildPayload(false), skips reporters that are already queued or have nothing to send, and marks
 * the rest queued. The request runs with no reporter lock held; afterwards each collected
 * reporter, in reverse order, gets onSent, has queued cleared and resends at once if needsRetry
 * was set meanwhile.
 */
package com.mirora.cache;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.model.BaseResponse;
import com.mirora.model.ReportRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the pending payloads of several reporters in a single request.
 */
final class TrackFlushTask implements Runnable {

    final Context context;
    final NetworkReporter[] tasks;

    TrackFlushTask(Context context, NetworkReporter[] tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override 
    public final void run() {
        List<NetworkReporter> reporterList = new ArrayList<NetworkReporter>();
        // Decide which reporter should be sent
        ReportRequest reportRequest = new ReportRequest(context);
        for (NetworkReporter reporter : tasks) {
            synchronized (reporter.lock) {
                reporter.prepare();
                String payload = reporter.buildPayload(false);
                // The queued flag keeps a reporter out of a second request while its payload is
                // already in flight.
                if (reporter.queued || TextUtils.isEmpty(payload)) continue;
                reporter.queued = true;
                reportRequest.add(reporter.key, payload);
                reporterList.add(reporter);
            }
        }
        if (!reporterList.isEmpty()) {
            reportRequest.flush();
            BaseResponse baseResponse = reportRequest.execute();
            // One result covers every reporter in the batch: a null response or any non-200 code
            // fails them all.
            boolean succeeded = baseResponse != null && baseResponse.getResponseCode() == 200;
            for (int i = reporterList.size() - 1; i >= 0; i--) {
                synchronized (reporterList.get(i).lock) {
                    if (succeeded
                            && reporterList.get(i).url.endsWith("network.track")) {
                        String payload = reportRequest.get(reporterList.get(i).key);
                        FilterUtil.filter(payload);
                    }
                    reporterList.get(i).onSent(succeeded);
                    reporterList.get(i).queued = false;
                    // Send again if a retry was requested while this request was running
                    if (reporterList.get(i).needsRetry) {
                        reporterList.get(i).needsRetry = false;
                        reporterList.get(i).send(false);
                    }
                }
            }
        }
    }

}
