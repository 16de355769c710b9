/*
 * Posted after a store page arrives. It loads another page only while the list's first row is
 * visible and the last visible position is within the final two.
 */
package com.mirora.ui.more;

final class StoreLoadMoreRunnable implements Runnable {

    final FavoriteListFragment owner;

    StoreLoadMoreRunnable(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void run() {
        if (owner.storeListView.getLastVisiblePosition() >= owner.storeListView.getCount() - 2 && owner.storeListView.getFirstVisiblePosition() == 0) {
            owner.loadMoreStores();
        }
    }

}
