package com.mirora.app;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mapengine.core.error.MapException;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.app.TKActivity;
import com.mirora.android.location.LocationFix;
import com.mirora.android.location.Position;
import com.mirora.cache.CacheManager;
import com.mirora.cache.ImageLoader;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapView;
import com.mirora.model.AppRecommendData;
import com.mirora.model.Hint;
import com.mirora.model.Poi2;
import com.mirora.model.UserResult;
import com.mirora.model.UserInfo;
import com.mirora.util.DialogUtil;
import com.mirora.util.XYInteger;

import java.io.File;
import java.util.HashMap;

public final class AppState {

	public static DisplayMetrics displayMetrics = new DisplayMetrics();
	public static Location lastLocation = null;
	public static String displayInfo;
	public static LocationFix locationManager = null;
	public static CityInfo currentCity = null;
	public static int cityVersion = 0;
	public static AppRecommendData userSession = null;
	public static String startupDisplayPath;
	public static String startupLogPath;

    private static boolean isTablet = false;
    private static HashMap sizeMapsByDevice = new HashMap();
    private static XYInteger screenSize = new XYInteger(480, 800);
    private static HashMap iconSizes = new HashMap();
    
    public static String appKey = null;
    public static Hint user = null;
	private static Object lock = new Object();

    private static boolean initialized = false;

    private static Sphinx sphinx = null; 

    public static int cpuCount = countCpus();

    public static int sdkVersion = Build.VERSION.SDK_INT;

    /** The location sampling mode LogService asks for unless told otherwise. */
    public static final int DEFAULT_MODE = 0;
    
    /**
     * If the directory cannot be listed, the exception is swallowed and the count stays at 1.
     */
    private static int countCpus() {
        // Counts the entries under the sysfs CPU directory accepted by CpuFilter
        int cpuCount = 1;
        File dir = new File("/sys/devices/system/cpu/");
        try {
            //Filter to only list the devices we care about
        	cpuCount = dir.listFiles(new CpuFilter()).length;
        } catch(Exception e) {
            //Default to return 1 core
        }
        return cpuCount;
    }

    /**
     * The steps before the initialized check run on every call. Everything after it runs only on
     * the first call.
     */
    public static void init(Context context){
    	
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a density of 2.0 gives a cache size of 512. A density of exactly 1.5 keeps
        // the current value.
        if (displayMetrics.density > 1.5f) {
            Config.cacheSize = 512;
        }
        AppState.initServices(context);
        ImageLoader.getInstance().initExecutor();
        
    	if (initialized) {
    		return;
        } else {
        	initialized = true;
        }
    	// Joined with underscores in this order: width, height, density, xdpi, ydpi, densityDpi,
    	// scaledDensity.
    	displayInfo = displayMetrics.widthPixels + "_" + displayMetrics.heightPixels + "_" + displayMetrics.density + "_" + displayMetrics.xdpi + "_" + displayMetrics.ydpi + "_" + displayMetrics.densityDpi + "_" + displayMetrics.scaledDensity;
    	
    	currentCity = null;
		lastLocation = null;
		cityVersion = 0;

		// The lock keeps appKey and user consistent as a pair across init, saveSession and
		// clearSession.
		synchronized (lock) {
			// Stored values are loaded only if either field is missing. If either ends up empty,
			// both are cleared, so they are set together or not at all.
			if (appKey == null || user == null) {
				UserInfo userInfo = UserInfo.load(context);
				if (userInfo != null && userInfo.isValid()) {
					appKey = userInfo.getSessionId();
				}

				user = Hint.load(context);
				if (TextUtils.isEmpty(appKey) || user == null) {
					appKey = null;
					user = null;
				}
			}
		}

		isTablet = DialogUtil.isTablet(context);

        // Picks the nearest of three reference widths. Width 720 gives differences 400, 240 and
        // 80, so 800x1280 is chosen. Ties go to the smaller width because it is tested first:
        // width 400 gives 320x480.
        int widthDiff120 = Math.abs(displayMetrics.widthPixels - 320);
        int widthDiff160 = Math.abs(displayMetrics.widthPixels - 480);
        int widthDiff240 = Math.abs(displayMetrics.widthPixels - 800);
        int minWidthDiff = Math.min(Math.min(widthDiff120, widthDiff160), widthDiff240);
        
        if (widthDiff120 == minWidthDiff) {
        	screenSize.x = 320;
        	screenSize.y = 480;
        } else if (widthDiff160 == minWidthDiff) {
        	screenSize.x = 480;
        	screenSize.y = 800;
        } else {
        	screenSize.x = 800;
        	screenSize.y = 1280;
        }
        
        // Replaces the default table with the one stored under the chosen screen size in the
        // static block.
        iconSizes = (HashMap)sizeMapsByDevice.get(screenSize);

    }

	/**
	 * An empty nickname falls back to the name_boy string. An empty session id clears both appKey
	 * and user.
	 */
	public static void saveSession(Context context, UserResult sessionInfo) {
		synchronized (lock) {
			UserInfo userInfo = new UserInfo(sessionInfo.getSessionId(), sessionInfo.getSessionTimeout());
			userInfo.save(context);
			appKey = userInfo.getSessionId();

			String nickName = (TextUtils.isEmpty(sessionInfo.getNickName())) ? context
					.getString(R.string.name_boy)
					: sessionInfo.getNickName();
			Hint hint = new Hint(nickName, sessionInfo.getUserId());
			hint.save(context);
			user = hint;

			if (TextUtils.isEmpty(appKey) || user == null) {
				appKey = null;
				user = null;
			}

		}
	}

    static{
    	HashMap h0 = new HashMap();
    	h0.put(1, new XYInteger(538, 478));
    	h0.put(2, new XYInteger(312, 180));
    	h0.put(3, new XYInteger(162, 220));
    	h0.put(4, new XYInteger(688, 416));
    	h0.put(5, new XYInteger(688, 0));
    	h0.put(6, new XYInteger(312, 416));
    	h0.put(7, new XYInteger(180, 180));
    	h0.put(8, new XYInteger(150, 150));
    	h0.put(9, new XYInteger(132, 132));
    	h0.put(10, new XYInteger(700, 790));
    	h0.put(11, new XYInteger(175, 37));
    	h0.put(12, new XYInteger(147, 147));
    	h0.put(13, new XYInteger(383, 383));
    	h0.put(14, new XYInteger(688, 80));
    	h0.put(15, new XYInteger(144, 144));
    	h0.put(16, new XYInteger(300, 162));
    	h0.put(17, new XYInteger(720, 1280));
    	h0.put(18, new XYInteger(162, 162));
    	h0.put(19, new XYInteger(252, 252));
    	sizeMapsByDevice.put(new XYInteger(800, 1280), h0);
    	
    	iconSizes.put(1, new XYInteger(322, 286));
    	iconSizes.put(2, new XYInteger(188, 108));
    	iconSizes.put(3, new XYInteger(98, 132));
    	iconSizes.put(4, new XYInteger(412, 250));
    	iconSizes.put(5, new XYInteger(412, 0));
    	iconSizes.put(6, new XYInteger(188, 250));
    	iconSizes.put(7, new XYInteger(108, 108));
    	iconSizes.put(8, new XYInteger(90, 90));
    	iconSizes.put(9, new XYInteger(80, 80));
    	iconSizes.put(10, new XYInteger(420, 474));
    	iconSizes.put(11, new XYInteger(105, 22));
    	iconSizes.put(12, new XYInteger(88, 88));
    	iconSizes.put(13, new XYInteger(230, 230));
    	iconSizes.put(14, new XYInteger(412, 48));
    	iconSizes.put(15, new XYInteger(96, 96));
    	iconSizes.put(16, new XYInteger(200, 108));
    	iconSizes.put(17, new XYInteger(480, 800));
    	iconSizes.put(18, new XYInteger(108, 108));
    	iconSizes.put(19, new XYInteger(168, 168));
    	
    	sizeMapsByDevice.put(new XYInteger(480, 800), iconSizes);
    	
    	h0 = new HashMap();
    	h0.put(1, new XYInteger(215, 191));
    	h0.put(2, new XYInteger(126, 72));
    	h0.put(3, new XYInteger(66, 88));
    	h0.put(4, new XYInteger(276, 168));
    	h0.put(5, new XYInteger(276, 0));
    	h0.put(6, new XYInteger(126, 168));
    	h0.put(7, new XYInteger(72, 72));
    	h0.put(8, new XYInteger(60, 60));
    	h0.put(9, new XYInteger(52, 52));
    	h0.put(10, new XYInteger(280, 318));
    	h0.put(11, new XYInteger(70, 15));
    	h0.put(12, new XYInteger(59, 59));
    	h0.put(13, new XYInteger(153, 153));
    	h0.put(14, new XYInteger(276, 32));
    	h0.put(15, new XYInteger(64, 64));
    	h0.put(16, new XYInteger(134, 72));
    	h0.put(17, new XYInteger(480, 800));
    	h0.put(18, new XYInteger(72, 72));
    	h0.put(19, new XYInteger(112, 112));
    	
    	sizeMapsByDevice.put(new XYInteger(320, 480), h0);
    }

	/**
	 * Returns "width_height", e.g. type 8 with the 480x800 table gives "90_90". The type must be a
	 * key present in the current table.
	 */
	public static String getSizeKey(int type) {
		XYInteger size = (XYInteger) (iconSizes.get(type));

		return size.x + "_" + size.y;
	}

	/**
	 * The server said the session expired (codes 300 and 301): the stored session is dropped.
	 */
	public static void handleLoginExpired(Activity activity) {
		clearSession(activity);
	}

	/**
	 * The app is closing: image loading stops and its memory is freed, and Sphinx is let go.
	 */
	public static void release(TKActivity activity) {
		ImageLoader.getInstance().release();
		sphinx = null;
	}

	/**
	 * A POI named "my position" (source type 1) at the last known location. Without a location it
	 * is at the current city's position when useCity is set, and null otherwise.
	 */
	public static Poi2 getLocationPoi(Context context, boolean useCity) {
		Position position = null;
		if (lastLocation != null) {
			position = new Position(lastLocation.getLatitude(), lastLocation.getLongitude());
		} else if (useCity && currentCity != null) {
			position = currentCity.getPosition();
		}
		if (position == null) {
			return null;
		}
		Poi2 poi = new Poi2();
		poi.setName(context.getString(R.string.my_pos));
		poi.setPosition(position);
		poi.setSourceType(1);
		return poi;
	}

	public static void clearSphinx() {
		sphinx = null;
	}

	public static void setSphinx(Sphinx instance) {
		sphinx = instance;
	}

	public static void setTablet(boolean tablet) {
		isTablet = tablet;
	}

    static public Position getCurrentPosition() {
        if (currentCity != null) {
            return AppState.currentCity.getPosition();
        }
        return null;
    }

    /**
     * On MapException an Activity context shows an error and finishes, while any other context
     * continues silently. The startup paths are only set if both inits succeed.
     */
    public static void initServices(Context context){
        try {
            GeoUtil.getInstance().init(context);
            CacheManager.getInstance().init(context);
            startupDisplayPath = Prefs.getDataPath(false) + "StartupDisplay";
            startupLogPath = Prefs.getDataPath(false) + "StartupDisplayLog";
        } catch (MapException e) {
            if (context instanceof Activity) {
                DialogUtil.showMessage((Activity) context, ((Activity) context).getString(R.string.error_system));
                ((Activity) context).finish();
            }
        }
	}

    /**
     * A null context returns an empty CityInfo. The map centre's city is preferred. Saved
     * preferences are tried only when that city is unavailable and useSaved is true.
     */
    public static CityInfo loadCityInfo(Context context, boolean useSaved){
        CityInfo ci = new CityInfo();
        if (context != null) {
            try {
                Sphinx sphinx = AppState.sphinx;
                if (sphinx != null) {
                    MapView map = sphinx.getMapView();
                    if (map != null) {
                        Position pos = map.getCenterPosition();

                        // An unavailable city is discarded in favour of the empty one
                        CityInfo found = GeoUtil.getCityInfo(GeoUtil.getCityId(pos));
                        if (found.isAvailable()) {
                            ci = found;
                            ci.setPosition(pos);
                        }
                    }
                }
                if (!ci.isAvailable() && useSaved) {
                    // These defaults apply when a preference has never been stored.
                    String lonStr = "116.397772995";
                    String latStr = "39.90415599";
                    String zoomStr = "5";
                    
                    lonStr = Prefs.getString(context, "prefs_last_lon", lonStr);
                    double lon = Double.parseDouble(lonStr);
                    latStr = Prefs.getString(context, "prefs_last_lat", latStr);
                    double lat = Double.parseDouble(latStr);
                    zoomStr = Prefs.getString(context, "prefs_last_zoom_level", zoomStr);
                    int zoom = Integer.parseInt(zoomStr);
                    
                    Position pos = new Position(lat, lon);

                    CityInfo saved = GeoUtil.getCityInfo(GeoUtil.getCityId(pos));
                    if (saved.isAvailable()) {
                        ci = saved;
                        ci.setPosition(pos);
                        ci.setZoomLevel(zoom);
                    }
                }
            }catch (Exception e) {
            }
        }
        return ci;
    }

    public static CityInfo getDefaultCity(Context context) {
        return loadCityInfo(context, true);
    }

	/**
	 * Stored preferences are removed only when a record loads, but the in-memory values are always
	 * cleared.
	 */
	public static void clearSession(Context context) {
		synchronized (lock) {
			UserInfo userInfo = UserInfo.load(context);
			if (userInfo != null) {
				Prefs.removePref(context, "SessionID");
				Prefs.removePref(context, "SessionTimeOut");
			}
			appKey = null;

			Hint hint = Hint.load(context);
			if (hint != null) {
				Prefs.removePref(context, "UserNickName");
				Prefs.removePref(context, "UserId");
			}
			user = null;
		}
	}
	
}
