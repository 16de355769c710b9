/*
 * Handles a tap in the suggestion list. A type-0 item clears the stored type-1 history, is logged,
 * refreshes the list, and stops there. Any other item is logged, as ZH for type 1 or as ZI after
 * its word position is looked up. It is then copied into selectedItem, written into the search
 * field, and searched at once.
 */
package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.SearchKey;
import com.mirora.provider.HistoryDao;

final class SuggestItemClickListener implements AdapterView.OnItemClickListener {
    
    final HotelSearchFragment owner;
    
    SuggestItemClickListener(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SearchKey item = (SearchKey)parent.getAdapter().getItem(position);
        if (item.type == 0) {
            owner.cache.logFields(owner.tag + "ZJ");
            HistoryDao.clearHistory(owner.activity, 1);
            owner.suggestHelper.refresh(owner.cityInfo.getId());
            return;
        }
        
        if (item.type == 1) {
            owner.cache.logFields(owner.tag + "ZH", position, item.name);
        } else {
            item.position = owner.suggestHelper.getWordPosition(item.name);
            owner.cache.logFields(owner.tag + "ZI", position, item.name);
        }

        // Set before setText so the text watcher sees matching text and keeps the selection that
        // doSearch then uses.
        owner.selectedItem = item.copy();
        owner.searchEdit.setText((CharSequence) item.name);
        
        owner.doSearch();
    }
}
