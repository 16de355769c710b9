/*
 * Collects the CityInfo of every selected city whose status is 4 and passes them to downloadCities
 * in one call.
 */
package com.mirora.ui.more;

import android.view.View;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Button of the download list's 1000 header, the section of cities with a newer map (status 4):
 * queues every such city again so its map is updated.
 */
final class CancelClickListener implements View.OnClickListener {
    final MapDownloadActivity activity;

    CancelClickListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        List cities = new ArrayList();
        for (int i = 0, size = activity.selectedCities.size(); i < size; i++) {
            DownloadCity city = (DownloadCity) activity.selectedCities.get(i);
            if (city.status == 4) {
                cities.add(city.cityInfo);
            }
        }
        // No call is made when no city has status 4.
        if (!cities.isEmpty()) {
            activity.downloadCities(cities);
        }
    }
}
