package com.mirora.ui.more;

import com.mirora.map.CityInfo;

import java.util.Comparator;

/**
 * 根据城市order比较 (ChangeCityActivity.cityComparator)
 */
final class CityInfoCodeComparator implements Comparator {

    @Override
    public final int compare(Object arg0, Object arg1) {
        CityInfo city0 = (CityInfo)arg0;
        CityInfo city1 = (CityInfo)arg1;
        // The sign of the difference orders cities by ascending order.
        return (city0.order - city1.order);
    }

}
