/*
 * Applies a search result to the row at clickedPosition, so the item click must have set that
 * position first. It renames the row only when a message carries a name, always sets the poi, then
 * refreshes.
 */
package com.mirora.ui.more;

import android.os.Message;

import com.mirora.model.Poi2;
import com.mirora.ui.poi.PoiResultCallback;

/**
 * 从历史中进行搜索
 */
final class HistoryPoiCallback implements PoiResultCallback {

    final HistoryFragment owner;

    HistoryPoiCallback(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPoiResult(Poi2 poi, Message msg) {
        if (msg != null) {
            owner.history.setItemName(owner.clickedPosition, (String) msg.obj);
        }
        owner.history.setItemPoi(owner.clickedPosition, poi);
        owner.adapter.notifyDataSetChanged();
    }

}
