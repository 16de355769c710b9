/*
 * Keeps the right button and the suggestion list in step with each text change, and forgets the
 * selected suggestion once the text departs from it.
 */
package com.mirora.ui.poi;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirora.R;
import com.mirora.util.DialogUtil;

final class SearchTextWatcher implements TextWatcher {

    final PoiSearchFragment owner;

    SearchTextWatcher(PoiSearchFragment owner) {
        this.owner = owner;
    }

    public final void afterTextChanged(Editable s) {

        // Same label rule as enterPage: searchType 1 or 2 shows confirm and others search; the
        // button state follows whether the trimmed text is non-empty.
        DialogUtil.refreshButton(owner.activity, owner.rightButton, (owner.searchType != 2 && owner.searchType != 1) ? owner.getString(R.string.search) : owner.getString(R.string.confirm), owner.getString(R.string.cancel), s.toString().trim().length() > 0);
        
        if (owner.selectedItem != null) {
            if (!s.toString().trim().equals(owner.selectedItem.name)) {
                owner.selectedItem = null;
            }
        }
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Suggestions are refreshed on every change, passing currentMode.
        owner.suggestHelper.refresh(owner.searchEdit, owner.currentMode);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    
}
