/*
 * Handles a click on a query-history row: it logs the row's index, loads that record's start and
 * end into the two location fields, moves the record to the front of the history and redraws the
 * list, then searches the route. It calls searchRoute directly rather than startQuery, so
 * replaying a record does not add another history entry.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirora.provider.HistoryRecord;

final class HistoryItemClickListener implements OnClickListener {
    
    TrafficQueryFragment owner;
    
    HistoryItemClickListener(TrafficQueryFragment app) {
        owner = app;
    }

    @Override
    public void onClick(View v) {
        // from history list
        HistoryRecord record = (HistoryRecord) v.getTag();
        // Logs the record's current index before moveToFront reorders the list.
        owner.cache.logFields(owner.tag + "BF", owner.historyList.indexOf(record));
        owner.startPointHolder.setLocation(record.start);
        owner.endPointHolder.setLocation(record.end);
        owner.historyList.moveToFront(record);
        owner.historyAdapter.setItems(owner.historyList.getVisibleItems());
        // The search gets the results of copy() on the record's points, not the record's own
        // objects.
        owner.searchRoute(record.start.copy(), record.end.copy());
    }
}
