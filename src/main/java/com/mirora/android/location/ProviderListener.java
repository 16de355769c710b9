package com.mirora.android.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.mirora.app.AppState;
import com.mirora.Prefs;
import com.mirora.model.CellTower;
import com.mirora.model.DataManager;
import com.mirora.model.ReportRequest;

import java.util.Calendar;

/**
 * One class serves both the gps and the network registration; the Location's provider tells which
 * delivered a fix.
 */
public final class ProviderListener implements LocationListener {
    final LocationProvider owner;
    
    public ProviderListener(LocationProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location != null) {
            CellTower cellTower = Prefs.getCellTower();
            int lac = cellTower.lac;
            int cid = cellTower.cid;
            if (location.getProvider().equals("gps")) {
                // GPS fixes with accuracy of 2000 m or worse are dropped entirely.
                if (location.getAccuracy() < 2000.0f) {
                    // cachedLocation is a reference point. A jump over 5 km, or no point yet,
                    // resets it without a report. A move between 500 m and 5 km resets it and
                    // sends a report; under 500 m it stays.
                    if ((owner.cachedLocation == null) ||
                            (owner.cachedLocation.distanceTo(location) > 5000.0f)) {
                        owner.cachedLocation = location;
                    }
                    else if (owner.cachedLocation.distanceTo(location) > 500.0f) {
                        owner.cachedLocation = location;
                        ReportRequest data = new ReportRequest(owner.context);
                        // Report text is time, longitude, latitude, accuracy, in that order.
                        String reportString = DataManager.DATE_FORMAT.format(Calendar.getInstance().getTime()) + "," + location.getLongitude() + "," + 
                                                location.getLatitude() + "," + location.getAccuracy();
                        data.addParameter("lip", reportString);
                        // Sent on its own thread so the send does not run inside this callback.
                        new Thread(new SaveLocationRunnable(this, data)).start();
                    }
                    // Stamped with the current cell and the wall-clock time; dispatchLocation uses
                    // both to decide whether gps wins over other sources.
                    owner.gpsFix = new LocationFix(location,
                                                      lac,
                                                      cid,
                                                      System.currentTimeMillis());
                    AppState.locationManager = owner.gpsFix;
                    
                    LocationProvider.dispatchLocation(owner, 0);
                    // The second argument is 1 only while no caller holds the location service.
                    owner.primaryStore.addLocation(location, owner.serviceRefCount == 0 ? 1 : 0);
                    
                }
            } else if (location.getProvider().equals("network")) {
                // Network fixes are stored with time -1 and dispatched only while the service fix
                // is absent or an error.
                owner.networkFix = new LocationFix(location, lac, cid, -1);
                LocationFix serviceLocation = owner.fallbackFix;
                if (serviceLocation == null || serviceLocation.location.getProvider().equals("error")) {
                    LocationProvider.dispatchLocation(owner, 1);
                    owner.secondaryStore.addLocation(location, 0);
                }
            }
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
