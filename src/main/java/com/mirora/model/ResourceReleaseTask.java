/*
 * A Runnable that calls release() on the given ReportRequest, on whichever thread runs it.
 */
package com.mirora.model;

final class ResourceReleaseTask implements Runnable {

    final ReportRequest owner;

    ResourceReleaseTask(ReportRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.release();
    }
}
