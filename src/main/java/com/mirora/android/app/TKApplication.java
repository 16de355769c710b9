/*
 * Application subclass that stores a static reference to itself in its constructor. On process
 * start it loads preferences, initializes the map engine, then initializes AppState and the
 * ActionLog, updates preferences and loads label resources, in that order. onTerminate destroys
 * the map engine.
 */
package com.mirora.android.app;

import android.app.Application;
import android.util.Log;

import com.mirora.app.AppState;
import com.mirora.Prefs;
import com.mirora.cache.ActionLog;
import com.mirora.map.GeoUtil;
import com.mirora.map.label.Label;

public class TKApplication extends Application {
	
	private static TKApplication instance;

	public TKApplication() {
		super();
		instance = this;
		
	}

	/**
	 * Returns null until the system has constructed the application.
	 */
	public static TKApplication getInstance() {
		return instance;
	}	
	
	@Override
	public void onCreate() {
		super.onCreate();
        Prefs.load(this);
    	try {
    		GeoUtil.getInstance();
    		GeoUtil.init(this);
    	} catch (Exception e) {
    	}
    	
        AppState.init(this);
     	ActionLog.getInstance(this);

     	Prefs.update(this);
        Label.loadResources(this);
	}
	@Override
    public void onTerminate() {
        Log.d("TKApplication", "onTerminate");
        GeoUtil.getInstance().destroy();
        super.onTerminate();
    }
}
