/*
 * Base for services whose job runs on one background thread. onCreate prepares the shared
 * actionLog. onStartCommand asks the subclass's createWorker for a fresh thread only when no
 * earlier run is alive.
 */
package com.mirora.service;

import android.content.Intent;

import com.mirora.android.app.TKService;
import com.mirora.cache.ActionLog;

/**
 * A background service that runs its job on a thread of its own (PullService, AppService): a
 * start command starts a new run unless the last one still runs. Not restarted when killed.
 */
public abstract class WorkerService extends TKService {

    public ActionLog actionLog;

    private Thread worker;

    @Override
    public void onCreate() {
        super.onCreate();
        actionLog = ActionLog.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while the worker runs is ignored; a finished thread is replaced because a
        // Java Thread can be started only once.
        if (worker == null || !worker.isAlive()) {
            worker = createWorker();
            worker.start();
        }
        return START_NOT_STICKY;
    }

    /** The thread of a new run, not started yet. */
    protected abstract Thread createWorker();
}
