/*
 * Deletes a single row after the user confirms. The pending row is removed from its in-memory list
 * and from storage on this thread, then the page refreshes. If that empties the list of the tab
 * being shown and the footer says more rows exist, a background read refills the tab.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.a.a.render.Overlay2;
import com.mirora.model.Bookmark;
import com.mirora.model.Poi2;
import com.mirora.util.ContentQuery;
import com.mirora.provider.HistoryUris;

final class RemoveItemConfirmListener implements DialogInterface.OnClickListener {



    final HistoryListPage owner;
    
    RemoveItemConfirmListener(HistoryListPage page) {
      owner = page;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Other buttons leave the row and pendingItem untouched.
        if (which == DialogInterface.BUTTON1) {
            // The type of pendingItem picks the table: a Poi2 is deleted through its own delete,
            // and anything else is cast to Bookmark and removed from HistoryUris by record id.
            if (owner.pendingItem instanceof Poi2) {
                Poi2 record = (Poi2) owner.pendingItem;
                owner.merchants.remove(record);
                record.delete(owner.activity);
            } else {
                Bookmark record = (Bookmark) owner.pendingItem;
                owner.historyRecords.remove(record);
                ContentQuery.delete(owner.context, owner.context.getContentResolver(), HistoryUris.CONTENT_URI,
                        "_id=" + record.getRecordId());
            }

            // Refreshed before the refill check, so the button and empty view reflect the removal
            // at once.
            owner.refreshEmptyState();
            // A refill only happens when the removed row belongs to the tab currently shown.
            if (owner.pendingItem instanceof Poi2
                    && owner.currentTabType.equals(Overlay2.TAB_MERCHANT)) {
                if (owner.merchants.isEmpty()) {
                    synchronized (owner) {
                        // If the footer says no more rows exist, state 3 is set and the tab stays
                        // empty.
                        if (!owner.merchantListView.isFooterSpringback()) {
                            owner.merchantListView.setFooterState(false, 3);
                        } else {
                            owner.merchantListView.setFooterState(false, 2);
                            // 以最后一条记录的时间作为读取上限
                            int size = owner.merchants.size();
                            // Inside this branch the list is empty, so size is 0 and the read
                            // starts from Long.MAX_VALUE, fetching the newest remaining merchants.
                            long time = size > 0 ? ((Poi2) owner.merchants
                                    .get(size - 1)).getTime()
                                    : Long.MAX_VALUE;
                            // 开始读取
                            RecordOperationThread thread = new RecordOperationThread(owner);
                            thread.tabType = Overlay2.TAB_MERCHANT;
                            thread.beforeTime = time;
                            thread.start();
                            owner.cache.logFields(owner.tag + "ZKBC");
                        }
                    }
                }
            } else if (owner.pendingItem instanceof Bookmark
                    && owner.currentTabType.equals(Overlay2.TAB_HISTORY)) {
                if (owner.historyRecords.isEmpty()) {
                    synchronized (owner) {
                        if (!owner.historyListView.isFooterSpringback()) {
                            owner.historyListView.setFooterState(false, 3);
                        } else {
                            owner.historyListView.setFooterState(false, 2);
                            // 以最后一条记录的时间作为读取上限
                            int size = owner.historyRecords.size();
                            // As in the merchant case, the empty list gives a read from
                            // Long.MAX_VALUE, whose rows return as what 1.
                            long time = size > 0 ? ((Bookmark) owner.historyRecords
                                    .get(size - 1)).getTime()
                                    : Long.MAX_VALUE;
                            // 开始读取
                            RecordOperationThread thread = new RecordOperationThread(owner);
                            thread.tabType = Overlay2.TAB_HISTORY;
                            thread.beforeTime = time;
                            thread.start();
                            owner.cache.logFields(owner.tag + "ZKBD");
                        }
                    }
                }
            }
        }
    }
}
