/*
 * Forwards footer spring-backs to loadMoreStores and ignores the ones from the header.
 */
package com.mirora.ui.more;

import com.mirora.widget.SpringbackListener;

/**
 * Footer spring-back of the favourites shop list: when the footer (not the header) springs back,
 * the next page is loaded; loadMoreStores itself checks whether older records remain.
 */
final class StoreScrollListener implements SpringbackListener {

    final FavoriteListFragment owner;

    StoreScrollListener(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void onSpringback(boolean isHeader) {
        // A header spring-back, the pull at the top of the list, triggers nothing here.
        if (!isHeader) {
            owner.loadMoreStores();
        }
    }
}
