/*
 * Fills the edit with a chosen suggestion and stores it as selectedItem without searching; the
 * search runs on a later submit.
 */
package com.mirora.ui.poi;

import com.mirora.model.SearchKey;
import com.mirora.widget.HistoryListener;

final class SuggestItemSelectListener implements HistoryListener {
    
    final PoiSearchFragment owner;

    SuggestItemSelectListener(PoiSearchFragment owner) {
        this.owner = owner;
    }
    
    public final void onItemSelected(SearchKey searchKey, int location) {
        owner.searchEdit.setText(searchKey.name);
        owner.selectedItem = searchKey.copy();
        owner.cache.logFields(owner.tag + "ZX", location, searchKey.name, Integer.valueOf(searchKey.type));
        // selectedItem is assigned after setText, so the watcher compared the new text against the
        // previous selection; its type becomes 1 only after the original type is logged.
        owner.selectedItem.type = 1; 
    }
}
