/*
 * Two singleton location logs built on NetworkReporter, one per provider file, each using its file
 * name as the request key too. addLocation turns a fix into one text line and appends it to the
 * inherited buffer under the inherited lock. It then calls onAppend, which decides whether to move
 * the buffer to the file or send it. Fixes that FilterUtil remembers as already reported are
 * skipped for both stores.
 */
package com.mirora.cache;

import android.content.Context;
import android.location.Location;

import com.mirora.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A track of one location provider's fixes ("gps.track" or "network.track"), kept and sent like
 * the action log. Each fix is one entry: time, longitude, latitude, accuracy and the caller's flag.
 */
public final class ConnectivityInfo extends NetworkReporter {

    /**
     * Each store is created on its first request with the context given at that time.
     */
    private static ConnectivityInfo gpsStore = null;
    private static ConnectivityInfo networkStore = null;

    /**
     * This formatter is only used inside the lock, because SimpleDateFormat cannot be shared
     * safely between threads.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private ConnectivityInfo(Context context, String filename) {
        // The file name doubles as the key, so the payload goes out under "gps.track" or
        // "network.track".
        super(context, filename, filename);
    }

    public static synchronized ConnectivityInfo getGpsStore(Context context) {
        if (gpsStore == null) {
            gpsStore = new ConnectivityInfo(context, "gps.track");
        }
        return gpsStore;
    }

    public static synchronized ConnectivityInfo getNetworkStore(Context context) {
        if (networkStore == null) {
            networkStore = new ConnectivityInfo(context, "network.track");
        }
        return networkStore;
    }

    /** Tracks are kept only while location tracking (feature 8 or 9) is on. */
    @Override
    protected boolean isEnabled() {
        return Prefs.isFeatureEnabled((byte) 8) || Prefs.isFeatureEnabled((byte) 9);
    }

    /**
     * Adds one fix; a fix already sent (see FilterUtil) is not added again.
     */
    public void addLocation(Location location, int flag) {
        if (location == null) {
            return;
        }
        // This lon,lat,accuracy text is the same key FilterUtil.filter builds from fields 1 to 3
        // of a sent line, so the lookup finds a fix that was reported before.
        String entry = location.getLongitude() + "," + location.getLatitude() + "," + location.getAccuracy();
        if (FilterUtil.isSent(entry)) {
            return;
        }
        synchronized (lock) {
            // buffer is null while the log is closed, so fixes that arrive before open() or after
            // close() are dropped.
            if (buffer == null) {
                return;
            }
            // For example, a fix at longitude 116.3, latitude 39.9 and accuracy 20.0 with flag 1
            // gives "_<time>,116.3,39.9,20.0,1" plus a newline, where time is the fix's own time
            // formatted as yyyyMMddHHmmss.
            buffer.append('_').append(dateFormat.format(new Date(location.getTime()))).append(',')
                    .append(entry).append(',').append(flag).append('\n');
            onAppend();
        }
    }
}
