/*
 * Handles the answer to the cancel prompt. The positive button logs and sends an order update with
 * op u and action 1 for the fragment's order, and unbindListener handles the reply in its
 * single-item branch. The negative button only logs, and any other button does nothing.
 */
package com.mirora.ui.hotel;

import android.content.DialogInterface;

import com.mirora.R;
import com.mirora.model.ApiRequest3;

/**
* 确认取消订单的对话框的侦听器。
*/
final class CancelOrderConfirmListener implements DialogInterface.OnClickListener {

    final CancelOrderClickListener owner;
    
    CancelOrderConfirmListener(CancelOrderClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.fragment.cache.logFields(owner.fragment.tag + "BD");
            ApiRequest3 internetTask3 = new ApiRequest3(owner.fragment.activity);
            internetTask3.addParameter("op", "u");
            internetTask3.addParameter("orderid", owner.fragment.order.getId());
            internetTask3.addParameter("action", "1");
            internetTask3.setup(owner.fragment.getId(), owner.fragment.getId(), owner.fragment.getString(R.string.waiting));
            // The listener and its items are kept on the fragment, the same way the other request
            // listeners in this package store theirs.
            owner.fragment.listener = owner.fragment.activity.sendRequest(internetTask3);
            owner.fragment.items = owner.fragment.listener.getItems();

        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            owner.fragment.cache.logFields(owner.fragment.tag + "BE");
        }
    }
}
