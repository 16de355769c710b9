/*
 * When a history entry is picked, a copy becomes the panel's selected key, its name fills the
 * search box, and the choice is logged.
 */
package com.mirora.ui.hotel;

import com.mirora.model.SearchKey;
import com.mirora.widget.HistoryListener;

final class HistorySelectListener implements HistoryListener {

    final HotelSearchFragment owner;
    
    HistorySelectListener(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    @Override
    public final void onItemSelected(SearchKey key, int position) {
        // Set before setText so the text watcher, seeing text equal to this key's name, keeps the
        // selection instead of clearing it.
        owner.selectedItem = key.copy();
        owner.searchEdit.setText((CharSequence) key.name);
        owner.cache.logFields(owner.tag + "ZX", position, key.name, key.type);
        owner.selectedItem.type = 1;
    }
}
