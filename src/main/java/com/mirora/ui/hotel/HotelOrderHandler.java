/*
 * Receives, on the Handler's thread, the order list posted by LoadOrdersThread, merges it into the
 * list page's shared orders, and updates the list footer, empty view and adapter. The page's
 * totalCount decides whether the footer can load more.
 */
package com.mirora.ui.hotel;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mirora.model.HotelOrder;
import com.mirora.widget.SpringbackListView;

import java.util.List;

final class HotelOrderHandler extends Handler {

    final HotelListFragment page;
    
    HotelOrderHandler(HotelListFragment page) {
        this.page = page;
    }
    
    @Override
    public void handleMessage(Message msg) {
        
        super.handleMessage(msg);
        // The pull-to-refresh state is ended first, so it closes even when nothing arrived.
        page.listView.onRefreshComplete(false);
        
        @SuppressWarnings("unchecked")
        List<HotelOrder> list = (List<HotelOrder>) msg.obj;
        int orderCount = 0;
        // The merge and the size read happen under the orders list's lock; orders already in it by
        // contains() are skipped, so a reload adds no duplicates. A null message object adds
        // nothing.
        synchronized (page.orders) {
            if(list != null){
                // 将加载到的信息加入进来！
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    HotelOrder order = list.get(i);
                    if (!page.orders.contains(order)) {
                        page.orders.add(order);
                    }
                }
            }
            orderCount = page.orders.size();
        }
        
        // 判定是否加载下一页按钮是否显示
        if(page.totalCount > orderCount){
            page.listView.setFooterState(false, SpringbackListView.STATE_NORMAL);
            page.listView.setFooterSpringback(true);
        } else {
            page.listView.setFooterSpringback(false);
            page.listView.setFooterState(false, SpringbackListView.STATE_CLOSED);
        }
        
        // With no orders, the progress view is hidden and the empty view is shown instead of
        // refreshing the adapter.
        if (orderCount > 0) {
            page.progressView.setVisibility(View.INVISIBLE);
            page.emptyView.setVisibility(View.INVISIBLE);
            page.adapter.notifyDataSetChanged();
        } else {
            System.out.println("No orders");
            page.progressView.setVisibility(View.INVISIBLE);
            page.emptyView.setVisibility(View.VISIBLE);
        }
    }
    
}
