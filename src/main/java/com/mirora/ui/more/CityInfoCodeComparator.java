package com.mirora.ui.more;

import com.mirora.map.CityInfo;

import java.util.Comparator;

/**
 * 根据城市code比较
 */
final class CityInfoCodeComparator implements Comparator {

    @Override
    public final int compare(Object arg0, Object arg1) {
        CityInfo city0 = (CityInfo)arg0;
        CityInfo city1 = (CityInfo)arg1;
        // The sign of the difference orders cities by ascending code.
        return (city0.code - city1.code);
    }

}
