/*
 * Receives the result of the add search. It builds a saved history item named by the message's
 * string object and holding the returned poi, appends and stores it, then refreshes the list.
 */
package com.mirora.ui.more;

import android.os.Message;

import com.mirora.model.Poi2;
import com.mirora.provider.HistoryItem;
import com.mirora.ui.poi.PoiResultCallback;

/**
 * 添加历史记录
 */
final class HistoryCreateCallback implements PoiResultCallback {

    final HistoryFragment owner;

    HistoryCreateCallback(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPoiResult(Poi2 poi, Message msg) {
        HistoryItem item = new HistoryItem((String) msg.obj, poi, HistoryItem.TYPE_SAVED);
        owner.history.addItem(item);
        owner.adapter.notifyDataSetChanged();
    }

}
