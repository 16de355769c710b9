/*
 * Builds the long-press menu for either list of HistoryListPage. For a row inside the current
 * tab's adapter, it logs the position, stores the row in pendingItem and adds one entry with id 0,
 * which onMenuItem treats as delete.
 */
package com.mirora.ui.more;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.a.a.render.Overlay2;
import com.mirora.model.BaseModel;

final class ItemContextMenuListener implements View.OnCreateContextMenuListener {



    final HistoryListPage owner;
    
    ItemContextMenuListener(HistoryListPage page) {
      owner = page;
    }
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The bound is the adapter's own count, so the footer's position is excluded; such
        // positions add nothing and leave pendingItem unchanged.
        if (info.position >= 0 && info.position < (owner.currentTabType.equals(Overlay2.TAB_MERCHANT)
                ? owner.merchantAdapter.getCount()
                : owner.historyAdapter.getCount())) {
            owner.cache.logFields(owner.tag + "ZL" + owner.getStatCode(), String.valueOf(info.position));
            owner.pendingItem = owner.currentTabType.equals(Overlay2.TAB_MERCHANT)
                    ? (BaseModel) owner.merchantAdapter.getItem(info.position)
                    : (BaseModel) owner.historyAdapter.getItem(info.position);
            menu.add(0, 0, 0, 2131296443);
        }
        return;
    }
}
