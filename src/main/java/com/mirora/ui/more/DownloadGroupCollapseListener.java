/*
 * Opens the city menu for the selectedCities entry of the group that was collapsed.
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

/**
 * Group tap (collapse) in the download list. A city row was "expanded" by the previous tap, so
 * this tap opens its menu too; province entries and section headers just collapse.
 */
final class DownloadGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final MapDownloadActivity activity;

    DownloadGroupCollapseListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
        // Every collapse calls showCityMenu whatever the entry is, so which entries actually get a
        // menu is decided by that method. groupPosition must line up with selectedCities.
        activity.showCityMenu((DownloadCity) activity.selectedCities.get(groupPosition));
    }
}
