package com.mirora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.app.AppState;

/**
 * Refreshes the map view when the broadcast names a city the activity cares about.
 */
final class CityChangeReceiver extends BroadcastReceiver {
    final Sphinx sphinx;

    CityChangeReceiver(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The hasExtra check means the -1 default below is never used to stand for a real city.
        if (intent == null || !intent.hasExtra("extra_city_id")) {
            return;
        }
        int intExtra = intent.getIntExtra("extra_city_id", -1);
        // A refresh happens only when the ID matches either the default city or an entry in
        // cityIdList, and the map view has been set. The default city lookup runs before the map
        // view null test.
        if ((AppState.getDefaultCity(this.sphinx.activityContext).getId() == intExtra || this.sphinx.cityIdList.contains(intExtra)) && this.sphinx.mapView != null) {
            this.sphinx.mapView.refresh();
        }
    }
}
