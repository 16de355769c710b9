package com.mirora.ui.traffic;

import android.os.Message;

import com.mirora.model.Poi2;
import com.mirora.ui.poi.PoiResultCallback;

/**
 * Puts the chosen POI at the top of the recent point list.
 */
final class RecentPointSelectCallback implements PoiResultCallback {

    PointClickListener owner;        
    
    RecentPointSelectCallback(PointClickListener listener) {
        owner = listener;
    }
    
    @Override
    public void onPoiResult(Poi2 poi, Message msg) {
        // The fragment is reached through the listener's owner. Slot 0 is replaced, and the list
        // is redrawn right after.
        owner.owner.recentPoiList.setItemPoi(0, poi);
        owner.owner.recentAdapter.setItems(owner.owner.recentPoiList.getItems());
    }
}
