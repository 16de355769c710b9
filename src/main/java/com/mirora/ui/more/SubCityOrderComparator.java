/*
 * Compares two DownloadCity entries by their city's English name, ignoring case, with missing
 * names sorted first.
 */
package com.mirora.ui.more;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.Comparator;

/**
 * Orders the cities nested under a province entry of the download list by English name
 * (MapDownloadActivity.subCityOrder). addCity then moves the province's first city to the top.
 */
final class SubCityOrderComparator implements Comparator {

    @Override
    public final int compare(Object arg0, Object arg1) {
        String name0 = ((DownloadCity) arg0).cityInfo.getEnName();
        String name1 = ((DownloadCity) arg1).cityInfo.getEnName();
        if (name0 == null) {
            // Two null names count as equal, and a null name sorts before any non-null name.
            return name1 == null ? 0 : -1;
        }
        if (name1 == null) {
            return 1;
        }
        // Example: comparing "beijing" with "Anshan" gives a positive result, so Anshan comes
        // first.
        return name0.compareToIgnoreCase(name1);
    }
}
