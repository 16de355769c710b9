/*
 * Opens the city menu for the selectedCities entry of the group that was expanded.
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

/**
 * Group tap (expand) in the download list. A city row has no children, so the tap opens its menu;
 * showCityMenu ignores province entries and section headers, which just expand.
 */
final class DownloadGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final MapDownloadActivity activity;

    DownloadGroupExpandListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        // The group position indexes selectedCities directly. Because expanding and collapsing
        // both go through showCityMenu, a tap on a city row shows the menu in either direction.
        activity.showCityMenu((DownloadCity) activity.selectedCities.get(groupPosition));
    }
}
