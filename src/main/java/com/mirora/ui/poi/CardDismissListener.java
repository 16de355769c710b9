/*
 * Clears the card's popupImage reference on every dismissal of the dialog, whether it closes by a
 * button, the back key or code.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

/**
 * Dismissal of a card's "more" dialog: the dialog's image view is dropped, so later image loads
 * rebind only the card itself.
 */
final class CardDismissListener implements DialogInterface.OnDismissListener {

    final PoiCardView card;

    CardDismissListener(PoiCardView view) {
        card = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        card.popupImage = null;
    }
}
