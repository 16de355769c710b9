package com.mirora.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.mirora.cache.ActionLog;
import com.mirora.ui.BasePanel;

/**
 * Dismiss handler that can also close a panel, activity or dialog. A target of any other type, or
 * null, is left open.
 */
final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    final Activity activity;
    final boolean finishOnDismiss;
    final Object target;
    
    ActivityDismissListener(Activity activity, boolean finishOnDismiss, Object target) {
        this.activity = activity;
        this.finishOnDismiss = finishOnDismiss;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Logged on every dismiss, even when finishOnDismiss is false.
        ActionLog.getInstance(activity).logFields("ZBZE");
        if (finishOnDismiss) {
            if (target instanceof BasePanel) ((BasePanel) target).hide();
            else if (target instanceof Activity) ((Activity) target).finish();
            else if (target instanceof Dialog) ((Dialog) target).dismiss();
        }
    }
}
