/*
 * Flips the zoom-button setting when a click moves the box away from what the stored pref says,
 * logging the item's old state first and then toggling.
 */
package com.mirora.ui.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.mirora.Prefs;

/**
 * Check box of the "show zoom buttons" row. The buttons count as shown while the pref is empty;
 * the box acts only when its new state differs from that.
 */
final class ShowZoomButtonListener implements View.OnClickListener {

    final SettingActivity activity;
    final SettingItem item;

    ShowZoomButtonListener(SettingActivity activity, SettingItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        // Example: while the pref is empty the buttons count as shown, so unchecking the box makes
        // isChecked false, which differs and triggers the toggle.
        boolean shown = TextUtils.isEmpty(Prefs.getString(activity, "prefs_show_zoom_button"));
        if (shown != checkBox.isChecked()) {
            // Logs the value from before the toggle, with the row tap's code.
            activity.statistics.logFields(activity.pageCode + "BG", String.valueOf(item.checked));
            item.checked = !item.checked;
            // item.checked has already flipped by the time toggleZoomButton runs.
            activity.toggleZoomButton();
        }
    }
}
