/*
 * Opens the system location settings when clicked. It first logs the pageCode plus "BA" event with
 * whether GPS is enabled, as "true" or "false". The settings result comes back to the activity
 * under the given request code.
 */
package com.mirora.ui.traffic;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.mirora.ui.more.SettingActivity;

final class LocationSettingsClickListener implements View.OnClickListener {

    final TrafficCompassActivity activity;

    LocationSettingsClickListener(TrafficCompassActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.statistics.logFields(activity.pageCode + "BA", String.valueOf(SettingActivity.isGpsEnabled(activity.activityContext)));
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 2131099662);
    }
}
