/*
 * Handler that, on any message, removes the stored preference "prefs_prev_map_path", using a
 * weakly held activity as the Context.
 */
package com.mirora;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mirora.android.app.TKActivity;

import java.lang.ref.WeakReference;

final class ActivityWeakHandler extends Handler {

    /**
     * Weak, so a queued message does not keep the activity reachable; after collection get()
     * yields null.
     */
    WeakReference activityRef = null;

    public ActivityWeakHandler(TKActivity tKActivity) {
        activityRef = new WeakReference(tKActivity);
    }

    @Override
    public final void handleMessage(Message msg) {
        Prefs.removePref((Context)activityRef.get(), "prefs_prev_map_path");
    }
}
