/*
 * Logs the collapse of a city group with code BC, the group position, its name and the flag 0.
 * CityGroupExpandListener logs the same code with flag 1, so the two entries record opening and
 * closing.
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

import com.mirora.map.CityInfo;

final class CityGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    
    final ChangeCityActivity activity;
    
    CityGroupCollapseListener(ChangeCityActivity activity) {
        this.activity = activity;
    }
    
    // 当某组收起时记录用户行为日志
    @Override
    public final void onGroupCollapse(int groupPosition) {
        activity.statistics.logFields(activity.pageCode + "BC", groupPosition, ((CityInfo)ChangeCityActivity.cityGroups.get(groupPosition)).getName(), "0");
    }

}
