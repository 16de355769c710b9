/*
 * The city table is loaded once from the raw CSV into static maps keyed by city id, and every
 * lookup synchronizes on the class. Public getters hand out copies, so callers cannot change the
 * table. Region bookkeeping lives in the regions Properties as "size,version,written" per region
 * id and is saved to regions.properties after each change. getTileDownloads derives the missing
 * pieces from each region's written count. init(Context) must run before anything else; until then
 * init() does nothing and every lookup sees empty maps.
 */
package com.mirora.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.mapengine.core.error.MapException;
import com.mapengine.core.geo.MapPosition;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.app.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The map engine's front: the cities the map knows and their places, names of positions, the
 * device's store of downloaded map data, and drawing tiles.
 * <p>
 * Cities come from the file res/raw/cities.csv shipped in the app (one line per city: id, name,
 * English name, province, English province name, latitude, longitude, radius in km, subway 1/0,
 * telephone area code, zoom level to show it at). A position belongs to the nearest city whose
 * radius reaches it.
 * <p>
 * Map data comes in regions, one per city (the region id is the city id) plus the country-wide
 * base map (BASE_CITY_ID). Each region is a file in the map data folder ("map" in the map path,
 * Prefs.getMapPath()) that TileDownloader fills piece by piece; regions.properties there keeps
 * each region's size, version and bytes written.
 * <p>
 * Tiles are drawn by a plain stand-in for the native rasteriser (renderTile).
 */
public final class GeoUtil {
    /**
     * Region of the country-wide base map.
     */
    public static final int BASE_CITY_ID = 0;
    /**
     * City list ids from here on name headers of city lists, not cities.
     */
    private static final int FIRST_GROUP_ID = 1000;
    /**
     * Province entries of getAllCities get ids from here on, below the header ids.
     */
    private static final int FIRST_PROVINCE_ID = 500;
    /**
     * Size of the pieces getTileDownloads asks for.
     */
    private static final int PIECE_SIZE = 64 * 1024;
    private static final int MAX_LABEL_LEVEL = 4;

    private static GeoUtil instance;
    private static Context appContext;
    /**
     * A LinkedHashMap keeps the file order, which provinces, getAllCities and getCityMap follow.
     */
    private static final LinkedHashMap cities = new LinkedHashMap();
    /**
     * radiusKm, areaCodes and subways are filled together with cities in loadCities, using the
     * same Integer keys.
     */
    private static final HashMap radiusKm = new HashMap();
    private static final HashMap areaCodes = new HashMap();
    private static final HashMap subways = new HashMap();
    /**
     * Starts as Config.cacheSize and changes through setTileSize; renderTile reads it under the
     * class lock.
     */
    private static int tileSize = Config.cacheSize;

    /**
     * Stays null until openStore runs; prepare sets it back to null to force the store to be
     * reopened.
     */
    private static File dataDir;
    /**
     * Keys are decimal region ids, and each value is "size,version,written" in bytes, version and
     * bytes.
     */
    private static final Properties regions = new Properties();
    /**
     * Regions whose pieces were asked for already, so getTileDownloads marks their pieces tried.
     */
    private static final HashMap triedRegions = new HashMap();

    private GeoUtil() {
    }

    /**
     * Only instance methods need this object; all the state it uses is static.
     */
    public static synchronized GeoUtil getInstance() {
        if (instance == null) {
            instance = new GeoUtil();
        }
        return instance;
    }

    /**
     * Loads the cities and opens the map data store for the app's context.
     */
    public static synchronized void init(Context context) throws MapException {
        // Keeping the application context where one exists means the static field does not keep an
        // activity alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        init();
        // loadCities clears the table on any error, so an empty table here means the file could
        // not be used.
        if (cities.isEmpty()) {
            throw new MapException("no city data");
        }
    }

    /**
     * Loads what is not loaded yet, once init(Context) gave the context.
     */
    public static synchronized void init() {
        // Without a context nothing is loaded, and the getters then answer from empty maps.
        if (appContext == null) {
            return;
        }
        // Only the missing part is loaded, so repeated calls are cheap.
        if (cities.isEmpty()) {
            loadCities(appContext);
        }
        if (dataDir == null) {
            openStore(new File(Prefs.getMapPath(), "map"));
        }
    }

    /**
     * Makes the engine ready for an activity (again after the storage was remounted).
     */
    public void prepare(Context context) throws MapException {
        synchronized (GeoUtil.class) {
            // Clearing dataDir makes init reopen the store, which reloads regions.properties from
            // the possibly remounted folder.
            dataDir = null;
        }
        init(context);
        // canDownload fails when the folder is missing or read-only, even if the cities loaded.
        if (!canDownload()) {
            throw new MapException("map data folder not writable: " + dataDir);
        }
    }

    /**
     * Saves the store's bookkeeping.
     */
    public void destroy() {
        synchronized (GeoUtil.class) {
            // The lock is taken because saveRegions reads the shared regions table and dataDir.
            saveRegions();
        }
    }

    private static void loadCities(Context context) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(R.raw.cities);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                // split drops trailing empty fields, so a line whose last fields are empty ends up
                // with fewer than 11 fields and is skipped.
                String[] fields = line.split(",");
                if (fields.length < 11) {
                    continue;
                }
                int id = Integer.parseInt(fields[0].trim());
                // Field 5 is the latitude and field 6 the longitude, in Position's (lat, lon)
                // order; field 7 is the radius, field 8 the subway flag "1", field 9 the area code
                // and field 10 the zoom level.
                Position position = new Position(Double.parseDouble(fields[5].trim()), Double.parseDouble(fields[6].trim()));
                CityInfo city = new CityInfo(id, fields[1].trim(), fields[2].trim(), fields[3].trim(), fields[4].trim(),
                        position, Integer.parseInt(fields[10].trim()));
                // The copy is made before anything is added to the list, so each city holds one
                // copy of itself with an empty list. getAllCities relies on this for cities that
                // are their own province.
                city.getCityList().add(city.copy());
                cities.put(Integer.valueOf(id), city);
                radiusKm.put(Integer.valueOf(id), Double.valueOf(fields[7].trim()));
                subways.put(Integer.valueOf(id), Boolean.valueOf("1".equals(fields[8].trim())));
                areaCodes.put(Integer.valueOf(id), fields[9].trim());
            }
        } catch (IOException e) {
            // A read error or a bad number (NumberFormatException is a RuntimeException) drops the
            // whole city table instead of keeping part of it.
            cities.clear();
        } catch (RuntimeException e) {
            cities.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the shared table entry itself, not a copy, so only code in this class should use it.
     */
    private static CityInfo city(int id) {
        return (CityInfo) cities.get(Integer.valueOf(id));
    }

    // ---------------------------------------------------------------- cities

    /**
     * A copy of the city, or an empty (unavailable) CityInfo for an unknown id.
     */
    public static synchronized CityInfo getCityInfo(int cityId) {
        CityInfo city = city(cityId);
        // An unknown id gives a new CityInfo with id -1, which isAvailable rejects.
        return city == null ? new CityInfo() : city.copy();
    }

    /**
     * The id of the city the position lies in: the nearest city whose radius reaches it, or -1.
     */
    public static synchronized int getCityId(Position position) {
        if (position == null) {
            return -1;
        }
        int found = -1;
        double nearest = Double.MAX_VALUE;
        for (Object value : cities.values()) {
            CityInfo city = (CityInfo) value;
            // The distance is divided by 1000 to compare with the radius, which is kept in km.
            double km = Position.distanceMeters(position, city.getPosition()) / 1000.0D;
            double radius = ((Double) radiusKm.get(Integer.valueOf(city.getId()))).doubleValue();
            // Only cities whose radius reaches the position compete. For example, with city A
            // (radius 50 km) 40 km away and city B (radius 30 km) 20 km away, B wins; with B 35 km
            // away instead, only A reaches and wins. On an equal distance the strict < keeps the
            // city that comes first in the file.
            if (km <= radius && km < nearest) {
                nearest = km;
                found = city.getId();
            }
        }
        return found;
    }

    /**
     * The id of the city or province of that name, or -1.
     */
    public static synchronized int getCityId(String name) {
        if (name == null) {
            return -1;
        }
        for (Object value : cities.values()) {
            CityInfo city = (CityInfo) value;
            // Both the Chinese and the English name match. Cities are searched before provinces,
            // so a city named like its own province gives the city id.
            if (name.equals(city.getName()) || name.equals(city.getEnName())) {
                return city.getId();
            }
        }
        List all = provinces();
        for (int i = 0; i < all.size(); i++) {
            CityInfo province = (CityInfo) all.get(i);
            if (name.equals(province.getName()) || name.equals(province.getEnName())) {
                // Province ids come from provinces(), 500 plus the province's index in file order,
                // so they stay stable only while the file order does.
                return province.getId();
            }
        }
        return -1;
    }

    public static synchronized String getCityName(int cityId) {
        CityInfo city = city(cityId);
        // Returns null for an unknown id, which is what CityInfo.isSupported tests.
        return city == null ? null : city.getName();
    }

    /**
     * The names of the city and the areas it lies in, from the city up: [city, province], or just
     * [city] for a city that is its own province; empty for an unknown name.
     */
    public static synchronized List getCityNames(String cityName) {
        List names = new ArrayList();
        int id = getCityId(cityName);
        // A province name gives a province id that is not in the table, so the list stays empty
        // for provinces.
        CityInfo city = city(id);
        if (city != null) {
            names.add(city.getName());
            // A city whose province name equals its own name is its own province, so that name is
            // listed only once.
            if (!city.getProvinceName().equals(city.getName())) {
                names.add(city.getProvinceName());
            }
        }
        return names;
    }

    /**
     * The telephone area code of the city, or "" for an unknown id.
     */
    public static synchronized String getAreaCode(int cityId) {
        String code = (String) areaCodes.get(Integer.valueOf(cityId));
        return code == null ? "" : code;
    }

    /**
     * True for a city that is a province of its own (such as Beijing).
     */
    public static synchronized boolean isStandaloneCity(int cityId) {
        CityInfo city = city(cityId);
        // Checks the same rule as getCityNames: the province name equals the city name.
        return city != null && city.getProvinceName().equals(city.getName());
    }

    /**
     * True for the ids of city list headers.
     */
    public static boolean isGroupCityId(int cityId) {
        // Only the id is checked here; header ids are not looked up in the table.
        return cityId >= FIRST_GROUP_ID;
    }

    public static synchronized boolean hasSubway(int cityId) {
        Boolean subway = (Boolean) subways.get(Integer.valueOf(cityId));
        // An unknown id has no entry and gives false.
        return subway != null && subway.booleanValue();
    }

    /**
     * The cities with a subway, id to name, in list order.
     */
    public static synchronized HashMap getCityMap() {
        // The result is a LinkedHashMap, so the file order survives even though the declared type
        // is HashMap.
        LinkedHashMap map = new LinkedHashMap();
        for (Object value : cities.values()) {
            CityInfo city = (CityInfo) value;
            if (hasSubway(city.getId())) {
                map.put(Integer.valueOf(city.getId()), city.getName());
            }
        }
        return map;
    }

    /**
     * Where a city's subway map is kept on the device.
     */
    public static File getSubwayMapFile(Context context, int cityId) {
        // The path is files/subway/<cityId>/index.html in the app's private storage.
        return new File(new File(context.getFilesDir(), "subway"), cityId + File.separator + "index.html");
    }

    /**
     * The path of the city's subway map on the device, or null while there is none.
     */
    public static String getSubwayMapPath(Context context, int cityId) {
        File file = getSubwayMapFile(context, cityId);
        // isFile is false for a missing path and for a directory, so both give null.
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public static boolean hasSubwayData(Context context, int cityId) {
        return getSubwayMapPath(context, cityId) != null;
    }

    /**
     * The entries of the city list: each province holding its cities, and each city that is its
     * own province holding itself; all copies.
     */
    public static synchronized List getAllCities(Context context) {
        // Loads the table when a context is given and the table is empty; unlike init(Context), a
        // failed load just leaves the list empty instead of throwing.
        if (cities.isEmpty() && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            init();
        }
        List result = new ArrayList();
        List all = provinces();
        for (int i = 0; i < all.size(); i++) {
            CityInfo province = (CityInfo) all.get(i);
            // A province with one city that is also its own province is shown as that city. For
            // example, province "X" whose only city is named "X" appears as city X, which holds
            // itself in its list.
            if (province.getCityList().size() == 1
                    && isStandaloneCity(((CityInfo) province.getCityList().get(0)).getId())) {
                result.add(((CityInfo) province.getCityList().get(0)).copy());
            } else {
                // Province entries are built fresh by provinces(), so adding them directly shares
                // nothing with the table.
                result.add(province);
            }
        }
        return result;
    }

    /**
     * One entry per province (in file order) with copies of its cities.
     */
    private static List provinces() {
        LinkedHashMap byName = new LinkedHashMap();
        for (Object value : cities.values()) {
            CityInfo city = (CityInfo) value;
            CityInfo province = (CityInfo) byName.get(city.getProvinceName());
            if (province == null) {
                // Provinces are numbered in first-seen order, so the first is 500 and the second
                // 501. Each takes its first city's position and that city's zoom level minus 2, so
                // zoom 10 gives 8.
                province = new CityInfo(FIRST_PROVINCE_ID + byName.size(), city.getProvinceName(), city.getProvinceEnName(),
                        city.getProvinceName(), city.getProvinceEnName(), city.getPosition(), city.getZoomLevel() - 2);
                province.setType(CityInfo.TYPE_PROVINCE);
                byName.put(city.getProvinceName(), province);
            }
            CityInfo copy = city.copy();
            // The self-copy that loadCities put in each city's list is removed here, so a
            // province's list holds plain city entries.
            copy.getCityList().clear();
            province.getCityList().add(copy);
        }
        return new ArrayList(byName.values());
    }

    // ---------------------------------------------------------------- positions

    /**
     * A name for a position: the name of its city, or null outside every known city.
     */
    public synchronized String getPositionName(Position position) {
        // getCityId returns -1 outside every city, city(-1) is null, and the name is then null.
        CityInfo city = city(getCityId(position));
        return city == null ? null : city.getName();
    }

    /**
     * A position as "latitude,longitude" (six decimals), as Position(String) reads it.
     */
    public static String formatPosition(Position position) {
        if (position == null) {
            // A null position gives an empty string instead of failing.
            return "";
        }
        // Locale.US makes sure a '.' is the decimal mark on every device; for example, lat 39.9
        // and lon 116.4 give "39.900000,116.400000".
        return String.format(java.util.Locale.US, "%.6f,%.6f", position.getLatitude(), position.getLongitude());
    }

    /**
     * The request parameters of a position: x the longitude, y the latitude.
     */
    public static Map positionParams(Position position) {
        // LinkedHashMap keeps x before y in the parameter order, and String.valueOf gives the full
        // double text without rounding.
        Map params = new LinkedHashMap();
        params.put("x", String.valueOf(position.getLongitude()));
        params.put("y", String.valueOf(position.getLatitude()));
        return params;
    }

    /**
     * Converts a GPS (WGS-84) position to the map's coordinates. Map data of China is published in
     * the offset GCJ-02 system, so positions in China are shifted by its public formula; others
     * stay as they are.
     */
    public Position transform(Position position) {
        double lat = position.getLatitude();
        double lon = position.getLongitude();
        // Outside this longitude and latitude box the same object is returned, not a copy.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return position;
        }
        double a = 6378245.0D;
        double ee = 0.00669342162296594323D;
        // The polynomial and sine terms below are evaluated on these offsets from longitude 105
        // and latitude 35.
        double x = lon - 105.0D;
        double y = lat - 35.0D;
        double dLat = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x));
        dLat += (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI)) * 2.0D / 3.0D;
        dLat += (20.0D * Math.sin(y * Math.PI) + 40.0D * Math.sin(y / 3.0D * Math.PI)) * 2.0D / 3.0D;
        dLat += (160.0D * Math.sin(y / 12.0D * Math.PI) + 320.0D * Math.sin(y * Math.PI / 30.0D)) * 2.0D / 3.0D;
        double dLon = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x));
        dLon += (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI)) * 2.0D / 3.0D;
        dLon += (20.0D * Math.sin(x * Math.PI) + 40.0D * Math.sin(x / 3.0D * Math.PI)) * 2.0D / 3.0D;
        dLon += (150.0D * Math.sin(x / 12.0D * Math.PI) + 300.0D * Math.sin(x / 30.0D * Math.PI)) * 2.0D / 3.0D;
        double radLat = lat / 180.0D * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1.0D - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic is 1 - ee·sin²(lat). The metre offsets become degrees by dividing by the meridian
        // radius a(1 - ee)/magic^1.5 and the parallel radius a·cos(lat)/√magic, each times π/180.
        dLat = (dLat * 180.0D) / ((a * (1.0D - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0D) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        Position shifted = new Position(lat + dLat, lon + dLon);
        // Only the accuracy is carried over to the new Position.
        shifted.setAccuracy(position.getAccuracy());
        return shifted;
    }

    // ---------------------------------------------------------------- drawing

    public static synchronized void setTileSize(int size) {
        // The new size is set under the class lock and applies from the next renderTile call.
        tileSize = size;
    }

    /**
     * Label levels run from 0 to this.
     */
    public static int getMaxLabelLevel() {
        return MAX_LABEL_LEVEL;
    }

    /**
     * Draws a tile. This is the plain stand-in for the native rasteriser: the background colour
     * with a one-pixel frame in the grid colour.
     */
    public static Bitmap renderTile(MapPosition tile) {
        int size;
        synchronized (GeoUtil.class) {
            // The size is read under the lock and drawing happens outside it, so rendering does
            // not block other GeoUtil calls.
            size = tileSize;
        }
        // RGB_565 has no alpha and uses 2 bytes per pixel, so a 256-pixel tile takes 128 KiB.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Config.backgroundColor);
        Paint paint = new Paint();
        paint.setColor(Config.fillColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0F);
        // The right and bottom edges sit at size - 1, so the frame falls on the last pixel column
        // and row.
        new Canvas(bitmap).drawRect(0.0F, 0.0F, size - 1, size - 1, paint);
        return bitmap;
    }

    // ---------------------------------------------------------------- map data store

    private static void openStore(File dir) {
        // dataDir is set even when the folder cannot be created, and canDownload then reports
        // false because isDirectory fails.
        dataDir = dir;
        // The table is cleared first, so a missing or unreadable regions.properties leaves no
        // region known.
        regions.clear();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File meta = new File(dir, "regions.properties");
        if (meta.isFile()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(meta);
                regions.load(in);
            } catch (IOException e) {
                regions.clear();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    private static void saveRegions() {
        if (dataDir == null || !dataDir.isDirectory()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dataDir, "regions.properties"));
            // Properties.store writes this text as a comment header line in the file.
            regions.store(out, "map regions: size,version,written");
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * [size, version, written] of a region, or null while its description is unknown.
     */
    private static int[] region(int regionId) {
        String value = regions.getProperty(String.valueOf(regionId));
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        // Expects exactly the three comma-separated numbers that putRegion writes.
        return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    private static void putRegion(int regionId, int size, int version, int written) {
        // Changes only the in-memory table; callers call saveRegions afterwards.
        regions.setProperty(String.valueOf(regionId), size + "," + version + "," + written);
    }

    private static File regionFile(int regionId) {
        // Callers check dataDir before touching the file, because a null parent would give a
        // relative path.
        return new File(dataDir, "region_" + regionId + ".dat");
    }

    /**
     * Records a region's description from the server: its size in bytes and data version. A new
     * version drops the data stored so far.
     */
    public static synchronized void setRegionInfo(int regionId, int size, int version) {
        int[] known = region(regionId);
        // The same size and version keep the stored progress. For example, with "120000,3,65536"
        // stored, a report of 120000 bytes at version 3 changes nothing, while version 4 deletes
        // the file and resets written to 0.
        if (known != null && known[1] == version && known[0] == size) {
            return;
        }
        if (dataDir != null) {
            regionFile(regionId).delete();
        }
        putRegion(regionId, size, version, 0);
        // Removing the tried mark makes the region's pieces list with status 0 again.
        triedRegions.remove(Integer.valueOf(regionId));
        saveRegions();
    }

    /**
     * Writes a downloaded piece of a region at offset. Returns 0, or -1 when the store cannot
     * take it (no store, unknown region, another version, a write error).
     */
    public static synchronized int writeTileData(int regionId, int offset, byte[] data, int version) {
        int[] known = region(regionId);
        // Pieces of another version, such as ones requested before setRegionInfo changed it, are
        // refused, and so are negative offsets.
        if (dataDir == null || known == null || known[1] != version || offset < 0) {
            return -1;
        }
        RandomAccessFile file = null;
        try {
            // "rw" creates the file if needed, and seeking past its end lets the write extend it.
            file = new RandomAccessFile(regionFile(regionId), "rw");
            file.seek(offset);
            file.write(data);
        } catch (IOException e) {
            return -1;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }
        putRegion(regionId, known[0], version,
                offset <= known[2] ? Math.max(known[2], Math.min(known[0], offset + data.length)) : known[2]);
        saveRegions();
        return 0;
    }

    /**
     * Drops a region's data and description, so both are fetched again.
     */
    public synchronized void resetRegion(int regionId) {
        if (dataDir != null) {
            regionFile(regionId).delete();
        }
        // Without a description, region() returns null, so the region is left out of downloads
        // until setRegionInfo describes it again.
        regions.remove(String.valueOf(regionId));
        triedRegions.remove(Integer.valueOf(regionId));
        saveRegions();
    }

    /**
     * The regions of a city's map data.
     */
    public static synchronized List<Integer> getRegionIds(String cityName) {
        List<Integer> ids = new ArrayList<Integer>();
        int id = getCityId(cityName);
        if (city(id) != null) {
            // Each city has one region, whose id equals the city id; a province name finds no city
            // here and gives an empty list.
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    /**
     * Size and bytes stored of a region, or null while its description is unknown.
     */
    public static synchronized TransferStats getTransferStats(int regionId) {
        int[] known = region(regionId);
        if (known == null) {
            return null;
        }
        TransferStats stats = new TransferStats();
        stats.setTotalSize(known[0]);
        stats.setDownloadedSize(known[2]);
        // lostDataNum is the number of bytes still missing; for example, size 150000 with 65536
        // written gives 84464.
        stats.setLostDataNum(known[0] - known[2]);
        return stats;
    }

    /**
     * The version of the region's data on the device, or null while its description is unknown.
     */
    public static synchronized MapKey getMapKey(int regionId) {
        int[] known = region(regionId);
        return known == null ? null : new MapKey(known[1]);
    }

    /**
     * The pieces still missing in the regions with a description, in region order. A region's
     * pieces have status 0 the first time they are listed and 1 afterwards.
     */
    public static synchronized TileDownload[] getTileDownloads() {
        List downloads = new ArrayList();
        for (Object key : regions.keySet()) {
            int regionId = Integer.parseInt((String) key);
            int[] known = region(regionId);
            Integer id = Integer.valueOf(regionId);
            // The status applies per region, so all pieces of one region share it.
            int status = triedRegions.containsKey(id) ? 1 : 0;
            // Pieces start at written and step by PIECE_SIZE, and the last is cut to what remains.
            // For example, size 150000 with written 65536 gives a 65536-byte piece at 65536 and an
            // 18928-byte piece at 131072.
            for (int offset = known[2]; offset < known[0]; offset += PIECE_SIZE) {
                downloads.add(new TileDownload(regionId, offset, Math.min(PIECE_SIZE, known[0] - offset), known[1], status));
            }
            // The region is marked tried even when it has no pieces left.
            triedRegions.put(id, Boolean.TRUE);
        }
        return (TileDownload[]) downloads.toArray(new TileDownload[downloads.size()]);
    }

    /**
     * True when map data can be stored now.
     */
    public static synchronized boolean canDownload() {
        // The folder must exist and be writable at the moment of the call, not just when it was
        // opened.
        return dataDir != null && dataDir.isDirectory() && dataDir.canWrite();
    }

    /**
     * How many of the city's regions (or the base map's, for BASE_CITY_ID) are stored complete.
     */
    public synchronized int getDataCount(int cityId) {
        List ids = new ArrayList();
        // The base map counts only region 0; a city counts its single region from getRegionIds.
        if (cityId == BASE_CITY_ID) {
            ids.add(Integer.valueOf(BASE_CITY_ID));
        } else if (city(cityId) != null) {
            ids.addAll(getRegionIds(city(cityId).getName()));
        }
        int count = 0;
        for (int i = 0; i < ids.size(); i++) {
            int[] known = region(((Integer) ids.get(i)).intValue());
            // A region counts as complete only when its size is known to be above 0 and written
            // has reached it; for example, 150000 of 150000 counts and 149999 does not.
            if (known != null && known[0] > 0 && known[2] >= known[0]) {
                count++;
            }
        }
        return count;
    }
}
