/*
 * Handles a tap on a direct-match hotel. It refreshes the host's results, resets the option of the
 * type-17 filter node, passes the chosen Poi2 to the host, logs the tap, saves the hotel to search
 * history and hides the panel.
 */
package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.OptionNode;
import com.mirora.model.Poi2;
import com.mirora.model.SearchKey;
import com.mirora.provider.HistoryDao;
import com.mirora.widget.FilterListView;

final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    
    final HotelSearchFragment owner;
    
    FilterItemClickListener(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions outside resultItems return early, so a stale index after the list was refilled
        // cannot throw.
        if (position < 0 || position >= owner.resultItems.size())
            return;
        
        owner.host.refreshResults();
        
        OptionNode starNode = HotelSearchPage.findFilter(owner.host.getFilterItems(), (byte) 17);
        if (starNode != null) {
            FilterListView.selectOption(starNode, -1);
        }
        
        Poi2 poi = (Poi2) owner.resultItems.get(position);
        
        owner.host.onHotelSelected(poi);
        owner.cache.logFields(owner.tag + "BD", position, poi.getName());

        // Stored with position and address, unlike the name-only entry saved for an area match.
        SearchKey searchKey = new SearchKey(1, poi.getName(), poi.getPosition(), poi.getAddress());
        HistoryDao.addHistory(owner.activity, searchKey, 1);
        
        owner.hide();
    }
    
}
