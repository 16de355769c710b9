/*
 * Turns the footer spring-back of the route and bus-line favourites list into a page request on
 * FavoriteListFragment.
 */
package com.mirora.ui.more;

import com.mirora.widget.SpringbackListener;

/**
 * Footer spring-back of the favourites route and bus-line list: when the footer (not the header) springs back,
 * the next page is loaded; loadMoreGoods itself checks whether older records remain.
 */
final class GoodsScrollListener implements SpringbackListener {

    final FavoriteListFragment owner;

    GoodsScrollListener(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void onSpringback(boolean isHeader) {
        // Header spring-backs are ignored, so this list only pages downward.
        if (!isHeader) {
            owner.loadMoreGoods();
        }
    }
}
