package com.mirora.android.app;

import android.app.Activity;
import android.location.Location;

import com.mirora.app.AppState;
import com.mirora.android.location.GpsListener;
import com.mirora.android.location.Position;
import com.mirora.cache.ActionLog;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.model.ReportRequest;

/**
 * Feeds platform fixes into AppState and starts the city report once a city is known. The callback
 * then runs on the UI thread.
 */
public final class LocationUpdater implements GpsListener {
    private Activity activity;
    private Runnable callback;

    public LocationUpdater(Activity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void startDownload(Activity activity) {
        ActionLog.getInstance(activity).logFields("FABH", AppState.currentCity.getName());
        ReportRequest data = new ReportRequest(activity);
        new Thread(new DataSaveRunnable(this, data)).start();
        // Set right after starting so later fixes do not start another report.
        AppState.cityVersion = 1;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location != null) {
            Position pOld = new Position(location.getLatitude(), location.getLongitude());
            Position pGet = GeoUtil.getInstance().transform(pOld);
            // A null transform result is treated as outside coverage, so location and city are
            // cleared.
            boolean isPOldInChina = pGet != null;
            if (isPOldInChina) {
                pGet.setAccuracy(location.getAccuracy());
                pGet.setProvider(location.getProvider());
                pGet.setAltitude(location.getAltitude());
                pGet.setSpeed(location.getSpeed());
                int cityId = GeoUtil.getCityId(pGet);
                final CityInfo currentCity = AppState.currentCity;
                boolean isSameCity = currentCity != null && currentCity.getId() == cityId;
                // Same city: only its position and the last location are updated.
                if (isSameCity) {
                    currentCity.setPosition(pGet);
                    AppState.lastLocation = location;
                } else {
                    CityInfo localCity = GeoUtil.getCityInfo(cityId);
                    if (!localCity.isAvailable()) {
                        AppState.lastLocation = null;
                        AppState.currentCity = null;
                    } else {
                        localCity.setPosition(pGet);
                        // A newly entered city starts at level 15.
                        localCity.setZoomLevel(15);
                        AppState.lastLocation = location;
                        AppState.currentCity = localCity;
                    }
                }
            } else {
                AppState.lastLocation = null;
                AppState.currentCity = null;
            }
        } else {
            AppState.lastLocation = null;
            AppState.currentCity = null;
        }

        // In state 0 or 2, a known city starts the report and moves to 1; with no city the state
        // becomes 2. Any other state drops to 3 when the city is lost.
        if (AppState.cityVersion == 0) {
            if (AppState.currentCity != null) {
                startDownload(activity);
            } else {
                AppState.cityVersion = 2;
            }
        } else if (AppState.cityVersion == 2) {
            if (AppState.currentCity != null) {
                startDownload(activity);
            } else {
                AppState.cityVersion = 2;
            }
        } else if (AppState.currentCity == null) {
            AppState.cityVersion = 3;
        }

        // Skipped when either the activity or the callback is null.
        if (activity != null && this.callback != null) {
            activity.runOnUiThread(this.callback);
        }
    }
}
