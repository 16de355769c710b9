/*
 * Logs the tap and asks the user to confirm cancelling the order; the cancel request itself is
 * sent only by CancelOrderConfirmListener, and only when the positive button is chosen.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

/**
 * 酒店订单取消时的侦听器。
 */
final class CancelOrderClickListener implements View.OnClickListener {
    final HotelOrderDetailFragment2 fragment;

    CancelOrderClickListener(HotelOrderDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.cache.logFields(fragment.tag + "BC");
        DialogUtil.showConfirmDialog(fragment.activity, fragment.getString(R.string.hotel_order_cancel_prompt),
                new CancelOrderConfirmListener(this));
    }
}
