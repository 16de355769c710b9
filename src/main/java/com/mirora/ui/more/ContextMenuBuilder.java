/*
 * Builds the long-press menu shared by both favorite lists. It stores the pressed row as the
 * owner's selectedItem and adds a delete entry (id 0) and a rename entry (id 1), which
 * FavoriteListFragment.onMenuItem later handles by item id.
 */
package com.mirora.ui.more;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.a.a.render.Overlay2;
import com.mirora.R;
import com.mirora.model.BaseModel;

final class ContextMenuBuilder implements View.OnCreateContextMenuListener {

    final FavoriteListFragment owner;

    ContextMenuBuilder(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Negative positions, and positions at or past the current tab's adapter count, get no
        // menu and leave selectedItem as it was.
        if (adapterMenuInfo.position >= 0) {
            int count = 0;
            if (owner.currentTab.equals(Overlay2.STORE_TAB)) {
                count = owner.storeAdapter.getCount();
            } else {
                count = owner.goodsAdapter.getCount();
            }
            if (adapterMenuInfo.position < count) { 
                owner.cache.logFields(owner.tag + "ZL" + owner.getTabCode(), String.valueOf(adapterMenuInfo.position));
                if (owner.currentTab.equals(Overlay2.STORE_TAB)) {
                    owner.selectedItem = (BaseModel) owner.storeAdapter.getItem(adapterMenuInfo.position);
                } else {
                    owner.selectedItem = (BaseModel) owner.goodsAdapter.getItem(adapterMenuInfo.position);
                }
                // These item ids must match the case labels in FavoriteListFragment.onMenuItem.
                menu.add(0, 0, 0, R.string.delete);
                menu.add(0, 1, 0, R.string.rename);
            }
        }
    }

}
