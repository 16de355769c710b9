/*
 * Backs a flat list of CityInfo rows with the city_item layout, reusing recycled views and handing
 * all binding to the owning MapDownloadActivity. The first constructor argument supplies the
 * inflater and the binder, and the second is only the context passed to ArrayAdapter.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mirora.R;
import com.mirora.map.CityInfo;

import java.util.List;

final class CityInfoArrayAdapter extends ArrayAdapter<CityInfo> {
  final MapDownloadActivity activity;

  public CityInfoArrayAdapter(MapDownloadActivity context, Context context2, List<CityInfo> cities) {
    super(context2, R.layout.city_item, cities);
    activity = context;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View cityView = convertView;
    if (cityView == null) {
      // The activity's inflater is used instead of one from the ArrayAdapter context, so both
      // constructor arguments must be valid.
      cityView = activity.inflater.inflate(R.layout.city_item, parent, false);
    }
    final CityInfo cityInfo = getItem(position);
    activity.updateCityInfoView(cityView, cityInfo, true);
    return cityView;
  }
}
