/*
 * Logs the tap and shows a confirmation prompt for deleting the order; deletion happens only in
 * DeleteOrderConfirmListener, after the positive button.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

/**
 * 酒店订单删除时的侦听器。
 */
final class DeleteOrderClickListener implements View.OnClickListener {
    
    final HotelOrderDetailFragment2 fragment;
    
    DeleteOrderClickListener(HotelOrderDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.cache.logFields(fragment.tag + "BF");
        DialogUtil.showConfirmDialog(fragment.activity
                , fragment.getString(R.string.hotel_order_delete_prompt), new DeleteOrderConfirmListener(this));
    }
}
