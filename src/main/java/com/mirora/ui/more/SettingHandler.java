/*
 * Runs the clear-cache UI steps on the thread that created the handler, so messages posted from a
 * worker thread touch the dialog and the toast only there.
 */
package com.mirora.ui.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirora.R;

/**
 * Settings screen handler for the clear-cache steps sent by ClearCacheRunnable: 10 before
 * clearing shows the waiting dialog, 11 after clearing dismisses it and 12 tells the user the
 * cache is cleared.
 */
final class SettingHandler extends Handler {

    final SettingActivity activity;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so this handler
     * has to be made on the main thread.
     */
    SettingHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 10:
            activity.showDialog();
            break;
        case 11:
            activity.dismissDialog();
            break;
        case 12:
            Toast.makeText(activity, R.string.clear_cache_success, Toast.LENGTH_SHORT).show();
            break;
        // Any other what value is ignored.
        default:
            break;
        }
    }
}
