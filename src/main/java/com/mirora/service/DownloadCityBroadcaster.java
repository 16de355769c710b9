/*
 * Worker loop that takes download cities queued on the stats service one at a time, applies the
 * loaded map versions to each, and announces it by broadcast. When the pending list is empty it
 * waits on that list's monitor, so it wakes only when something notifies the list. It runs until
 * the service's stopped flag is set.
 */
package com.mirora.service;

import android.content.Intent;

import com.mirora.ui.more.MapDownloadActivity;

final class DownloadCityBroadcaster implements Runnable {
	final MapStatsService statsService;

	DownloadCityBroadcaster(MapStatsService service) {
		super();
		this.statsService = service;
	}

	@Override
	public void run() {
		while (!this.statsService.stopped) {
			synchronized (this.statsService.pendingCities) {
				if (!this.statsService.pendingCities.isEmpty()) {
				} else {
					try {
						this.statsService.pendingCities.wait();
					}
					catch (InterruptedException e) {
					}
				}
			}

			// Checked again after leaving the monitor, because the wait can end by interrupt with
			// the list still empty.
			if (!this.statsService.pendingCities.isEmpty()) {
				this.statsService.currentCity = ((MapDownloadActivity.DownloadCity) (this.statsService.pendingCities
						.remove(0)));
				MapStatsService.applyVersions(this.statsService.currentCity, MapStatsService
						.loadVersions(this.statsService));
				Intent intent = new Intent("action.com.mirora.stats.download.city.complate");
				intent.putExtra("extra_download_city", this.statsService.currentCity);
				this.statsService.sendBroadcast(intent);
			}
		}
	}
}
