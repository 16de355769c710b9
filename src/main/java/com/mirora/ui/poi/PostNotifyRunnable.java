/*
 * Queues the fragment's notifyTask on the activity handler after removing any pending copy, so
 * bursts of calls leave at most one queued adapter refresh.
 */
package com.mirora.ui.poi;

final class PostNotifyRunnable implements Runnable {

    final PoiDishFragment owner;

    PostNotifyRunnable(PoiDishFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.getHandler().removeCallbacks(owner.notifyTask);
        owner.activity.getHandler().post(owner.notifyTask);
    }
}
