/*
 * Scrolls PoiDishFragment's list back to its first row with no top offset; it is posted after new
 * results are applied.
 */
package com.mirora.ui.poi;

final class ScrollTopRunnable implements Runnable {

    final PoiDishFragment owner;

    ScrollTopRunnable(PoiDishFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.listView.setSelectionFromTop(0, 0);
    }
}
