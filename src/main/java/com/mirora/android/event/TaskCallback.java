/*
 * Declares the two outcome methods, each passed the ShareTask that ended.
 */
package com.mirora.android.event;

/**
 * Hears how a ShareTask ended: once, either finished or cancelled.
 */
public interface TaskCallback {
    void onTaskFinished(ShareTask task);

    void onTaskCancelled(ShareTask task);
}
