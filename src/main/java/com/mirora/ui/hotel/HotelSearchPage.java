/*
 * Hotel search form panel: the user picks a city, a check-in and check-out range from a date
 * popup, a type-18 option tree shown as the price text and a type-17 option tree shown in the
 * filter text, then sends a search request. Both trees live in the shared conditions list and are
 * rebuilt by setCity and loadFilters. A filter-only query (queryHotels, marked by the appendaction
 * parameter) returns fresh option trees to unbindListener, which caches the type-17 tree per city
 * and may call loadFilters again; other finished requests go to dispatchQuery. One PopupWindow is
 * reused for the date and filter views by swapping the content of popupContainer. setCity needs
 * the views from createView, and queryHotels needs the dates set by refreshDates.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.model.BaseResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterOption;
import com.mirora.model.HotelVendor;
import com.mirora.model.OptionGroup;
import com.mirora.model.OptionGroups;
import com.mirora.model.OptionNode;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterChangeListener;
import com.mirora.widget.FilterListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class HotelSearchPage extends BasePanel implements View.OnClickListener, FilterHost, DateSelectListener, FilterChangeListener {

    /**
     * Turns the check-in and check-out calendars into year-month-day strings for the checkin and
     * checkout parameters of both the filter query and the search.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    private CityInfo city;
    /**
     * Holds AppState.currentCity when its id matched the search city's id at the last loadFilters
     * call, otherwise null; the search uses it to add the lc, lx, ly and lt parameters.
     */
    CityInfo currentCity = null;
    /**
     * Place the search runs around: set by addPoi and onHotelSelected, cleared by setCity, reset
     * and refreshResults. While set, its name replaces the type-17 text and its position adds x
     * and y to the search.
     */
    private Poi2 selectedHotel;

    private TextView dateText;

    private TextView filterText;

    private FilterListView filterView = null;

    private TextView priceText;

    private DateListView dateView = null;

    private View cityLayout;
    private TextView cityText;
    private View dateLayout;
    private View vendorLayout;
    private View filterLayout;
    private View homeLayout;
    private Button searchButton;

    private ScrollView scrollView;
    /**
     * One LinearLayout shared by the date and filter popups; each click empties it and adds the
     * view it needs, so the single PopupWindow shows whichever was added last.
     */
    private ViewGroup popupContainer = null;

    boolean needRefresh = false;  //是否需要重新查询筛选项
    BaseResponse lastResult = null; //最后一次响应
    private OptionNode cachedFilter; //缓存的筛选项
    private int cityId; //缓存的筛选项对应的城市id，用于判断缓存的筛选项是否可用

    private Calendar checkInDate;
    private Calendar checkOutDate;
    
    /**
     * OptionNode trees of the form: the type-17 node feeds filterText and the type-18 node feeds
     * priceText. Helpers lock on this list while searching or changing it, and a node is added
     * only after removing, or not finding, one of its type.
     */
    List conditions = new ArrayList();

    /**
     * Both dismiss listeners only log; onClick attaches the matching one before showing the shared
     * popup.
     */
    PopupWindow.OnDismissListener dateDismissListener = new DateDismissListener(this);
    
    PopupWindow.OnDismissListener filterDismissListener = new FilterDismissListener(this);


    /**
     * Progress dialog created on the first vendor click that has to wait for filters;
     * unbindListener closes it once the filter answer arrives.
     */
    private Dialog loadingDialog = null;

    public HotelSearchPage(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * queryHotels formats checkInDate and checkOutDate, so this must run before it, as enterPage
     * does.
     */
    private void refreshDates() {
        DateListView dateView = getDateView();
        checkInDate = dateView.getCheckInDate();
        checkOutDate = dateView.getCheckOutDate();
        dateText.setText(dateView.getDateText(true).toString());
    }

    /**
     * Scans from the end so the most recently added node of that type wins; returns null when the
     * list has none.
     */
    public static OptionNode findFilter(List conditions, byte type) {
        synchronized(conditions) {
            if (conditions != null) {                
                for (int i = conditions.size() - 1; i >= 0; i--) {
                    if (((OptionNode)conditions.get(i)).getType() == type) {
                        return (OptionNode) conditions.get(i);
                    }
                }
            }
            return null;
        }
    }

    /**
     * The popup is built once around popupContainer, filling the parent, focusable, with outside
     * touches enabled and an empty BitmapDrawable as background; later calls only show it under
     * the anchor.
     */
    private void showPopup(View popupAnchor) {
        if (popup == null) {
            popup = new PopupWindow(popupContainer);
            popup.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setAnimationStyle(R.style.FilterPopAnim);
            popup.update();
        }
        popup.showAsDropDown(popupAnchor, 0, 0);
    }

    /**
     * Rebuilds the type-17 node in conditions. With refreshCurrentCity false and filterDirty set,
     * the user's previous selection is carried over; otherwise the default is 10 when
     * AppState.currentCity is the search city and 0 when not.
     */
    private void loadFilters(boolean refreshCurrentCity) {
        synchronized(conditions) {
            boolean sameProvince = false;
            CityInfo currentCity = AppState.currentCity;
            // sameProvince only compares city ids; it decides which low option ids are pruned and
            // which id is preselected.
            if (currentCity != null && currentCity.getId() == city.getId()) {
                sameProvince = true;
                this.currentCity = currentCity; 
            } else {
                this.currentCity = null;
            }
            // The cached tree from the last filter response for this city is worked on through
            // copy() and then swapped into conditions.
            if (cachedFilter != null) {
                OptionNode newCachedFilter = cachedFilter.copy();
                int dateFilterMinValue = 0;
                if (sameProvince) {
                    dateFilterMinValue = 10;
                    if (!refreshCurrentCity && filterDirty) {
                        OptionNode dateFilter = findFilter(conditions, (byte) 17);
                        if (dateFilter != null) {
                            dateFilterMinValue = FilterListView.getSelectedId(dateFilter);
                        }
                    }
                    
                } else {
                    // Example: a previous selection of 8 becomes 0 here, because ids 1 to 10 are
                    // pruned below for another city; a selection of 15 is kept.
                    if (!refreshCurrentCity && filterDirty) {
                        OptionNode dateFilter = findFilter(conditions, (byte) 17);
                        if (dateFilter != null) {
                            dateFilterMinValue = FilterListView.getSelectedId(dateFilter);
                        }
                        if (dateFilterMinValue <= 10) {
                            dateFilterMinValue = 0;
                        }
                    }
                }

                // 按是否在当前城市去掉不适用的选项
                List childNodes = newCachedFilter.getChildren();
                // Walks the top level and one level below it backwards so remove(i) does not shift
                // unvisited entries. Same city drops ids 1 to 5, another city drops 1 to 10; a
                // removed top-level node is skipped by continue, so its children are not read.
                for (int i = childNodes.size() - 1; i >= 0; i--) {
                    long id = ((OptionNode)childNodes.get(i)).getOption().getId();
                    if (sameProvince) {
                        if (id >= 1 && id <= 5) {
                            childNodes.remove(i);
                            continue;
                        }
                    } else {
                        if (id >= 1 && id <= 10) {
                            childNodes.remove(i);
                            continue;
                        }
                    }
                    
                    List childNodes2 = ((OptionNode)childNodes.get(i)).getChildren();
                    for (int j = childNodes2.size() - 1; j >= 0; j--) {
                        long id2 = ((OptionNode)childNodes2.get(j)).getOption().getId();
                        if (sameProvince) {
                            if (id2 >= 1 && id2 <= 5) {
                                childNodes2.remove(j);
                            }
                        } else {
                            if (id2 >= 1 && id2 <= 10) {
                                childNodes2.remove(j);
                            }
                        }
                    }
                }
                // If the wanted id is not in the pruned tree, 0 is selected instead and a fresh
                // filter query is sent, whose answer comes back through unbindListener.
                if (!FilterListView.selectOption(newCachedFilter, dateFilterMinValue)) {
                    FilterListView.selectOption(newCachedFilter, 0);
                    queryHotels();
                }
                
                // Replacing rather than appending keeps a single type-17 node, which findFilter
                // and resetFilter read.
                removeFilter(conditions, (byte) 17);
                conditions.add(newCachedFilter);
                
            } else {
                Sphinx sphinx = activity;
                // Without a cached tree the default hotel filter group is used; when it is missing
                // or empty, conditions keeps its old type-17 node.
                OptionGroup optionGroup = DataQuery.getHotelFilterGroup();
                if (optionGroup != null && optionGroup.getOptions().size() > 0) {
                    List options = optionGroup.getOptions();
                    List defaultIds = new ArrayList();
                    // The first entry is 10, or the current type-17 selection when it is carried
                    // over, followed by the fixed ids below; the other-city case passes two zeros.
                    if (sameProvince) {
                        long firstId = 10;
                        if (!refreshCurrentCity && filterDirty) {
                            OptionNode dateFilter = findFilter(conditions, (byte) 17);
                            if (dateFilter != null) {
                                firstId = FilterListView.getSelectedId(dateFilter);
                            }
                        }
                        defaultIds.add(Long.valueOf(firstId));
                        defaultIds.add(Long.valueOf(0));
                        defaultIds.add(Long.valueOf(6));
                        defaultIds.add(Long.valueOf(7));
                        defaultIds.add(Long.valueOf(8));
                        defaultIds.add(Long.valueOf(9));
                        defaultIds.add(Long.valueOf(10));
                        
                    } else {
                        defaultIds.add(Long.valueOf(0));
                        defaultIds.add(Long.valueOf(0));
                    }
                    
                    removeFilter(conditions, (byte) 17);
                    OptionNode o = DataQuery.buildFilterTree(activity, defaultIds, optionGroup.getTitle(), options, (byte) 17);
                    conditions.add(o);
                }
            }
        }
        // A chosen place takes precedence over the type-17 choice, so selectOption gets -1 on that
        // node.
        if (selectedHotel != null) {
            OptionNode optionNode = findFilter(conditions, (byte) 17);
            if (optionNode != null) {
                FilterListView.selectOption(optionNode, -1);
            }
        }
        // The hotel filter page gets the same list, then resetFilter refreshes filterText.
        dataHub.getHotelFilterPage().showFilter(conditions);
        
        this.resetFilter();
    }
    
    /**
     * True when conditions already holds a type-18 node; setCity uses it to build that node only
     * once.
     */
    private static boolean hasCityType(List conditions) {
        synchronized(conditions) {
            if (conditions != null) {
                for (int i = conditions.size() - 1; i >= 0; i--) {
                    if (((OptionNode)conditions.get(i)).getType() == 18) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    
    /**
     * Removes every node of the type, walking backwards so indexes stay valid, and reports whether
     * any was removed.
     */
    private static boolean removeFilter(List conditions, byte type) {
        synchronized(conditions) {
            boolean isRemove = false;
            if (conditions != null) {
                for (int i = conditions.size() - 1; i >= 0; i--) {
                    if (((OptionNode)conditions.get(i)).getType() == type) {
                        conditions.remove(i);
                        isRemove = true;
                    }
                }
            }            
            return isRemove;
        }
    }
    
    /**
     * Filter-only query: pending requests in items are aborted and the running task cancelled
     * before it is sent. appendaction marks the request so unbindListener handles its answer
     * itself instead of passing it to dispatchQuery. Needs city and both dates set.
     */
    private void queryHotels() {
        if (items != null && items.size() > 0) {
            int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                ((Request)items.get(i)).abort();
            }
        }
        if (listener != null) {
            listener.cancelTask();
        }
        DataQuery request = new DataQuery(activity);
        request.addParameter("dty", "1");
        request.addParameter("subty", "1");
        request.addParameter("appendaction", "nosearch");
        request.addParameter("checkin", dateFormat.format(checkInDate.getTime()));
        request.addParameter("checkout", dateFormat.format(checkOutDate.getTime()));
        // 只要筛选项
        request.addParameter("i", "0");
        request.setup(getId(), getId(), null, true);
        request.setCityId(city.getId());
        activity.sendRequest(request);
    }

    private void dismissLoading(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns false only for response codes 702 and 703, after closing the loading dialog and
     * showing a message when this page is the visible view; no result, 200 or any other code
     * returns true. Example: a stored 703 makes the search button send nothing.
     */
    private boolean checkResult() {
        BaseResponse result = lastResult;
        if (result != null) {
            if (result.getResponseCode() != 200) {
                int reason = result.getResponseCode();
                if (reason == 702) {
                    if(activity.getCurrentViewId() == getId()){
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            dismissLoading();
                        }
                        DialogUtil.showMessage(activity, getString(R.string.termial_date_error_hint));
                    }
                } else if (reason == 703) {
                    if(activity.getCurrentViewId() == getId()){
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            dismissLoading();
                        }
                        DialogUtil.showMessage(activity, getString(R.string.term_error_hint));
                    }
                } else {
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the selected name of the first type-18 node, or the price_range string when no such
     * node exists.
     */
    private void updatePriceText() {
        boolean found = false;
        List conditions = this.conditions;
        if (conditions != null) {
            int count = conditions.size();
            for (int i = 0; i < count; i++) {
                OptionNode node = (OptionNode)conditions.get(i);
                if (node.getType() == 18) {
                    priceText.setText(FilterListView.getSelectedName(activity, node));
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            priceText.setText(R.string.price_range);
        }
    }
    
    /**
     * Built once. The top padding is the screen height in pixels minus DialogUtil.dipToPx of 320,
     * pushing the list content down by that amount, and a footer is added to the refine container.
     */
    private FilterListView getFilterView() {
        if (filterView == null) {
            FilterListView popupView = new FilterListView(activity);
            
            // 补齐view高度
            popupView.findViewById(R.id.background)
                .setPadding(0, AppState.displayMetrics.heightPixels - DialogUtil.dipToPx(activity, 320.0F), 0 , 0);

            View footer = inflater.inflate(R.layout.filter_list_footer, popupView, false);
            ViewGroup refineContainer = (ViewGroup) popupView.findViewById(R.id.refine_container);
            refineContainer.addView(footer);
            filterView = popupView;
        }
            
        return filterView;
    }

    /**
     * Built once. One time_list_item is measured to size the popup: the body is six items high and
     * the selected view is padded down by one item. Example: an item measuring 48 px gives a 288
     * px body and 48 px top padding.
     */
    private DateListView getDateView() {
        if (dateView == null) {
            // 创建PopupWindow的View
            DateListView popupView = new DateListView(activity);

            // 补齐view高度
            View template = inflater.inflate(R.layout.time_list_item, this, false);
            template.setBackgroundResource(R.drawable.menu_item_bg0);
            template.measure(0,0);
            int itemHeight = template.getMeasuredHeight();
            popupView.findViewById(R.id.body_view).getLayoutParams().height = itemHeight * 6;
            View listContainer = popupView.findViewById(R.id.selected_view);
            listContainer.setPadding(0, itemHeight, 0 , 0);
            // Hands this page, which implements DateSelectListener, and the log tag to the date
            // view.
            popupView.setup(this, tag);

            dateView = popupView;
        }
            
        return dateView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before bindListeners, which sets click listeners on the views it
        // looks up.
        contentView = this.inflater.inflate(R.layout.hotel_search, container, false);
        findViews();
        bindListeners();
        return contentView;
    }

    @Override
    public void afterEnter() {
        this.refreshDates();
        this.dismissPopup();
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Prefix for every field logged by this page and its two dismiss listeners.
        tag = "GA";
    }

    /**
     * Switches the search to another city; the views from findViews must already exist. The
     * type-18 node is built only when none exists, from the filter config loaded for this city,
     * with 0 and every listed option id as defaults, and it is set to id 0 on each call.
     */
    public void setCity(CityInfo city) {
        this.city = city;
        cityText.setText(city.getName());
        DataQuery.loadFilterConfig("1", "1", activity, city.getId());
        synchronized(conditions) {
            if (!hasCityType(conditions)) {
                OptionGroups filterGroup = DataQuery.getFilterConfig();
                if (filterGroup != null) {
                    List options = filterGroup.getListA();
                    List defaults = new ArrayList();
                    defaults.add(Long.valueOf(0));
                    for (int i = 0, count = options.size(); i < count; i++) {
                        defaults.add(Long.valueOf(((FilterOption)options.get(i)).getId()));
                    }
                    OptionNode node = DataQuery.buildFilterTree(activity, defaults, filterGroup.getTitle(), options, (byte) 18, false);
                    conditions.add(node);
                }
            }
        }
        OptionNode optionNode = findFilter(conditions, (byte) 18);
        FilterListView.selectOption(optionNode, 0);
        getFilterView().setData(conditions, (byte) 18, this, false, tag);
        updatePriceText();
        // Clearing lastResult makes the next enterPage send a filter query for the new city.
        lastResult = null;
        // The cached type-17 tree is kept only when it was received for this city id; otherwise it
        // and the type-17 node are dropped and cityId is set to -1 until unbindListener stores a
        // new one.
        if (city.getId() != cityId) {
            cachedFilter = null;
            cityId = -1;
            removeFilter(conditions, (byte) 17);
        }
        filterDirty = false;
        needRefresh = true;
        // Passing true means any earlier user choice on the type-17 node is not carried over.
        loadFilters(true);
        // Cleared last; addPoi sets the place after calling this method, so the place survives the
        // city change.
        selectedHotel = null;
    }



    @Override
    protected void findViews() {
        super.findViews();
        // The container is created here rather than inflated, and both popups reuse it.
        popupContainer = new LinearLayout(activity);
        scrollView = (ScrollView)contentView.findViewById(R.id.scrollview);
        cityLayout = contentView.findViewById(R.id.city_layout);
        cityText = (TextView)contentView.findViewById(R.id.name_textview);
        dateLayout = contentView.findViewById(R.id.date_layout);
        dateText = (TextView)contentView.findViewById(R.id.date_text);
        vendorLayout = contentView.findViewById(R.id.hotel_vendor_layout);
        filterText = (TextView)contentView.findViewById(R.id.result_text);
        filterLayout = contentView.findViewById(R.id.filter_layout);
        priceText = (TextView)contentView.findViewById(R.id.price_text);
        searchButton = (Button)contentView.findViewById(R.id.search_button);
        homeLayout = contentView.findViewById(R.id.home_layout);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        cityLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        vendorLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
    }

    @Override
    public void leavePage() {
        super.leavePage();
    }

    /**
     * Each entry refreshes the dates, shows the contact button only when vendor 1999L has a phone
     * number (the button tag keeps that number for the right_btn click), rebuilds filters once if
     * needRefresh is set, and sends a filter query when no answer is stored.
     */
    @Override
    public void enterPage() {
        super.enterPage();
        activity.dismissView(35);
        backButton.setText(R.string.hotel);
        
        HotelVendor v = HotelVendor.getVendor(1999L, activity);
        if (v == null || v.getPhone() == null) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(R.string.hotel_contact);
            rightButton.setTag(v.getPhone());
            rightButton.setOnClickListener(this);
            rightButton.setVisibility(View.VISIBLE);
        }
        refreshDates();
        if (selectedHotel != null) {
            FilterListView.selectOption(findFilter(conditions, (byte) 17), -1);
        }
        if (needRefresh) {
            needRefresh = false;
            loadFilters(false);
        }
        if (lastResult == null) {
            queryHotels();
        }
        // Scrolls the form back to the top unless commitPending returns true.
        if (!commitPending()) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onFilterDismissed() {
        this.dismissPopup();
    }

    @Override
    public void onHotelSelected(Poi2 selected) {
        this.selectedHotel = selected;
    }

    /**
     * Drops the place a page handed over before (addPoi), so the next search is city-level until
     * a place is added again.
     */
    public void reset() {
        selectedHotel = null;
        filterDirty = false;
    }

    /**
     * A page that opens this one hands over the place to search hotels around (the category page
     * adds my location, then its centre; the last one added is searched around). The search city
     * follows the place when the place lies in another known city.
     */
    public void addPoi(Poi2 poi) {
        if (poi == null) {
            return;
        }
        int cityId = GeoUtil.getCityId(poi.getPosition());
        // A city id of -1 means the position matched no known city, so the city stays. setCity
        // runs before selectedHotel is set because setCity clears it.
        if (cityId != -1 && (city == null || city.getId() != cityId)) {
            setCity(GeoUtil.getCityInfo(cityId));
        }
        this.selectedHotel = poi;
    }

    /**
     * Read by loadFilters: when set and refreshCurrentCity is false, the type-17 selection is
     * carried over. Set by refreshResults, cleared by setCity and reset.
     */
    private boolean filterDirty = false; //是否重新编辑了筛选项
    @Override
    public void refreshResults() {
        filterDirty = true;
        selectedHotel = null;
    }

    /**
     * Passes null for both dates to the date view; checkInDate and checkOutDate keep their values
     * until refreshDates runs.
     */
    public void resetDates() {
        DateListView dv = getDateView();
        dv.setDates(null, null);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the city chooser view with only_change_hotel_city set.
        case R.id.city_layout: {
            cache.logFields(tag + "BA");
            Intent intent = new Intent();
            intent.putExtra("only_change_hotel_city", true);
            activity.showView(2131099689, intent);
        }
        break;
        
        // The shared popup gets the date dismiss listener and the date view as its only content,
        // and is opened preset to the page's current dates.
        case R.id.date_layout: {
            cache.logFields(tag + "BC");

            View popupAnchor = headerView;
            showPopup(popupAnchor);
            cache.logFields(tag + "YC");
            popup.setOnDismissListener(dateDismissListener);
            DateListView dateView = getDateView();
            popupContainer.removeAllViews();
            popupContainer.addView(getDateView());
            popup.showAsDropDown(popupAnchor, 0, 0);
            dateView.setDates(checkInDate, checkOutDate);
        }
        break;
        
        // Same steps with the filter view, which is given conditions, type 18 and this page.
        case R.id.filter_layout: {
            cache.logFields(tag + "BD");
            // 显示筛选浮动菜单
            View popupAnchor = headerView;
            showPopup(popupAnchor);
            cache.logFields(tag + "ZC");
            this.popup.setOnDismissListener(filterDismissListener);
            popupContainer.removeAllViews();
            popupContainer.addView(getFilterView());

            popup.showAsDropDown(popupAnchor, 0, 0);
            filterView.setData(conditions, (byte) 18, this, false, tag);
        }
            break;
        
        // Makes this page the host of the hotel filter page. When no type-17 node exists yet or
        // its title is 0.0.0, a filter query is sent and a loading dialog shown; unbindListener
        // opens view 33 and closes the dialog when the answer arrives. Otherwise view 33 opens at
        // once.
        case R.id.hotel_vendor_layout: {
            cache.logFields(tag + "BB");
            dataHub.getHotelFilterPage().setHost(this);
            dataHub.getHotelFilterPage().showResults();
            OptionNode node = findFilter(conditions, (byte) 17);
            if (node == null || node.getTitle().equals("0.0.0")) {
                queryHotels();
                // The dialog is built once, cancelable with back but not by touches outside it.
                if(loadingDialog == null){
                    View view = activity.getLayoutInflater().inflate(R.layout.progress_view, null);
                    TextView messageText = (TextView)view.findViewById(R.id.message_text);
                    messageText.setText(getString(R.string.data_load));
                 
                    loadingDialog = DialogUtil.createDialog(activity, view);
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                if(!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
            } else {
                activity.showView(33);
            }
        }
            break;
        
        // Sends the search only when checkResult passes. Setting needRefresh makes the next
        // enterPage rebuild the type-17 node.
        case R.id.search_button: {
            cache.logFields(tag + "BE");

            if (checkResult()) {
                needRefresh = true;
                DataQuery dataQuery = new DataQuery(activity);
                dataQuery.addParameter("dty", "1");
                dataQuery.addParameter("subty", "1");
                dataQuery.addParameter("i", String.valueOf(0));
                // The dates are read from the date view itself rather than from the page fields.
                dataQuery.addParameter("checkin", dateFormat.format(getDateView().getCheckInDate().getTime()));
                dataQuery.addParameter("checkout", dateFormat.format(getDateView().getCheckOutDate().getTime()));
                // A place without a position is dropped, so the search falls back to city level.
                Poi2 poi = selectedHotel;
                if (poi != null) {
                    Position position = poi.getPosition();
                    if (position != null) {
                        dataQuery.addParameter("x", String.valueOf(position.getLongitude()));
                        dataQuery.addParameter("y", String.valueOf(position.getLatitude()));
                    } else {
                        poi = null;
                    }
                }
                List conditions = this.conditions;
                int searchRange;
                // searchRange is 17 for a search around a point and -128 otherwise; it is passed
                // to encodeFilters with conditions.
                if (dataQuery.hasParameter("x")) {
                    searchRange = 17;
                } else {
                    searchRange = -128;
                    CityInfo currentCity = this.currentCity;
                    int level = FilterListView.getSelectedId(findFilter(conditions, (byte) 17));
                    // Example: searching the current city with type-17 selection 8 adds the
                    // current city's id and position as lc, lx, ly and lt, plus, when no place is
                    // set, a Poi2 named by R.string.chengshi at that position; a selection of 12,
                    // or another city, adds neither.
                    if (currentCity != null && currentCity.getId() == city.getId() && level >= 6 && level <= 10) {
                        dataQuery.addParameter("lc", String.valueOf(currentCity.getId()));
                        dataQuery.addParameter("lx", String.valueOf(currentCity.getPosition().getLongitude()));
                        dataQuery.addParameter("ly", String.valueOf(currentCity.getPosition().getLatitude()));
                        dataQuery.addParameter("lt", String.valueOf(currentCity.getPosition().getProviderType()));
        
                        if (poi == null) {
                            poi = new Poi2();
                            poi.setName(getString(R.string.chengshi));
                            Position p = currentCity.getPosition();
                            poi.setPosition(p);
                        }
        
                    }
                }
                dataQuery.addParameter("flt", DataQuery.encodeFilters(conditions, (byte) searchRange));
                // The poi, possibly null, is passed to setup along with the loading text.
                dataQuery.setup(getId(), getId(), getString(R.string.data_load), false, false, poi);

                dataQuery.setCityId(city.getId());
                activity.sendRequest(dataQuery);
            }
        }
        break;
        case R.id.home_layout: {
            cache.logFields(tag + "BF");
            // Refreshes the hotel list page's order count and results before switching to view 0.
            dataHub.getHotelListPage().refreshOrderCount();
            dataHub.getHotelListPage().refreshResults();
            activity.showView(0);
        }
        break;
        
        case R.id.right_btn: {
            cache.logFields(tag + "ZB");
            
            // The tag holds the vendor phone number stored in enterPage.
            String num = rightButton.getTag().toString();
            if (num != null) {
                DialogUtil.callPhone(activity, num);
            }
        }
        break;
        
        default:
            break;
        }
    }

    public CityInfo getCity() {
        return city;
    }

    /**
     * The place name takes precedence over the type-17 selection; with neither,
     * all_filter_condition is shown.
     */
    @Override
    public void resetFilter() {
        List conditions = this.conditions;
        boolean found = false;
        if (selectedHotel != null) {
            filterText.setText(selectedHotel.getName());
            found = true;
        } else if (conditions != null) {
            int count = conditions.size();
            for (int i = 0; i < count; i++) {
                OptionNode node = (OptionNode)conditions.get(i);
                if (node.getType() == 17) {
                    filterText.setText(FilterListView.getSelectedName(activity, node));
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            filterText.setText(R.string.all_filter_condition);
        }
    }

    @Override
    public List getFilterItems() {
        return conditions;
    }

    public Calendar getCheckInDate(){
        return checkInDate;
    }

    public Calendar getCheckOutDate(){
        return checkOutDate;
    }

    /**
     * The passed text stays only when there is no type-18 node, since updatePriceText overwrites
     * it with that node's selected name.
     */
    @Override
    public void onFilterChanged(String text) {
        priceText.setText(text);
        updatePriceText();
        this.dismissPopup();
    }

    /**
     * The date popup's choice is taken over (check-in, check-out and their text) and the popup
     * closed.
     */
    @Override
    public void onDateConfirmed() {
        refreshDates();
        this.dismissPopup();
    }

    @Override
    public void onDateCancelled() {
        this.dismissPopup();      
    }


    /**
     * Handles a finished request. A relogin need sets pendingUpdate and stops. Filter queries,
     * recognised by appendaction, are handled here; other requests go to dispatchQuery.
     */
    @Override
    public void unbindListener(ShareTask listener) {
        super.unbindListener(listener);
            
        Request request = listener.getFirstItem();
        if (BaseActivity.checkReLogin(request, activity, activity.uiStackContains(28), getId(), getId(), getId(), dialogClickListener)) {
            pendingUpdate = true;
            return;
        }
        if (request.hasParameter("appendaction")) {
            // The response is stored even when it holds an error, so checkResult can block the
            // search; a null response leaves lastResult null, so the next enterPage asks again.
            lastResult = request.getResponse();
            if (lastResult == null){
                return;
            }
            if (!checkResult()){
                return;
            }
            // An answer for a city other than the current one changes nothing beyond lastResult.
            if (request.getCityId() == city.getId()) {
                boolean needResetFilter = false;
                boolean fromNosearch = true;
                List optionNodes = ((DataQuery)request).getFilters();
                if (optionNodes != null) {
                    // The type-18 node from the answer replaces the local one only when the titles
                    // differ or none exists; the filter view and price text are then rebound.
                    OptionNode node_city = findFilter(optionNodes, (byte) 18);
                    if (node_city != null) {
                        synchronized(conditions) {
                            OptionNode node = findFilter(conditions, (byte) 18);
                            if (node != null) {
                                if (!node.getTitle().equals(node_city.getTitle())) {
                                    removeFilter(conditions, (byte) 18);
                                    conditions.add(node_city);
                                    needResetFilter = true;
                                }
                            } else {
                                conditions.add(node_city);
                                needResetFilter = true;
                            }
                        }
                    }
                    if (needResetFilter) {
                        getFilterView().setData(conditions, (byte) 18, this, false, tag);
                        updatePriceText();
                    }
                    // The type-17 tree is cached under this city id. loadFilters runs unless the
                    // local node has the same title and the same selected id, or the answer has no
                    // type-17 node. Example: same title and both selected at 10, so nothing is
                    // reloaded.
                    OptionNode node_date = findFilter(optionNodes, (byte) 17);
                    if (node_date != null) {
                        cachedFilter = node_date;
                        cityId = request.getCityId();
                        OptionNode old = findFilter(conditions, (byte) 17);
                        if (old != null && old.getTitle().equals(node_date.getTitle())) {
                            fromNosearch = FilterListView.getSelectedId(node_date) != FilterListView.getSelectedId(old);
                        }
                    } else {
                        fromNosearch = false;
                    }
                    if (fromNosearch)
                        loadFilters(false);
                    // The chosen place still takes precedence after a reload, so the type-17
                    // selection gets -1 again.
                    if (selectedHotel != null) {
                        FilterListView.selectOption(findFilter(conditions, (byte) 17), -1);
                    }

                    // A showing loading dialog means the vendor button is waiting, so view 33
                    // opens now.
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        activity.showView(33);
                        dismissLoading();
                    }
                }
            }
        } else {
            dispatchQuery((DataQuery) request, activity, this);
        }
    }

}
