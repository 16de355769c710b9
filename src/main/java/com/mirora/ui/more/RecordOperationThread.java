/*
 * Background thread that HistoryListPage helpers configure through its fields before start().
 * tabType picks the merchant or history table, operation is OP_READ or OP_DELETE, and beforeTime
 * bounds a read. It loads into a fresh list instead of the page's lists and sends one Message to
 * loadHandler, whose what, arg1, arg2 and obj LoadResultHandler2 decodes.
 */
package com.mirora.ui.more;

import android.os.Message;

import com.a.a.render.Overlay2;
import com.mirora.provider.HistoryUris;
import com.mirora.provider.MerchantUris;
import com.mirora.util.ContentQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 在后台读取或删除记录，结果通过页面的Handler发送
 */
final class RecordOperationThread extends Thread {
    final HistoryListPage page;
    
    String tabType;
    String operation = "OP_READ";

    long beforeTime;

    RecordOperationThread(HistoryListPage page2) {
        page = page2;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        int what = 0;
        // tabType has to be set before start(), since it is dereferenced here; anything other than
        // TAB_MERCHANT is treated as history.
        if (tabType.equals(Overlay2.TAB_MERCHANT)) {
            if ("OP_DELETE".equals(operation)) {
                // Deletes the store_type 3 rows, the same rows historyFilter shows.
                ContentQuery.delete(page.context, page.context.getContentResolver(), MerchantUris.CONTENT_URI,
                		"store_type=3");
                // The handler empties the shared list on the UI thread.
                msg.arg2 = 1;
            } else if ("OP_READ".equals(operation)) {
                List list = new ArrayList();
                // Reads merchants strictly older than beforeTime in a single query; arg1 carries
                // the filtered total.
                int recordCount = page.loadMerchants(list, beforeTime, 0, false);
                msg.obj = list;
                msg.arg1 = recordCount;
                msg.arg2 = 0;
            }
            what = 0;
        } else {
            if ("OP_DELETE".equals(operation)) {
                // A null selection removes every history row.
                ContentQuery.delete(page.context, page.context.getContentResolver(), HistoryUris.CONTENT_URI, null);
                msg.arg2 = 1;
            } else if ("OP_READ".equals(operation)) {
                List list = new ArrayList();
                int recordCount = HistoryListPage.loadRecords(page.context, list, beforeTime, 0, false);
                msg.obj = list;
                msg.arg1 = recordCount;
                msg.arg2 = 0;
            }
            what = 1;
        }
        msg.what = what;
        page.loadHandler.sendMessage(msg);
    }
}
