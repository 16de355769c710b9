/*
 * Applies download progress broadcasts to the top-level entries of activity.selectedCities;
 * sub-cities are never matched. An intent must carry the city info, the total size and the
 * downloaded size. The first entry with the same id and type takes the sizes, and
 * activity.refreshAdapters is then called.
 */
package com.mirora.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.map.CityInfo;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

final class DownloadProgressReceiver extends BroadcastReceiver {
  final MapDownloadActivity activity;

  DownloadProgressReceiver(MapDownloadActivity context) {
    activity = context;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent == null ||
        !intent.hasExtra("extra_city_info") ||
        !intent.hasExtra("extra_total_size") ||
        !intent.hasExtra("extra_download_size")) {
      return;
    }

    final CityInfo cityInfo = (CityInfo) intent.getParcelableExtra("extra_city_info");
    final int totalSize = intent.getIntExtra("extra_total_size", 0);
    final int size = intent.getIntExtra("extra_download_size", 0);

    final int n = activity.selectedCities.size();
    for (int i = 0; i < n; i++) {
      DownloadCity city = (DownloadCity) activity.selectedCities.get(i);
      CityInfo info = city.cityInfo;
      if (cityInfo.getId() == info.getId() &&
          cityInfo.getType() == info.getType()) {
        city.totalSize = totalSize;
        city.downloadedSize = size;
        // The first progress report moves status 0 to 1; other statuses keep their value until the
        // threshold check below.
        if (city.status == 0) {
          city.status = 1;
        }

        // a download of at least 98% is treated as finished
        if (city.downloadedSize / (float) city.totalSize >= 0.98f) {
          city.status = 3;
          MapDownloadActivity.addCity(activity.activityContext, activity.selectedCities, city, true);
        }

        activity.refreshAdapters();
        break;
      }
    }
  }
}
