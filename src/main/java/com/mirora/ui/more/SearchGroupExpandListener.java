/*
 * Decides from a group's sub-city count what a tap adds: no sub-city or one means a city, and more
 * than one means a province that only expands.
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

import com.mirora.map.CityInfo;

/**
 * Group tap (expand) in the add-city list. Groups drawn as a single city row (no sub-city, or one
 * drawn inline) add that city to the download list; section headers do nothing, and provinces
 * expand to show their cities.
 */
final class SearchGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final MapDownloadActivity activity;

    SearchGroupExpandListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        downloadGroupCity(activity, groupPosition);
    }

    /**
     * Shared with SearchGroupCollapseListener, since a single-city row toggles between the two on
     * each tap.
     */
    static void downloadGroupCity(MapDownloadActivity activity, int groupPosition) {
        CityInfo group = (CityInfo) MapDownloadActivity.cityList.get(groupPosition);
        int id = group.getId();
        int size = group.getCityList().size();
        // Example: a group with no sub-cities adds itself unless its id is 1000, 2000 or 3000;
        // those ids are passed over.
        if (size == 0) {
            if (id != 1000 && id != 2000 && id != 3000) {
                activity.downloadSingleCity(group);
            }
        } else if (size == 1) {
            // With exactly one sub-city that child is added, not the group; groups with two or
            // more sub-cities add nothing.
            activity.downloadSingleCity((CityInfo) group.getCityList().get(0));
        }
    }
}
