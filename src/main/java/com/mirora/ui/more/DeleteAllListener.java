/*
 * Deletes one favourite after the user confirms. The record is removed from its in-memory list and
 * from its content provider, the empty view is refreshed, and a tab left empty pulls its next
 * page. It shares selectedItem, both lists and both list views with FavoriteListFragment, which
 * must set selectedItem before the dialog is shown.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.mirora.model.Favorite;
import com.mirora.model.Poi2;
import com.mirora.provider.FavoriteContract;
import com.mirora.provider.MerchantUris;

/**
 * Confirm button of the "delete this favourite" dialog (context menu item 0): removes the
 * long-pressed item (selectedItem) from its list and from the store. When that empties the tab
 * while older records remain, the next page is read at once.
 */
final class DeleteAllListener implements DialogInterface.OnClickListener {

    final FavoriteListFragment owner;

    DeleteAllListener(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A cancelled dialog or a cleared selection does nothing. Because selectedItem is nulled
        // after a delete, a second confirm on the same dialog also returns here.
        if (which != DialogInterface.BUTTON_POSITIVE || owner.selectedItem == null) {
            return;
        }
        String[] args = new String[] { String.valueOf(owner.selectedItem.getRecordId()) };
        // Poi2 items are shop favourites kept in the merchant table. Any other item must be a
        // Favorite from the favourites table, and both are deleted by their record id.
        if (owner.selectedItem instanceof Poi2) {
            owner.storeList.remove(owner.selectedItem);
            owner.context.getContentResolver().delete(MerchantUris.CONTENT_URI, "_id=?", args);
        } else {
            Favorite favorite = (Favorite) owner.selectedItem;
            owner.goodsList.remove(favorite);
            owner.context.getContentResolver().delete(FavoriteContract.CONTENT_URI, "_id=?", args);
        }
        // Clearing the selection before the refresh keeps a later dialog from acting on this item
        // again.
        owner.selectedItem = null;
        owner.updateEmptyView();
        // Both tabs are checked, not only the one that was edited. isFooterSpringback on the list
        // view decides whether another page is fetched.
        if (owner.storeList.isEmpty() && owner.storeListView.isFooterSpringback()) {
            owner.loadMoreStores();
        }
        if (owner.goodsList.isEmpty() && owner.goodsListView.isFooterSpringback()) {
            owner.loadMoreGoods();
        }
    }
}
