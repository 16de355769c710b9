/*
 * Opens a tapped history row through HistoryListPage.openRecord after logging its position with
 * code ZGBD.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Bookmark;

final class RecordItemClickListener implements AdapterView.OnItemClickListener {

    final HistoryListPage owner;
    
    RecordItemClickListener(HistoryListPage page) {
      owner = page;
    }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null item, as returned for the footer row, is skipped.
        if (position < parent.getCount()) {
            final Bookmark record = (Bookmark) (parent.getAdapter().getItem(position));
            if (record != null) {
                owner.cache.logFields(owner.tag + "ZGBD", position);
                HistoryListPage.openRecord(owner.activity, record);
            }
        }
    }
}
