/*
 * Orders models by record id, highest first, matching the _id DESC order of the fragment's
 * queries. The id difference is cast to int to form the result.
 */
package com.mirora.ui.more;

import java.util.Comparator;

import com.mirora.model.BaseModel;

final class TimeDescComparator implements Comparator {

    final FavoriteListFragment owner;

    TimeDescComparator(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        BaseModel baseModel1 = (BaseModel) obj1;
        BaseModel baseModel2 = (BaseModel) obj2;
        return (int) (baseModel2.getRecordId() - baseModel1.getRecordId());
    }

}
