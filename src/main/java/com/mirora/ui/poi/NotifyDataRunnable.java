/*
 * Notifies PoiDishFragment's adapter of changed data; PostNotifyRunnable posts it through the
 * activity handler.
 */
package com.mirora.ui.poi;

final class NotifyDataRunnable implements Runnable {

    final PoiDishFragment owner;

    NotifyDataRunnable(PoiDishFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
