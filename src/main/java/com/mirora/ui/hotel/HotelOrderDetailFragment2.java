/*
 * Shows one hotel order and drives the actions on it. setOrder fills the views from the order, and
 * enterPage sets up the buttons and re-reads the order state when it is more than a minute old.
 * The click listeners in this package build requests, and all of their replies arrive in
 * unbindListener. That method checks login and response codes, then chooses by the number of
 * requests: two means the detail and comment batch, one means a state read, a cancel or a detail
 * query. State changes are saved through OrderDao and posted to the activity's handler in
 * leavePage when the panel id matches.
 */
package com.mirora.ui.hotel;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.ApiRequest3;
import com.mirora.model.HotelOrder;
import com.mirora.model.HotelVendor;
import com.mirora.model.OrderResult;
import com.mirora.model.Poi;
import com.mirora.model.Poi2;
import com.mirora.model.PoiResult;
import com.mirora.model.Request;
import com.mirora.model.ResponseBody;
import com.mirora.model.ResponseData;
import com.mirora.provider.OrderDao;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;
import com.mirora.ui.discover.DianyingDetailBinder;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class HotelOrderDetailFragment2 extends BasePanel implements View.OnClickListener {

    /**
     * Shared by the request builders to format checkin and checkout as year-month-day;
     * SimpleDateFormat keeps mutable state, so this one instance should be used from one thread at
     * a time.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Five day strings indexed by offset minus one; formatDayOffset maps offsets 1 to 5 onto
     * indexes 0 to 4.
     */
    private static int[] DAY_STRING_IDS = {
        R.string.hotel_order_day_today,
        R.string.hotel_order_day_tomorrow,
        R.string.hotel_order_day_aftertomorrow,
        R.string.hotel_order_day_tatomorrow,
        R.string.hotel_order_day_fatomorrow,
    };
    /**
     * Icons for the refresh button, loaded in createView and chosen in enterPage by panel id.
     */
    Drawable checkinDrawable, checkoutDrawable;
    /**
     * The order being shown, set by setOrder; handleMessage, enterPage, leavePage,
     * updateCancelVisibility and the listeners all read it without a null check, so setOrder must
     * give a non-null order before the page is entered.
     */
    HotelOrder order;
    /**
     * Passed to showPoiWithSource when a detail query returns on its own.
     */
    int position;

    private TextView titleView;
    private TextView statusView;
    private TextView priceView = null;
    private TextView photoView;
    private TextView phoneView;
    private View phoneClickView;
    private View mapView;
    private TextView nameView;
    private TextView dateView;
    private TextView checkinView;
    /**
     * Package-visible so RefreshOrderClickListener can compare the clicked view with it to choose
     * its log code.
     */
    Button refreshButton;
    private ScrollView scrollView;
    private TextView priceDetailView;
    private TextView roomView;
    private TextView guestView;
    private TextView contactView;
    private TextView orderTimeView;
    private TextView remarkView;
    private TextView infoView;
    private TextView vendorNameView;
    private Button cancelButton;
    private Button payButton;
    private Button commentButton;
    private View progressView;
    /**
     * Package-visible for the same comparison in RefreshOrderClickListener; it also shares that
     * listener with the refresh button.
     */
    View headerView2;

    /**
     * Looked up in setOrder from the order's vendor id. It may be null, in which case the vendor
     * name line is hidden and enterPage leaves the right button as it was.
     */
    HotelVendor vendor;
    
    /**
     * A new SimpleDateFormat on each call keeps this independent of the shared DATE_FORMAT. It
     * uses the default time zone, so 0 gives 1970-01-01 only in zones at or east of UTC.
     */
    private static String formatDate(long date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date));
    }
    
    /**
     * Offsets outside 1 to 5, including 0 and negatives, fall back to 1. So 0 and 7 both give the
     * first string, and 3 gives the third.
     */
    private String formatDayOffset(int dayOffset) {
        if (dayOffset <= 0 || dayOffset > 5) {
            dayOffset = 1;
        }
        return getString(DAY_STRING_IDS[dayOffset - 1]);
    }

    public HotelOrderDetailFragment2(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * Loads the icons and inflates the layout before findViews and bindListeners, since both read
     * contentView. The tag set here prefixes every log code the listeners write later on click.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources resources = activity.getResources();
        checkinDrawable = resources.getDrawable(R.drawable.icon_checkin);
        checkoutDrawable = resources.getDrawable(R.drawable.icon_checkout);
        contentView = this.inflater.inflate(R.layout.hotel_order_detail, container, false);
        findViews();
        bindListeners();
        
        statusView.setVisibility(View.INVISIBLE);
        headerView2.setBackgroundResource(R.drawable.bg_listitem);
        tag = "GI";
        titleView.setSingleLine(false);
        return contentView;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
    }

    /**
     * Acts only when msg.obj, as text, equals the shown order id. A state change copies arg1 into
     * the order, and a delete dismisses this panel. msg.obj must not be null, because toString is
     * called on it.
     */
    public void handleMessage(Message msg) {
        if (msg.what == Sphinx.MSG_HOTEL_ORDER_STATE_CHANGED) {
            if (TextUtils.equals(msg.obj.toString(), order.getId())) {
                order.setState(msg.arg1);
            }
        } else if (msg.what == Sphinx.MSG_HOTEL_ORDER_DELETED) {
            if (TextUtils.equals(msg.obj.toString(), order.getId())) { 
                activity.dismissView(getId());
            }
        }
    }

    @Override
    public void clearListener(ShareTask uiTasks) {
        super.clearListener(uiTasks);
    }

    /**
     * Binds every view from the order; a null order only stores the null and the position and
     * leaves the views as they were.
     */
    public void setOrder(HotelOrder newOrder, int position) {
        this.order = newOrder;
        this.position = position;
        if (order != null) {
            DianyingDetailBinder.bindItemViews(context, 0, newOrder.getHotelName(), null, newOrder
                    .getHotelAddress(), order.getHotelTel(), titleView, priceView, statusView,
                    contentView.findViewById(R.id.phone_click_view), contentView.findViewById(R.id.map_view),
                    photoView, phoneView, R.drawable.default_hotel_vendor, R.drawable.default_hotel_vendor);

            // Shows the part of the id before the first dollar sign, so abc$12 shows abc; an id
            // without one is shown whole.
            nameView.setText(newOrder.getId().split("\\$")[0]);
            // The order state is shown through formatDayOffset, so states outside 1 to 5 show the
            // first state's word.
            dateView.setText(formatDayOffset(newOrder.getState()));
            checkinView.setText(formatDate(newOrder.getOrderTime()));
            priceDetailView.setText(DialogUtil.formatPrice(newOrder.getPrice()) + getString(R.string.yuan));
            roomView.setText(getString(R.string.hotel_booking_room_count));
            guestView.setText(formatDate(newOrder.getCheckInDate()));
            contactView.setText(formatDate(newOrder.getCheckOutDate()));
            orderTimeView.setText(DateUtil.DATE_TIME_FORMAT.format(new Date(newOrder.getOrderTime())));
            remarkView.setText(newOrder.getRemark());
            infoView.setText(newOrder.getInfo());
            // The vendor name line is shown only when a vendor is found and its name is not empty;
            // otherwise GONE removes it from the layout.
            vendor = HotelVendor.getVendor(order.getVendorId(),
                        activity);
            if (vendor != null && !TextUtils.isEmpty(vendor.getName())) {
                vendorNameView.setText(getString(R.string.hotel_order_show_info, new Object[]{vendor.getName()}));
                vendorNameView.setVisibility(View.VISIBLE);
            } else {
                vendorNameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden progress view frees its space.
     */
    public void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives the finished request group. Each request is checked in turn: a needed re-login sets
     * pendingUpdate and stops, and a failing response code also stops. The count passed to
     * checkResponseCode is 0 when the first request is an order state read, and 2 otherwise.
     */
    @Override
    public void unbindListener(ShareTask uiTasks) {
        super.unbindListener(uiTasks);
        List<Request> items = uiTasks.getItems();
        for(Request item : items) {
            if (BaseActivity.checkReLogin(item, activity, activity.uiStackContains(28), this.getId(), this.getId(), this.getId(), this.dialogClickListener)) {
                pendingUpdate = true;
                return;
            }
            
            int count = 2;
            if ("hotelOrder".equals(uiTasks.getFirstItem().getApiType()) && "r".equals(uiTasks.getFirstItem().getParameter("op"))) {
                count = 0;
            }
    
            if (BaseActivity.checkResponseCode(item, activity, count, this, false)) {
                return;
            }
        }

        // The batch from BatchQueryClickListener: the detail reply (type d, dty 1) sets hotelPoi,
        // and the comment reply (type s, dty 11) is applied to it. hotelPoi is non-null only if
        // the detail reply comes earlier in the list, which is the order in which the batch adds
        // them.
        if (items.size() == 2) {
            Poi2 hotelPoi = null;
            for(Request item : items) {
                String intentName = item.getApiType();
                String dtype = item.getParameter("dty");
                if ("s".equals(intentName)) {
                    if ("11".equals(dtype)) {
                        if (hotelPoi != null) {
                            ResponseData responseData = (ResponseData) item.getResponse();
                            if (responseData != null) {
                                Poi poi = null;
                                ResponseBody responseBody = responseData.getResponseBody();
                                if (responseBody != null) {
                                    List<Poi> list = responseBody.getList();
                                    if (list != null && !list.isEmpty()) {
                                        // Only the first entry is considered.
                                        Poi tempPoi = list.get(0);
                                        // A comment counts only when commendPriority is positive.
                                        // Otherwise poi stays null, and the comment editor gets 1
                                        // instead of 2 as its third argument.
                                        if (Poi.commendPriority(tempPoi) > 0) {
                                            poi = tempPoi;
                                        }
                                    }
                                }
                                hotelPoi.setMyComment(poi);
                                EditCommentActivity.setPoi(hotelPoi, getId(), poi != null ? 2 : 1);
                                activity.showView(2131099680);
                            } else {
                                Toast.makeText(activity, "HotelOrderDetailFragment Network error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if ("d".equals(intentName)) {
                    if ("1".equals(dtype)) {
                        PoiResult poiResult = (PoiResult) item.getResponse();
                        hotelPoi = poiResult.getPoi();
                    }
                }
            }
        } else if (items.size() == 1) {
            Request tempInternetTask = uiTasks.getFirstItem();
            String intentName = tempInternetTask.getApiType();
            if ("hotelOrder".equals(intentName)) {
                ApiRequest3 internetTask3 = (ApiRequest3) tempInternetTask;
                String operation = internetTask3.getParameter("op");
                if ("r".equals(operation)) {
                    OrderResult orderResult = (OrderResult) internetTask3.getResponse();
                    if (orderResult != null) {
                        List<Long> list = orderResult.getStates();
                        if (list != null && list.size() != 0) {
                            // A first state of -1 is ignored. Any other value is stored with the
                            // current time as its update time, saved, shown, and used to refresh
                            // the cancel button. Only the first entry is read, matching the single
                            // order id that enterPage sends.
                            if (list.get(0) != -1) {
                                order.setState(list.get(0).intValue());
                                order.setStateUpdateTime(DateUtil.getCurrentTime(context));
                                saveOrder(order);

                                dateView.setText(formatDayOffset(order.getState()));

                                updateCancelVisibility();

                            }
                        }
                    }
                } else if ("u".equals(operation)) {
                    String action = tempInternetTask.getParameter("action");
                    if ("1".equals(action)) {
                        // Only code 200 counts as success. The order is set to state 3, which
                        // updateCancelVisibility would also hide the button for. The cancel thread
                        // is started only when a handler is present.
                        int code = internetTask3.getResponse().getResponseCode();
                        if (code == 200) {
                            order.setState(3);
                            dateView.setText(formatDayOffset(order.getState()));
                            cancelButton.setVisibility(View.GONE);
                            saveOrder(order);
                            if (handler != null) {
                                new CancelOrderThread(this).start();
                            }
                            Toast.makeText(context, R.string.hotel_order_cancel_success, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.hotel_order_cancel_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if ("d".equals(intentName)) {
                // Shows the returned hotel on the POI search page at this order's position, then
                // switches the activity's view.
                PoiResult poiResult = (PoiResult) tempInternetTask.getResponse();
                Poi2 poi = poiResult.getPoi();
                dataHub.getPoiSearchPage().showPoiWithSource(poi, position);
                activity.showView(5);
            }
        }
    }
    
    /**
     * Writes the order back through a new OrderDao. Any exception is caught and ignored so the
     * caller's UI update goes on, and the finally block closes the DAO whenever one was opened.
     */
    private void saveOrder(HotelOrder order) {
        OrderDao orderDao = null;
        try {
            orderDao = new OrderDao(context);
            orderDao.updateOrder(order);
        } catch (Exception e) {
        } finally {
            if (orderDao != null) {
                orderDao.close();
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Must run after contentView is inflated. Every id looked up here is then used without a null
     * check, so each must exist in the layout.
     */
    @Override
    protected void findViews() {
        super.findViews();
        titleView = (TextView) contentView.findViewById(R.id.title_view);
        statusView = (TextView) contentView.findViewById(R.id.status_view);
        priceView = (TextView) contentView.findViewById(R.id.price_view);
        photoView = (TextView) contentView.findViewById(R.id.photo_view);
        phoneView = (TextView) contentView.findViewById(R.id.phone_view);
        nameView = (TextView) contentView.findViewById(R.id.name_view);
        dateView = (TextView) contentView.findViewById(R.id.date_view);
        checkinView = (TextView) contentView.findViewById(R.id.checkin_view);
        priceDetailView = (TextView) contentView.findViewById(R.id.price_detail_view);
        roomView = (TextView) contentView.findViewById(R.id.room_view);
        guestView = (TextView) contentView.findViewById(R.id.guest_view);
        contactView = (TextView) contentView.findViewById(R.id.contact_view);
        orderTimeView = (TextView) contentView.findViewById(R.id.order_time_view);
        remarkView = (TextView) contentView.findViewById(R.id.remark_view);
        infoView = (TextView) contentView.findViewById(R.id.info_view);
        vendorNameView = (TextView) contentView.findViewById(R.id.vendor_name_view);

        phoneClickView = (View) contentView.findViewById(R.id.phone_click_view);
        mapView = (View) contentView.findViewById(R.id.map_view);
        
        cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);
        payButton = (Button) contentView.findViewById(R.id.pay_btn);
        refreshButton = (Button) contentView.findViewById(R.id.refresh_btn);
        commentButton = (Button) contentView.findViewById(R.id.comment_btn);
        
        progressView = (View) contentView.findViewById(R.id.progress_msg);
        scrollView = (ScrollView) contentView.findViewById(R.id.order_scroll);
        headerView2 = contentView.findViewById(R.id.order_title_bar);
        headerView2.setBackgroundResource(R.drawable.bg_listitem);
    }


    /**
     * The listener fields are assigned by field initializers at construction, so they are ready
     * before createView calls this. The header shares refreshListener with the refresh button, and
     * that listener tells the two apart by comparing the clicked view with each.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        cancelButton.setOnClickListener(cancelListener2);
        payButton.setOnClickListener(payListener);
        refreshButton.setOnClickListener(refreshListener);
        commentButton.setOnClickListener(deleteListener);
        this.phoneClickView.setOnClickListener(this);
        this.mapView.setOnClickListener(this);
        headerView2.setOnClickListener(refreshListener);
    }

    /**
     * For panel id 16, the current state and id are posted to the activity's handler before the
     * base leavePage runs. A receiver such as handleMessage can then copy the state into an order
     * with the same id.
     */
    @Override
    public void leavePage() {
        if (getId() == 16) {
            Message msg = new Message();
            msg.what = Sphinx.MSG_HOTEL_ORDER_STATE_CHANGED;
            msg.arg1 = order.getState();
            msg.obj = order.getId();
            activity.getHandler().sendMessage(msg);
        }
        super.leavePage();
    }

    /**
     * The right button gets the vendor's display name and a VendorClickListener only when a
     * display name exists. The refresh button is disabled with the checkout icon for panel id 16
     * and enabled with the checkin icon otherwise. setBounds is needed because
     * setCompoundDrawables draws nothing without bounds.
     */
    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(getString(R.string.hotelshell_myhotel));
        if (vendor != null && !TextUtils.isEmpty(vendor.getDisplayName())) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(vendor.getDisplayName());
            rightButton.setOnClickListener(new VendorClickListener(this));
        }

        if (getId() == 16) {
            checkoutDrawable.setBounds(0, 0, checkoutDrawable.getIntrinsicWidth(),
                    checkoutDrawable.getIntrinsicHeight());
            refreshButton.setCompoundDrawables(null, checkoutDrawable, null, null);
            refreshButton.setEnabled(false);
        } else {
            checkinDrawable.setBounds(0, 0, checkinDrawable.getIntrinsicWidth(),
                    checkinDrawable.getIntrinsicHeight());
            refreshButton.setCompoundDrawables(null, checkinDrawable, null, null);
            refreshButton.setEnabled(true);
        }

        updateCancelVisibility();

        // 订单状态超过一分钟未更新时重新查询
        long systemTime = DateUtil.getCurrentTime(context);
        // An update time of 0 always triggers the query, while a state read 30 seconds ago does
        // not, since 30000 is not above 60000. The concatenation turns a null id into text, so
        // only an empty id skips the query.
        if (systemTime - order.getStateUpdateTime() > 60000L) {
            String requestOrderId = order.getId() + "";
            
            if (!TextUtils.isEmpty(requestOrderId)) {
                ApiRequest3 internetTask3 = new ApiRequest3(activity);
                internetTask3.addParameter("op", "r");
                internetTask3.addParameter("orderids", requestOrderId);
                internetTask3.setup(getId(), getId(), null);
                listener = activity.sendRequest(internetTask3);
                items = listener.getItems();
            }
        }
        // Each entry starts the page scrolled back to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Past the cancel deadline the button is always hidden. Before it, states 1 and 2 show the
     * button, state 0 leaves it as it was, and every other state hides it.
     */
    private void updateCancelVisibility() {
        int status = order.getState();
        long systemTime = DateUtil.getCurrentTime(context);
        if (systemTime > order.getCancelDeadline()) {
            cancelButton.setVisibility(View.GONE);
        } else {
            switch (status) {
                case 0:
                    break;
                case 1:
                case 2:
                    cancelButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    cancelButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 酒店订单取消时的侦听器。
     */
    private View.OnClickListener cancelListener2 = new CancelOrderClickListener(this);

    /**
     * Each handled id logs its own code before acting; clicks on any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_view:
                cache.logFields(tag + "BB");
                DialogUtil.callPhone(activity, phoneView);
                break;
            case R.id.phone_click_view:
                cache.logFields(tag + "ZX");
                Poi2 poi = order.getPoi();
                DialogUtil.showAddressActions(activity, poi, tag);
                break;
            case R.id.right_btn:
                cache.logFields(tag + "BK");
                DialogUtil.callPhone(activity, rightButton);
                break;
        }
    }
    

    /**
     * 查询酒店详情和点评的侦听器。
     */
    private View.OnClickListener payListener = new BatchQueryClickListener(this);
    /**
     * 查询酒店详情的侦听器。
     */
    private View.OnClickListener refreshListener = new RefreshOrderClickListener(this);
    /**
     * 酒店订单删除时的侦听器。
     */
    private View.OnClickListener deleteListener = new DeleteOrderClickListener(this);

    /**
     * A successful cancel starts CancelOrderThread only when this is non-null.
     */
    Handler handler = null;
}
