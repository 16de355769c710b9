/*
 * Resets both the start and end time lists each time the popup is dismissed, whatever closed it.
 */
package com.mirora.ui.more;

import android.widget.PopupWindow;

final class MerchantPopupDismissListener implements PopupWindow.OnDismissListener {

    final AddMerchantActivity activity;
    
    MerchantPopupDismissListener(AddMerchantActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss() {
        activity.startTimeList.reset();
        activity.endTimeList.reset();
    }
}
