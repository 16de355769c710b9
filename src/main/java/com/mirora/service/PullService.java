/*
 * Pulls pushed messages on a worker thread: on each start command while no run is alive,
 * WorkerService gets a PushTask thread from createWorker, and onPushFinished ends the service once
 * the pull is over.
 */
package com.mirora.service;

/**
 * The push pull the radar alarm (AlarmInitReceiver) starts every few hours: PushTask asks the
 * server for messages for the default city and posts them as notifications; the service stops
 * when the pull has finished.
 */
public class PullService extends WorkerService {

    /** Logged with every pull that had no city to ask for. */
    static final String statsKey = "pull";

    @Override
    protected Thread createWorker() {
        return new Thread(new PushTask(this), "PushTask");
    }

    /**
     * The pull has finished (success tells whether the server answered); the service stops.
     */
    void onPushFinished(boolean success) {
        stopSelf();
    }
}
