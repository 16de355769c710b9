package com.mirora.service;

import android.content.Intent;

import com.mirora.android.app.TKService;
import com.mirora.cache.ActionLog;

/**
 * The push pull the radar alarm (AlarmInitReceiver) starts every few hours: PushTask asks the
 * server for messages for the default city and posts them as notifications; the service stops
 * when the pull has finished.
 */
public class PullService extends TKService {

    /** Logged with every pull that had no city to ask for. */
    static final String statsKey = "pull";

    ActionLog actionLog;

    private Thread worker;

    @Override
    public void onCreate() {
        super.onCreate();
        actionLog = ActionLog.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(new PushTask(this), "PushTask");
            worker.start();
        }
        return START_NOT_STICKY;
    }

    /**
     * The pull has finished (success tells whether the server answered); the service stops.
     */
    void onPushFinished(boolean success) {
        stopSelf();
    }
}
