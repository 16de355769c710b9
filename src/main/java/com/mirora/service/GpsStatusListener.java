package com.mirora.service;

import android.location.GpsStatus;

/**
 * GPS start resumes logging and GPS stop stops listening. All other events are ignored.
 */
final class GpsStatusListener implements GpsStatus.Listener {
	final LogService logService;
	
	GpsStatusListener(LogService service) {
		super();
		this.logService = service;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_STARTED: {
			this.logService.resumeLogging();
			break;
		}
		case GpsStatus.GPS_EVENT_STOPPED: {
			this.logService.stopListening();
		}
		default: {
			break;
		}
		}
	}

}
