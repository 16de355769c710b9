/*
 * Collects report data as request parameters and sends it to the server. Log payloads wait in a
 * synchronized pending map until flush copies them into the parameters, so flush must run before
 * the request is sent for them to go out; release drops them instead. The static report methods
 * build a one-off viewing report through viewReport and send it on a new thread.
 */
package com.mirora.model;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A report to the server (api type "r"): feedback, ratings, error reports, new merchants, location
 * samples, viewing statistics and the action logs. Logs are collected with {@link #add} and put
 * into the parameters by {@link #flush()}.
 */
public final class ReportRequest extends Request {

    /**
     * Insertion order is kept, so flush adds the parameters in the order their keys were first
     * added; adding a key again replaces its payload without moving it.
     */
    private final Map<String, String> pending = new LinkedHashMap<String, String>();

    public ReportRequest(Context context) {
        super(context, "r");
    }

    /**
     * Collects a log payload to be sent under key.
     */
    public void add(String key, String payload) {
        // Guarded by the map's own lock, which flush and release also take.
        synchronized (pending) {
            pending.put(key, payload);
        }
    }

    /**
     * Puts the collected payloads into the parameters.
     */
    public void flush() {
        synchronized (pending) {
            for (Map.Entry<String, String> e : pending.entrySet()) {
                addParameter(e.getKey(), e.getValue());
            }
            // Cleared inside the same lock, so a payload that add is waiting to store lands after
            // the clear and goes out with the next flush rather than being lost.
            pending.clear();
        }
    }

    /**
     * The payload sent under key.
     */
    public String get(String key) {
        // Reads the request's parameters, so a payload still pending before flush is not seen
        // here.
        return getParameter(key);
    }

    /**
     * Drops the payloads collected and not yet flushed.
     */
    public void release() {
        synchronized (pending) {
            pending.clear();
        }
    }

    /**
     * Reports in the background that an item was viewed: its data type, an optional flag, the
     * screen's log tag, its position in the list, its id and where it is.
     */
    public static void report(Context context, String dty, String flag, String tag, int position, String uid,
            String location) {
        ReportRequest request = viewReport(context, dty, flag, tag, position, uid);
        request.addParameter("loc", location);
        request.sendInBackground();
    }

    /**
     * As {@link #report(Context, String, String, String, int, String, String)}, with the item's
     * city instead of its place.
     */
    public static void report(Context context, String dty, String flag, String tag, int position, String uid,
            int cityId) {
        ReportRequest request = viewReport(context, dty, flag, tag, position, uid);
        request.setCityId(cityId);
        request.sendInBackground();
    }

    private static ReportRequest viewReport(Context context, String dty, String flag, String tag, int position,
            String uid) {
        ReportRequest request = new ReportRequest(context);
        request.addParameter("view", dty);
        request.addParameter("flag", flag);
        request.addParameter("tag", tag);
        request.addParameter("pos", String.valueOf(position));
        request.addParameter("uid", uid);
        return request;
    }

    private void sendInBackground() {
        // Each report gets its own thread named "report", and the caller does not wait for the
        // result.
        new Thread(new ReportSendTask(this), "report").start();
    }

    /**
     * Sends a report off the calling thread.
     */
    private static final class ReportSendTask implements Runnable {

        private final ReportRequest request;

        ReportSendTask(ReportRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            request.execute();
        }
    }
}
