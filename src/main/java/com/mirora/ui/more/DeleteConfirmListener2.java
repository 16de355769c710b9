/*
 * Handles the positive button of the delete-all confirmation from HistoryListPage. It starts a
 * RecordOperationThread that deletes every row of the current tab's kind in the background and
 * shows a progress dialog meanwhile. LoadResultHandler2 later clears that list and dismisses the
 * dialog.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.a.a.render.Overlay2;

final class DeleteConfirmListener2 implements DialogInterface.OnClickListener {


    final HistoryListPage owner;
    
    DeleteConfirmListener2(HistoryListPage page) {
      owner = page;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other button does nothing here, so nothing is deleted.
        if (which == DialogInterface.BUTTON1) {
            RecordOperationThread thread = null;
            if (owner.currentTabType.equals(Overlay2.TAB_MERCHANT)) {
                thread = new RecordOperationThread(owner);
                thread.tabType = Overlay2.TAB_MERCHANT;
                thread.operation = "OP_DELETE";
            } else {
                thread = new RecordOperationThread(owner);
                thread.tabType = Overlay2.TAB_HISTORY;
                thread.operation = "OP_DELETE";
            }
            // The dialog is assigned and shown before start(), so it is already set when the
            // thread's result reaches LoadResultHandler2, which dismisses it.
            owner.progressDialog = owner.activity.createDialog(2131099661);
            owner.progressDialog.show();
            thread.start();
        }
    }
}
