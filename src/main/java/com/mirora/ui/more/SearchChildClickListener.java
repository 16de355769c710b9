/*
 * Looks up the tapped child in the static city list by group and child position, then adds either
 * one city or a whole province to the downloads.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.ExpandableListView;

import com.mirora.map.CityInfo;

/**
 * Tap on a city under a province in the add-city list. The province's first child is the
 * whole-province entry, which adds all of its cities; any other child adds that one city.
 */
final class SearchChildClickListener implements ExpandableListView.OnChildClickListener {
    final MapDownloadActivity activity;

    SearchChildClickListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
            int childPosition, long id) {
        // The positions index cityList directly, so that list must match what the expandable list
        // shows.
        CityInfo group = (CityInfo) MapDownloadActivity.cityList.get(groupPosition);
        CityInfo city = (CityInfo) group.getCityList().get(childPosition);
        if (city.getType() == CityInfo.TYPE_PROVINCE) {
            activity.downloadCities(city.getCityList());
        } else {
            activity.downloadSingleCity(city);
        }
        // Returning true marks the click as handled, so the list does no default child-click
        // handling.
        return true;
    }
}
