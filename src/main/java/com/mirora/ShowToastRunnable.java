/*
 * When run, shows the mobile-network warning toast on the activity given at construction.
 */
package com.mirora;

import android.app.Activity;
import android.widget.Toast;

final class ShowToastRunnable implements Runnable {

    final Activity activity;

    ShowToastRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, R.string.warning_mobile_network, 10000).show();
    }
}
