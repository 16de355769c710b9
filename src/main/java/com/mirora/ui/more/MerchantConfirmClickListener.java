/*
 * Turns the checked category flags into a bitmask when the category dialog is confirmed, stores
 * the mask on the activity, sets the category button's label and closes the dialog.
 */
package com.mirora.ui.more;

import android.view.View;

import com.mirora.R;

final class MerchantConfirmClickListener implements View.OnClickListener {

    final AddMerchantActivity activity;
    
    MerchantConfirmClickListener(AddMerchantActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View arg0) {
        int categoryMask = 0;
        // Walking from the last flag down and shifting before each add puts flag i at bit i. For
        // example, flags {true, false, true} give 1, then 2, then 5.
        for(int i = activity.categoryChecked.length - 1;i >= 0; i --) {
            categoryMask <<= 1;
            categoryMask += activity.categoryChecked[i] ? 1 : 0;
        }
        activity.categoryMask = categoryMask;
        // Masks 127, 31 and 96 get fixed labels: 127 means exactly flags 0 to 6 are set, 31
        // exactly flags 0 to 4, and 96 only flags 5 and 6. With no flag set the button text is
        // cleared.
        if (activity.categoryMask == 0) {
            activity.categoryButton.setText(null);
        } else if (activity.categoryMask == 127) {
            activity.categoryButton.setText(R.string.category_self_pay);
        } else if (activity.categoryMask == 31) {
            activity.categoryButton.setText(R.string.category_special);
        } else if (activity.categoryMask == 96) {
            activity.categoryButton.setText(R.string.category_rec);
        } else {
            // Any other mix lists the checked names in index order, joined by commas with no
            // spaces.
            StringBuilder categoryStringBuilder = new StringBuilder();
            for(int i = 0, length = activity.categoryChecked.length; i < length; i++) {
                if (activity.categoryChecked[i]) {
                    if (categoryStringBuilder.length() > 0) {
                        categoryStringBuilder.append(',');
                    }
                    categoryStringBuilder.append(activity.categoryNames[i]);
                }    
            }
            activity.categoryButton.setText(categoryStringBuilder.toString());
        }
        activity.categoryDialog.dismiss();
    }
}
