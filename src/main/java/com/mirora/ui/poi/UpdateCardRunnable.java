/*
 * Wraps PoiCardView.updateImage as a Runnable so an image-load callback can post the rebinding to
 * run on a handler's thread.
 */
package com.mirora.ui.poi;

/**
 * Posted by CardRefreshRunnable once an image of the card has loaded: rebinds the card's images
 * (and the "more" dialog's image while it is open).
 */
final class UpdateCardRunnable implements Runnable {

    final PoiCardView card;

    UpdateCardRunnable(PoiCardView view) {
        card = view;
    }

    @Override
    public void run() {
        card.updateImage();
    }
}
