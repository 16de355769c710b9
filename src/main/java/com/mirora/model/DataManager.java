/*
 * Runs a self-rescheduling sampler on the main looper: startListening registers the Wi-Fi scanner
 * and posts the first run, each run posts the next, and stopListening removes the pending run.
 * Collecting only decides whether a run writes to the action log, so it can be turned on and off
 * without touching the loop. One shared instance holds the state, and every change to it is
 * synchronized.
 */
package com.mirora.model;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.mirora.Prefs;
import com.mirora.android.net.WifiScanner;
import com.mirora.cache.ActionLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Collects the radio surroundings of the device for the server's location data: while the
 * location service is in use (startListening) the serving cell and the Wi-Fi access points in
 * range are sampled every SAMPLE_INTERVAL, and while collection is on (startCollecting) each
 * sample goes into the action log as "location.data": time, lac, cid and the access points
 * (BSSID/signal in -dBm, ';'-separated). LocationProvider counts the starts and stops.
 */
public final class DataManager {

    /** Times in location reports and samples: "20130520183000". */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /** Time between two samples, in ms. */
    private static final long SAMPLE_INTERVAL = 30 * 1000L;
    /** Access points kept per sample. */
    private static final int MAX_ACCESS_POINTS = 10;

    /**
     * Set once by getInstance and kept in the static field from then on.
     */
    private static DataManager instance = null;

    private final Context context;
    private final WifiScanner wifiScanner;
    private final Handler handler;
    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            sample();
        }
    };

    private boolean listening = false;
    private boolean collecting = false;

    private DataManager(Context context) {
        this.context = context;
        this.wifiScanner = WifiScanner.getInstance(context);
        // Samples run on the main thread, whichever thread started listening.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Keeps the context from the first call; contexts passed later are ignored.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /**
     * Starts following the Wi-Fi scans and sampling; a second start does nothing.
     */
    public synchronized void startListening() {
        if (listening) {
            return;
        }
        listening = true;
        wifiScanner.register();
        wifiScanner.scanIfDue(0);
        // The first sample comes one interval after the start, 30 s.
        handler.postDelayed(sampler, SAMPLE_INTERVAL);
    }

    public synchronized void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        // Removing the pending run ends the loop; sample also checks listening in case a run was
        // already under way.
        handler.removeCallbacks(sampler);
        wifiScanner.unregister();
    }

    /**
     * Samples taken from now on are logged.
     */
    public synchronized void startCollecting() {
        collecting = true;
    }

    public synchronized void stopCollecting() {
        collecting = false;
    }

    /**
     * Logs the current surroundings when collecting, starts the next scan and plans the next
     * sample.
     */
    synchronized void sample() {
        if (!listening) {
            return;
        }
        if (collecting) {
            // Unknown cell values are logged as -1.
            CellTower cellTower = Prefs.getCellTower();
            ActionLog.getInstance(context).logFields("location.data", DATE_FORMAT.format(new Date()),
                    String.valueOf(cellTower.lac), String.valueOf(cellTower.cid), formatAccessPoints());
        }
        wifiScanner.scanIfDue(SAMPLE_INTERVAL);
        // Each run posts the next, so the loop lasts until stopListening removes it.
        handler.postDelayed(sampler, SAMPLE_INTERVAL);
    }

    private String formatAccessPoints() {
        List results = wifiScanner.getResults();
        StringBuilder text = new StringBuilder();
        if (results != null) {
            // At most the first 10 results, in the order the scanner returns them.
            for (int i = 0; i < results.size() && i < MAX_ACCESS_POINTS; i++) {
                ScanResult result = (ScanResult) results.get(i);
                if (text.length() > 0) {
                    text.append(';');
                }
                // Signal levels are negative dBm and are written without the sign: a level of -67
                // gives BSSID/67.
                text.append(result.BSSID).append('/').append(Math.abs(result.level));
            }
        }
        return text.toString();
    }
}
