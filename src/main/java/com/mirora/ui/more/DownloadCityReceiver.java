/*
 * Merges city state from broadcasts into activity.selectedCities. Each intent carries a parcelled
 * DownloadCity under extra_download_city, and intents without that extra are ignored. The first
 * matching entry gets the state through activity.mergeCityState, and the method then returns.
 */
package com.mirora.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.map.CityInfo;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.List;

final class DownloadCityReceiver extends BroadcastReceiver {
  final MapDownloadActivity activity;

  DownloadCityReceiver(MapDownloadActivity context) {
    activity = context;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent == null || !intent.hasExtra("extra_download_city")) {
      return;
    }

    final DownloadCity newcity = (DownloadCity) intent.getParcelableExtra("extra_download_city");
    final CityInfo newinfo = newcity.cityInfo;

    final int m = activity.selectedCities.size();
    for (int i = 0; i < m; i++) {
      final DownloadCity city = (DownloadCity) activity.selectedCities.get(i);
      final CityInfo info = city.cityInfo;
      // When the incoming type differs from a top-level entry's type, that entry's subCities are
      // searched by id. When the types are equal, the entry's own id is compared. If nothing
      // matches, nothing changes.
      if (newinfo.getType() != info.getType()) {
        List<DownloadCity> subCities = city.subCities;
        final int n = subCities.size();
        for (int j = 0; j < n; j++) {
          final DownloadCity subCity = (DownloadCity) subCities.get(j);
          final CityInfo subinfo = subCity.cityInfo;
          if (newinfo.getId() == subinfo.getId()) {
            activity.mergeCityState(newcity, subCity);
            return;
          }
        }
      } else {
        if (newinfo.getId() == info.getId()) {
          activity.mergeCityState(newcity, city);
          return;
        }
      }
    }
  }
}
