/*
 * Handles the locate button. It logs the current location mode and checks whether location
 * services and Wi-Fi are on. When something is missing it shows a location tip, and in every case
 * it then requests a location.
 */
package com.mirora;

import android.location.Location;
import android.view.View;

import com.mirora.app.AppState;
import com.mirora.android.net.WifiScanner;

final class NetworkCheckClickListener implements View.OnClickListener {

    final Sphinx sphinx;

    NetworkCheckClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(View view) {
        sphinx.statistics.logFields("FBBA", String.valueOf(sphinx.myLocation.mode));
        boolean flag = com.mirora.util.DialogUtil.isLocationEnabled(sphinx.locationManager);
        boolean flag1 = WifiScanner.getInstance(sphinx.activityContext).isEnabled();
        Location location = AppState.lastLocation;
        int i = 0;
        // Tip type is 8 when both are off and 2 when only location is off. It is 4 when only Wi-Fi
        // is off and the last fix is missing or less accurate than 200 m; Wi-Fi off with 150 m
        // accuracy gives 0 and no tip.
        if (!flag && !flag1) {
            i = 8;
        } else if (!flag) {
            i = 2;
        } else if (!flag1 && (location == null || location.getAccuracy() > 200F)) {
            i = 4;
        }
        if (i != 0) {
            sphinx.showLocationTip(i);
        }
        sphinx.requestLocation();
    }
}
