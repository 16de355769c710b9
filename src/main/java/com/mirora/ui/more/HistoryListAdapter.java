/*
 * Fills RecordListAdapter rows for the history page's route and bus-line tab from Bookmark items,
 * with the address line hidden.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirora.model.Bookmark;

import java.util.List;

/**
 * Rows of the history page's route and bus-line tab: each bookmark's title ("start>end", or the
 * bus line name).
 */
final class HistoryListAdapter extends RecordListAdapter {

    HistoryListAdapter(HistoryListPage page, Context context, List list) {
        super(page, context, list);
    }

    @Override
    final void bindRow(Object item, TextView nameView, TextView addressView) {
        // Items must be Bookmark objects. The title format comes from
        // HistoryListPage.getBookmarkTitle, not from this adapter.
        nameView.setText(HistoryListPage.getBookmarkTitle((Bookmark) item));
        addressView.setVisibility(View.GONE);
    }
}
