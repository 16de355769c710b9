/*
 * Reacts to a city group opening. A group holding exactly one city is treated as a pick: it is
 * logged with code BB and child index 0, as a child tap would be, and that single city becomes
 * current. Any other group, including one with no cities, only logs code BC with flag 1, matching
 * the 0 that CityGroupCollapseListener logs.
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

import com.mirora.map.CityInfo;

final class CityGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    
    final ChangeCityActivity activity;
    
    CityGroupExpandListener(ChangeCityActivity activity) {
        this.activity = activity;
    }
    
    // 当某组展开时
    @Override
    public final void onGroupExpand(int groupPosition) {
        //判断被展开的城市分组是否只包含一个二级城市
        if (((CityInfo)ChangeCityActivity.cityGroups.get(groupPosition)).getCityList().size() == 1) {
            // 包含1个二级城市的一级城市将被选中
            activity.statistics.logFields(activity.pageCode + "BB", groupPosition, 0, ((CityInfo)ChangeCityActivity.cityGroups.get(groupPosition)).getName());
            // 更新当前城市
            activity.updateCurrentCity(((CityInfo)((CityInfo)ChangeCityActivity.cityGroups.get(groupPosition)).getCityList().get(0)));
        } else {
            // 展开的是包含多个二级城市的一级城市Group
            activity.statistics.logFields(activity.pageCode + "BC", groupPosition, ((CityInfo)ChangeCityActivity.cityGroups.get(groupPosition)).getName(), "1");
        }
    }

}
