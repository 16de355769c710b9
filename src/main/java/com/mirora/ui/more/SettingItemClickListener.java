/*
 * Handles a tap on a settings row, looking up its SettingItem by the position fixed at
 * construction. Switch rows, types 1 to 3, log the old checked value, flip it, redraw the row and
 * apply the new setting through the activity. The other types open location settings, a hint
 * dialog, a feedback page in the in-app browser or the about screen, each after logging its own
 * code.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.model.RequestParams;
import com.mirora.ui.common.BrowserActivity;

/**
 * 列表项目的点击事件监听器
 */
final class SettingItemClickListener implements View.OnClickListener {
    
    final SettingActivity activity;
    final int position;
    
    SettingItemClickListener(SettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
    
    @Override
    public final void onClick(View view) {
        SettingItem item = (SettingItem)activity.items.get(position);
        // A null item at this position ignores the tap.
        if (item != null) {
            // Zero-based row index for bindItem; the switch still tests the raw type. For
            // example, type 2 passes 1.
            int itemType = item.itemType - 1;
            switch(itemType + 1) {
            case 1:
                // The logged value is the state before the flip, so turning the option on logs
                // false.
                activity.statistics.logFields(activity.pageCode + "BG", String.valueOf(item.checked));
                item.checked = !item.checked;
                activity.bindItem(itemType);
                activity.toggleZoomButton();
                break;
            case 2:
                activity.statistics.logFields(activity.pageCode + "BB", String.valueOf(item.checked));
                item.checked = !item.checked;
                activity.bindItem(itemType);
                activity.toggleWakeLock();
                break;
            case 3:
                activity.statistics.logFields(activity.pageCode + "BC", String.valueOf(item.checked));
                item.checked = !item.checked;
                activity.bindItem(itemType);
                activity.toggleRadarPullService();
                break;
            case 4:
                // Logs whether GPS is on, then opens the system location settings with a fixed
                // request code for the result.
                activity.statistics.logFields(activity.pageCode + "BA", String.valueOf(SettingActivity.isGpsEnabled(activity.context)));
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(intent, 2131099662);
                break;
            case 5:
                activity.statistics.logFields(activity.pageCode + "BD");
                activity.showHintDialog();
                break;
            case 6: {
                activity.statistics.logFields(activity.pageCode + "BE");
                intent = new Intent(activity.context, BrowserActivity.class);
                intent.putExtra("title", activity.getString(R.string.feedback));
                RequestParams uRLParams = new RequestParams(activity.context);
                // The feedback URL is the format string filled in with the feedback host, followed
                // by "?" and the request parameters as a query string.
                intent.putExtra("url", String.format(Prefs.getFeedbackUrlFormat(), Prefs.getFeedbackHost()) + "?" + uRLParams.toQueryString());
                activity.startActivityForResult(intent, 0);
                } break;
            case 7: {
                activity.statistics.logFields(activity.pageCode + "BF");
                intent = new Intent(activity, AboutUsActivity.class);
                activity.startActivityForResult(intent, 0);
                } break;
            // Types outside 1 to 7, including the default 0, do nothing.
            default:
                break;
            }
        }
    }
}
