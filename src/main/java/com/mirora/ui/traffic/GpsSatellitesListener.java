package com.mirora.ui.traffic;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

/**
 * Keeps activity.satellites in step with the latest GPS satellite status; all other GPS events are
 * ignored.
 */
final class GpsSatellitesListener implements GpsStatus.Listener {

    final TrafficCompassActivity activity;

    GpsSatellitesListener(TrafficCompassActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                
                // Passing null asks for a new GpsStatus object rather than refilling an existing
                // one.
                GpsStatus gpsStatus = activity.locationManager.getGpsStatus(null);
                if(gpsStatus != null){
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    // The list is cleared first so it holds only the current fix's satellites. The
                    // loop stops once count exceeds maxSatellites.
                    activity.satellites.clear();
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        activity.satellites.add(iters.next());
                        count++;
                    }
                    
                }
                break;
            default:
                break;
        }
    }
}
