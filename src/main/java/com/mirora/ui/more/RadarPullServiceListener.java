/*
 * Keeps the radar pull service check box and its SettingItem in step with the service: a click
 * that moves the box away from the service's current state logs, flips item.checked and toggles
 * the service.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.CheckBox;

/**
 * 处理雷达推送勾选框的点击事件
 */
final class RadarPullServiceListener implements View.OnClickListener{
    
    final SettingActivity activity;
    final SettingItem item;
    
    RadarPullServiceListener(SettingActivity activity, SettingItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onClick(View view) {
        // The cast requires the clicked view to be a CheckBox.
        CheckBox checkBox = (CheckBox)view;
        // Acts only when the new box state differs from whether the radar pull service is on.
        if (SettingActivity.isRadarPullServiceOn(activity.context) != checkBox.isChecked()) {
            // Logs the value from before the toggle.
            activity.statistics.logFields(activity.pageCode + "BC", String.valueOf(item.checked));
            item.checked = !item.checked;
            activity.toggleRadarPullService();
        }
    }
}
