/*
 * Refreshes whichever of DishActivity's three adapters is current: pageType 0 with subPageType 0
 * uses primaryAdapter, pageType 0 with any other subPageType uses secondaryAdapter, and any other
 * pageType uses thirdAdapter.
 */
package com.mirora.ui.poi;

final class DishAdapterRefreshRunnable implements Runnable {

    final DishActivity owner;

    DishAdapterRefreshRunnable(DishActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.pageType == 0) {
            if (owner.subPageType == 0) {
                owner.primaryAdapter.notifyDataSetChanged();
            } else {
                owner.secondaryAdapter.notifyDataSetChanged();
            }
        } else {
            owner.thirdAdapter.notifyDataSetChanged();
        }
    }
}
