package com.mirora.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirora.Prefs;
import com.mirora.android.app.TKService;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapKey;
import com.mirora.map.TransferStats;
import com.mirora.model.MapVersion;
import com.mirora.model.data.DataReader;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The offline map figures for the map download screen. "action.com.mirora.stats.download.city.list"
 * reads the saved download list (setting "map_download_citys_v2") and broadcasts it, then the
 * cities whose data is on the device but not in the list; "action.com.mirora.stats.download.city"
 * with "extra_download_city" works out one city's sizes, which DownloadCityBroadcaster sends back.
 * The data versions of the downloaded regions are kept in the setting "prefs_map_versions".
 */
public class MapStatsService extends TKService {

    private static final String KEY_VERSIONS = "prefs_map_versions";

    volatile boolean stopped = false;
    /** Cities waiting for their figures; DownloadCityBroadcaster waits on this list. */
    final List pendingCities = new ArrayList();
    DownloadCity currentCity;

    private Thread broadcaster;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = new Thread(new DownloadCityBroadcaster(this), "DownloadCityBroadcaster");
        broadcaster.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if ("action.com.mirora.stats.download.city.list".equals(action)) {
            ArrayList<DownloadCity> saved = loadSavedCities(this);
            Intent list = new Intent("action.com.mirora.stats.download.city.list.complate");
            list.putParcelableArrayListExtra("extra_download_city_list", saved);
            sendBroadcast(list);
            ArrayList<DownloadCity> existing = findExistingMaps(this, saved);
            if (!existing.isEmpty()) {
                Intent exist = new Intent("action.com.mirora.stats.download.city.list.for.exist.map.complate");
                exist.putParcelableArrayListExtra("extra_download_city_list", existing);
                sendBroadcast(exist);
            }
        } else if ("action.com.mirora.stats.download.city".equals(action)) {
            DownloadCity city = (DownloadCity) intent.getParcelableExtra("extra_download_city");
            if (city != null) {
                synchronized (pendingCities) {
                    pendingCities.add(city);
                    pendingCities.notifyAll();
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        synchronized (pendingCities) {
            pendingCities.notifyAll();
        }
        super.onDestroy();
    }

    /**
     * The saved list: entries "name,totalSize,downloadedSize,status" joined by ';'. Names the map
     * does not know are skipped.
     */
    private static ArrayList<DownloadCity> loadSavedCities(Context context) {
        ArrayList<DownloadCity> list = new ArrayList<DownloadCity>();
        String saved = Prefs.getString(context, "map_download_citys_v2", "");
        if (TextUtils.isEmpty(saved)) {
            return list;
        }
        for (String entry : saved.split(";")) {
            String[] parts = entry.split(",");
            if (parts.length < 4) {
                continue;
            }
            CityInfo cityInfo = GeoUtil.getCityInfo(GeoUtil.getCityId(parts[0]));
            if (cityInfo == null || !cityInfo.isAvailable()) {
                continue;
            }
            DownloadCity city = new DownloadCity(cityInfo);
            try {
                city.totalSize = Integer.parseInt(parts[1]);
                city.downloadedSize = Integer.parseInt(parts[2]);
                city.status = Integer.parseInt(parts[3]);
            } catch (NumberFormatException e) {
                continue;
            }
            list.add(city);
        }
        return list;
    }

    /** Cities with map data on the device that the saved list does not hold, with their sizes. */
    private static ArrayList<DownloadCity> findExistingMaps(Context context, List<DownloadCity> saved) {
        ArrayList<DownloadCity> found = new ArrayList<DownloadCity>();
        List all = GeoUtil.getAllCities(context);
        for (int i = 0; i < all.size(); i++) {
            CityInfo cityInfo = (CityInfo) all.get(i);
            if (cityInfo.getType() != CityInfo.TYPE_CITY || GeoUtil.getInstance().getDataCount(cityInfo.getId()) <= 0) {
                continue;
            }
            boolean listed = false;
            for (DownloadCity city : saved) {
                if (city.cityInfo.getId() == cityInfo.getId()) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                DownloadCity city = new DownloadCity(cityInfo);
                statsDownloadCity(city, loadVersions(context));
                found.add(city);
            }
        }
        return found;
    }

    /**
     * Adds up the sizes of the city's regions. The city is complete (status 3) at 98% or more;
     * status 4 marks data whose version differs from the one recorded for it (versions may be
     * null). The downloaded flag says the figures are known.
     */
    public static void statsDownloadCity(DownloadCity city, HashMap<Integer, MapVersion> versions) {
        List<Integer> regionIds = GeoUtil.getRegionIds(city.cityInfo.getName());
        int total = 0;
        int downloaded = 0;
        boolean outdated = false;
        for (int i = 0; i < regionIds.size(); i++) {
            int regionId = regionIds.get(i).intValue();
            TransferStats stats = GeoUtil.getTransferStats(regionId);
            if (stats != null) {
                total += stats.getTotalSize();
                downloaded += stats.getDownloadedSize();
            }
            if (versions != null && versions.containsKey(regionId)) {
                MapKey key = GeoUtil.getMapKey(regionId);
                String version = versions.get(regionId).getVersion();
                if (key != null && version != null && !version.equalsIgnoreCase(key.toString())) {
                    outdated = true;
                }
            }
        }
        city.totalSize = total;
        city.downloadedSize = downloaded;
        if (outdated) {
            city.status = 4;
        } else if (total > 0 && downloaded / (float) total >= 0.98F) {
            city.status = 3;
        }
        city.downloaded = true;
    }

    /** The figures of a city against the recorded versions; DownloadCityBroadcaster calls it. */
    static void applyVersions(DownloadCity city, HashMap<Integer, MapVersion> versions) {
        statsDownloadCity(city, versions);
    }

    /** The recorded data versions by region id. */
    static HashMap<Integer, MapVersion> loadVersions(Context context) {
        HashMap<Integer, MapVersion> versions = new HashMap<Integer, MapVersion>();
        String saved = Prefs.getString(context, KEY_VERSIONS, "");
        if (TextUtils.isEmpty(saved)) {
            return versions;
        }
        for (String entry : saved.split(";")) {
            int colon = entry.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            try {
                int regionId = Integer.parseInt(entry.substring(0, colon));
                DataReader reader = new DataReader();
                reader.putLong((byte) 1, regionId);
                reader.putString((byte) 2, entry.substring(colon + 1));
                versions.put(Integer.valueOf(regionId), new MapVersion(reader));
            } catch (NumberFormatException e) {
            }
        }
        return versions;
    }

    /** The recorded versions of the city's regions, or null when none is recorded. */
    static HashMap<Integer, MapVersion> loadCityVersions(Context context, CityInfo city) {
        HashMap<Integer, MapVersion> all = loadVersions(context);
        HashMap<Integer, MapVersion> cityVersions = new HashMap<Integer, MapVersion>();
        List<Integer> regionIds = GeoUtil.getRegionIds(city.getName());
        for (int i = 0; i < regionIds.size(); i++) {
            MapVersion version = all.get(regionIds.get(i));
            if (version != null) {
                cityVersions.put(regionIds.get(i), version);
            }
        }
        return cityVersions.isEmpty() ? null : cityVersions;
    }

    /** Records the versions of these regions' data as it is now on the device. */
    static synchronized void saveVersions(Context context, List<Integer> regionIds) {
        HashMap<Integer, MapVersion> all = loadVersions(context);
        HashMap<Integer, String> texts = new HashMap<Integer, String>();
        for (Integer regionId : all.keySet()) {
            texts.put(regionId, all.get(regionId).getVersion());
        }
        for (int i = 0; i < regionIds.size(); i++) {
            MapKey key = GeoUtil.getMapKey(regionIds.get(i).intValue());
            if (key != null) {
                texts.put(regionIds.get(i), key.toString());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Integer regionId : texts.keySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(regionId).append(':').append(texts.get(regionId));
        }
        Prefs.putString(context, KEY_VERSIONS, sb.toString());
    }
}
