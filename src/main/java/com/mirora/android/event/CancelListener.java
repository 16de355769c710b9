/*
 * Passes a dialog's cancel event, not a plain dismiss, on to the ShareTask it was built for
 * through cancelTask.
 */
package com.mirora.android.event;

import android.content.DialogInterface;

/**
 * Backing out of a task's progress dialog cancels the task.
 */
final class CancelListener implements DialogInterface.OnCancelListener {
    final ShareTask task;

    CancelListener(ShareTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancelTask();
    }
}
