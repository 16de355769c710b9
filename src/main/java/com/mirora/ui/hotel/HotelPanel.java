/*
 * Hotel booking form. setBookingInfo loads the hotel, room, price plan and dates, and prefills the
 * contact fields from preferences. enterPage then calls refreshView, which works out the totals,
 * sets the number of guest-name rows to roomCount and reads the chosen plan from getPlans. The
 * room-count and plan dialogs write roomCount and selectedPlanIndex back through their listener
 * classes and call refreshView again. The submit button checks the guest names and the mobile
 * number before submitOrder sends the request. unbindListener handles the reply: code 200 saves
 * the order and opens its detail view, 825 opens the order page (setUserInfo later sends the order
 * again with card fields), and 826 reports the error.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.mapengine.core.error.MapException;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.ApiRequest3;
import com.mirora.model.BaseResponse;
import com.mirora.model.Gallery2;
import com.mirora.model.HotelBookResponse;
import com.mirora.model.HotelOrder;
import com.mirora.model.HotelRoom;
import com.mirora.model.HotelVendor;
import com.mirora.model.PlanItem;
import com.mirora.model.PlanList;
import com.mirora.model.PricePlan;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.model.data.DataReader;
import com.mirora.provider.OrderDao;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;
import com.mirora.util.InputValidator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public final class HotelPanel extends BasePanel implements View.OnClickListener {
    private ScrollView scrollView;
    private LinearLayout containerLayout;
    private LinearLayout guestListLayout;
    private TextView hotelNameView;
    private TextView hotelAddressView;
    private TextView phoneView;
    private TextView roomTypeView;
    private TextView dateRangeView;
    private TextView nightsView;
    private TextView cancelNoticeView;
    private TextView priceView;
    private Button roomCountButton;
    private Button planButton;
    private EditText mobileEdit;
    private Button submitButton;
    /**
     * The first guest row, taken from the inflated layout. BookNameWatcher reads it directly, so
     * it is package-visible.
     */
    EditText bookNameEdit;

    private Poi2 hotel;
    private Gallery2 gallery;
    private HotelOrder order;
    private HotelRoom roomInfo;
    /**
     * Read by RoomCountItemListener to turn a list position back into a room count.
     */
    PricePlan pricePlan;
    private Calendar checkInDate;
    private Calendar checkOutDate;
    /**
     * Index into the list returned by getPlans(roomCount). It is set by PlanItemListener and reset
     * to 0 whenever the room count changes.
     */
    int selectedPlanIndex;

    private String planName;
    /**
     * Reserve time of the chosen plan. On success it is parsed with dateTimeFormat, so it must be
     * in "yyyy-MM-dd HH:mm:ss" form.
     */
    private String arrivalTime;
    /**
     * Number of rooms booked. It is also the number of guest-name rows refreshView keeps, and it
     * starts at the plan's minimum.
     */
    long roomCount;
    private double prepayTotal;
    /**
     * Text of the first guest row. It is saved to preferences after a successful booking and sent
     * as "username".
     */
    private String guestName;
    /**
     * All guest names joined with ';', one per room.
     */
    private String guests;
    private String mobile;
    private int nights;
    private double totalPrice;
    /**
     * Type of the chosen plan. Type 1 changes the plan and submit labels and shows the
     * cancellation notice.
     */
    private long planType;
    private long planCode;
    /**
     * The card fields from here to idCardNo are filled only by setUserInfo and sent only when
     * submitOrder(true) runs.
     */
    private String bankName;
    private String creditCardNo;
    private String verifyCode;
    private String validYear;
    private String validMonth;
    private String cardHolderName;
    private String idCardType;
    private String idCardNo;
    
    /**
     * Formats the check-in and check-out request parameters and the date part of the default
     * reserve time.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * One id per guest row, so at most ten rows can exist. showRoomCountDialog caps the count at
     * 10 to keep guestEditIds[childCount] in range.
     */
    private static final int[] guestEditIds = {
        R.id.book_name_edit, R.id.book_name_edit2,
        R.id.book_name_edit3, R.id.book_name_edit4,
        R.id.book_name_edit5, R.id.book_name_edit6, R.id.book_name_edit7,
        R.id.book_name_edit8, R.id.book_name_edit9, R.id.book_name_edit10
    };

    public HotelPanel(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * Chooses the plan list for a room count. Counts at or above the threshold use plansAbove,
     * lower counts use plansBelow, and each falls back to the other list when its own is empty.
     * Example: threshold 3 and roomCount 2 give plansBelow, or plansAbove if plansBelow is empty.
     */
    private List getPlans(long roomCount) {
        List list = null;
        PlanList planList = pricePlan.getPlanList();
        if (roomCount >= planList.getThreshold()) {
            list = planList.getPlansAbove();
            if (list.isEmpty()) {
                list = planList.getPlansBelow();
            }
        } else {
            list = planList.getPlansBelow();
            if (list.isEmpty()) {
                list = planList.getPlansAbove();
            }
        }
        // When both lists are empty, one default item is appended with a reserve time of 23:59:00
        // on the check-in day. Callers index the result, so it then holds one entry.
        if (list.isEmpty()) {
            DataReader reader = new DataReader();
            reader.put((byte) 1, getString(2131297156));
            reader.put((byte) 2, 0L);
            reader.put((byte) 3, 0L);
            reader.put((byte) 4,
                    dateFormat.format(checkInDate.getTime()) + " 23:59:00");
            PlanItem item = null;
                item = new PlanItem(reader);
                list.add(item);
        }
        return list;
    }

    /**
     * Asks whether to leave the unfinished order. The message says the order is not yet filled in,
     * with buttons to continue booking or book later. Only the negative button is acted on, by
     * ExitDialogListener.
     */
    private void confirmLeave(final String pref) {
        DialogUtil.showDialog(activity, activity.getString(2131296543),
                "您的订单尚未填写完成", "继续预订", "稍后再订", new ExitDialogListener(this, pref));
    }

    /**
     * Builds the order-creation request (op "c") from state set earlier. refreshView supplies
     * arrivalTime and totalPrice; the submit click supplies guestName, guests and mobile. Response
     * codes 200, 825 and 826 are handled in unbindListener.
     */
    private void submitOrder(boolean card) {
        ApiRequest3 request = new ApiRequest3(this.activity);
        request.addParameter("op", "c");
        request.addParameter("hotelid", this.roomInfo.getHotelId());
        request.addParameter("brand", String.valueOf(this.gallery.getBrand()));
        request.addParameter("roomtype", this.roomInfo.getRoomTypeId());
        request.addParameter("pkgid", this.roomInfo.getPackageId());
        request.addParameter("checkindate", dateFormat.format(this.checkInDate.getTime()));
        request.addParameter("checkoutdate", dateFormat.format(this.checkOutDate.getTime()));
        request.addParameter("rtime", this.arrivalTime);
        request.addParameter("numrooms", this.roomCount+"");
        request.addParameter("totalprice", DialogUtil.formatPrice(this.totalPrice));
        request.addParameter("username", this.guestName);
        request.addParameter("mobile", this.mobile);
        request.addParameter("guests", this.guests);
        request.addParameter("guesttype", this.pricePlan.getGuestType());
        request.addParameter("vendorid", String.valueOf(this.roomInfo.getVendorId()));
        // Only the second submission, from setUserInfo, adds the card fields.
        if (card) {
            request.addParameter("bankname", this.bankName);
            request.addParameter("creditcardno", this.creditCardNo);
            request.addParameter("verifycode", this.verifyCode);
            request.addParameter("validyear", this.validYear);
            request.addParameter("validmonth", this.validMonth);
            request.addParameter("cardholdername", this.cardHolderName);
            request.addParameter("idcardtype", this.idCardType);
            request.addParameter("idcardno", this.idCardNo);
        }
        request.setup(getId(), getId(), getString(2131296359));
        this.activity.sendRequest(request);
    }

    /**
     * Brings the form in line with roomCount and selectedPlanIndex: totals first, then the guest
     * rows, then the chosen plan's labels. It reads pricePlan and checkInDate, so setBookingInfo
     * must have run first.
     */
    final void refreshView() {
        // Example: price 300 with 2 rooms gives totalPrice 600.
        this.totalPrice = (this.pricePlan.getPrice() * this.roomCount);
        this.prepayTotal = (this.pricePlan.getPrepay() * this.roomCount);
        this.roomCountButton.setText(getString(2131297154, new Object[] { Long.valueOf(this.roomCount), DialogUtil.formatPrice(this.totalPrice) }));
        int childCount = this.guestListLayout.getChildCount();
        LinearLayout parent;
        // Too many rows: rows are removed from the last index down to roomCount. Example: 4 rows
        // with roomCount 2 removes index 3, then index 2.
        if (childCount > roomCount) {
            childCount--;
            for (; childCount >= roomCount; childCount--) {
                this.guestListLayout.removeViewAt(childCount);
            }
        } else if (childCount < roomCount) {
            // Too few rows: one row is built for each missing position. Each row's EditText takes
            // guestEditIds[position], so the submit handler can find the row for guest i as
            // guestEditIds[i-1].
            for (; childCount < roomCount; childCount++) {
                parent = guestListLayout;
                int editId = guestEditIds[childCount];
                LinearLayout linearLayout = new LinearLayout(context);
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                linearLayout.setBackgroundDrawable(getResources().getDrawable(2130838215));
                TextView label2 = new TextView(activity);
                layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                label2.setLayoutParams(layoutParams);
                label2.setPadding(DialogUtil.dipToPx(context, 8.0F),
                        0, 0, 0);
                label2.setTextColor(getResources().getColor(2131165218));
                label2.setTextSize(16.0F);
                label2.setText(getString(2131297139));
                label2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                EditText name2 = new EditText(context);
                name2.setId(editId);
                layoutParams = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                name2.setLayoutParams(layoutParams);
                // LengthFilter limits the raw character count to 50. LengthLimitWatcher also keeps
                // the Codec.getLength measure within 50.
                name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
                name2.setTextSize(16.0F);
                name2.setTextColor(getResources().getColor(2131165218));
                name2.setPadding(DialogUtil.dipToPx(context, 8.0F),
                        DialogUtil.dipToPx(context, 8.0F),
                        DialogUtil.dipToPx(context, 8.0F),
                        DialogUtil.dipToPx(context, 8.0F));
                name2.setHint(getString(2131297140));
                name2.setHintTextColor(getResources().getColor(2131165220));
                name2.setFocusable(true);
                name2.setFocusableInTouchMode(true);
                name2.setSingleLine(true);
                name2.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                name2.setBackgroundColor(getResources().getColor(2131165223));
                // Each added row gets its own watcher bound to its own EditText. The layout's
                // first row is watched by BookNameWatcher instead.
                name2.addTextChangedListener(new LengthLimitWatcher(this, name2));
                linearLayout.addView(label2);
                linearLayout.addView(name2);
                parent.addView(linearLayout);
            }
        }
        clearFocus();
        // The list can change when roomCount crosses the plan threshold, which is why room-count
        // changes reset selectedPlanIndex to 0 before this lookup.
        List list = getPlans(this.roomCount);
        this.planName = ((PlanItem) list.get(selectedPlanIndex)).getTitle();
        this.arrivalTime = ((PlanItem) list.get(this.selectedPlanIndex)).getReserveTime();
  
        ((PlanItem) list.get(this.selectedPlanIndex)).getType();
        this.planType = ((PlanItem) list.get(this.selectedPlanIndex)).getType();
        this.planCode = ((PlanItem) list.get(this.selectedPlanIndex)).getCode();
        this.planButton.setText(this.planName + (this.planType == 1 ? getString(2131297157) : ""));
        this.submitButton.setText(this.planType == 1 ? getString(2131297158) : getString(2131297146));
        // 0 is View.VISIBLE and 8 is View.GONE, so the cancellation notice shows only for type-1
        // plans.
        this.cancelNoticeView.setVisibility(this.planType == 1 ? 0 : 8);
        return;
    }

    /**
     * Offers room counts from the plan minimum up to the smaller of the plan maximum and 10, each
     * with its total price. Entry position p stands for minRooms + p, which RoomCountItemListener
     * relies on. Example: min 1 and max 15 give ten entries, 1 to 10. If the minimum is above that
     * cap, the list is empty.
     */
    private void showRoomCountDialog() {
        List list = new ArrayList();
        long count = this.pricePlan.getMaxRooms() > 10 ? 10 : this.pricePlan.getMaxRooms();
        for (long cur = this.pricePlan.getMinRooms(); cur <= count; cur++) {
            list.add(getString(2131297154, new Object[] { Long.valueOf(cur), DialogUtil.formatPrice(this.pricePlan.getPrice() * cur) }));
        }
        MarkerListAdapter markerListAdapter = new MarkerListAdapter(this, activity, list);
        View view = this.activity.getLayoutInflater().inflate(2130903048, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(markerListAdapter);
        Dialog dialog = DialogUtil.createDialog(activity, view);
        ((TextView) view.findViewById(R.id.title_txv)).setText(2131297153);
        ((Button) view.findViewById(R.id.confirm_btn)).setVisibility(View.GONE);
        dialog.show();
        listView.setOnItemClickListener(new RoomCountItemListener(this, listView, markerListAdapter, dialog));
    }

    /**
     * findViews must run before bindListeners, because binding uses the views it stores.
     */
    @Override
    public final View createView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(2130903093, container, false);
        findViews();
        bindListeners();
        return contentView;
    }
    
    @Override
    public final void init(Bundle bundle) {
        super.init(bundle);
        // The tag is the prefix of every logFields code this panel and its listeners write, such
        // as "GEBA".
        tag = "GE";
    }
    
    @Override
    public final void clearListener(ShareTask shareTask) {
        super.clearListener(shareTask);
    }

    /**
     * Loads a new booking and resets the choices to the plan minimum and the first plan. It does
     * not redraw the rows or the plan; enterPage does that through refreshView.
     */
    public final void setBookingInfo(Poi2 hotel, HotelRoom room, PricePlan plan,
            Calendar checkIn, Calendar checkOut) {
        this.bookNameEdit.setText(Prefs.getString(context, "prefs_hotel_last_bookname", ""));
        this.bookNameEdit.requestFocus();
        Selection.setSelection(bookNameEdit.getText(), bookNameEdit.length());
        // "FirstFirstFirst" marks a mobile number that was never saved. In that case the stored
        // phone number is used when AppState.user is set, and the field is left empty otherwise. A
        // saved empty string is kept as empty.
        String mobile = Prefs.getString(context, "prefs_hotel_last_mobile", "FirstFirstFirst");
        if (TextUtils.equals(mobile, "FirstFirstFirst")) {
            this.mobileEdit.setText(AppState.user != null ? Prefs.getString(context, "prefs_phonenum", "") : "");
        } else {
            this.mobileEdit.setText(mobile);
        }
        // The mobile field asks for focus after the name field, so it is the one left focused,
        // with the cursor at its end.
        this.mobileEdit.requestFocus();
        Selection.setSelection(this.mobileEdit.getText(), this.mobileEdit.length());
        
        this.hotel = hotel;
        this.gallery = this.hotel.getGallery();
        
        this.roomInfo = room;
        this.pricePlan = plan;
        this.hotelNameView.setText(this.hotel.getName());
        this.hotelAddressView.setText(this.roomInfo.getAddress());
        
        String phone = this.roomInfo.getPhone();
        if (TextUtils.isEmpty(phone)) {
            this.phoneView.setVisibility(8);
        } else {
            this.phoneView.setVisibility(0);
            this.phoneView.setText(phone);
        }
        this.roomTypeView.setText(this.roomInfo.getRoomType());
        // Calendar field 2 is MONTH, which counts from zero (hence +1), and field 5 is
        // DAY_OF_MONTH.
        this.dateRangeView.setText(getString(2131297147, new Object[] { Integer.valueOf(checkIn.get(2) + 1), Integer.valueOf(checkIn.get(5)), Integer.valueOf(checkOut.get(2) + 1), 
                Integer.valueOf(checkOut.get(5)) }));
        this.checkInDate = checkIn;
        this.checkOutDate = checkOut;
        this.nights = DateUtil.daysBetween(this.checkInDate, this.checkOutDate);
        this.nightsView.setText(getString(2131297211, new Object[] { Integer.valueOf(this.nights) }));
        this.priceView.setText(getString(2131297376, new Object[] { this.roomInfo.getPrice() }));
        this.roomCount = plan.getMinRooms();
        this.selectedPlanIndex = 0;
        this.scrollView.smoothScrollTo(0, 0);
    }
    
    /**
     * Handles the reply to submitOrder. It returns early if the request was cancelled, if a
     * re-login was needed (pendingUpdate is then set), or if the shared response-code check
     * reports the reply as handled.
     */
    @Override
    public final void unbindListener(ShareTask shareTask) {
        super.unbindListener(shareTask);
        Request request = shareTask.getFirstItem();
        if (request.isCancelled()) {
            return;
        }
        if (BaseActivity.checkReLogin(request, activity, activity.uiStackContains(28), getId(), getId(), getId(), dialogClickListener)) {
            this.pendingUpdate = true;
            return;
        }
        if (BaseActivity.checkResponseCode(request, activity, 1, dataHub.getFragment(activity.getCurrentViewId()), false, new int[] { 825, 826 })) {
            return;
        }
        BaseResponse response = request.getResponse();
        // When the response is not a HotelBookResponse, code 200 only shows the toast and stays on
        // the form.
        HotelBookResponse hotelResponse = response instanceof HotelBookResponse ? (HotelBookResponse)response : null;
        switch (response.getResponseCode()) {
        case 200: {
            Toast.makeText(this.activity, getString(2131297203), 1).show();
            if (hotelResponse != null) {
                String orderId = hotelResponse.getOrderId();
                long purchaseTime = DateUtil.getCurrentTime(context);
                String vendorId = this.hotel.getUUID();
                String hotelName = this.hotel.getName();
                String hotelAddress = this.hotel.getAddress();
                String latitude = String.valueOf(this.hotel.getPosition().getLatitude());
                String longitude = String.valueOf(this.hotel.getPosition().getLongitude());
                String roomAddress = this.roomInfo.getAddress();
                int orderStatus = hotelResponse.getStatus();
                // Builds the local order record from the booked hotel, room, totals, dates and
                // contact data, and the status the server returned.
                order = new HotelOrder(orderId, purchaseTime, vendorId, 
                        hotelName, hotelAddress, latitude, longitude, roomAddress, roomCount, DialogUtil.formatPrice(this.totalPrice, 2), this.roomInfo.getVendorId(),
                        DateUtil.parseTime(dateTimeFormat, this.arrivalTime), this.checkInDate.getTimeInMillis(), this.checkOutDate.getTimeInMillis(), this.nights, 
                        this.guests, this.mobile, orderStatus);
                // Saves the submitted contact details so the next booking is prefilled with them.
                Prefs.putString(context, "prefs_hotel_last_bookname", this.guestName);
                Prefs.putString(context, "prefs_hotel_last_mobile", this.mobile);
                // View 27 is the page opened for code 825. If it is still on the stack, its dialog
                // and the view are closed before the detail view opens.
                if (this.activity.uiStackContains(27)) {
                    if (this.dataHub.getHotelOrderPage().isDialogShowing()) {
                        this.dataHub.getHotelOrderPage().dismissDialog();    
                    }
                    this.activity.dismissView(27);
                }
                ((HotelOrderDetailFragment) this.dataHub.getFragment(44)).setOrder(this.order);
                OrderDao orderDao = new OrderDao(activity);
                // Storage failures are caught and ignored, so the flow still reaches the detail
                // view. The DAO is closed in every case.
                try {
                    orderDao.save(order);
                } catch (IOException e) {
                } catch (MapException e) {
                } finally {
                    orderDao.close();
                }
                dataHub.getHotelListPage().refreshResults();
                dataHub.getHotelListPage().refreshOrderCount();
                // Leaves the form and view 42, then shows view 44, whose fragment got the order
                // above.
                hide();
                activity.dismissView(42);
                activity.showView(44);
                return;
            }
            break;
        }
        case 825: {
            // The order page gets the server's description, the prepay and total amounts, the plan
            // code and the first guest's name. setUserInfo is the entry that later sends the order
            // again with card details.
            this.dataHub.getHotelOrderPage().showOrderInfo(response.getDescription(), DialogUtil.formatPrice(this.prepayTotal), DialogUtil.formatPrice(this.totalPrice), (int)this.planCode, this.guestName);
            activity.showView(27);
            break;
        }
        case 826: {
            // Keeps the text before the first ASCII or full-width exclamation mark. Example: "Sold
            // out!Try later" becomes "Sold out".
            String msg = response.getDescription().split("!")[0].split("！")[0];
            String[] bookError = {getString(2131297168)};
            // item stays -1 unless the message contains the one known error text. In that case a
            // two-button dialog with ConfirmClearListener is shown; any other message is shown
            // plainly.
            int item = -1;
             for (int i = 0; i < bookError.length; i++) {
                 if (msg.contains(bookError[i])) {
                    item = i; 
                 }
             }
             switch (item) {
                 case 0:
                     DialogUtil.showDialog(this.activity, getString(2131296543), msg, getString(2131297169), getString(2131297170), new ConfirmClearListener(this));
                     break;
                 default:
                     DialogUtil.showMessage(this.activity, msg);
             }
            break;
        }
        }
    }

    /**
     * Positions are fixed: 0 bank, 1 card number, 2 holder, 3 verify code, 4 year, 5 month, 6 id
     * type, 7 id number. The list needs at least eight entries. Once stored, the order is sent
     * again with card fields.
     */
    public final void setUserInfo(List userInfo) {
        this.bankName = ((String) userInfo.get(0));
        this.creditCardNo = ((String) userInfo.get(1));
        this.verifyCode = ((String) userInfo.get(3));
        this.validYear = ((String) userInfo.get(4));
        this.validMonth = ((String) userInfo.get(5));
        this.cardHolderName = ((String) userInfo.get(2));
        this.idCardType = ((String) userInfo.get(6));
        this.idCardNo = ((String) userInfo.get(7));
        submitOrder(true);
    }

    @Override
    protected final void findViews() {
        super.findViews();
        this.scrollView = ((ScrollView) this.contentView.findViewById(R.id.scrollview));
        this.containerLayout = ((LinearLayout) this.contentView.findViewById(R.id.container_layout));
        this.guestListLayout = ((LinearLayout) this.contentView.findViewById(R.id.guest_list_layout));
        this.hotelNameView = ((TextView) this.contentView.findViewById(R.id.hotel_name_text));
        this.hotelAddressView = ((TextView) this.contentView.findViewById(R.id.address_text));
        this.phoneView = ((TextView) this.contentView.findViewById(R.id.phone_text));
        this.roomTypeView = ((TextView) this.contentView.findViewById(R.id.room_type_text));
        this.dateRangeView = ((TextView) this.contentView.findViewById(R.id.date_range_text));
        this.nightsView = ((TextView) this.contentView.findViewById(R.id.nights_text));
        this.cancelNoticeView = ((TextView) this.contentView.findViewById(R.id.cancel_notice_text));
        this.priceView = ((TextView) this.contentView.findViewById(R.id.price_text));
        this.roomCountButton = ((Button) this.contentView.findViewById(R.id.room_count_btn));
        this.planButton = ((Button) this.contentView.findViewById(R.id.plan_btn));
        this.mobileEdit = ((EditText) this.contentView.findViewById(R.id.mobile_edit));
        this.submitButton = ((Button) this.contentView.findViewById(R.id.submit_btn));
        // Only the first guest row exists in the layout; refreshView adds the rest.
        this.bookNameEdit = (EditText) contentView.findViewById(guestEditIds[0]);
    }
    
    @Override
    protected final void bindListeners() {
        super.bindListeners();
        // Touches on the container hide the keyboard. The info views below have no case of their
        // own in onClick, so they reach its default branch, which also hides the keyboard.
        containerLayout.setOnTouchListener(new HideKeyboardTouchListener(this));
        hotelNameView.setOnClickListener(this);
        hotelAddressView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        roomTypeView.setOnClickListener(this);
        dateRangeView.setOnClickListener(this);
        nightsView.setOnClickListener(this);
        this.roomCountButton.setOnClickListener(this);
        this.planButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        FieldTouchListener fieldTouchListener = new FieldTouchListener(this);
        this.bookNameEdit.setOnTouchListener(fieldTouchListener);
        // Only this first row gets BookNameWatcher here. Rows added by refreshView are given
        // LengthLimitWatcher when they are built.
        this.bookNameEdit.addTextChangedListener(new BookNameWatcher(this));
        this.mobileEdit.setOnTouchListener(fieldTouchListener);
    }
    
    @Override
    public final void leavePage() {
        super.leavePage();
        // Saves what is typed even if it was never submitted, so leaving and returning keeps the
        // contact details.
        Prefs.putString(context, "prefs_hotel_last_bookname", this.bookNameEdit.getText().toString());
        Prefs.putString(context, "prefs_hotel_last_mobile", this.mobileEdit.getText().toString());
    }
    
    @Override
    public final void enterPage() {
        super.enterPage();
        // The action button's clicks go to onClick's action_btn case, which asks for leave
        // confirmation.
        backButton.setText(getString(2131297136));
        actionButton.setOnClickListener(this);
        // The vendor-info button is shown only when the vendor exists and has a non-empty remark.
        HotelVendor vendor = HotelVendor.getVendor(this.roomInfo.getVendorId(), activity);
        if (vendor != null && !TextUtils.isEmpty(vendor.getRemark())) {
            rightButton.setText(getString(2131297377));
            rightButton.setOnClickListener(new VendorInfoClickListener(this, vendor));
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        // Needs roomInfo and pricePlan from setBookingInfo.
        refreshView();
    }
    
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.room_count_btn: {
                this.cache.logFields(tag + "BA");
                this.showRoomCountDialog();
                return;
            }
        case R.id.plan_btn: {
                this.cache.logFields(tag + "BC");
                List list = this.getPlans(this.roomCount);
                HotelListAdapter hotelListAdapter = new HotelListAdapter(this, this.context, list);
                View view = this.activity.getLayoutInflater().inflate(2130903048, null, false);
                ListView listView = (ListView) view.findViewById(R.id.listview);
                listView.setAdapter(hotelListAdapter);
                Dialog dialog = DialogUtil.createDialog(this.activity, view);
                ((TextView) view.findViewById(R.id.title_txv)).setText(2131297155);
                ((Button) view.findViewById(R.id.confirm_btn)).setVisibility(View.GONE);
                dialog.show();
                listView.setOnItemClickListener(new PlanItemListener(this, dialog));
                return;
            }
        case R.id.submit_btn: {
            // This preference flag is set to "yes" before any checks run, so it is set even when
            // validation fails.
            Prefs.putString(context, "prefs_hotel_order_could_anomaly_exists", "yes");
            this.cache.logFields(tag + "BG");
            String guestName = "";
            // Checks every guest row in order and stops at the first empty or invalid name,
            // showing the error on that field. Example: rows "A" and "B" give guests "A;B".
            // this.guestName gets the first row's text before that row is checked.
            for (int i = 1; i <= this.roomCount; i++) {
                EditText guestNameEdit = (EditText) this.contentView.findViewById(guestEditIds[i - 1]);
                String inputGuestName = guestNameEdit.getText().toString();
                if (i != 1) {
                    guestName = guestName+ ";";
                } else {
                    this.guestName = inputGuestName;
                }
                if (TextUtils.isEmpty(inputGuestName)) {
                    DialogUtil.showFieldError(activity, getString(2131297150), guestNameEdit);
                    return;
                }
                if (!InputValidator.isValidName(inputGuestName)) {
                    DialogUtil.showFieldError(activity, getString(2131297163), guestNameEdit);
                    return;
                }
                guestName += inputGuestName;
            }
            this.guests = guestName;
            String mobile = this.mobileEdit.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                DialogUtil.showFieldError(this.activity, getString(2131297151), this.mobileEdit);
                break;
            }
            // The mobile number must be 11 digits starting with 1. "13800000000" passes, while
            // "23800000000" and "1380000000" fail.
            if (!Pattern.compile("^1\\d{10}$").matcher(mobile).matches()) {
                DialogUtil.showFieldError(this.activity, getString(2131297145), this.mobileEdit);
                break;
            }
            this.mobile = mobile;
            // The first submission is sent without card fields.
            this.submitOrder(false);
            break;
        }  
        case R.id.action_btn: {
                this.confirmLeave(tag + "ZA");
                return;
            }
        default:
            {
                this.activity.hideSoftInput();
                return;
            }
        }
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same leave confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmLeave("ZA");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
