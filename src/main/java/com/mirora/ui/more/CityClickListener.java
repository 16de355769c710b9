/*
 * Pauses every waiting or downloading entry above the 3000 header. Each such entry becomes status
 * 2 and is sent a "pause" through sendDownloadOperation; if anything changed, the lists are marked
 * changed and refreshed once.
 */
package com.mirora.ui.more;

import android.view.View;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

/**
 * Second button of the download list's 2000 header: every waiting or downloading city (status 0
 * or 1) between the headers is paused. The adapter enables the button only when one exists.
 */
final class CityClickListener implements View.OnClickListener {
    final MapDownloadActivity activity;

    CityClickListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        boolean changed = false;
        for (int i = 0, size = activity.selectedCities.size(); i < size; i++) {
            DownloadCity city = (DownloadCity) activity.selectedCities.get(i);
            int id = city.cityInfo.getId();
            // The list is kept sorted by order, so the walk skips the 1000 and 2000 header rows
            // and stops at the 3000 header, leaving every entry after it alone.
            if (id == 1000 || id == 2000) {
                continue;
            } else if (id == 3000) {
                break;
            }
            if (city.status == 0 || city.status == 1) {
                city.status = 2;
                activity.sendDownloadOperation(city.cityInfo, "pause");
                changed = true;
            }
        }
        // The lists are marked changed and refreshed only once, however many entries were paused.
        if (changed) {
            activity.citiesChanged = true;
            activity.refreshAdapters();
        }
    }
}
