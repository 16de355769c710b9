/*
 * Reposts the card's refreshRunnable on the activity handler, first removing any pending post so
 * that several image-load callbacks made close together lead to a single refresh.
 */
package com.mirora.ui.poi;

final class CardRefreshRunnable implements Runnable {

    final PoiCardView card;

    CardRefreshRunnable(PoiCardView view) {
        card = view;
    }

    @Override
    public void run() {
        card.activity.getHandler().removeCallbacks(card.refreshRunnable);
        card.activity.getHandler().post(card.refreshRunnable);
    }
}
