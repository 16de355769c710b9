/*
 * Wraps a prepared DataQuery so it can be handed to a thread or executor as a Runnable; run only
 * calls execute, and everything the reply produces happens inside that call.
 */
package com.mirora.model;

import android.app.Activity;

/**
 * Runs a vendor query (dty 26) in the background; the vendors of its reply register themselves
 * in HotelVendor.cachedVendors as they are built.
 */
final class HotelVendorQueryTask implements Runnable {

    private final DataQuery query;

    /**
     * The activity that asked only decides that the query runs; the query itself holds its
     * context.
     */
    HotelVendorQueryTask(DataQuery query, Activity activity) {
        this.query = query;
    }

    @Override
    public void run() {
        query.execute();
    }
}
