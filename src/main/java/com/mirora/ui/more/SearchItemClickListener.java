/*
 * Reads the tapped result from the list's own adapter, closes the keyboard, and then adds either a
 * province's cities or the single city to the downloads.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.map.CityInfo;

/**
 * Tap on a search result in the add-city list: a province adds all of its cities, a city adds
 * itself.
 */
final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final MapDownloadActivity activity;

    SearchItemClickListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityInfo city = (CityInfo) parent.getAdapter().getItem(position);
        // A null item ends the tap with nothing added and the keyboard left open.
        if (city == null) {
            return;
        }
        activity.hideSoftInput();
        if (city.getType() == CityInfo.TYPE_PROVINCE) {
            activity.downloadCities(city.getCityList());
        } else {
            activity.downloadSingleCity(city);
        }
    }
}
