/*
 * Runnable that LoadResultHandler2 posts one second after merchant rows arrive. It pulls the next,
 * older page only while the whole list still fits near the top of the screen, so a short list
 * keeps filling without the user scrolling to the footer. Its loading block is the same as the one
 * in FirstListSpringbackListener.
 */
package com.mirora.ui.more;

import com.a.a.render.Overlay2;
import com.mirora.model.Poi2;

final class FirstListAutoLoader implements Runnable {

  
    final HistoryListPage owner;
    
    FirstListAutoLoader(HistoryListPage page) {
      owner = page;
    }
    @Override
    public final void run() {
        // Example: with 10 rows plus the footer the count is 11, so the last visible position must
        // be at least 9 while position 0 is still shown.
        if (owner.merchantListView.getLastVisiblePosition() >= owner.merchantListView.getCount() - 2
                && owner.merchantListView.getFirstVisiblePosition() == 0) {
            synchronized (owner) {
                if (!owner.merchantListView.isFooterSpringback()) {
                    // With no more rows in the database the footer goes to state 3 and no thread
                    // starts; otherwise state 2 is set and a read begins.
                    owner.merchantListView.setFooterState(false, 3);
                } else {
                    owner.merchantListView.setFooterState(false, 2);
                    // 以最后一条记录的时间作为读取上限
                    int size = owner.merchants.size();
                    // The time is an exclusive upper bound, so only strictly older rows come back;
                    // an empty list reads from Long.MAX_VALUE, that is from the newest row.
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
    }
}
