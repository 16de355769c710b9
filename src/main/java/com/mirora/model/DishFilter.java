/*
 * Plain holder for one node of a two-level filter tree; its package-private fields are filled in
 * by DishFilterResponse.
 */
package com.mirora.model;

import java.util.List;

public final class DishFilter {

    int id;
    String name;
    List classifications;
    List dishIds;
    
    public int state = 0;
    
    public final String getName() {
        return name;
    }

    public final List getClassifications() {
        return classifications;
    }

    public final List getDishIds() {
        return dishIds;
    }

}
