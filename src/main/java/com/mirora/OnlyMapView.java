/*
 * Standalone map screen. It prepares the shared map engine, then shows a MapView with zoom
 * controls for city 1 and starts a location updater, but only when that city's info is available.
 * If the engine cannot be prepared or the city info is unavailable, it shows the
 * not_load_map_plugin message and finishes.
 */
package com.mirora;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mapengine.core.error.MapException;
import com.mirora.android.app.LocationUpdater;
import com.mirora.android.app.TKActivity;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapView;
import com.mirora.map.label.Label;
import com.mirora.util.DialogUtil;
import com.mirora.widget.ZoomControls;

public class OnlyMapView extends TKActivity {
	
    MapView mapView;
    private LinearLayout zoomContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mapEngine = GeoUtil.getInstance();
        try {
            mapEngine.prepare(activityContext);
        } catch (MapException e) {
            e.printStackTrace();
            DialogUtil.showMessage(activityContext, getString(R.string.not_load_map_plugin));
            finish();
            // Returning here keeps the rest of onCreate from touching an engine that failed to
            // prepare.
            return;
        }
        
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        Label.init();
        CityInfo currentCityInfo = GeoUtil.getCityInfo(1);
        if (currentCityInfo.isAvailable()) {
            setContentView(R.layout.activity_only_map_view);
            mapView = (MapView)findViewById(R.id.activity_only_map_view_map_uIMapView);
            try {
                mapView.setCityId(currentCityInfo.getId());
            } catch (MapException e) {
            }
            zoomContainer = (LinearLayout) findViewById(R.id.activity_only_map_view_zoom_uILinearLayout);
            ZoomControls zoomControls = mapView.getZoomControls();
            zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
            zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
            // The zoom controls come from the map view and are placed in the layout's container;
            // both listeners receive this activity.
            zoomContainer.addView(zoomControls);
            locationListener = new LocationUpdater(activityContext, null);
        } else {
            DialogUtil.showMessage(activityContext, getString(R.string.not_load_map_plugin));
            finish();
        }
	}
}
