/*
 * Orders Poi objects by phone string, descending, comparing the second's phone with the first's.
 */
package com.mirora.model;

import java.util.Comparator;

final class PoiNameReverseComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        Poi poi1 = (Poi) o1;
        Poi poi2 = (Poi) o2;
        return poi2.getPhone().compareTo(poi1.getPhone());
    }
    
}
