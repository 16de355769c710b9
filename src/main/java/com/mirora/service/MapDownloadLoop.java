/*
 * Long-running download loop for MapDownloadService: it waits on the shared static queue, takes
 * the city at its head, and fetches transfer stats for each of that city's regions, retrying every
 * 12 seconds until stats arrive. When the region's map key text differs case-insensitively from
 * the city's remote version, or the first tile download reports status 0, it resets the region and
 * fetches again. Per-region sizes are summed on the service, then versions are saved and state is
 * updated. The city leaves the queue only once at least 98% of its bytes are reported downloaded;
 * otherwise it stays at the head and is processed again.
 */
package com.mirora.service;

import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapKey;
import com.mirora.map.TileDownload;
import com.mirora.map.TransferStats;
import com.mirora.model.MapVersion;

import java.util.HashMap;
import java.util.List;

final class MapDownloadLoop implements Runnable {
	final MapDownloadService downloadService;

	MapDownloadLoop(MapDownloadService service) {
		super();
		this.downloadService = service;
	}

	@Override
	public void run() {
		while (true) {
			if (this.downloadService.stopped) {
				return;
			}

			synchronized (MapDownloadService.queue) {
				if (MapDownloadService.queue.isEmpty()) {
					try {
						MapDownloadService.queue.wait();
					}
					catch (InterruptedException e) {
					}
				}
			}

			// Rechecked outside the monitor because the wait can end by interrupt with nothing
			// queued; the loop then returns to the stopped check.
			if (MapDownloadService.queue.isEmpty()) {
				continue;
			}

			// The city is read, not removed, so it stays queued until the completion check at the
			// end.
			this.downloadService.currentCity = (CityInfo) MapDownloadService.queue
					.get(0);
			// These counters are reset for each city because the region loop below adds into them.
			this.downloadService.totalSize = 0;
			this.downloadService.downloadedSize = 0;
			this.downloadService.progressCount = 0;
			this.downloadService.skipCurrent = false;
			HashMap<Integer, MapVersion> allVersions = MapStatsService.loadVersions(this.downloadService.context);
			HashMap<Integer, MapVersion> cityVersions = MapStatsService.loadCityVersions(
					this.downloadService.context, this.downloadService.currentCity);
			// If the city has no version map the general one is used in its place; otherwise the
			// city entries are copied over the general map.
			if (cityVersions == null) {
				cityVersions = allVersions;
			} else if (allVersions != null) {
				allVersions.putAll(cityVersions);
			}
			List<Integer> regionIds = GeoUtil.getRegionIds(this.downloadService.currentCity.getName());
			int count = regionIds.size();
			int index;
			for (index = 0; index < count; ++index) {
				int regionId = ((Integer) regionIds.get(index)).intValue();
				// Each pass transfers the next pieces of the region and reads its stats; a failed
				// fetch is retried every 12 seconds until stats arrive, the service stops or the
				// city is skipped.
				TransferStats stats = this.downloadService.fetchTransfer(regionId);
				while (!this.downloadService.stopped) {
					if (this.downloadService.skipCurrent) {
						break;
					}
					if (stats != null) {
						break;
					}
					stats = this.downloadService.fetchTransfer(regionId);
					if (stats != null) {
						break;
					}
					try {
						Thread.sleep(12000);
					} catch (InterruptedException e) {
					}
				}
				// Regions without a version entry keep whatever stats the first retry loop
				// produced.
				if ((cityVersions != null) && (cityVersions.containsKey(regionId))) {
					MapVersion mapVersion = cityVersions.get(regionId);
					if ((stats != null) && (mapVersion != null)) {
						MapKey mapKey = GeoUtil.getMapKey(regionId);
						if (mapKey != null) {
							String localVersion = mapKey.toString();
							String remoteVersion = mapVersion.getVersion();
							TileDownload[] tileDownloads = GeoUtil.getTileDownloads();
							if (((tileDownloads != null) && (tileDownloads.length > 0) && (tileDownloads[0]
									.getStatus() == 0))
									|| ((remoteVersion != null) && (!remoteVersion
									.equalsIgnoreCase(localVersion)))) {
								// Nulling stats after the reset makes the retry loop below perform
								// at least one fresh fetch.
								GeoUtil.getInstance().resetRegion(regionId);
								stats = null;
								while (true) {
									if (this.downloadService.stopped) {
										break;
									}
									if (this.downloadService.skipCurrent) {
										break;
									}
									if (stats != null) {
										break;
									}
									stats = this.downloadService.fetchTransfer(regionId);
									if (stats != null) {
										break;
									}
									try {
										Thread.sleep(12000);
									} catch (InterruptedException e) {
									}
								}
							}
						}
					}
				}
				// A region that never produced stats, because the service stopped or the city was
				// skipped, adds nothing to the totals.
				if (stats == null) {
					continue;
				}	
				this.downloadService.totalSize += stats.getTotalSize();
				this.downloadService.downloadedSize += stats
						.getDownloadedSize();
			}
			this.downloadService.saveMapVersions(regionIds);
			this.downloadService.updateState(true);
			// For example, total 1000 with 985 downloaded gives 0.985, which passes, so the city
			// is removed; 970 of 1000 keeps it queued for another pass.
			if (this.downloadService.totalSize <= 0
					|| this.downloadService.downloadedSize <= 0
					|| (float) this.downloadService.downloadedSize
							/ this.downloadService.totalSize < 0.98f) {
			} else {
				// Removal takes the same queue monitor that the wait above uses.
				synchronized (MapDownloadService.queue) {
					MapDownloadService.queue
							.remove(this.downloadService.currentCity);
				}
			}
		}
	}

}
