/*
 * History counterpart of FirstListAutoLoader, posted by LoadResultHandler2 one second after
 * history rows arrive. It loads the next, older page only while the first row is visible and the
 * last visible position is within two of the count, meaning the list does not yet fill the screen.
 * The result comes back with what 1.
 */
package com.mirora.ui.more;

import com.a.a.render.Overlay2;
import com.mirora.model.Bookmark;

final class SecondListAutoLoader implements Runnable {


    final HistoryListPage owner;
    
    SecondListAutoLoader(HistoryListPage page) {
      owner = page;
    }
    @Override
    public final void run() {
        // Example: 6 rows plus the footer give a count of 7, so the last visible position must be
        // 5 or more.
        if (owner.historyListView.getLastVisiblePosition() >= owner.historyListView.getCount() - 2
                && owner.historyListView.getFirstVisiblePosition() == 0) {
            synchronized (owner) {
                if (!owner.historyListView.isFooterSpringback()) {
                    // With no more rows the footer goes to state 3 and no thread starts.
                    owner.historyListView.setFooterState(false, 3);
                } else {
                    owner.historyListView.setFooterState(false, 2);
                    // 以最后一条记录的时间作为读取上限
                    int size = owner.historyRecords.size();
                    // An empty list falls back to Long.MAX_VALUE, reading from the newest row.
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
