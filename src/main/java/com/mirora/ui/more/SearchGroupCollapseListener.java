/*
 * Passes a group collapse to the same check that the expand listener uses, so a single-city group
 * adds its city on every tap, whichever way the group toggles.
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

/**
 * Group tap (collapse) in the add-city list. A single-city row was "expanded" by the previous tap,
 * so this tap adds the city as well; provinces just collapse.
 */
final class SearchGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final MapDownloadActivity activity;

    SearchGroupCollapseListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
        SearchGroupExpandListener.downloadGroupCity(activity, groupPosition);
    }
}
