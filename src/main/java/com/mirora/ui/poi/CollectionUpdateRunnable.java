/*
 * Applies a collect or uncollect of one POI to the dish cache on whatever thread runs it, then
 * builds and starts a sync request, using owner.activityContext and the id as a string.
 */
package com.mirora.ui.poi;

import com.mirora.model.ApiRequest;
import com.mirora.model.Dish;

/**
 * Updates one POI's entry in the dish cache (Dish.getCache()) and sends a sync request; collect chooses between
 * adding and removing.
 */
final class CollectionUpdateRunnable implements Runnable {

    final DishActivity owner;
    final long poiId;
    final boolean collect;

    CollectionUpdateRunnable(DishActivity dishActivity, long poiId, boolean collect) {
        owner = dishActivity;
        this.poiId = poiId;
        this.collect = collect;
    }

    @Override
    public final void run() {
        String poiIdStr = String.valueOf(poiId);
        if (collect) {
            Dish.getCache().updateStatus(owner.activityContext, poiIdStr, 0);
            Dish.getCache().updateStatus(owner.activityContext, poiIdStr, 1);
            ApiRequest apiQuery = Dish.getCache().createSyncRequest(owner.activityContext, poiIdStr, true);
            // A null sync request means nothing is sent, but the cache writes above still stand.
            if (apiQuery != null) {
                apiQuery.execute();
            }
        } else {
            String poiIdStrs[] = {
                poiIdStr
            };
            // Uncollecting removes the id's status 0 and 1 entries, passed as a one-element array,
            // and then records status 2 before syncing with false.
            Dish.getCache().deleteStatus(owner.activityContext, poiIdStrs, 0);
            Dish.getCache().deleteStatus(owner.activityContext, poiIdStrs, 1);
            Dish.getCache().updateStatus(owner.activityContext, poiIdStr, 2);
            ApiRequest apiQuery = Dish.getCache().createSyncRequest(owner.activityContext, poiIdStr, false);
            if (apiQuery != null) {
                apiQuery.execute();
            }
        }
    }
}
