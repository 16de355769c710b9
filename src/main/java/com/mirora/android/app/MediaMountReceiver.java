/*
 * On each broadcast it is registered for, it reloads Prefs and prepares the owning TKActivity's
 * map engine again, both against the activity's context. An exception from either call becomes a
 * message dialog, and the activity finishes.
 */
package com.mirora.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.Prefs;
import com.mirora.util.DialogUtil;

/**
 * Storage was mounted or unmounted: the map data may have come or gone, so the map engine is
 * prepared again, and the activity shows the error and finishes when that fails, as in onResume.
 */
final class MediaMountReceiver extends BroadcastReceiver {
    final TKActivity activity;

    MediaMountReceiver(TKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // One catch covers both calls, so if load fails, prepare is skipped.
        try {
            Prefs.load(activity.activityContext);
            activity.mapEngine.prepare(activity.activityContext);
        } catch (Exception e) {
            DialogUtil.showMessage(activity.activityContext, activity.getString(2131296636));
            activity.finish();
        }
    }
}
