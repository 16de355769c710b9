package com.mirora.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The listener LocationClient registers with LocationService: every notification goes to the
 * client's LocationListeners.
 */
final class LocationDispatcher extends LocationListenerStub {
    final LocationClient client;

    LocationDispatcher(LocationClient client) {
        this.client = client;
    }

    @Override
    public void notifyLocation(Location location) {
        for (int i = 0; i < client.listeners.size(); i++) {
            ((LocationListener) client.listeners.get(i)).onLocationChanged(location);
        }
    }

    @Override
    public void notifyProviderEnabled(String provider) {
        for (int i = 0; i < client.listeners.size(); i++) {
            ((LocationListener) client.listeners.get(i)).onProviderEnabled(provider);
        }
    }

    @Override
    public void notifyStatusChanged(String provider, int status, Bundle extras) {
        for (int i = 0; i < client.listeners.size(); i++) {
            ((LocationListener) client.listeners.get(i)).onStatusChanged(provider, status, extras);
        }
    }

    @Override
    public void notifyProviderDisabled(String provider) {
        for (int i = 0; i < client.listeners.size(); i++) {
            ((LocationListener) client.listeners.get(i)).onProviderDisabled(provider);
        }
    }
}
