package com.mirora.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.mirora.android.app.TKService;

/**
 * The bound location service LocationClient connects to: it follows the network location
 * provider and passes every fix and provider change to the registered ILocationListeners.
 */
public class LocationService extends TKService implements LocationListener {

    final RemoteCallbackList<ILocationListener> callbacks = new RemoteCallbackList<ILocationListener>();

    private LocationManager locationManager;
    private LocationServiceBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocationServiceBinder(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000L, 10F, this);
            } catch (SecurityException e) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        callbacks.kill();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).notifyLocation(location);
            } catch (RemoteException e) {
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).notifyStatusChanged(provider, status, extras);
            } catch (RemoteException e) {
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public void onProviderEnabled(String provider) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).notifyProviderEnabled(provider);
            } catch (RemoteException e) {
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public void onProviderDisabled(String provider) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).notifyProviderDisabled(provider);
            } catch (RemoteException e) {
            }
        }
        callbacks.finishBroadcast();
    }
}
