/*
 * GpsListener tied to a LogService; location updates delivered through onLocationChanged leave all
 * state unchanged.
 */
package com.mirora.service;

import android.location.Location;

import com.mirora.android.location.GpsListener;

final class LogLocationListener implements GpsListener {
	final LogService logService;

	LogLocationListener(LogService service) {
		super();
		this.logService = service;
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}

}
