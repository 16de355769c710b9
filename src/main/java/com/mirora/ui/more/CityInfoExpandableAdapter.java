/*
 * Feeds an expandable list from the static MapDownloadActivity.cityList, where each entry is a
 * group and its getCityList() holds the children. A group with no sub-cities is drawn as a plain
 * city row or, for three reserved ids, as a header. A group with exactly one sub-city shows that
 * sub-city in its own row. Larger groups show a collapsible header with an arrow. Counts and views
 * read the static list on every call, and binding of city rows goes to
 * activity.updateCityInfoView.
 */
package com.mirora.ui.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.map.CityInfo;

import java.util.List;

public final class CityInfoExpandableAdapter extends BaseExpandableListAdapter {
  final MapDownloadActivity activity;

  public CityInfoExpandableAdapter(MapDownloadActivity context) {
    activity = context;
  }

  @Override
  public final Object getChild(final int groupPosition, final int childPosition) {
    // Children are read by index straight from the group's sub-city list with no bounds check, so
    // childPosition must stay below what getChildrenCount reports.
    final CityInfo cityInfo = (CityInfo) MapDownloadActivity.cityList.get(groupPosition);
    return cityInfo.getCityList().get(childPosition);
  }

  @Override
  public final long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    View cityView = convertView;
    if (cityView == null) {
      cityView = activity.inflater.inflate(R.layout.city_item, parent, false);
    }

    final CityInfo cityInfo = (CityInfo) getChild(groupPosition, childPosition);
    activity.updateCityInfoView(cityView, cityInfo, true);
    return cityView;
  }

  @Override
  public final int getChildrenCount(int groupPosition) {
    final CityInfo cityInfo = (CityInfo) MapDownloadActivity.cityList.get(groupPosition);
    final int n = cityInfo.getCityList().size();
    // A single sub-city is already drawn inside the group row by getGroupView, so reporting it as
    // a child would show it twice. For example, sizes 0 and 1 give 0 children and size 3 gives 3.
    if (n <= 1) {
      return 0;
    }
    return n;
  }

  @Override
  public final Object getGroup(int groupPosition) {
    return MapDownloadActivity.cityList.get(groupPosition);
  }

  @Override
  public final int getGroupCount() {
    return MapDownloadActivity.cityList.size();
  }

  @Override
  public final long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    final CityInfo cityInfo = (CityInfo) getGroup(groupPosition);
    final List<CityInfo> subCities = cityInfo.getCityList();

    View groupView = convertView;
    if (groupView == null) {
      groupView = activity.inflater.inflate(R.layout.city_group_item, parent, false);
    }

    final View headerView = groupView.findViewById(R.id.group);
    final View cityView = groupView.findViewById(R.id.city);

    // All three layouts share one inflated city_group_item, and each branch sets the visibility of
    // both the header and city sub-views because a recycled convertView may still show the other
    // one.
    if (subCities.size() == 0) {
      // this group has no child, present it as a city/header item

      final String title = cityInfo.getName();
      TextView headerTitleTextView;
      TextView headerNameTextView;
      ImageView headerArrowView;
      final int cityType = cityInfo.getId();
      // Ids 1000, 2000 and 3000 select the header look; any other id with no sub-cities is bound
      // as an ordinary city row.
      if (cityType != 1000 &&
          cityType != 2000 &&
          cityType != 3000) {
        // this group is a common city item
        headerView.setVisibility(View.GONE);
        cityView.setVisibility(View.VISIBLE);
        activity.updateCityInfoView(cityView, cityInfo, false);
      } else {
        // this group is a special header item
        headerView.setBackgroundColor(activity.activityContext.getResources().getColor(R.color.bg_green));
        // This header puts the name in the name field and hides the title and arrow, while
        // multi-child headers do the reverse; both branches set all three views because recycled
        // rows may come from either.
        headerView.setVisibility(View.VISIBLE);
        cityView.setVisibility(View.GONE);

        headerTitleTextView = (TextView) headerView.findViewById(R.id.city_group_title);
        headerNameTextView = (TextView) headerView.findViewById(R.id.city_group_name);
        headerArrowView = (ImageView) headerView.findViewById(R.id.city_group_arrow);

        headerNameTextView.setText(title);
        headerTitleTextView.setVisibility(View.GONE);
        headerNameTextView.setVisibility(View.VISIBLE);
        headerArrowView.setVisibility(View.GONE);
      }

    } else if (subCities.size() == 1) {
      // this group has one child, present it as a common city item
      headerView.setVisibility(View.GONE);
      cityView.setVisibility(View.VISIBLE);

      // The group's own CityInfo is not shown here; its only sub-city is bound in its place, with
      // false as the last argument where child rows pass true.
      final CityInfo info = (CityInfo) subCities.get(0);
      activity.updateCityInfoView(cityView, info, false);
    } else {
      // this group has more than one child, present it as a group header
      headerView.setBackgroundResource(R.drawable.table_separator_bg);
      headerView.setVisibility(View.VISIBLE);
      cityView.setVisibility(View.GONE);

      final String title = cityInfo.getName();
      TextView headerTitleTextView = (TextView) headerView.findViewById(R.id.city_group_title);
      TextView headerNameTextView = (TextView) headerView.findViewById(R.id.city_group_name);
      ImageView headerArrowView = (ImageView) headerView.findViewById(R.id.city_group_arrow);

      headerTitleTextView.setText(title);
      headerTitleTextView.setVisibility(View.VISIBLE);
      headerNameTextView.setVisibility(View.GONE);
      headerArrowView.setVisibility(View.VISIBLE);
      // getGroupView runs again when a group expands or collapses, so the arrow drawable follows
      // the current state: up when open, down when closed.
      if (isExpanded) {
        headerArrowView.setBackgroundResource(R.drawable.arrow_up);
      } else {
        headerArrowView.setBackgroundResource(R.drawable.arrow_down);
      }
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
