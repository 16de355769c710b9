/*
 * Merges city entries broadcast for maps already on the device into
 * MapDownloadActivity.selectedCities, skipping any already listed. It then flags the list as
 * changed and refreshes the adapters once.
 */
package com.mirora.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.ArrayList;

/**
 * Receives MapStatsService's "existing maps found" broadcast. Its "extra_download_city_list" extra
 * holds entries for map data already on the device; those not yet listed are filed into the
 * download list (not as a user operation), and the list is marked for saving.
 */
final class ExistMapReceiver extends BroadcastReceiver {
    final MapDownloadActivity activity;

    ExistMapReceiver(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the extra, or with a null or empty list, leaves the download list
        // untouched.
        if (intent == null || !intent.hasExtra("extra_download_city_list")) {
            return;
        }
        ArrayList<DownloadCity> list = intent.getParcelableArrayListExtra("extra_download_city_list");
        if (list == null || list.isEmpty()) {
            return;
        }
        boolean added = false;
        for (DownloadCity city : list) {
            // findCity looks cities up by their cityInfo, so a city already in the list is not
            // added again, whatever state it is in.
            if (MapDownloadActivity.findCity(activity.selectedCities, city.cityInfo) == null) {
                MapDownloadActivity.addCity(activity.activityContext, activity.selectedCities, city, false);
                added = true;
            }
        }
        // The changed flag and the refresh happen only when something was added, so a broadcast of
        // known cities causes no redraw and no save.
        if (added) {
            activity.citiesChanged = true;
            activity.refreshAdapters();
        }
    }
}
