/*
 * Starts clearing the cache when the user confirms the clear-cache dialog.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

/**
 * 清除缓存的确认按钮的监听器
 */
final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {

    final SettingActivity activity;
    
    ClearCacheConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Only the positive button acts. The work runs on a new thread, so the dialog callback on
        // the UI thread returns at once.
        if (arg1 == DialogInterface.BUTTON_POSITIVE) {
            Thread thread = new Thread(new ClearCacheRunnable(this));
            thread.start();
        }
    }
}
