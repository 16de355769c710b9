/*
 * Fills RecordListAdapter rows for the history page's merchant tab from Poi2 items.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.widget.TextView;

import com.mirora.model.Poi2;
import com.mirora.ui.BasePanel;

import java.util.List;

/**
 * Rows of the history page's merchant tab: the merchant's name and address.
 */
final class MerchantListAdapter extends RecordListAdapter {

    MerchantListAdapter(HistoryListPage page, Context context, List list) {
        super(page, context, list);
    }

    @Override
    final void bindRow(Object item, TextView nameView, TextView addressView) {
        Poi2 poi = (Poi2) item;
        nameView.setText(poi.getName());
        // The address goes through BasePanel.setTextOrHide rather than setText, so that helper
        // decides whether the line is visible.
        BasePanel.setTextOrHide(addressView, poi.getAddress());
    }
}
