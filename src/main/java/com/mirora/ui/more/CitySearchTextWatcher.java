/*
 * Filters the city list again on every edit to the search field.
 */
package com.mirora.ui.more;

import android.text.Editable;
import android.text.TextWatcher;

final class CitySearchTextWatcher implements TextWatcher {

    final ChangeCityActivity activity;
    
    CitySearchTextWatcher(ChangeCityActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
        
    }

    /**
     * Only this callback acts. The text is trimmed first, so "  ab " filters on "ab", and input
     * made only of spaces passes an empty string.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int end,
            int after) {
        // 当输入城市发生变化时，重新匹配城市列表
        String cityNameMask = charSequence.toString().trim();
        activity.filterCities(cityNameMask);
    }

}
