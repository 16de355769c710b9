package com.mirora.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.mirora.Prefs;
import com.mirora.cache.ConnectivityInfo;
import com.mirora.model.CellTower;
import com.mirora.model.DataManager;
import com.mirora.service.LocationClient;

import java.util.ArrayList;

/**
 * Process-wide holder of the gps and network platform listeners, the location service binding and
 * the data stores, shared among callers through reference counts. Each start must be matched by a
 * stop with the same flags.
 */
public final class LocationProvider {
    private static LocationProvider instance = null;
    /**
     * While true, dispatchLocation drops every update, though incoming fixes are still stored.
     */
    public static boolean locked = false;

    private LocationListener gpsListener;
    private LocationListener networkListener;
    Location cachedLocation = null;
    Location lastLocation;
    LocationFix gpsFix = null;
    LocationFix networkFix = null;
    /**
     * Fix from the location service. One whose provider is "error" counts as absent.
     */
    LocationFix fallbackFix = null;
    
    ArrayList listeners = new ArrayList();
    Object lock = new Object();
    
    private LocationClient service;
    private DataManager dataManager;
    private LocationManager locationManager;
    Context context;
    
    ConnectivityInfo primaryStore;
    ConnectivityInfo secondaryStore;
    
    /**
     * Each count starts its resource on 0 to 1 and stops it on 1 to 0. A stop at 0 is clamped back
     * to 0 without stopping again.
     */
    private int refCount = 0;
    private int gpsRefCount = 0;
    private int cityRefCount = 0;
    private int networkRefCount = 0;
    private int dataRefCount = 0;
    
    int serviceRefCount = 0;

    /**
     * Creates a new instance of the class.
     */
    private LocationProvider(Context context) {
        this.context = context;
        
        this.primaryStore = ConnectivityInfo.getGpsStore(context);
        this.secondaryStore = ConnectivityInfo.getNetworkStore(context);
        this.dataManager = DataManager.getInstance(context);
        
        this.service = new LocationClient(context);
        
        FallbackLocationListener fallbackLocationListener = new FallbackLocationListener(this);
        this.service.addListener(fallbackLocationListener);
        
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.gpsListener = new ProviderListener(this);
        this.networkListener = new ProviderListener(this);
    }

    /**
     * Keeps the context from the first call; contexts passed later are ignored.
     */
    public static LocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocationProvider(context);
        }
        return instance;
    }

    private void removeUpdates(LocationListener listener) {
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * Picks the fix to report for the given source (0 GPS, 1 network, 2 location service)
     * and passes it to the listeners when it differs from the last one.
     */
    static void dispatchLocation(LocationProvider provider, int source) {
        if (!locked) {
            synchronized (provider.lock) {
                LocationFix gpsLocation = provider.gpsFix;
                LocationFix serviceLocation = provider.fallbackFix;
                LocationFix networkLocation = provider.networkFix;

                Location realLocation;
                // GPS source: report the gps fix alone, or null if there is none yet.
                if (source == 0) {
                    if (gpsLocation != null) {
                        realLocation = gpsLocation.location;
                    } else {
                        realLocation = null;
                    }
                } else if (source == 2 || source == 1) {
                    CellTower cellTower = Prefs.getCellTower();
                    int lac = cellTower.lac;
                    int cid = cellTower.cid;
                    // Prefer gps if it was taken in the current cell (both ids positive and equal)
                    // or is under 60 s old. Otherwise use the service fix unless it is an error,
                    // then the network fix only if taken in the current cell.
                    if (gpsLocation != null && (lac > 0 && cid > 0 && lac == gpsLocation.lac && cid == gpsLocation.cid
                            || Math.abs(System.currentTimeMillis() - gpsLocation.time) < 60000)) {
                        realLocation = gpsLocation.location;
                    } else if (serviceLocation != null && !serviceLocation.location.getProvider().equals("error")) {
                        realLocation = serviceLocation.location;
                    } else if (networkLocation != null && lac == networkLocation.lac && cid == networkLocation.cid) {
                        realLocation = networkLocation.location;
                    } else {
                        realLocation = null;
                    }
                } else {
                    realLocation = null;
                }

                // Listeners are called when the choice is null, is a different Location object
                // from the last one, or differs in any field by 1e-5 or more. A null choice is
                // always passed on.
                if (provider.lastLocation != realLocation || provider.lastLocation == null || realLocation == null
                        || !(Math.abs(provider.lastLocation.getLatitude() - realLocation.getLatitude()) < 0.00001d)
                        || !(Math.abs(provider.lastLocation.getLongitude() - realLocation.getLongitude()) < 0.00001d)
                        || !(Math.abs(provider.lastLocation.getAccuracy() - realLocation.getAccuracy()) < 0.00001f)
                        || !(Math.abs(provider.lastLocation.getSpeed() - realLocation.getSpeed()) < 0.00001f)
                        || !(Math.abs(provider.lastLocation.getAltitude() - realLocation.getAltitude()) < 0.00001d)
                        || !(Math.abs(provider.lastLocation.getBearing() - realLocation.getBearing()) < 0.00001d)) {
                    provider.lastLocation = realLocation;
                    // Listeners run while lock is held, so a listener must not wait on another
                    // thread that uses this provider.
                    for (GpsListener listener : new ArrayList<GpsListener>((ArrayList<GpsListener>) provider.listeners)) {
                        listener.onLocationChanged(realLocation);
                    }
                }
            }
        }
    }

    /**
     * Skipped when the device lacks the provider. Updates are requested with a 10 ms minimum
     * interval and a 10 m minimum distance.
     */
    private void requestUpdates(String provider, LocationListener listener) {
        if (this.locationManager.getAllProviders().contains(provider)) {
            this.locationManager.requestLocationUpdates(provider, 10l, (float) 10,
                    listener);
        }
    }

    public final void startAll() {
        startProviders(true, true);
    }

    public final void startListener(GpsListener listener) {
        startListener(listener, true, true);
    }

    /**
     * GPS is always counted; network and service only when flagged, so stopListener must get the
     * same flags.
     */
    public final void startListener(GpsListener listener, boolean useNetwork, boolean useService) {
        synchronized (this.lock) {
            if (this.gpsRefCount == 0) {
                requestUpdates("gps", gpsListener);
            }

            this.gpsRefCount += 1;

            if (useNetwork) {
                if (this.networkRefCount == 0) {
                    requestUpdates("network", networkListener);
                }
                this.networkRefCount += 1;
            }

            if (useService) {
                if (this.serviceRefCount == 0) {
                    this.service.bind();
                    this.dataManager.startListening();
                }
                this.serviceRefCount += 1;
            }

            // Cleared so the next dispatch reaches listeners even if the fix has not changed.
            this.lastLocation = null;

            if (listener != null) {
                // Removed first so a repeated start keeps one entry, moved to the end.
                listeners.remove(listener);
                this.listeners.add(listener);
            }
        }
    }

    /**
     * The primary store is counted on every call; the secondary store and data collection only
     * when flagged.
     */
    public final void startProviders(boolean useCity, boolean useData) {
        synchronized (this.lock) {
            if (this.refCount == 0) {
                this.primaryStore.open();
            }
            this.refCount += 1;
            if (useCity) {
                if (this.cityRefCount == 0) {
                    this.secondaryStore.open();
                }
                this.cityRefCount += 1;
            }
            if (useData) {
                if (this.dataRefCount == 0) {
                    this.dataManager.startCollecting();
                }
                this.dataRefCount += 1;
            }
        }

    }
    
    public final void stopAll() {
        stopProviders(true, true);
    }

    public final void stopListener(GpsListener listener) {
        stopListener(listener, true, true);
    }

    public final void stopListener(GpsListener listener, boolean useNetwork, boolean useService) {
        synchronized (this.lock) {
            // Removed under the lock, so no dispatch that starts after this returns reaches it.
            this.listeners.remove(listener);

            this.gpsRefCount -= 1;
            if (this.gpsRefCount == 0) {
                removeUpdates(gpsListener);
            }
            if (this.gpsRefCount < 0) {
                this.gpsRefCount = 0;
            }

            if (useNetwork) {
                this.networkRefCount -= 1;
                if (this.networkRefCount == 0) {
                    removeUpdates(this.networkListener);
                }
                if (this.networkRefCount < 0) {
                    this.networkRefCount = 0;
                }
            }

            if (useService) {
                this.serviceRefCount -= 1;
                if (this.serviceRefCount == 0) {
                    this.service.unbind();
                    this.dataManager.stopListening();
                }
                if (this.serviceRefCount < 0) {
                    this.serviceRefCount = 0;
                }
            }

        }
    }

    public final void stopProviders(boolean useCity, boolean useData) {
        synchronized (this.lock) {
            this.refCount -= 1;
            if (this.refCount == 0) {
                this.primaryStore.close();
            }

            if (this.refCount < 0) {
                this.refCount = 0;
            }

            if (useCity) {
                this.cityRefCount -= 1;
                if (this.cityRefCount == 0) {
                    this.secondaryStore.close();
                }
                if (this.cityRefCount < 0) {
                    this.cityRefCount = 0;
                }
            }
            if (useData) {
                dataRefCount -= 1;
                if (dataRefCount == 0) {
                    this.dataManager.stopCollecting();
                }
                if (this.dataRefCount < 0) {
                    this.dataRefCount = 0;
                }
            }

        }
    }
}
