/*
 * Passes the DownloadCity list of a broadcast to MapDownloadActivity.onCityListLoaded; onReceive
 * runs on the main thread.
 */
package com.mirora.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.ArrayList;

/**
 * Receives MapStatsService's "city list complete" broadcast. Its "extra_download_city_list" extra
 * holds the saved download entries (DownloadCity); a broadcast without it counts as an empty list.
 */
final class CityListReceiver extends BroadcastReceiver {
    final MapDownloadActivity activity;

    CityListReceiver(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent is ignored, and onCityListLoaded is not called.
        if (intent == null) {
            return;
        }
        ArrayList<DownloadCity> list = intent.getParcelableArrayListExtra("extra_download_city_list");
        // A missing extra becomes an empty list, so onCityListLoaded never receives null.
        if (list == null) {
            list = new ArrayList<DownloadCity>();
        }
        activity.onCityListLoaded(list);
    }
}
