package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.DataQuery;
import com.mirora.provider.HistoryItem;

/**
 * 历史记录项点击事件处理
 */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final HistoryFragment owner;

    HistoryItemClickListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the search starts so the callback can write its result back to the same
        // row.
        owner.clickedPosition = position;
        HistoryItem item = owner.history.getItem(position);
        owner.cache.logFields(owner.tag + "BA");
        // The poi's address becomes the search box's starting text. It is null for entries with no
        // poi yet, such as the placeholder.
        String uid = item.poi != null ? item.poi.getAddress() : null;
        DataQuery dataQuery = new DataQuery(owner.activity);
        // The last argument differs for placeholder rows (3) and other rows (6).
        owner.dataHub.getPoiNearbyPage().openWithCallback(dataQuery, uid, 1, owner.itemSearchListener,
                item.type == HistoryItem.TYPE_PLACEHOLDER ? 3 : 6);
        owner.activity.showView(35);
    }

}
