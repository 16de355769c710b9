/*
 * Orders cities by English name with String.compareTo, which compares character codes and so is
 * case-sensitive.
 */
package com.mirora.ui.more;

import com.mirora.map.CityInfo;

import java.util.Comparator;

/**
 * 根据城市名比较
 */
final class CityNameComparator implements Comparator {

    @Override
    public final int compare(Object arg0, Object arg1) {
        CityInfo city0 = (CityInfo)arg0;
        CityInfo city1 = (CityInfo)arg1;
        return (city0.getEnName().compareTo(city1.getEnName()));
    }

}
