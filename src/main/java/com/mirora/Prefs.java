/*
 * Static holder for settings and device state. load(context) must run first: it pins the
 * application context, opens the PrefStore and resolves the map path, and every Context-taking
 * method calls it again. The methods without a Context (getHost, getDataPath, getPicturePath,
 * isFeatureEnabled, setMapPath) read the stored appContext instead. update(context) then fills
 * telephonyManager, sensorCompassDisabled and networkType, which getImei, getCellTower and
 * getStartupInfo read back. Store access is synchronized on the class.
 */
package com.mirora;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.app.common.prefs.PrefStore;
import com.mirora.app.AppState;
import com.mirora.model.CellTower;

import java.io.File;

/**
 * The app's stored settings (string values by key, kept in the PrefStore table), the server and
 * feedback addresses, the data paths and the device and network state the requests report.
 * Static methods without a Context use the application context stored by load(ctx).
 */
public final class Prefs {

    /**
     * Setting that holds the server's host (and port), e.g. "127.0.0.1:8080". Without it the host
     * is the app's server_host string resource.
     */
    public static final String KEY_SERVER_HOST = "server_host";
    /**
     * Setting that holds the feedback pages' host. Without it the server host is used.
     */
    public static final String KEY_FEEDBACK_HOST = "feedback_host";
    /**
     * Setting that holds the folder the map and city data live in; MapPathActivity moves it.
     */
    public static final String KEY_MAP_PATH = "prefs_map_path";
    /**
     * Setting that holds the enabled feature numbers as a bit mask (decimal). Without it the
     * features the app checks are on: the action log (4) and the location tracks (8, 9).
     */
    public static final String KEY_FEATURES = "prefs_features";

    /** The query API's URL: one %s for the host. */
    public static final String QUERY_URL_FORMAT = "http://%s/q";
    /** The feedback pages' URL: one %s for the host. */
    public static final String FEEDBACK_URL_FORMAT = "http://%s/feedback";

    /** Grid coordinates from the server are degrees times this. */
    public static final int GRID_SCALE = 100000;

    /**
     * Bits 4, 8 and 9 set: 16 + 256 + 512 = 784. This mask is used when the setting is absent,
     * empty or not a number.
     */
    private static final long DEFAULT_FEATURES = (1L << 4) | (1L << 8) | (1L << 9);

    /** Whether the analytics agent is told of each resume and pause. */
    public static boolean statsEnabled = true;
    /** Whether requests also write their decoded responses under the data path. */
    public static boolean debug = false;
    /** At most this many image files stay in the disk cache. */
    public static int diskCacheSize = 300;
    public static boolean memoryCacheEnabled = true;
    /** Initial capacity of the in-memory drawable cache. */
    public static int memoryCacheSize = 32;
    /** Set when the device has no orientation sensor for the compass. */
    public static boolean sensorCompassDisabled = false;
    /**
     * Set by update; while it is null, getImei returns null and getCellTower reports -1 for both
     * fields.
     */
    public static TelephonyManager telephonyManager = null;
    /** Last signal reading, written by SignalStrengthListener. */
    public static int signalStrength = -1;

    private static final int PAGE_SIZE = 10;

    /**
     * Holds the application context whenever one exists, so this static field does not keep an
     * activity alive.
     */
    private static Context appContext = null;
    private static PrefStore store = null;
    private static String mapPath = null;
    /** Type of the active network (ConnectivityManager.TYPE_*), -1 when none. */
    private static int networkType = -1;
    /**
     * Non-null means the signal listener is already registered; load resets it so the next update
     * registers a fresh one against the new context.
     */
    private static PhoneStateListener signalListener = null;

    private Prefs() {
    }

    /**
     * Opens the settings store and reads the map path. Only the first call for an application
     * does the work; later calls (each activity resume) return at once.
     */
    public static synchronized void load(Context context) {
        // Falls back to the passed context when getApplicationContext returns null.
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // An open store for the same application means there is nothing to do; a different
        // application context reopens the store and resolves the path again.
        if (store != null && application == appContext) {
            return;
        }
        appContext = application;
        signalListener = null;
        store = new PrefStore(appContext);
        mapPath = store.getValue(KEY_MAP_PATH);
        // With no stored path the default is the external files folder plus "/mirora/", or the
        // internal files folder when getExternalFilesDir returns null because shared storage is
        // unavailable. This default is not written back to the store.
        if (TextUtils.isEmpty(mapPath)) {
            File dir = appContext.getExternalFilesDir(null);
            if (dir == null) {
                dir = appContext.getFilesDir();
            }
            mapPath = dir.getAbsolutePath() + "/mirora/";
        }
    }

    /**
     * Reads the device's telephony, sensor and network state and starts listening to the signal
     * strength.
     */
    public static void update(Context context) {
        load(context);
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Registers the signal listener only once per load, because update can be called many
        // times.
        if (telephonyManager != null && signalListener == null) {
            signalListener = new SignalStrengthListener((byte) 0);
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        SensorManager sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        // The compass counts as disabled both when there is no sensor service and when that
        // service has no orientation sensor.
        sensorCompassDisabled = sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null;
        refreshNetworkState((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Makes the data folders. Needs load(ctx) first.
     */
    public static void initialize() {
        // mkdirs also creates missing parent folders; its result is not checked, so a folder that
        // already exists causes no problem.
        new File(getDataPath(false)).mkdirs();
        new File(getDataPath(true)).mkdirs();
        String picturePath = getPicturePath();
        // Skipped when getPicturePath returns null because there is no external storage.
        if (picturePath != null) {
            new File(picturePath).mkdirs();
        }
    }

    public static synchronized String getString(Context context, String key) {
        load(context);
        return store.getValue(key);
    }

    /**
     * Only null is replaced by the default; a stored empty value is returned as it is.
     */
    public static String getString(Context context, String key, String defaultValue) {
        String value = getString(context, key);
        return value == null ? defaultValue : value;
    }

    /**
     * A null value removes the key.
     */
    public static synchronized void putString(Context context, String key, String value) {
        load(context);
        if (value == null) {
            store.removeValue(key);
        } else {
            store.putValue(key, value);
        }
    }

    public static synchronized void removePref(Context context, String key) {
        load(context);
        store.removeValue(key);
    }

    /**
     * A key counts as set when it holds a non-empty value.
     */
    public static boolean isSet(Context context, String key) {
        return !TextUtils.isEmpty(getString(context, key));
    }

    /**
     * Sets an unset key to "1" and clears a set one.
     */
    public static synchronized void toggle(Context context, String key) {
        // Synchronized on the class like getString and putString, so no other Prefs write can
        // happen between the check and the write.
        if (isSet(context, key)) {
            removePref(context, key);
        } else {
            putString(context, key, "1");
        }
    }

    /**
     * Whether feature number {@code feature} is on in the stored feature mask (see KEY_FEATURES).
     */
    public static boolean isFeatureEnabled(byte feature) {
        // Starts from the default mask, which is used when load has not run, the setting is empty,
        // or its text does not parse as a long.
        long mask = DEFAULT_FEATURES;
        if (appContext != null) {
            String value = getString(appContext, KEY_FEATURES);
            if (!TextUtils.isEmpty(value)) {
                try {
                    mask = Long.parseLong(value.trim());
                } catch (NumberFormatException e) {
                }
            }
        }
        // Feature n maps to bit n. With the default 784, feature 8 gives 784 & 256 = 256, which is
        // true. A stored "272" (256 + 16) keeps features 4 and 8 but turns 9 off, since 272 & 512
        // = 0.
        return (mask & (1L << feature)) != 0;
    }

    /**
     * The server's host and port, from the KEY_SERVER_HOST setting or the server_host resource.
     */
    public static String getHost() {
        // Returns null only while load has not run; an empty or absent setting falls back to the
        // resource string.
        String host = appContext == null ? null : getString(appContext, KEY_SERVER_HOST);
        if (TextUtils.isEmpty(host) && appContext != null) {
            host = appContext.getString(R.string.server_host);
        }
        return host;
    }

    public static String getQueryUrlFormat() {
        return QUERY_URL_FORMAT;
    }

    public static String getFeedbackHost() {
        String host = appContext == null ? null : getString(appContext, KEY_FEEDBACK_HOST);
        // An empty or absent feedback setting means the feedback pages share the server host,
        // including its null result before load.
        return TextUtils.isEmpty(host) ? getHost() : host;
    }

    public static String getFeedbackUrlFormat() {
        return FEEDBACK_URL_FORMAT;
    }

    /** Character set of URL-encoded request values. */
    public static String getEncoding() {
        return "UTF-8";
    }

    /** Number of items one page of a list request asks for. */
    public static int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * The folder for the app's data files, ending in '/': the map path's data folder when
     * {@code onMapPath} is set, else the app's own files folder.
     */
    public static String getDataPath(boolean onMapPath) {
        // Example: with map path "/sdcard/x/mirora/" the result is "/sdcard/x/mirora/data/". Both
        // load's default and setMapPath end the map path in '/', so the concatenation keeps a
        // single separator.
        if (onMapPath) {
            return getMapPath() + "data/";
        }
        return appContext.getFilesDir().getAbsolutePath() + "/";
    }

    /** The folder the map data live in, ending in '/'. */
    public static String getMapPath() {
        return mapPath;
    }

    /**
     * Makes {@code path} the map data folder and stores it.
     */
    public static void setMapPath(String path) {
        // A null or empty path is ignored, and the current path is kept.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Normalised to end in '/', so "/data/maps" becomes "/data/maps/". The normalised value is
        // what gets stored, so load reads it back ready to use.
        mapPath = path.endsWith("/") ? path : path + "/";
        putString(appContext, KEY_MAP_PATH, mapPath);
    }

    /** The folder screenshots are saved in, ending in '/', or null without storage. */
    public static String getPicturePath() {
        // getExternalFilesDir returns null when shared storage is not mounted; that is the case
        // where the result is null.
        File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath() + "/";
    }

    /** The setting key that holds a city's subway map version. */
    public static String subwayUpdateKey(int cityId) {
        // Example: city 11 gives the key "prefs_subway_update_11".
        return "prefs_subway_update_" + cityId;
    }

    /**
     * Re-reads the active network's type.
     */
    public static void refreshNetworkState(ConnectivityManager connectivityManager) {
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A null manager, no active network and a network that is not connected all give -1.
        networkType = (info == null || !info.isConnected()) ? -1 : info.getType();
    }

    /** The last read active network type (ConnectivityManager.TYPE_*), -1 when none. */
    public static int getNetworkType() {
        return networkType;
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or null when none is connected.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Updates the cached networkType as a side effect, then asks the manager again for the
        // type name. Both readings use the same connected test.
        refreshNetworkState(connectivityManager);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return (info == null || !info.isConnected()) ? null : info.getTypeName();
    }

    /**
     * Airplane mode changed: re-reads the network and, on a mobile network, warns the activity.
     */
    public static void onNetworkModeChanged(Context context) {
        String type = getNetworkType(context);
        // Only an Activity can run the toast on its UI thread, and only the type name "MOBILE"
        // triggers it; Wi-Fi or no network shows nothing. runOnUiThread lets this be called from
        // any thread.
        if (context instanceof Activity && "MOBILE".equals(type)) {
            ((Activity) context).runOnUiThread(new ShowToastRunnable((Activity) context));
        }
    }

    /** The mobile network operator's name, or null. */
    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return null;
        }
        String name = manager.getNetworkOperatorName();
        // When the network operator name is empty, getSimOperator's numeric operator code is used
        // instead of a name.
        return TextUtils.isEmpty(name) ? manager.getSimOperator() : name;
    }

    /** The device id, or null where the system does not give it out. */
    public static String getImei() {
        if (telephonyManager == null) {
            return null;
        }
        // getDeviceId throws SecurityException without the phone-state permission; that case also
        // maps to null.
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The serving cell's area code and id; -1 for each where unknown.
     */
    public static CellTower getCellTower() {
        CellTower tower = new CellTower();
        // Both fields start at -1, so any path that cannot read a cell leaves them as unknown: no
        // manager, a refused permission, no cell, or a cell of another kind.
        tower.lac = -1;
        tower.cid = -1;
        if (telephonyManager != null) {
            CellLocation location = null;
            try {
                location = telephonyManager.getCellLocation();
            } catch (SecurityException e) {
            }
            if (location instanceof GsmCellLocation) {
                tower.lac = ((GsmCellLocation) location).getLac();
                tower.cid = ((GsmCellLocation) location).getCid();
            } else if (location instanceof CdmaCellLocation) {
                // For CDMA, the network id and the base station id fill the lac and cid slots, so
                // callers see the same shape for both kinds of cell.
                tower.lac = ((CdmaCellLocation) location).getNetworkId();
                tower.cid = ((CdmaCellLocation) location).getBaseStationId();
            }
        }
        return tower;
    }

    /**
     * Device and client facts written at the head of the action log, '@'-separated: app version,
     * model, system version, screen, carrier, network type.
     */
    public static String getStartupInfo() {
        String version = "";
        // A failed package lookup leaves the version empty, but every '@'-separated field is still
        // written.
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        }
        // networkType is the cached int type (-1 without a network), not the type name. String
        // concatenation writes a null carrier as the text "null".
        return version + "@" + Build.MODEL + "@" + Build.VERSION.RELEASE + "@" + AppState.displayInfo
                + "@" + getCarrier(appContext) + "@" + networkType;
    }
}
