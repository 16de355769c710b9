/*
 * Sends the cancelled order's current state and id to the fragment's handler from a background
 * thread. The handler then delivers the message on its own looper.
 */
package com.mirora.ui.hotel;

import android.os.Message;

import com.mirora.Sphinx;

/**
 * Started after an order was cancelled and saved: tells the fragment's handler the order's new
 * state, in the same message form the fragment sends the main activity on leaving (what
 * MSG_HOTEL_ORDER_STATE_CHANGED, arg1 the state, obj the order id).
 */
final class CancelOrderThread extends Thread {

    final HotelOrderDetailFragment2 fragment;

    CancelOrderThread(HotelOrderDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Message.obtain takes a message from the pool when one is free, instead of allocating a
        // new one each time.
        Message msg = Message.obtain();
        msg.what = Sphinx.MSG_HOTEL_ORDER_STATE_CHANGED;
        // The state and id are read when the thread runs, so they show the order as it is at that
        // moment, not when the thread was created.
        msg.arg1 = fragment.order.getState();
        msg.obj = fragment.order.getId();
        fragment.handler.sendMessage(msg);
    }
}
