/*
 * Opens a tapped goods row. It takes the Favorite from the list's adapter, logs the position and
 * passes the item to FavoriteListFragment.openItem, which picks a screen by favorite type.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Favorite;

final class GoodsItemClickListener implements AdapterView.OnItemClickListener {

    final FavoriteListFragment owner;

    GoodsItemClickListener(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Positions at or past the adapter count are ignored, and so are null items.
        if (position < adapterView.getCount()) {
            Favorite favorite = (Favorite) adapterView.getAdapter().getItem(position);
            if (favorite != null) {
                owner.cache.logFields(owner.tag + "ZGBD", Integer.valueOf(position));
                owner.openItem(favorite);
                return;
            }
        }
    }

}
