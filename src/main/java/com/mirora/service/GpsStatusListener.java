/*
 * Relays GNSS engine events to the log service: a start resumes logging and a stop ends location
 * listening.
 */
package com.mirora.service;

import android.location.GnssStatus;

final class GpsStatusListener extends GnssStatus.Callback {
	final LogService logService;
	
	GpsStatusListener(LogService service) {
		super();
		this.logService = service;
	}

	@Override
	public void onStarted() {
		this.logService.resumeLogging();
	}

	@Override
	public void onStopped() {
		this.logService.stopListening();
	}

}
