/*
 * Collects the paused cities of the download list's first section and passes them to
 * MapDownloadActivity.downloadCities as one batch. The scan walks activity.selectedCities in
 * order, so it depends on where the header entries sit in that list.
 */
package com.mirora.ui.more;

import android.view.View;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.ArrayList;
import java.util.List;

/**
 * "Download all" button of the download list's 2000 header: every paused city (status 2) between
 * the headers is queued again. The adapter enables the button only when one exists.
 */
final class ConfirmClickListener implements View.OnClickListener {
    final MapDownloadActivity activity;

    ConfirmClickListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Holds CityInfo objects rather than DownloadCity entries, because that is what
        // downloadCities receives.
        List cities = new ArrayList();
        for (int i = 0, size = activity.selectedCities.size(); i < size; i++) {
            DownloadCity city = (DownloadCity) activity.selectedCities.get(i);
            int id = city.cityInfo.getId();
            // Header ids 1000 and 2000 are stepped over. Reaching 3000 ends the scan, so cities
            // listed after that header are never queued.
            if (id == 1000 || id == 2000) {
                continue;
            } else if (id == 3000) {
                break;
            }
            if (city.status == 2) {
                cities.add(city.cityInfo);
            }
        }
        // When no paused city is found, downloadCities is not called at all.
        if (!cities.isEmpty()) {
            activity.downloadCities(cities);
        }
    }
}
