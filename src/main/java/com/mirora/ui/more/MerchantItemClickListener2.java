/*
 * Toggles a category's checked flag when its row is tapped and redraws the list. The mask is not
 * rebuilt here; MerchantConfirmClickListener does that on confirm.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

final class MerchantItemClickListener2 implements AdapterView.OnItemClickListener {

    final AddMerchantActivity activity;
    
    MerchantItemClickListener2(AddMerchantActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        activity.categoryChecked[arg2] = !activity.categoryChecked[arg2];
        activity.categoryAdapter.notifyDataSetChanged();
    }
}
