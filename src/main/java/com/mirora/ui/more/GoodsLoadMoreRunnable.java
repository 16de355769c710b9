/*
 * Posted after a goods page arrives. It loads another page only while the list's first row is
 * visible and the last visible position is within the final two.
 */
package com.mirora.ui.more;

final class GoodsLoadMoreRunnable implements Runnable {

    final FavoriteListFragment owner;

    GoodsLoadMoreRunnable(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void run() {
        if (owner.goodsListView.getLastVisiblePosition() >= owner.goodsListView.getCount() - 2 && owner.goodsListView.getFirstVisiblePosition() == 0) {
            owner.loadMoreGoods();
        }
    }

}
