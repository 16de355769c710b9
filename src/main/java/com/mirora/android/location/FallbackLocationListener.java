package com.mirora.android.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Takes each location service fix as the provider's fallbackFix, then dispatches as source 2.
 */
public final class FallbackLocationListener implements LocationListener {
    final LocationProvider owner;
    
    public FallbackLocationListener(LocationProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location != null) {
            // Service fixes carry no cell or time.
            owner.fallbackFix = new LocationFix(location);
        } else {
            owner.fallbackFix = null;
        }
        LocationProvider.dispatchLocation(owner, 2);
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        // Any status other than AVAILABLE drops the service fix, so dispatch falls back to gps or
        // network.
        if (status != android.location.LocationProvider.AVAILABLE) {
            owner.fallbackFix = null;
        }

        LocationProvider.dispatchLocation(owner, 2);
    }

}
