/*
 * Sorts POIs with a positive commendPriority ahead of all others, and treats two such POIs as
 * equal. Two POIs with priority 0 fall back to descending phone order.
 */
package com.mirora.model;

import java.util.Comparator;

final class PoiPriorityComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        Poi poi1 = (Poi) o1;
        Poi poi2 = (Poi) o2;
    	
    	if (Poi.commendPriority(poi1) > 0) {
            return Poi.commendPriority(poi2) > 0 ? 0 : -1;
        } else if (Poi.commendPriority(poi2) > 0) {
            return 1;
        } else {
            return poi2.getPhone().compareTo(poi1.getPhone());
        }
    }
    
}
