/*
 * Keeps the search panel in step with typing. Each edit refreshes suggestions for the current
 * city, drops the selected key once the text no longer matches its name, and brings the suggestion
 * list back in place of the match list. After the edit, the right button is refreshed by whether
 * the trimmed text is non-empty.
 */
package com.mirora.ui.hotel;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

final class SearchTextWatcher implements TextWatcher {
    
    final HotelSearchFragment owner;
    
    SearchTextWatcher(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    public final void afterTextChanged(Editable s) {
        
        int len = s.toString().trim().length();
        DialogUtil.refreshButton(owner.activity, owner.rightButton, owner.getString(R.string.search), owner.getString(2131296827), len > 0);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.suggestHelper.refresh(owner.cityInfo.getId());
        
        if (owner.selectedItem != null) {
            if(!s.toString().trim().equals(owner.selectedItem.name)) {
                owner.selectedItem = null;
            }
        }
        
        owner.suggestionList.setVisibility(View.VISIBLE);
        owner.matchList.setVisibility(View.GONE);
    }
}
