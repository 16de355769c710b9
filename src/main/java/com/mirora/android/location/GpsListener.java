/*
 * A single-method interface, so an implementation receives each chosen Location in one call.
 */
package com.mirora.android.location;

import android.location.Location;

/**
 * Told of each new best location that LocationProvider picks.
 */
public interface GpsListener {
    void onLocationChanged(Location location);
}
