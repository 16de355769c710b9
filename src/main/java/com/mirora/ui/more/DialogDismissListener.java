/*
 * Attached to the rename dialog. However it closes, it writes a log entry and hides the soft
 * keyboard that onMenuItem forced open.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.mirora.cache.ActionLog;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final FavoriteListFragment owner;

    DialogDismissListener(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ActionLog.getInstance(owner.activity).logFields("ZBZE");
        owner.activity.hideSoftInput();
    }

}
