/*
 * Host callbacks for filter data, filter reset, result refresh and the chosen hotel.
 */
package com.mirora.ui.hotel;

import com.mirora.model.Poi2;

import java.util.List;

public interface FilterHost {
    
    List getFilterItems();
    
    void resetFilter();
    
    void refreshResults();
    
    void onHotelSelected(Poi2 hotel);
}
