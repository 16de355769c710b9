package com.mirora.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.Prefs;

/**
 * Any broadcast it receives refreshes the network state; the intent itself is not inspected.
 */
final class ActivityReceiver extends BroadcastReceiver {
    final TKActivity activity;
    
    ActivityReceiver(TKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Prefs.refreshNetworkState(activity.connectivityManager);
    }
}
