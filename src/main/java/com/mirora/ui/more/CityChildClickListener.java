/*
 * Selects a city when a child row of an expandable group is tapped. The city is found by indexing
 * the shared cityGroups list with the group position, then that group's city list with the child
 * position. The current city is updated before the tap is logged with code BB, both indexes and
 * the name.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.ExpandableListView;

import com.mirora.map.CityInfo;

final class CityChildClickListener implements ExpandableListView.OnChildClickListener {
    
    final ChangeCityActivity activity;
    
    CityChildClickListener(ChangeCityActivity activity) {
        this.activity = activity;
    }
    
    // 当点击某城市分组的二级子城市项目时
    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
            int childPosition, long id) {
    	//更新当前城市
        activity.updateCurrentCity(((CityInfo)((CityInfo)ChangeCityActivity.cityGroups.get(groupPosition)).getCityList().get(childPosition)));
        // 用户行为日志
        activity.statistics.logFields(activity.pageCode + "BB", groupPosition, childPosition, ((CityInfo)((CityInfo)ChangeCityActivity.cityGroups.get(groupPosition)).getCityList().get(childPosition)).getName());
        // 事件未被消耗
        return false;
    }

}
