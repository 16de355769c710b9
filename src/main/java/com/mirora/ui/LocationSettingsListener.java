/*
 * On click, logs event "YO" through the owning pager, then opens the system location-source
 * settings screen with startActivityForResult, so the pager's activity is called back when the
 * user returns.
 */
package com.mirora.ui;

import android.content.Intent;
import android.view.View;

final class LocationSettingsListener implements View.OnClickListener {
    final DiscoverCardPager owner;

    @Override
    public final void onClick(View view)
    {
        owner.logEvent("YO", new Object[0]);
        owner.activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 2131099662);
    }

    LocationSettingsListener(DiscoverCardPager discovercardpager)
    {
        owner = discovercardpager;
    }
}
