/*
 * Click handler for the suggestion and history list under the search edit: it either wipes history
 * or runs the clicked entry as a search.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.SearchKey;
import com.mirora.provider.HistoryDao;

final class ResultItemClickListener implements AdapterView.OnItemClickListener {
    
    final PoiSearchFragment owner;

    ResultItemClickListener(PoiSearchFragment owner) {
        this.owner = owner;
    }
    
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchKey searchKey = (SearchKey)parent.getAdapter().getItem(position);
        // Entries of type 0 are not searches; the history removed is the one for currentMode, and
        // the list is reloaded right after.
        if (searchKey.type == 0) {
            // 清除历史记录
            owner.cache.logFields(owner.tag + "ZJ");
            HistoryDao.clearHistory(owner.activity, owner.currentMode);
            owner.suggestHelper.refresh(owner.searchEdit, owner.currentMode);
        } else {
            // selectedItem is set before setText, so the text watcher sees a matching name and
            // keeps it, and a later submit reuses this entry.
            owner.selectedItem = searchKey.copy();
            if (searchKey.type == 1) {
                owner.cache.logFields(owner.tag + "ZH", position, searchKey.name);
            } else {
                owner.cache.logFields(owner.tag + "ZI", position, searchKey.name);
            }
            owner.searchEdit.setText(searchKey.name);
            owner.dispatchItem(searchKey);
        }
        
    }

}
