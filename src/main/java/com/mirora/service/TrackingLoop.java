/*
 * Background loop for the log service that runs every two seconds until the service stops. Each
 * pass records cell data, uploads logs once the retry interval has passed, and saves the current
 * time to preferences at most once per short expiry. It calls stopSelf when both checked feature
 * flags are off. While the service is listening, it requests a location when not busy and ends
 * listening once the foreground package changes.
 */
package com.mirora.service;

import com.mirora.Prefs;
import com.mirora.app.AppState;

final class TrackingLoop implements Runnable {
	final LogService logService;

	TrackingLoop(LogService service) {
		super();
		this.logService = service;
	}

	@Override
	public void run() {
		// Cell records are cleared before the loop so each run starts with an empty set.
		this.logService.fileCells.clear();
		this.logService.logEvent("network.track");
		this.logService.logEvent("network.track.upload");
		while (!this.logService.stopped) {
			try {
				Thread.sleep(2000L);
			}
			catch (InterruptedException e) {
			}
			if (!Prefs.isFeatureEnabled(((byte)8)) && !Prefs.isFeatureEnabled(((byte)9))) {
				this.logService.stopSelf();
			}
			this.logService.recordCells();
			long now = System.currentTimeMillis();
			if (now - this.logService.lastTime > LogService.retryInterval) {
				this.logService.uploadLogs();
				this.logService.lastTime = now;
			}
			if (now - this.logService.lastStart > LogService.shortExpiry) {
				Prefs.putString(this.logService.context, "prefs_last_start_logservice", String.valueOf(now));
				this.logService.lastStart = now;
			}
			if (this.logService.listening) {
				if (!this.logService.busy) {
					this.logService.requestLocation(AppState.DEFAULT_MODE);
				}
				String topPackageName = this.logService.getTopPackageName();
				// Listening also ends when no top package has been recorded yet.
				if (this.logService.isTopPackageChanged(topPackageName) || 
						(this.logService.topPackage == null) || 
						(!this.logService.topPackage.equals(topPackageName))) {
				    this.logService.stopListening();
				}
			}
		}
	}

}
