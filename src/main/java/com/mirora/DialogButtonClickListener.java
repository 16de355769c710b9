/*
 * Click handler for buttons in a dialog. It always dismisses the dialog first, then opens one of
 * two Sphinx views depending on whether the network or the GPS setting button was pressed.
 */
package com.mirora;

import android.app.Dialog;
import android.view.View;

final class DialogButtonClickListener implements View.OnClickListener {

    final Sphinx sphinx;

    final Dialog dialog;

    DialogButtonClickListener(Sphinx sphinx, Dialog dialog) {
        this.sphinx = sphinx;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        dialog.dismiss();
        // Any other button id only closes the dialog.
        if (viewId == R.id.setting_network) {
            sphinx.showView(2131099662);
        } else if (viewId == R.id.setting_gps) {
            sphinx.showView(2131099663);
        }
    }
}
