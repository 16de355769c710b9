package com.mirora.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.mirora.Prefs;
import com.mirora.android.app.TKService;
import com.mirora.android.location.LocationProvider;
import com.mirora.cache.ActionLog;
import com.mirora.cache.ConnectivityInfo;
import com.mirora.cache.NetworkReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The network tracking log, on while feature 8 or 9 is enabled: TrackingLoop samples the serving
 * cell every 2 s, and the samples go up with the action log at most every retryInterval. While
 * GPS runs (GpsStatusListener) the service also asks for locations, until the app in front
 * changes.
 */
public class LogService extends TKService {

    /** Least time between two uploads, in ms. */
    static long retryInterval = 30 * 60 * 1000L;
    /** Least time between two writes of the last start time, in ms. */
    static long shortExpiry = 6 * 60 * 60 * 1000L;

    Context context;
    volatile boolean stopped = false;
    long lastTime = 0;
    long lastStart = 0;
    volatile boolean listening = false;
    volatile boolean busy = false;
    String topPackage;
    /** Cell samples waiting for the next upload. */
    final List fileCells = new ArrayList();

    private LocationProvider sampler;
    private LogLocationListener locationListener;
    private GpsStatusListener gpsStatusListener;
    private LocationManager locationManager;
    private TelephonyManager telephonyManager;
    private Thread tracker;

    /**
     * Starts the service when one of its features is enabled; starting it again does nothing.
     */
    public static void ensureRunning(Context context) {
        if (Prefs.isFeatureEnabled((byte) 8) || Prefs.isFeatureEnabled((byte) 9)) {
            context.startService(new Intent(context, LogService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        sampler = LocationProvider.getInstance(getApplicationContext());
        locationListener = new LogLocationListener(this);
        gpsStatusListener = new GpsStatusListener(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.registerGnssStatusCallback(gpsStatusListener);
        } catch (SecurityException e) {
        }
        tracker = new Thread(new TrackingLoop(this), "TrackingLoop");
        tracker.start();
    }

    @Override
    public void onDestroy() {
        stopped = true;
        stopListening();
        try {
            locationManager.unregisterGnssStatusCallback(gpsStatusListener);
        } catch (SecurityException e) {
        }
        super.onDestroy();
    }

    void logEvent(String event) {
        ActionLog.getInstance(context).logFields(event);
    }

    /** Adds the serving cell, with the time, to the samples. */
    void recordCells() {
        CellLocation cell;
        try {
            cell = telephonyManager.getCellLocation();
        } catch (SecurityException e) {
            return;
        }
        String sample = null;
        if (cell instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) cell;
            sample = "g" + gsm.getLac() + "-" + gsm.getCid();
        } else if (cell instanceof CdmaCellLocation) {
            CdmaCellLocation cdma = (CdmaCellLocation) cell;
            sample = "c" + cdma.getSystemId() + "-" + cdma.getNetworkId() + "-" + cdma.getBaseStationId();
        }
        if (sample != null) {
            synchronized (fileCells) {
                fileCells.add(sample + "@" + System.currentTimeMillis());
            }
        }
    }

    /** Puts the samples into the action log and sends it with the location tracks. */
    void uploadLogs() {
        StringBuilder sb = new StringBuilder();
        synchronized (fileCells) {
            for (int i = 0; i < fileCells.size(); i++) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(fileCells.get(i));
            }
            fileCells.clear();
        }
        ActionLog log = ActionLog.getInstance(context);
        if (sb.length() > 0) {
            log.logFields("network.track.cells", sb.toString());
        }
        NetworkReporter.sendAll(context, log, ConnectivityInfo.getGpsStore(context),
                ConnectivityInfo.getNetworkStore(context));
    }

    /** The package of the app in front, or null when it cannot be read. */
    String getTopPackageName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List tasks = activityManager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return ((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity.getPackageName();
            }
        } catch (SecurityException e) {
        }
        return null;
    }

    boolean isTopPackageChanged(String packageName) {
        return topPackage != null && packageName != null && !topPackage.equals(packageName);
    }

    /** GPS started: locations are asked for while the app now in front stays in front. */
    void resumeLogging() {
        topPackage = getTopPackageName();
        listening = true;
    }

    /** Asks for locations in the given mode until stopListening. */
    void requestLocation(int mode) {
        busy = true;
        sampler.startListener(locationListener);
    }

    void stopListening() {
        listening = false;
        if (busy) {
            busy = false;
            sampler.stopListener(locationListener);
        }
    }
}
