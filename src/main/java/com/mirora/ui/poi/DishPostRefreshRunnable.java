/*
 * Re-posts DishActivity's refreshRunnable on its handler after removing any pending copy, so
 * repeated triggers leave at most one queued run.
 */
package com.mirora.ui.poi;

final class DishPostRefreshRunnable implements Runnable {

    final DishActivity owner;

    DishPostRefreshRunnable(DishActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.handler.removeCallbacks(owner.refreshRunnable);
        owner.handler.post(owner.refreshRunnable);
    }
}
