package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.map.CityInfo;

/**
 * Handles a tap in the flat city match list, reading the city from the row tag that CityAdapter
 * sets rather than from the position.
 */
final class CityItemClickListener implements AdapterView.OnItemClickListener {
    
    final ChangeCityActivity activity;

    CityItemClickListener(ChangeCityActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Tapping the city that is already current, the row CityAdapter greys out, neither logs nor
     * updates anything.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 当点击城市匹配列表item时
        CityInfo cityInfo = (CityInfo)view.getTag();
        // 用户选择的城市如果不是当前城市时，更新当前城市
        if (!activity.currentCity.equals(cityInfo.getName())) {
            // 用户行为日志
            activity.statistics.logFields(activity.pageCode + "BD", position, cityInfo.getName());
            // 更新当前城市
            activity.updateCurrentCity(cityInfo);
        }
    }
    
}
