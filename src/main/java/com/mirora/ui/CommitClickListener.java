/*
 * Dialog button handler that, for any button, asks the panel to resend its pending requests
 * through commitPending.
 */
package com.mirora.ui;

import android.content.DialogInterface;

final class CommitClickListener implements DialogInterface.OnClickListener {
    final BasePanel panel;

    CommitClickListener(BasePanel basePanel) {
        this.panel = basePanel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        panel.commitPending();
    }
}
