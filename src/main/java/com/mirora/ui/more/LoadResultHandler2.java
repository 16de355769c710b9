/*
 * Applies RecordOperationThread results to HistoryListPage on the handler's thread: what 0 updates
 * the merchant tab and what 1 the history tab. arg2 1 marks a finished delete-all, while 0 marks a
 * page read whose rows are in obj and whose database total is in arg1. Each branch ends with
 * refreshEmptyState, so the delete button and empty view match the lists.
 */
package com.mirora.ui.more;

import android.os.Handler;
import android.os.Message;

import com.mirora.model.Bookmark;
import com.mirora.model.Poi2;

import java.util.List;

final class LoadResultHandler2 extends Handler {

    final HistoryListPage owner;
    
    LoadResultHandler2(HistoryListPage page) {
      owner = page;
    }
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // After a delete this empties the list, stops paging, refreshes and closes the
            // progress dialog.
            if (msg.arg2 == 1) {
                owner.merchants.clear();
                owner.merchantListView.setFooterSpringback(false);
                owner.merchantAdapter.notifyDataSetChanged();
                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }
            } else {
                // The footer's refreshing state ends first, whether or not rows came back.
                owner.merchantListView.onRefreshComplete(false);
                List<Poi2> poiList = (List<Poi2>) msg.obj;
                // New rows are appended after the existing ones. Each read only asks for rows
                // older than the last listed one, so the list stays newest first.
                if (poiList.size() > 0) {
                    owner.rightButton.setEnabled(true);
                    for (Poi2 record : poiList) {
                        // 已存在的记录先移除再添加到末尾
                        if (owner.merchants.contains(record)) {
                            owner.merchants.remove(record);
                        }
                        owner.merchants.add(record);
                    }
                    owner.merchantAdapter.notifyDataSetChanged();

                    // Paging stays on while the total exceeds the listed count. Example: arg1 45
                    // with 40 rows listed keeps it on and posts the auto loader, which reads again
                    // only if the list still fits near the top.
                    owner.merchantListView.setFooterSpringback(msg.arg1 > owner.merchants.size());
                    if (owner.merchantListView.isFooterSpringback()) {
                        owner.activity.getHandler().postDelayed(owner.firstLoadMoreTask, 1000);
                    }
                } else {
                    // An empty page ends paging whatever the total says.
                    owner.merchantListView.setFooterSpringback(false);
                }
            }
            owner.refreshEmptyState();
        } else if (1 == msg.what) {
            // Same delete handling as the merchant branch, applied to the history list.
            if (msg.arg2 == 1) {
                owner.historyRecords.clear();
                owner.historyListView.setFooterSpringback(false);
                owner.historyAdapter.notifyDataSetChanged();
                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }
            } else {
                owner.historyListView.onRefreshComplete(false);
                List<Bookmark> historyRecordList = (List<Bookmark>) msg.obj;
                if (historyRecordList.size() > 0) {
                    owner.rightButton.setEnabled(true);
                    for (Bookmark record : historyRecordList) {
                        // 已存在的记录先移除再添加到末尾
                        if (owner.historyRecords.contains(record)) {
                            owner.historyRecords.remove(record);
                        }
                        owner.historyRecords.add(record);
                    }
                    owner.historyAdapter.notifyDataSetChanged();
                    // Same rule as for merchants; e.g. arg1 20 with 20 rows listed turns paging
                    // off, so no auto loader is posted.
                    owner.historyListView.setFooterSpringback(msg.arg1 > owner.historyRecords.size());

                    if (owner.historyListView.isFooterSpringback()) {
                        owner.activity.getHandler().postDelayed(owner.secondLoadMoreTask, 1000);
                    }
                } else {
                    owner.historyListView.setFooterSpringback(false);
                }
            }
            owner.refreshEmptyState();
        }
        return;
    }
}
