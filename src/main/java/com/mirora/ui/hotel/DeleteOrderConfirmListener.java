/*
 * Deletes the order locally once the user confirms. It removes the stored row through OrderDao,
 * posts a deleted message when both id checks pass, and removes the order from the hotel list
 * page. It then hides the fragment and shows a success toast. An exception at any of these steps
 * shows a failure toast instead, and every non-positive button only logs.
 */
package com.mirora.ui.hotel;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.provider.OrderDao;

/**
 * 确认删除订单的对话框的侦听器。
 */
final class DeleteOrderConfirmListener implements DialogInterface.OnClickListener {

    final DeleteOrderClickListener owner;
    
    DeleteOrderConfirmListener(DeleteOrderClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.fragment.cache.logFields(owner.fragment.tag + "BG");
            try {
                OrderDao orderDao = new OrderDao(owner.fragment.context);
                orderDao.deleteOrder(owner.fragment.order.getId());
                orderDao.close();
                // The deleted message carries the order id; handleMessage compares that id with
                // the shown order and dismisses its view on a match.
                if (owner.fragment.getId() == 16) {
                    if (owner.fragment.activity.uiStackContains(21)) {
                        Message msg = new Message();
                        msg.what = Sphinx.MSG_HOTEL_ORDER_DELETED;
                        msg.obj = owner.fragment.order.getId();
                        owner.fragment.activity.getHandler().sendMessage(msg);
                    }
                }
                owner.fragment.dataHub.getHotelListPage().removeOrder(owner.fragment.order);
                owner.fragment.hide();
                Toast.makeText(owner.fragment.activity, R.string.hotel_order_detele_success, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(owner.fragment.activity, R.string.operation_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            owner.fragment.cache.logFields(owner.fragment.tag + "BH");
        }
    }
}
