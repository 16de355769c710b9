package com.mirora.service;

import android.content.Intent;

import com.mirora.Sphinx;
import com.mirora.android.app.TKService;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.TileDownload;
import com.mirora.map.TransferStats;
import com.mirora.model.RegionInfoQuery;
import com.mirora.model.TileDataListener;
import com.mirora.model.TileDataQuery;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * Downloads the offline map data of the cities the map download screen queued. Intents carry
 * "extra_operation_code" ("add", "pause", "delete": pause and also drop the city's data) and
 * "extra_city_info"; MapDownloadLoop works
 * through the queue, and every pass broadcasts the city's progress
 * (action.com.mirora.map.download.progress).
 */
public class MapDownloadService extends TKService implements TileDataListener {

    /** The cities waiting for their data, the one being downloaded first. */
    public static final List queue = new ArrayList();

    /** Pieces fetched by one request. */
    private static final int PIECES_PER_REQUEST = 8;

    volatile boolean stopped = false;
    /** Set to drop the city being downloaded (paused or deleted). */
    volatile boolean skipCurrent = false;
    CityInfo currentCity;
    int totalSize;
    int downloadedSize;
    int progressCount;
    Context context;

    private RegionInfoQuery regionQuery;
    private TileDataQuery tileQuery;
    private Thread worker;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        regionQuery = new RegionInfoQuery(this, GeoUtil.getInstance(), "1");
        tileQuery = new TileDataQuery(this, "1");
        tileQuery.setTileDataListener(this);
        worker = new Thread(new MapDownloadLoop(this), "MapDownloadLoop");
        worker.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String operation = intent.getStringExtra("extra_operation_code");
            CityInfo city = (CityInfo) intent.getParcelableExtra("extra_city_info");
            if (city != null && "add".equals(operation)) {
                synchronized (queue) {
                    if (indexOf(city) < 0) {
                        queue.add(city);
                    }
                    queue.notifyAll();
                }
            } else if (city != null && ("pause".equals(operation) || "delete".equals(operation))) {
                synchronized (queue) {
                    int index = indexOf(city);
                    if (index >= 0) {
                        queue.remove(index);
                    }
                }
                CityInfo current = currentCity;
                if (current != null && current.getId() == city.getId()) {
                    skipCurrent = true;
                }
                if ("delete".equals(operation)) {
                    List<Integer> regionIds = GeoUtil.getRegionIds(city.getName());
                    for (int i = 0; i < regionIds.size(); i++) {
                        GeoUtil.getInstance().resetRegion(regionIds.get(i).intValue());
                    }
                }
            }
        }
        return START_STICKY;
    }

    private static int indexOf(CityInfo city) {
        for (int i = 0, size = queue.size(); i < size; i++) {
            if (((CityInfo) queue.get(i)).getId() == city.getId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        synchronized (queue) {
            queue.notifyAll();
        }
        regionQuery.abort();
        tileQuery.abort();
        super.onDestroy();
    }

    /**
     * Asks the server for the region's description when it is unknown, then fetches the next
     * missing pieces of its data. Returns the region's stats, or null while the server could not
     * be reached.
     */
    TransferStats fetchTransfer(int regionId) {
        if (GeoUtil.getTransferStats(regionId) == null) {
            regionQuery.setRegionId(regionId);
            regionQuery.execute();
        }
        TransferStats stats = GeoUtil.getTransferStats(regionId);
        if (stats == null || stats.getDownloadedSize() >= stats.getTotalSize()) {
            return stats;
        }
        TileDownload[] all = GeoUtil.getTileDownloads();
        List pieces = new ArrayList();
        for (int i = 0; i < all.length && pieces.size() < PIECES_PER_REQUEST; i++) {
            if (all[i].getRegionId() == regionId) {
                pieces.add(all[i]);
            }
        }
        if (!pieces.isEmpty()) {
            tileQuery.setDownloads((TileDownload[]) pieces.toArray(new TileDownload[pieces.size()]), regionId);
            tileQuery.execute();
            progressCount++;
        }
        return GeoUtil.getTransferStats(regionId);
    }

    /**
     * Writes the fetched pieces in order into the region's data; 0, or -1 when a piece could not
     * be stored.
     */
    @Override
    public int onTileData(TileDownload[] downloads, int regionId, byte[] data, int offset) {
        if (downloads == null || data == null) {
            return -1;
        }
        int remaining = data.length - offset;
        for (int i = 0; i < downloads.length && remaining > 0; i++) {
            TileDownload download = downloads[i];
            int length = Math.min(download.getLength(), remaining);
            if (length <= 0 || download.getRegionId() != regionId) {
                continue;
            }
            byte[] piece = new byte[length];
            System.arraycopy(data, offset, piece, 0, length);
            if (GeoUtil.writeTileData(regionId, download.getOffset(), piece, download.getVersion()) != 0) {
                return -1;
            }
            offset += length;
            remaining -= length;
        }
        return 0;
    }

    /** The server holds a newer version of the region: its data starts again on the next pass. */
    @Override
    public void onRegionOutdated(int regionId) {
        GeoUtil.getInstance().resetRegion(regionId);
    }

    /** Remembers the data versions of the city's regions as they are now on the device. */
    void saveMapVersions(List<Integer> regionIds) {
        MapStatsService.saveVersions(context, regionIds);
    }

    /**
     * Broadcasts the current city's sizes to the map download screen; at the end of a pass the
     * map hears that the city's data changed.
     */
    void updateState(boolean passDone) {
        CityInfo city = currentCity;
        if (city == null) {
            return;
        }
        Intent progress = new Intent("action.com.mirora.map.download.progress");
        progress.putExtra("extra_city_info", city);
        progress.putExtra("extra_total_size", totalSize);
        progress.putExtra("extra_download_size", downloadedSize);
        sendBroadcast(progress);
        if (passDone) {
            Intent changed = new Intent(Sphinx.ACTION_CITY_DATA_CHANGED);
            changed.putExtra("extra_city_id", city.getId());
            sendBroadcast(changed);
        }
    }
}
