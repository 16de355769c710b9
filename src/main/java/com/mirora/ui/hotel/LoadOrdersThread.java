/*
 * Background thread that reads a page of orders and the total order count from OrderDao. It then
 * passes the list to the page and posts it to the page's handler, which updates the list UI.
 */
package com.mirora.ui.hotel;

import android.os.Message;

import com.mapengine.core.error.MapException;
import com.mirora.model.HotelOrder;
import com.mirora.provider.OrderDao;

import java.io.IOException;
import java.util.List;

final class LoadOrdersThread extends Thread {

    final HotelListFragment page;

    /** 一次加载的起始位置 */
    int start = 0;
    
    /** 一页加载的数量 */
    int pageSize = 100;
    
    public LoadOrdersThread(HotelListFragment page, final int start, final int pageSize) {
        this.page = page;
        this.start = start;
        this.pageSize = pageSize;
    }

    @Override
    public final void run() {
        Message msg = Message.obtain();

        List<HotelOrder> list = null;
        
        OrderDao orderDao = null;
        try {
            orderDao = new OrderDao(page.context);

            // totalCount is written from this thread, and HotelOrderHandler reads it after the
            // message is posted.
            page.totalCount = orderDao.getTotalCount();
           
            list = orderDao.queryOrders(start, pageSize);
           
            // An IOException or MapException skips the rest of the block, so list stays null or
            // the count may already be set.
            page.applyOrders(list);
        } catch (IOException e) {

        } catch (MapException e) {

        } finally {
            // The DAO is closed in every case, success or failure.
            if(orderDao!=null)
                orderDao.close();
        }
        
        msg.obj = list;
        // A message is always sent, even after a failure, so the handler still ends the refresh
        // and shows the empty view if needed.
        page.handler.sendMessage(msg);
    }
}
