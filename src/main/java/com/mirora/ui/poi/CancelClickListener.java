/*
 * Click handler that closes the owning search panel's filter list by calling its hideFilter.
 */
package com.mirora.ui.poi;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    
    final PoiSearchFragment owner;

    CancelClickListener(PoiSearchFragment owner) {
        this.owner = owner;
    }
    
    public final void onClick(View v) {
        owner.hideFilter();
    }
}
