/*
 * Lists the hotel orders stored on the phone, PAGE_SIZE at a time. loadFirstPage and loadNextPage
 * run on the UI thread, set the footer and progress views, and start a LoadOrdersThread at offset
 * 0 or at the number of orders already shown. applyOrders runs on that thread to refresh stale
 * states from the server, and HotelOrderHandler merges each page on the UI thread. The orders list
 * is shared across threads, so every change to it and every read of its size locks on the list.
 * enterPage starts the first read only on the first entry; later reloads come from refreshResults.
 */
package com.mirora.ui.hotel;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.ApiRequest3;
import com.mirora.model.HotelOrder;
import com.mirora.model.OrderResult;
import com.mirora.provider.OrderDao;
import com.mirora.ui.BasePanel;
import com.mirora.util.DateUtil;
import com.mirora.widget.SpringbackListView;
import com.mirora.widget.SpringbackListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * My hotel orders (panel 0): the orders kept on the phone (OrderDao), newest first, read a page
 * at a time off the UI thread (LoadOrdersThread) and merged into the list by HotelOrderHandler.
 * A row's hotel block offers the hotel's address actions (OrderClickListener); the rest of the
 * row opens the order's detail (panel 16).
 */
public final class HotelListFragment extends BasePanel {

    /** Orders read per page. */
    static final int PAGE_SIZE = 20;

    /** States older than this are asked from the server again when a page is read. */
    private static final long STATE_REFRESH_INTERVAL = 60000L;

    /**
     * The orders shown. HotelOrderHandler merges each loaded page into it on the UI thread; the
     * adapter reads it in place.
     */
    final List<HotelOrder> orders = new ArrayList<HotelOrder>();

    /** Orders kept on the phone, written by LoadOrdersThread. */
    volatile int totalCount = 0;

    SpringbackListView listView;
    View progressView;
    View emptyView;
    HotelOrderAdapter adapter;

    /** Created on the UI thread with the panel, so loaded pages are merged there. */
    final Handler handler = new HotelOrderHandler(this);

    /** False until the first page was asked for, and again after refreshResults. */
    private boolean loaded = false;

    /**
     * Formats in the phone's default time zone; SimpleDateFormat keeps internal state, so
     * formatDate must not be called from two threads at once.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public HotelListFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateContent(R.layout.hotel_order_list, container);
        // The adapter holds the same orders list, so changing the list and calling
        // notifyDataSetChanged is enough to redraw the rows.
        adapter = new HotelOrderAdapter(this, context, orders);
        listView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        tag = "GD";
    }

    @Override
    protected void findViews() {
        super.findViews();
        listView = (SpringbackListView) contentView.findViewById(R.id.listview);
        progressView = contentView.findViewById(R.id.loading_view);
        emptyView = contentView.findViewById(R.id.empty_txv);
        // The footer is the row after the last order, which is why item clicks at position
        // orders.size() or later are ignored.
        listView.addFooterView(inflater.inflate(R.layout.footer, null));
        // Nothing more to load until the first page says otherwise.
        listView.setFooterSpringback(false);
        listView.setFooterState(false, SpringbackListView.STATE_CLOSED);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        listView.setSpringbackListener(new SpringbackListener() {
            @Override
            public void onSpringback(boolean isHeader) {
                // A page is read only when the footer is pulled, the footer allows more and no
                // read is running, so repeated pulls start at most one LoadOrdersThread.
                if (!isHeader && listView.isFooterSpringback()
                        && listView.getFooterState() != SpringbackListView.STATE_LOADING) {
                    loadNextPage();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer lies past the last order.
                if (position < orders.size()) {
                    cache.logFields(tag + "BB", Integer.valueOf(position));
                    // The map page is given the order and its row position before panel 16 is
                    // shown.
                    dataHub.getHotelMapPage().setOrder(orders.get(position), position);
                    activity.showView(16);
                }
            }
        });
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(getString(R.string.hotelshell_myhotel));
        if (!loaded) {
            loadFirstPage();
        }
    }

    /**
     * Forgets the orders shown and reads them again from the first page.
     */
    public void refreshResults() {
        loadFirstPage();
    }

    /**
     * Reads the number of orders kept on the phone again.
     */
    public void refreshOrderCount() {
        OrderDao orderDao = new OrderDao(context);
        try {
            // The DAO is closed in finally, so it is released even when counting throws.
            totalCount = orderDao.getTotalCount();
        } finally {
            orderDao.close();
        }
    }

    /**
     * Takes a deleted order off the list.
     */
    public void removeOrder(HotelOrder order) {
        // Removing under the lock keeps the list from changing while another thread reads it.
        synchronized (orders) {
            orders.remove(order);
        }
        // The guard keeps totalCount from going below zero when it was already 0.
        if (totalCount > 0) {
            totalCount--;
        }
        adapter.notifyDataSetChanged();
        // The empty view appears only when nothing is shown and nothing is stored; removing the
        // last of 20 shown orders while 5 more are stored keeps it hidden.
        if (orders.isEmpty() && totalCount == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The day of a check-in or check-out time, for the rows.
     */
    String formatDate(long time) {
        return dateFormat.format(new Date(time));
    }

    /**
     * Runs on LoadOrdersThread with a page just read: the orders whose state was not asked for
     * within the last minute get their states from the server in one request, and the new states
     * are stored. A failed request leaves the stored states as they are.
     */
    void applyOrders(List<HotelOrder> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        long now = DateUtil.getCurrentTime(context);
        List<HotelOrder> stale = new ArrayList<HotelOrder>();
        StringBuilder ids = new StringBuilder();
        for (HotelOrder order : list) {
            // An order is stale when it has an id and its state is over a minute old: with now =
            // 1,000,000 and an update time of 930,000, the difference of 70,000 exceeds 60,000.
            // Ids are joined by commas, such as "12,15".
            if (!TextUtils.isEmpty(order.getId()) && now - order.getStateUpdateTime() > STATE_REFRESH_INTERVAL) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(order.getId());
                stale.add(order);
            }
        }
        if (stale.isEmpty()) {
            return;
        }
        ApiRequest3 request = new ApiRequest3(context);
        request.addParameter("op", "r");
        request.addParameter("orderids", ids.toString());
        request.execute();
        // A failed request, or a response of another type, leaves every order unchanged.
        if (!(request.getResponse() instanceof OrderResult)) {
            return;
        }
        List<Long> states = ((OrderResult) request.getResponse()).getStates();
        if (states == null) {
            return;
        }
        OrderDao orderDao = new OrderDao(context);
        try {
            // The states are matched by position with stale, which follows the order in which the
            // ids were sent; the minimum keeps a short or long reply in range.
            for (int i = 0, size = Math.min(states.size(), stale.size()); i < size; i++) {
                long state = states.get(i).longValue();
                // -1 is an order the server does not know.
                if (state != -1) {
                    HotelOrder order = stale.get(i);
                    order.setState((int) state);
                    // Setting the update time to now keeps this order out of the next request for
                    // one minute.
                    order.setStateUpdateTime(now);
                    try {
                        orderDao.updateOrder(order);
                    } catch (java.io.IOException e) {
                        // The new state is still shown; it is asked for again next time.
                    }
                }
            }
        } finally {
            orderDao.close();
        }
    }

    private void loadFirstPage() {
        // loaded is set first, so entering the page again does not start a second first-page read.
        loaded = true;
        synchronized (orders) {
            orders.clear();
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        // The footer stays closed until the first page shows that more orders exist.
        listView.setFooterSpringback(false);
        listView.setFooterState(false, SpringbackListView.STATE_CLOSED);
        new LoadOrdersThread(this, 0, PAGE_SIZE).start();
    }

    private void loadNextPage() {
        cache.logFields(tag + "ZK");
        // The LOADING state makes the springback listener ignore further pulls until the page
        // arrives.
        listView.setFooterState(false, SpringbackListView.STATE_LOADING);
        int start;
        synchronized (orders) {
            // The next page starts where the shown list ends: after two pages, 40 orders are
            // shown, so the read starts at 40.
            start = orders.size();
        }
        new LoadOrdersThread(this, start, PAGE_SIZE).start();
    }
}
