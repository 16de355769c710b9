/*
 * Writes an entry to the ActionLog of the task's activity whenever the dialog is dismissed by any
 * means, including after a cancel.
 */
package com.mirora.android.event;

import android.content.DialogInterface;

import com.mirora.cache.ActionLog;

/**
 * Logs the end of a task's progress dialog ("ZBZE", closing the "ZB" entry its opening wrote).
 */
final class DismissListener implements DialogInterface.OnDismissListener {
    final ShareTask task;

    DismissListener(ShareTask task) {
        this.task = task;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The log instance is looked up on each call.
        ActionLog.getInstance(task.activity).logFields("ZBZE");
    }
}
