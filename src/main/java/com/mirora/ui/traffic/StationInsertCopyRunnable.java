package com.mirora.ui.traffic;

import android.os.Message;

import com.mirora.Sphinx;
import com.mirora.model.Poi2;

/**
 * Opens the POI detail panel (5) on a station named name in the fragment's current city, then
 * redraws that panel and refreshes the fragment's data.
 */
final class StationInsertCopyRunnable implements Runnable {
    
    StationInsertCopyRunnable(SubwayMapFragment.StationHandler handler, String name) {
        this.handler = handler;
        this.name = name;
    }
    
    final SubwayMapFragment.StationHandler handler;
    
    final String name;
    
    @Override
    public void run() {
        Poi2 station = new Poi2();
        station.setName(name);
        // A station has no category text; the detail page reads an empty one.
        station.setCategory("");
        station.cityId = handler.fragment.cityInfo.getId();
        handler.fragment.activity.showView(5);
        handler.fragment.dataHub.getPoiSearchPage().showPoi(station);
        
        handler.fragment.activity.refreshMenu(5);
        
        Message msg = new Message();
        msg.what = Sphinx.ACTIVITY_DATA_RELOAD;
        // arg1 carries the fragment id so the activity knows which view to reload.
        msg.arg1 = handler.fragment.getId();
        handler.fragment.activity.getHandler().sendMessage(msg);
        handler.fragment.activity.getHandler().sendEmptyMessage(Sphinx.MAIN_MENU_ID_REFRESH);
    }
}
