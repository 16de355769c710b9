/*
 * Handles a click on a recent-point row, whose tag is a HistoryItem. A placeholder row opens the
 * nearby-POI picker; the picked POI is later written into slot 0 of the recent list by
 * RecentPointSelectCallback. Any other row puts its POI into the end field, and the query starts
 * only if the start field is already filled.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirora.model.DataQuery;
import com.mirora.provider.HistoryItem;

final class PointClickListener implements OnClickListener {
    
    TrafficQueryFragment owner;
    
    PointClickListener(TrafficQueryFragment app) {
        owner = app;
    }
    
    @Override
    public void onClick(View v) {
        
        HistoryItem item = (HistoryItem) v.getTag();
        
        owner.cache.logFields(owner.tag + "BD");
        
        // Placeholder rows have no POI of their own, so the user must pick one first.
        if (item.isPlaceholder()) {
            DataQuery dataQuery = new DataQuery(owner.activity);
            owner.startPointHolder.ensureLocation();
            owner.endPointHolder.ensureLocation();
            dataQuery.setCityId(owner.getCityId());
            // Picker result code 3 keeps this callback apart from the start (1) and end (2)
            // pickers opened in TrafficQueryFragment.onClick.
            owner.dataHub.getPoiNearbyPage().openWithCallback(dataQuery, null, 1,
                    new RecentPointSelectCallback(this), 3);
            
            owner.activity.showView(35);
            
        } else {
            owner.endPointHolder.setLocation(item.poi);
            // With no start point the end is only filled in and no query is sent.
            if (!owner.startPointHolder.isEmpty()) {
                owner.startQuery(false);
            }
        }
    }
}
