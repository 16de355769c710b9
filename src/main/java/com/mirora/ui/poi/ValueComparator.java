/*
 * Comparator ordering Dish objects by cacheTime, largest first: comparing cacheTimes 5 and 9
 * returns 1, so the 9 sorts first.
 */
package com.mirora.ui.poi;

import com.mirora.model.Dish;

import java.util.Comparator;

final class ValueComparator
    implements Comparator
{

    ValueComparator()
    {
    }

    public final int compare(Object obj, Object obj1)
    {
        Dish dish = (Dish)obj;
        Dish dish1 = (Dish)obj1;
        return dish1.cacheTime > dish.cacheTime ? 1 : (dish1.cacheTime < dish.cacheTime ? -1 : 0);
    }
}
