/*
 * Comparator that orders DownloadCity entries by cityInfo.order, ascending, which keeps each
 * header before the entries of its section.
 */
package com.mirora.ui.more;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.Comparator;

/**
 * Orders download-list entries by their CityInfo order (MapDownloadActivity.cityOrder): the
 * section headers 1000, 2000 and 3000 come before the entries filed under them by addCity.
 */
final class CityOrderComparator implements Comparator {

    @Override
    public final int compare(Object arg0, Object arg1) {
        int order0 = ((DownloadCity) arg0).cityInfo.order;
        int order1 = ((DownloadCity) arg1).cityInfo.order;
        // An explicit comparison is used instead of subtraction, which could overflow for orders
        // far apart.
        return order0 < order1 ? -1 : (order0 == order1 ? 0 : 1);
    }
}
