package com.mirora.ui.more;

import android.os.Handler;
import android.os.Message;

import com.mirora.model.Poi2;
import com.mirora.model.Favorite;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Applies load results to the fragment's lists on this handler's looper. msg.what selects the
 * list, 0 for stores and 1 for goods. arg2 of 1 marks a finished delete; otherwise obj carries a
 * page of items and arg1 the provider total used to decide whether paging continues. Every message
 * ends with updateEmptyView, which refreshes the hint, the clear button and both adapters.
 */
final class LoadResultHandler extends Handler {
    final FavoriteListFragment owner;

    LoadResultHandler(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // After a delete, the list is emptied, paging is turned off and the progress dialog
            // closed.
            if (msg.arg2 == 1) {
                // After a delete the list is emptied in place, paging is turned off and the
                // progress dialog opened by DeleteConfirmListener is closed.
                owner.storeList.clear();
                owner.storeListView.setFooterSpringback(false);
                owner.storeAdapter.notifyDataSetChanged();
                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }
            } else {
                // Runs for every page result, including an empty one.
                owner.storeListView.onRefreshComplete(false);
                List list = (List) msg.obj;
                if (list.size() > 0) {
                    owner.rightButton.setEnabled(true);
                    // An equal item is removed and re-added so the fresh copy replaces the old
                    // one. The sort that follows restores descending id order, because new items
                    // land at the tail.
                    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                        Poi2 poi = (Poi2)iterator.next();
                        if (owner.storeList.contains(poi)) {
                            owner.storeList.remove(poi);
                        }
                        owner.storeList.add(poi);
                        
                    }
                    Collections.sort(owner.storeList, owner.timeComparator);
                    owner.storeAdapter.notifyDataSetChanged();

                    // Paging stays on only while the total exceeds the rows held. For example,
                    // arg1 40 with 20 rows turns the footer on and posts loadMoreStoreRunnable for
                    // one second later; that runnable loads again only if its scroll check passes.
                    owner.storeListView.setFooterSpringback(msg.arg1 > owner.storeList.size() ? true : false);
                    if (owner.storeListView.isFooterSpringback()) {
                        owner.activity.getHandler().postDelayed(owner.loadMoreStoreRunnable, 1000);
                    }
                } else {
                    // An empty page means no rows remain below the bound, so paging is turned off.
                    owner.storeListView.setFooterSpringback(false);
                }
            }
            owner.updateEmptyView();
        } else if (1 == msg.what) {
            // Mirrors the store branch for goodsList, goodsListView, goodsAdapter and
            // loadMoreGoodsRunnable.
            if (msg.arg2 == 1) {
                owner.goodsList.clear();
                owner.goodsListView.setFooterSpringback(false);
                owner.goodsAdapter.notifyDataSetChanged();
                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }
            } else {
                owner.goodsListView.onRefreshComplete(false);
                List list = (List) msg.obj;
                if (list.size() > 0) {
                    owner.rightButton.setEnabled(true);
                    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                        Favorite favorite = (Favorite) iterator.next();
                        if (owner.goodsList.contains(favorite)) {
                            owner.goodsList.remove(favorite);
                        }
                        owner.goodsList.add(favorite);
                    }
                    Collections.sort(owner.goodsList, owner.timeComparator);
                    owner.goodsAdapter.notifyDataSetChanged();

                    owner.goodsListView.setFooterSpringback(msg.arg1 > owner.goodsList.size() ? true : false);
                    if (owner.goodsListView.isFooterSpringback()) {
                        owner.activity.getHandler().postDelayed(owner.loadMoreGoodsRunnable, 1000);
                    }
                } else {
                    owner.goodsListView.setFooterSpringback(false);
                }
            }
            owner.updateEmptyView();
        }
    }
}
