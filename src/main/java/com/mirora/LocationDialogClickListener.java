/*
 * Handles the location-tip dialog buttons. Only the negative button acts, opening one Sphinx view
 * for tip types 1 and 2 and another for type 4.
 */
package com.mirora;

import android.content.DialogInterface;

final class LocationDialogClickListener implements DialogInterface.OnClickListener {

    final Sphinx sphinx;

    LocationDialogClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -2 is DialogInterface.BUTTON_NEGATIVE; other buttons and other tip types do nothing.
        if (which == -2) {
            if (sphinx.locationTipType == 1 || sphinx.locationTipType == 2) {
                sphinx.showView(2131099662);
            } else if (sphinx.locationTipType == 4) {
                sphinx.showView(2131099663);
            }
        }
    }
}
