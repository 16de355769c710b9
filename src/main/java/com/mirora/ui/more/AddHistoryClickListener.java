/*
 * Handles the history page's add button: opens the nearby-POI page with an empty query and the
 * create callback, then calls showView(35).
 */
package com.mirora.ui.more;

import android.view.View;

import com.mirora.model.DataQuery;

/**
 * 打开搜索以添加历史记录
 */
final class AddHistoryClickListener implements View.OnClickListener {

    final HistoryFragment owner;

    AddHistoryClickListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dataHub.getPoiNearbyPage().openWithCallback(new DataQuery(owner.activity), "", 1,
                owner.addSearchListener, 6);
        owner.activity.showView(35);
    }

}
