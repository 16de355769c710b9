/*
 * Keeps the wake-lock check box and its SettingItem in step with the activity's wake lock: a click
 * that departs from isHeld logs, flips item.checked and calls toggleWakeLock.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.CheckBox;

/**
 * 处理与WakeLock状态相关的勾选框的点击事件
 */
final class WakeLockListener implements View.OnClickListener{
    
    /**
     * The activity whose wake lock state this box mirrors; read on every click.
     */
    final SettingActivity activity;
    /**
     * The settings row whose checked flag flips on each click that takes effect.
     */
    final SettingItem item;
    
    WakeLockListener(SettingActivity activity, SettingItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onClick(View view) {
        // The cast requires the clicked view to be a CheckBox.
        CheckBox checkBox = (CheckBox)view;
        // Acts only when the box's new state differs from whether the wake lock is held; otherwise
        // the click changes nothing.
        if (activity.wakeLock.isHeld() != checkBox.isChecked()) {
            // Logs the value from before the toggle.
            activity.statistics.logFields(activity.pageCode + "BB", String.valueOf(item.checked));
            item.checked = !item.checked;
            activity.toggleWakeLock();
        }
    }
}
