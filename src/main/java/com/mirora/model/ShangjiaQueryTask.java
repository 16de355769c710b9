/*
 * Runs on its own thread, started by Shangjia.find for one missing id. It executes the query and
 * adds any merchants in the reply to the shared cache.
 */
package com.mirora.model;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Asks the server for merchants the cache lacks (see Shangjia.find), adds the reply to the cache
 * and then posts the caller's callback to the main thread.
 */
final class ShangjiaQueryTask implements Runnable {

    private final DataQuery query;

    private final Runnable callback;

    ShangjiaQueryTask(DataQuery query, Runnable callback) {
        this.query = query;
        this.callback = callback;
    }

    @Override
    public final void run() {
        query.execute();
        List merchants = Shangjia.readReply(query.getResponse());
        // An empty or failed reply adds nothing, never runs the callback, and leaves the id
        // pending in Shangjia.
        if (merchants != null && !merchants.isEmpty()) {
            Shangjia.addAll(merchants);
            if (callback != null) {
                // The callback is posted to the main looper after addAll, so by the time it runs,
                // find will hit.
                new Handler(Looper.getMainLooper()).post(callback);
            }
        }
    }
}
