/*
 * Called by the merchant SpringbackListView when its footer springs back; unless needClose is set,
 * it loads the next, older page of merchants on a RecordOperationThread. The result reaches
 * LoadResultHandler2 as what 0, which appends the rows and may post FirstListAutoLoader to keep
 * loading.
 */
package com.mirora.ui.more;

import com.a.a.render.Overlay2;
import com.mirora.model.Poi2;
import com.mirora.widget.SpringbackListener;

final class FirstListSpringbackListener implements SpringbackListener {
  


    final HistoryListPage owner;
    
    FirstListSpringbackListener(HistoryListPage page) {
      owner = page;
    }
    @Override
    public final void onSpringback(boolean needClose) {
        // The block locks on the page, the same monitor the auto loader and the single-row delete
        // use, so their footer checks and thread starts do not interleave.
        if (!needClose) {
            synchronized (owner) {
                if (!owner.merchantListView.isFooterSpringback()) {
                    owner.merchantListView.setFooterState(false, 3);
                } else {
                    owner.merchantListView.setFooterState(false, 2);
                    // 以最后一条记录的时间作为读取上限
                    int size = owner.merchants.size();
                    // Example: if the last merchant has time 1500, the thread queries rows with
                    // _datetime between 0 and 1500, both bounds excluded, so that row is not read
                    // again.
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
