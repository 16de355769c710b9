package com.mirora.ui.traffic;

import android.location.GnssStatus;

/**
 * Keeps activity.satellites in step with the latest GPS satellite status; all other GPS events are
 * ignored.
 */
final class GpsSatellitesListener extends GnssStatus.Callback {

    final TrafficCompassActivity activity;

    GpsSatellitesListener(TrafficCompassActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSatelliteStatusChanged(GnssStatus gpsStatus) {
        // The list is cleared first so it holds only the current fix's satellites.
        activity.satellites.clear();
        for (int i = 0; i < gpsStatus.getSatelliteCount(); i++) {
            activity.satellites.add(gpsStatus.getSvid(i));
        }
    }
}
