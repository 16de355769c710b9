/*
 * Drives the expandable list of cities chosen for download, reading groups from
 * activity.selectedCities and children from each group's subCities. Group rows take five forms
 * from one inflated layout: three header ids get a green header with their own button setups,
 * province entries become collapsible separators, and the rest are drawn as city rows by
 * updateCityView. Each branch sets the row background and the visibility of the header and city
 * parts, so recycled rows do not keep another form's look. Button clicks go to listeners owned by
 * the activity.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.service.MapStatsService;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.List;

final class DownloadCityExpandableAdapter extends BaseExpandableListAdapter {
  final MapDownloadActivity activity;
  Drawable queueIcon;
  Drawable downloadIcon;
  int bgColor;

  public DownloadCityExpandableAdapter(MapDownloadActivity context) {
    activity = context;
    final Resources resource = context.activityContext.getResources();
    downloadIcon = resource.getDrawable(R.drawable.ic_download);
    // setCompoundDrawables uses a drawable's existing bounds, so the bounds are set once here;
    // without them the button icons would not show.
    downloadIcon.setBounds(0, 0, downloadIcon.getIntrinsicWidth(), downloadIcon.getIntrinsicHeight());
    queueIcon = resource.getDrawable(R.drawable.ic_line);
    queueIcon.setBounds(0, 0, queueIcon.getIntrinsicWidth(), queueIcon.getIntrinsicHeight());
    bgColor = resource.getColor(R.color.bg_green);
  }

  /**
   * Binds one DownloadCity into a download_city_item view, filling in the name, a size in M, the
   * progress bar and the state text from activity.getCityStateString. It is used for child rows
   * and for group rows that are plain cities.
   */
  private void updateCityView(DownloadCity city, View cityView) {
    if (!city.downloaded) {
      // Each time a row for a city not yet downloaded is bound, MapStatsService is started again
      // with the city under the same extra key that DownloadCityReceiver reads.
      Intent intent = new Intent("action.com.mirora.stats.download.city");
      intent.setClass(activity.activityContext, MapStatsService.class);
      intent.putExtra("extra_download_city", (Parcelable) city);
      activity.startService(intent);
    }
    CityInfo cityInfo = city.cityInfo;
    TextView headerTitleTextView = (TextView) cityView.findViewById(R.id.city_group_title);
    TextView citySizeTextView = (TextView) cityView.findViewById(R.id.city_size);
    TextView downloadProgressTextView = (TextView) cityView.findViewById(R.id.city_download_progress);
    ProgressBar progressBar = (ProgressBar) cityView.findViewById(R.id.progress_bar);
    
    String cityName;
    String citySize = null;
    // The size text is set only when totalSize is positive; otherwise setText(null) clears
    // whatever a recycled view showed.
    if (city.totalSize > 0) {
      citySize = new StringBuilder(city.getSizeText()).append("M").toString();
    }
    cityName = cityInfo.getName();

    // An id of -3 shows the av_citys string resource instead of the city name.
    headerTitleTextView.setText(cityInfo.getId() == -3 ? activity.getString(R.string.av_citys) : cityName);
    citySizeTextView.setText(citySize);
    // The bar is shown only for a downloaded city whose status is not 3. Its value is
    // getProgressText parsed as a float and truncated, for example "42.7" gives 42, and the text
    // must parse or parseFloat throws.
    if (!city.downloaded || city.status == 3) {
      progressBar.setVisibility(View.INVISIBLE);
    } else {
      float progress = Float.parseFloat(city.getProgressText());
      progressBar.setProgress((int) progress);
      progressBar.setVisibility(View.VISIBLE);
    }
    downloadProgressTextView.setText(activity.getCityStateString(city));
  }

  @Override
  public final Object getChild(final int groupPosition, final int childPosition) {
    final DownloadCity group = (DownloadCity) getGroup(groupPosition);
    final List<DownloadCity> cities = group.subCities;
    return cities.get(childPosition);
  }

  @Override
  public final long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    View cityView = convertView;
    if (cityView == null) {
      // The expand_child background is applied only when a row is first inflated, and recycled
      // child rows keep it.
      cityView = activity.inflater.inflate(R.layout.download_city_item, parent, false);
      cityView.setBackgroundResource(R.drawable.expand_child);
    }

    final DownloadCity city = (DownloadCity) getChild(groupPosition, childPosition);
    updateCityView(city, cityView);

    return cityView;
  }

  @Override
  public final int getChildrenCount(int groupPosition) {
    final DownloadCity group = (DownloadCity) getGroup(groupPosition);
    final CityInfo cityInfo = group.cityInfo;
    // The count reads selectedCities at the same position as getGroup. Groups whose id
    // GeoUtil.isGroupCityId accepts always report 0 children, whatever their subCities size.
    final int n = ((DownloadCity) activity.selectedCities.get(groupPosition)).subCities.size();
    if (GeoUtil.isGroupCityId(cityInfo.getId())) {
      // children of this kind of group are not listed
      return 0;
    }
    return n;
  }

  @Override
  public final Object getGroup(int groupPosition) {
    return activity.selectedCities.get(groupPosition);
  }

  @Override
  public final int getGroupCount() {
    return activity.selectedCities.size();
  }

  @Override
  public final long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    View groupView = convertView;
    if (groupView == null) {
      groupView = activity.inflater.inflate(R.layout.download_city_group_item, parent, false);
    }

    final DownloadCity group = (DownloadCity) getGroup(groupPosition);
    final CityInfo cityInfo = group.cityInfo;
    final View headerView = groupView.findViewById(R.id.group);
    final View cityView = groupView.findViewById(R.id.city);

    final TextView headerNameTextView = (TextView) headerView.findViewById(R.id.city_group_name);
    final ImageView headerArrowView = (ImageView) headerView.findViewById(R.id.city_group_arrow);
    final Button plusButton = (Button) headerView.findViewById(R.id.plus_city);
    final Button minusButton = (Button) headerView.findViewById(R.id.minus_city);
    final TextView headerTitleTextView = (TextView) headerView.findViewById(R.id.city_group_title);

    // Each header branch gives its group row a solid green background, hides the city part and
    // shows the name; the branches differ only in their buttons.
    if (cityInfo.getId() == 1000) {
      groupView.setBackgroundColor(bgColor);
      headerView.setVisibility(View.VISIBLE);
      cityView.setVisibility(View.GONE);

      headerNameTextView.setText(cityInfo.getName());
      headerTitleTextView.setVisibility(View.GONE);
      headerNameTextView.setVisibility(View.VISIBLE);
      headerArrowView.setVisibility(View.GONE);

      plusButton.setVisibility(View.GONE);
      minusButton.setVisibility(View.VISIBLE);
      minusButton.setText(R.string.delete);
      minusButton.setEnabled(true);
      minusButton.setOnClickListener(activity.cancelClickListener);
      minusButton.setCompoundDrawables(downloadIcon, null, null, null);
    } else if (cityInfo.getId() == 2000) {
      groupView.setBackgroundColor(bgColor);
      headerView.setVisibility(View.VISIBLE);
      cityView.setVisibility(View.GONE);

      headerNameTextView.setText(cityInfo.getName());
      headerTitleTextView.setVisibility(View.GONE);
      headerNameTextView.setVisibility(View.VISIBLE);
      headerArrowView.setVisibility(View.GONE);

      plusButton.setVisibility(View.VISIBLE);
      minusButton.setVisibility(View.VISIBLE);
      minusButton.setText(R.string.btn_download_all);

      // The scan walks selectedCities from the top, skips the 2000 and 1000 header rows and stops
      // at the first 3000 row, so only entries above that header count. Any status 2 enables the
      // plus button and any status 0 or 1 enables the minus button. For example, [2000, A status
      // 2, B status 1, 3000, C status 0] enables both, and C is ignored.
      boolean enablePlus = false, enableMinus = false;
      int size = activity.selectedCities.size();
      for (int i = 0; i < size; i++) {
        final DownloadCity city = (DownloadCity) activity.selectedCities.get(i);
        final CityInfo info = city.cityInfo;
        if (info.getId() == 2000 ||
            info.getId() == 1000) {
          continue;
        } else if (info.getId() == 3000) {
          break;
        } else {
          if (city.status == 2) {
            enablePlus = true;
          } else if (city.status == 0 ||
              city.status == 1) {
            enableMinus = true;
          }
        }
      }

      plusButton.setText(R.string.btn_download_all);
      plusButton.setEnabled(enablePlus);
      // The plus button goes to confirmClickListener and the minus button to cityClickListener,
      // and both take their enabled state from the scan above.
      plusButton.setOnClickListener(activity.confirmClickListener);
      minusButton.setText(R.string.btn_delete_all);
      minusButton.setCompoundDrawables(queueIcon, null, null, null);
      minusButton.setEnabled(enableMinus);
      minusButton.setOnClickListener(activity.cityClickListener);
    } else if (cityInfo.getId() == 3000) {
      groupView.setBackgroundColor(bgColor);
      headerView.setVisibility(View.VISIBLE);
      cityView.setVisibility(View.GONE);

      headerNameTextView.setText(cityInfo.getName());
      headerTitleTextView.setVisibility(View.GONE);
      headerNameTextView.setVisibility(View.VISIBLE);
      headerArrowView.setVisibility(View.GONE);

      // INVISIBLE keeps both buttons' layout space in this header row while showing nothing.
      plusButton.setVisibility(View.INVISIBLE);
      minusButton.setVisibility(View.INVISIBLE);
    } else if (cityInfo.getType() == CityInfo.TYPE_PROVINCE) {
      groupView.setBackgroundResource(R.drawable.table_separator_bg);
      headerView.setVisibility(View.VISIBLE);
      cityView.setVisibility(View.GONE);

      final String title = cityInfo.getName();
      headerTitleTextView.setText(title);
      headerTitleTextView.setVisibility(View.VISIBLE);
      headerNameTextView.setVisibility(View.GONE);
      headerArrowView.setVisibility(View.VISIBLE);
      if (isExpanded) {
        headerArrowView.setBackgroundResource(R.drawable.arrow_up);
      } else {
        headerArrowView.setBackgroundResource(R.drawable.arrow_down);
      }

      plusButton.setVisibility(View.GONE);
      minusButton.setVisibility(View.GONE);
    } else {
      // Any other group is drawn as a single city row through updateCityView on the separator
      // background.
      groupView.setBackgroundResource(R.drawable.table_separator_bg);
      headerView.setVisibility(View.GONE);
      cityView.setVisibility(View.VISIBLE);

      updateCityView(group, cityView);
    }
    return groupView;
  }

  @Override
  public final boolean hasStableIds() {
    return true;
  }

  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
}
