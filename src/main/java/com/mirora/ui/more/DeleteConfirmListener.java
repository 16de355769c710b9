/*
 * Answers the clear-all confirmation. On the positive button it starts a ListLoadTask with
 * operation OP_DELETE for the current tab and shows a progress dialog; any other button does
 * nothing.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.a.a.render.Overlay2;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final FavoriteListFragment owner;

    DeleteConfirmListener(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ListLoadTask task = null;
            if (owner.currentTab.equals(Overlay2.STORE_TAB)) {
                task = new ListLoadTask(owner);
                task.type = Overlay2.STORE_TAB;
                task.operation = "OP_DELETE";
            } else {
                task = new ListLoadTask(owner);
                task.type = Overlay2.GOODS_TAB;
                task.operation = "OP_DELETE";
            }
            // The dialog is kept on the owner so LoadResultHandler can dismiss it when a result
            // with arg2 1 arrives.
            owner.progressDialog = owner.activity.createDialog(2131099661);
            owner.progressDialog.show();
            task.start();
        }
    }

}
