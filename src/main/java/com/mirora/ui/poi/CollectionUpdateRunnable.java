package com.mirora.ui.poi;

import com.mirora.model.ApiRequest;
import com.mirora.model.DishesCollection;

/**
 * Updates one POI's entry in DishesCollection and sends a sync request; collect chooses between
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
        // Collecting writes status 0 and then status 1, then syncs with true. Removing deletes the
        // status 0 and 1 entries, writes status 2, then syncs with false.
        if (collect) {
            DishesCollection.getInstance().updateStatus(owner.context, poiIdStr, 0);
            DishesCollection.getInstance().updateStatus(owner.context, poiIdStr, 1);
            ApiRequest apiQuery = DishesCollection.getInstance().createSyncRequest(owner.context, poiIdStr, true);
            // createSyncRequest may return null, and then nothing is sent.
            if (apiQuery != null) {
                apiQuery.execute();
            }
        } else {
            String poiIdStrs[] = {
                poiIdStr
            };
            DishesCollection.getInstance().deleteStatus(owner.context, poiIdStrs, 0);
            DishesCollection.getInstance().deleteStatus(owner.context, poiIdStrs, 1);
            DishesCollection.getInstance().updateStatus(owner.context, poiIdStr, 2);
            ApiRequest apiQuery = DishesCollection.getInstance().createSyncRequest(owner.context, poiIdStr, false);
            if (apiQuery != null) {
                apiQuery.execute();
            }
        }
    }
}
