package com.mirora.ui.hotel;

import com.mirora.Sphinx;
import com.mirora.util.DialogUtil;

final class ResultPageListener implements android.support.v4.view.ab {
    
    final HotelSearchFragment owner;
    
    ResultPageListener(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    /**
     * Moves the indicator to id and logs it with the "ZF" action.
     */
    public final void a(int id) {
        Sphinx sphinx = owner.activity;
        DialogUtil.updatePageIndicator(owner.pageIndicator, id);
        owner.cache.addAction(owner.tag + "ZF", id);
    }

    public final void a() {}

    public final void a(int i, int j) {
    }
}
