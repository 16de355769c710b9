/*
 * Maps a tap on a child row to the DownloadCity under its group and opens that city's menu,
 * consuming the click.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.ExpandableListView;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

/**
 * Tap on a city nested under a province entry of the download list: opens that city's menu.
 */
final class DownloadChildClickListener implements ExpandableListView.OnChildClickListener {
    final MapDownloadActivity activity;

    DownloadChildClickListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
            int childPosition, long id) {
        // groupPosition indexes selectedCities directly, so the adapter's groups must follow that
        // list's order. childPosition then indexes the group's subCities.
        DownloadCity group = (DownloadCity) activity.selectedCities.get(groupPosition);
        activity.showCityMenu((DownloadCity) group.subCities.get(childPosition));
        // Returning true marks the click as handled, so the list runs no default child-click
        // handling.
        return true;
    }
}
