/*
 * Shows the result list of a POI keyword search and moves it between querying, failed, empty and
 * result states. A finished DataQuery arrives through unbindListener into handleResult, which
 * copies filters, fills or extends poiList, and picks the state; updateViewState then shows the
 * matching views, footer and buttons, and updateTitle puts the summary on the back button. Filter
 * changes and retries resend a query and return to the querying state, while the springback
 * listener and AutoLoadMoreRunnable request further pages that handleResult appends. The helper
 * classes in this package keep a reference to this fragment and read its package-private fields
 * such as listView, poiList, query and state.
 */
package com.mirora.ui.poi;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mapengine.core.geo.TileMath;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.BaseResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.OptionNode;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.model.RouteResult;
import com.mirora.model.SegmentInfo;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;
import com.mirora.ui.SearchInputPage;
import com.mirora.ui.hotel.NavigationWidget;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterChangeListener;
import com.mirora.widget.FilterListView;
import com.mirora.widget.PageLifecycle;
import com.mirora.widget.QueryingView;
import com.mirora.widget.RetryView;
import com.mirora.widget.SpringbackListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * POI搜索(输入查询词)的结果视图
 *
 */
public final class PoiResultFragment extends BasePanel implements View.OnClickListener, FilterChangeListener, PageLifecycle {

    /**
     * Set from the query's k parameter on each first-page result; passed on as input_text and to
     * the nearby page.
     */
    String keyword;

    /**
     * Last successful query, set by handleResult and cleared by hide; copied as the base for
     * filter changes, next pages and the back button.
     */
    DataQuery query;

    /**
     * Created once, together with the popup, in onClick.
     */
    private FilterListView filterListView = null;

    /**
     * Holds the filter bar, which FilterListView.setupFilters rebuilds from filterList.
     */
    private ViewGroup filterContainer = null;

    /*
     * 结果列表，有header，有footer
     */
    SpringbackListView listView = null;

    /*
     * 显示正在查询
     */
    private QueryingView queryingView = null;

    /*
     * 加载更多
     */
    private View loadingFooter = null;

    /*
     * 结束
     */
    private View endFooter = null;

    /**
     * Visible only for an empty result in display mode 0; holds the confirm button.
     */
    private View bottomBar = null;

    /**
     * Tracks which of loadingFooter or endFooter is attached, so updateViewState swaps footers
     * only when the wanted one changes.
     */
    private View currentFooter;

    /*
     * loading文字
     */
    private TextView loadingText = null;

    /*
     * 查询失败
     */
    private RetryView retryView = null;

    /*
     * 搜索失败
     */
    private View emptyView = null;

    /**
     * Empty-result message, set by updateTitle according to the display mode.
     */
    private TextView emptyText = null;

    /*
     * POI列表导航
     */
    private NavigationWidget navigationWidget;

    /**
     * Created in createView over poiList; its display mode, taken from the subty parameter, steers
     * the title, footer and bottom bar.
     */
    PoiAdapter adapter = null;

    /*
     * 用于在地图上显示
     */
    List poiList = new ArrayList();

    /*
     * 区域标记的POI
     */
    private Poi2 centerPoi = null;

    /**
     * Total reported by the server for the to-location; hasMore compares it with poiList.size().
     */
    private long totalCount;

    /**
     * Text shown on the back button: a loading text after startQuery, and the formatted title plus
     * total after updateTitle receives a query.
     */
    private String summaryText;

    /**
     * Header text showing the centre POI's name, or empty when there is none.
     */
    private TextView locationText;

    /**
     * The fragment's own copies of the query's filter nodes; the popup edits them and they are
     * encoded into the flt parameter. handleResult synchronizes on this list while replacing it.
     */
    List filterList = new ArrayList();

    /**
     * Back button padding in pixels for display modes other than 1, computed in createView.
     */
    private int paddingHorizontal;

    private int paddingVertical;

    /*
     * 0 查询中；1 查询失败；2 无结果；3 有结果
     */
    int state = 0;

    public PoiResultFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * 显示查询中的状态
     */
    private void startQuery(DataQuery query) {
        if (query == null) {
            return;
        }
        loadingText.setText(R.string.result_loading);
        // Placeholder summary while loading; updateViewState ends with updateTitle(null), which
        // shows it on the back button.
        summaryText = getString(2131297101);
        state = 0;
        updateViewState();
    }

    /**
     * Posted one second after a result or page entry whenever more pages remain.
     */
    private Runnable loadMoreRunnable = new AutoLoadMoreRunnable(this);

    /**
     * Handed to the adapter, which can run it to schedule a refresh through notifyRunnable.
     */
    private Runnable reloadRunnable = new ReloadRunnable(this);

    /**
     * 地图显示
     */
    private void showOnMap(int current) {
        // Rejects negative positions, positions beyond poiList.size(), and an empty list.
        if (current < 0 || poiList.size() < current || poiList.isEmpty()) {
            return;
        }
        // The list has one header row, so positions above 0 shift down by one to index poiList;
        // position 0 maps to index 0.
        if (current > 0) {
            current = current - 1;
        }
        
        int size = poiList.size();
        // Shadows the field: only the slice of POIs chosen by DialogUtil.getPageRange is sent to
        // the map.
        List poiList = new ArrayList();
        SpringbackListView listView = this.listView;
        // The first two values are the inclusive start and end of the slice, and the loop also
        // stops at size; the third is the index passed along with the slice to
        // MapOverlayHelper.showItems.
        int[] result = DialogUtil.getPageRange(size, current);
        int start = result[0];
        int end = result[1];
        for (int i = start; i <= end && i < size; i++) {
            poiList.add(this.poiList.get(i));
        }
        int index = result[2];

        // The second title argument depends on the display mode.
        dataHub.getResultMapFragment().setTitle(getString(R.string.title_poi_list),
                "1".equals(adapter.getDisplayMode()) ? "AU" : "AK");

        activity.showView(32);

        MapOverlayHelper.showItems(activity, poiList, index, centerPoi);
    }

    private void updateTitle(DataQuery query) {
        String emptyText = getString(R.string.none_result);

        // With a query, summaryText becomes the formatted title plus the total; when both
        // locations exist, the to-location is written last, so it is the one kept.
        if (query != null) {
            RouteResult response = (RouteResult)query.getResponse();
            if (response != null) {
                SegmentInfo fromLocationInfo = response.getFromLocation();
                if (fromLocationInfo != null) {
                    this.summaryText = DialogUtil.formatTitle(fromLocationInfo.getTitle()) + getString(R.string.poi_summary_end, fromLocationInfo.getTotal());
                }
                SegmentInfo toLocationInfo = response.getToLocation();
                if (toLocationInfo != null) {
                    this.summaryText = DialogUtil.formatTitle(toLocationInfo.getTitle()) + getString(R.string.poi_summary_end, toLocationInfo.getTotal());
                }
            }
        }
        
        // Display mode 1 shows the summary as text; other modes show it as a hint with no text.
        if (isCurrentPage()) {
            if ("1".equals(adapter.getDisplayMode())) {
                backButton.setText(summaryText);
                backButton.setHint(null);
            } else {
                backButton.setText(null);
                backButton.setHint(summaryText);
            }
        }

        // In mode 1 the back button is made inert (no listener, background or padding, 20sp);
        // otherwise it becomes a clickable back button at 14sp with the padding from createView.
        if ("1".equals(adapter.getDisplayMode())) {
            this.emptyText.setText(R.string.retry_message_recommend);
            if (isCurrentPage()) {
                backButton.setOnClickListener(null);
                backButton.setBackgroundDrawable(null);
                backButton.setPadding(0, 0, 0, 0);
                backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        } else {
            this.emptyText.setText(emptyText);
            if (isCurrentPage()) {
                backButton.setOnClickListener(this);
                backButton.setBackgroundResource(R.drawable.btn_back);
                backButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
    }

    /**
     * Maps state to visibility: 0 shows the querying view, 1 the retry view, 2 the empty view and
     * 3 the list. The right (map) button is only touched while this is the current page. It ends
     * with updateTitle(null), which restyles the title without changing summaryText.
     */
    private void updateViewState() {
        if (state == 0) {
            queryingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            navigationWidget.setVisibility(View.GONE);
            if (isCurrentPage()) {
                rightButton.setVisibility(View.INVISIBLE);
            }
            bottomBar.setVisibility(View.GONE);
        } else if (state == 1) {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (isCurrentPage()) {
                rightButton.setVisibility(View.INVISIBLE);
            }
            bottomBar.setVisibility(View.GONE);
        } else if (state == 2) {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            navigationWidget.setVisibility(View.GONE);
            if (isCurrentPage()) {
                rightButton.setVisibility(View.INVISIBLE);
            }
            // The bottom bar with the confirm button appears for an empty result only in display
            // mode 0.
            if ("0".equals(adapter.getDisplayMode())) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        } else {
            // With subty 1 and at least one POI, the list gets 32dp of bottom padding while the
            // navigation widget is shown; for example, density 2.0 gives 64px.
            if (query != null && "1".equals(query.getParameter("subty")) &&
                    poiList.size() > 0) {
                int padding = TileMath.dipToPx(AppState.displayMetrics.density, 32.0F);
                listView.setPadding(0, 0, 0, padding);
                navigationWidget.setVisibility(View.VISIBLE);
            } else {
                listView.setPadding(0, 0, 0, 0);
                navigationWidget.setVisibility(View.GONE);
            }
            
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if (isCurrentPage()) {
                rightButton.setVisibility(poiList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
            
            // Springback was set from hasMore() in handleResult, so it tells whether further pages
            // exist.
            boolean hasMore = listView.isFooterSpringback();

            boolean showLoadingFooter = true;
            // Only display mode 0 swaps in the end footer once no pages remain; other modes always
            // keep the loading footer.
            if ("0".equals(adapter.getDisplayMode())) {
                if (!hasMore) {
                    // Both footers are removed before one is added, so exactly one stays attached;
                    // the check against currentFooter skips the swap when it is already in place.
                    if (currentFooter != endFooter) {
                        listView.removeFooterView(endFooter);
                        listView.removeFooterView(loadingFooter);
                        listView.setFooterView(endFooter, false);
                        currentFooter = endFooter;
                    }
                    showLoadingFooter = false;
                } else {
                    showLoadingFooter = true;
                }
            } else {
                showLoadingFooter = true;
            }
            if (showLoadingFooter) {
                if (currentFooter != loadingFooter) {
                    // The footer state is read before the swap and reapplied afterwards, so the
                    // rebuilt loading footer keeps it.
                    int state = listView.getFooterState();
                    listView.removeFooterView(endFooter);
                    listView.removeFooterView(loadingFooter);
                    listView.addFooterView(loadingFooter);
                    listView.setFooterSpringback(hasMore);
                    listView.setFooterState(false, state);
                    currentFooter = loadingFooter;
                }
            }

            bottomBar.setVisibility(View.GONE);

            // The header shows the centre POI's name when there is one, and the setFooterState
            // call differs between the two cases.
            if (centerPoi != null) {
                listView.setFooterState(true, 1);
                locationText.setText(centerPoi.getName());
            } else {
                listView.setFooterState(true, 3);
                locationText.setText(null);
            }
        }
        
        updateTitle(null);
    }

    /**
     * True while fewer POIs are loaded than the server's total; for example, 20 loaded of 45 means
     * another page is due.
     */
    final boolean hasMore() {
        return poiList.size() < totalCount;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Converted once here and reused by updateTitle for the back button padding.
        paddingHorizontal = DialogUtil.dipToPx(activity, 16);
        paddingVertical = DialogUtil.dipToPx(activity, 14.5f);

        contentView = this.inflater.inflate(R.layout.result_poi, container, false);
        findViews();
        bindListeners();
        
        // The adapter shares poiList, so changes made by handleResult and hide show after
        // notifyDataSetChanged.
        adapter = new PoiAdapter(activity, poiList, reloadRunnable, toString());
        listView.setAdapter(adapter);

        return contentView;
    }

    @Override
    public void init(Bundle bundle) {
        // Set before super.init; it prefixes every event code this fragment logs.
        tag = "AC";
        super.init(bundle);
    }

    @Override
    public void clearListener(ShareTask loader) {
        super.clearListener(loader);
        // Ends the list's refresh indicator once the task is detached.
        listView.onRefreshComplete(false);
    }

    /**
     * Only queries that are not offline are processed. An offline query returns without touching
     * the view.
     */
    public void handleResult(DataQuery query, boolean isForwardForce) {
        
        // The display mode is set first, because updateViewState and updateTitle branch on it.
        String subty = query.getParameter("subty");
        adapter.setDisplayMode(subty);
        if ("1".equals(subty)) {
            retryView.setMessage(R.string.retry_message_recommend, false);
        }
        listView.onRefreshComplete(false);
        if (!query.isOffline()) {
            listView.setFooterSpringback(false);
            // When a re-login is required, pendingUpdate is set and the result is left
            // unprocessed.
            if (BaseActivity.checkReLogin(query, activity, this.activity.uiStackContains(28), getId(), getId(), getId(), dialogClickListener)) {
                pendingUpdate = true;
                return;
            }

            BaseResponse baseResponse = query.getResponse();

            if (baseResponse != null) {
                if (baseResponse.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A failed next-page request leaves the list as it is; only a first-page
                    // failure shows the retry view.
                    if (!query.isTurnPage()) {
                        // -1 表示没有专门的错误提示
                        int errorId = -1;
                        // For subty 1, codes 702 and 703 get their own messages; any other error
                        // uses the generic id from BaseActivity.getErrorResId.
                        if ("1".equals(subty)) {
                            switch(baseResponse.getResponseCode()) {
                            case 702:
                                errorId = R.string.error_login_director_noresult;
                                break;
                            case 703:
                                errorId = R.string.error_login_director_unknown;
                                break;
                            }
                        }
                        if (errorId == -1) {
                            errorId = BaseActivity.getErrorResId(query);
                            retryView.setMessage(errorId, true);
                        } else {
                            retryView.setMessage(errorId, false);
                        }
                        state = 1;
                        updateViewState();
                    }
                } else {
                    // flt_s is removed before the query is stored, so copies made later for filter
                    // changes and next pages do not carry it.
                    if (query.hasParameter("flt_s")) {
                        query.removeParameter("flt_s");
                    }
                    this.query = query;
                    
                    if (!query.isTurnPage()) {
                        List filterList = query.getFilters();
                        // Filters are replaced when the result carries some, or when
                        // isForwardForce is set; in that case a null list leaves them empty.
                        if ((filterList != null && filterList.size() > 0) || isForwardForce) {
                            synchronized(this.filterList) {
                            // If it is the same list instance there is nothing to copy; otherwise
                            // each node's copy() is stored, so popup edits work on these copies.
                            if (this.filterList != filterList) {
                                this.filterList.clear();
                                if (filterList != null) {
                                    for (Object node : filterList) {
                                        this.filterList.add(((OptionNode) node).copy());
                                    }
                                }
                                FilterListView.setupFilters(filterContainer, this.filterList, activity, this);
                            }
                            }
                        }
                    }

                    RouteResult routeResponse = (RouteResult) query.getResponse();
                    SegmentInfo locationInfo = routeResponse.getToLocation();
                    this.query = query;
                    
                    // There are results only when the to-location has a non-empty list, giving
                    // state 3; otherwise state 2, or no change at all for a next page.
                    if (locationInfo != null && locationInfo.getList() != null && locationInfo.getList().size() > 0) {
                        state = 3;
                        List list = null;
                        if (locationInfo != null) {
                            this.totalCount = locationInfo.getTotal();
                            list = locationInfo.getList();
                        }
                        // A first page resets the keyword, the scroll position, the list and the
                        // centre POI; a next page skips this and only appends.
                        if (query.isTurnPage() == false) {
                            keyword = query.getParameter("k");
                            activity.getHandler().post(new ResetSelectionRunnable(this));
                            
                            poiList.clear();
                            
                            centerPoi = query.getCenterPoi();
                            Position position = locationInfo.getPosition();
                            if (position != null) {
                                // The query's centre POI is kept only if it sits at the result's
                                // position. Otherwise a current-position POI is built from ly and
                                // lx when that point differs from the result position; for
                                // example, ly 39.9 and lx 116.4 give Position(39.9, 116.4).
                                if (centerPoi != null && !position.equals(centerPoi.getPosition())) {
                                    centerPoi = null;
                                }
                                
                                if (centerPoi == null) {
                                    if (query.hasParameter("ly") && query.hasParameter("lx")) {
                                        Position poiPosition = new Position(Double.valueOf(query.getParameter("ly")).doubleValue(), Double.valueOf(query.getParameter("lx")).doubleValue());
                                        if (!position.equals(poiPosition)) {
                                            centerPoi = new Poi2();
                                            centerPoi.setName(getString(R.string.current_position));
                                            centerPoi.setPosition(poiPosition);
                                        }
                                    }
                                }
                            } else {
                                centerPoi = null;
                            }
                            
                            if (centerPoi != null) {
                                centerPoi.refresh();
                            }
                        }
                        
                        if (list != null) {
                            if ("1".equals(subty)) {
                                // For subty 1, each POI of the page is given type 14 before it is
                                // appended.
                                for(int i = list.size()-1; i >= 0; i--) {
                                    Poi2 poi = (Poi2)list.get(i);
                                    poi.setType(14);
                                }
                            }
                            poiList.addAll(list);
                        }
                        // For example, with totalCount 45, 40 loaded keeps springback on; at 45 it
                        // turns off, and mode 0 then shows the end footer.
                        listView.setFooterSpringback(hasMore());
                    } else {
                        // A next page with no results returns before any view update.
                        if (query.isTurnPage()) {
                            return;
                        }
                        keyword = query.getParameter("k");
                        this.state = 2;
                    }
                    
                    updateTitle(query);
                    updateViewState();
                    adapter.notifyDataSetChanged();
                    // When more pages remain, AutoLoadMoreRunnable checks after one second whether
                    // the whole list is already visible and, if so, loads on.
                    if (listView.isFooterSpringback()) {
                        activity.getHandler().postDelayed(loadMoreRunnable, 1000);
                    }
                }
            } else {
                // baseResponse == null
                if (query.isTurnPage()) {
                    // A next page's request only stops the loading indicator. Any other missing
                    // response shows the no-network retry view.
                    listView.onRefreshComplete(false);
                } else {
                    retryView.setMessage(R.string.retry_message_no_network, true);
                    state = 1;
                    updateViewState();
                }
            }
        }
        
    }
    
    /**
     * Package-private so ReloadRunnable can remove and repost it.
     */
    Runnable notifyRunnable = new NotifyAdapterRunnable(this);

    @Override
    public void onFilterChanged(String name) {
        // The filter bar is rebuilt first, so it shows the change even when there is no query to
        // resend.
        FilterListView.setupFilters(filterContainer, filterList, activity, this);
        
        if (this.query == null) {
            dismissPopup();
            return;
        }
        
        // Any running request is aborted and its task cancelled before the new query is sent, so
        // the old filters' response is not delivered.
        ShareTask task = listener;
        if (task != null) {
            Request request = task.getFirstItem();
            if (request != null) {
                request.abort();
            }
            task.cancelTask();
        }

        DataQuery query = new DataQuery(this.query);
        Poi2 poi = this.query.getCenterPoi();
        // The new query restarts from index 0 with the edited filters encoded into flt, then the
        // view returns to the querying state.
        query.addParameter("i", "0");
        query.addParameter("flt", DataQuery.encodeFilters(filterList));
        query.setup(getId(), getId(), null, false, false, poi);
        activity.sendRequest(query);
        startQuery(query);
        
        dismissPopup();
    }

    @Override
    public void unbindListener(ShareTask loader) {
        super.unbindListener(loader);
        // The finished task's first item is the DataQuery; it is processed with isForwardForce
        // false.
        DataQuery query = (DataQuery)loader.getFirstItem();
        handleResult(query, false);
    }

    @Override
    public void hide() {
        super.hide();
        // Results and the stored query are dropped, so a later onFilterChanged only rebuilds the
        // filters and the map button finds an empty list.
        if (poiList != null) {
            poiList.clear();
            adapter.notifyDataSetChanged();
        }
        query = null;
    }

    @Override
    protected void findViews() {
        super.findViews();

        filterContainer = (ViewGroup) contentView.findViewById(R.id.filter_container);

        listView = (SpringbackListView) contentView.findViewById(R.id.result_listview);

        // The one header row; showOnMap and ItemClickListener account for it.
        View header = inflater.inflate(R.layout.result_poi_header, null);
        listView.addHeader(header, false);
        locationText = (TextView) header.findViewById(R.id.location_text);

        loadingFooter = inflater.inflate(R.layout.result_loading, null);
        // The loading footer starts attached; endFooter is inflated here but attached only by
        // updateViewState.
        listView.addFooterView(loadingFooter);
        currentFooter = loadingFooter;
        endFooter = inflater.inflate(R.layout.result_end, null);
        
        bottomBar = contentView.findViewById(R.id.bottom_bar);
        bottomBar.findViewById(R.id.confirm_button).setOnClickListener(new ConfirmClickListener(this));

        queryingView = (QueryingView) contentView.findViewById(R.id.querying_view);
        emptyView = contentView.findViewById(R.id.empty_view);
        emptyText = (TextView)emptyView.findViewById(R.id.none_result_message);
        loadingText = (TextView) queryingView.findViewById(R.id.loading_txv);

        retryView = (RetryView) contentView.findViewById(R.id.retry_view);

        navigationWidget = (NavigationWidget)contentView.findViewById(R.id.hotel_navigation_widget);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        retryView.setRetryListener(this, tag);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setSpringbackListener(new SpringbackListenerImpl(this));
    }

    @Override
    public void reload() {
        // Responses are cleared before the requests are resent, and the first item drives the
        // querying state; with no items nothing happens.
        if (items != null && items.size() > 0) {
            for(int i = 0, size = items.size(); i < size; i++) {
                ((Request)items.get(i)).setResponse(null);
            }
            activity.sendRequests(items);
            startQuery((DataQuery)items.get(0));
        }
    }

    @Override
    public void leavePage() {
        super.leavePage();
    }

    @Override
    public void enterPage() {
        super.enterPage();

        activity.dismissView(35);
        rightButton.setText(R.string.map);
        rightButton.setOnClickListener(this);
        
        // When commitPending returns false, the adapter is refreshed, auto-loading is scheduled if
        // more pages remain, and the view state and title are reapplied.
        if (commitPending() == false) {
            refreshAdapter();
            if (listView.isFooterSpringback()) {
                activity.getHandler().postDelayed(loadMoreRunnable, 1000);
            }
            updateViewState();
        }
    }

    @Override
    public void onFilterDismissed() {
        dismissPopup();
    }

    public List getPoiList() {
        return poiList;
    }

    public void scrollToTop() {
        activity.getHandler().post(new ScrollToTopRunnable(this));
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
            {
                // The map opens only with results in state 3, using the first visible row as the
                // position.
                if (poiList.isEmpty() == false && state == 3) {
                    cache.logFields(tag + "ZB");
                    showOnMap(listView.getFirstVisiblePosition());
                }
            }
                break;
            default: {
                // Other clicked views are filter tabs whose tag holds a Byte index; the popup
                // opens when not querying, or when the footer state is 2.
                boolean isFooterNormalStatus = listView.getFooterState() == 2;
                
                if (state != 0 || isFooterNormalStatus) {
                    SearchInputPage searchPage = this.titleBar;
                    cache.logFields(tag + "ZC");
                    // The popup and its list view are created once and reused; later clicks only
                    // reshow it and reset its data.
                    if (popup == null) {
                        filterListView = new FilterListView(activity);
                        popup = new PopupWindow(filterListView);
                        popup.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                        popup.setFocusable(true);
                        popup.setOutsideTouchable(true);
                        popup.setBackgroundDrawable(new BitmapDrawable());
                        popup.setAnimationStyle(-1);
                        popup.update();
                        
                        popup.setOnDismissListener(new PopupDismissListener2(this));
                    }
                    popup.showAsDropDown(searchPage, 0, 0);
                    byte currIndex = (Byte) view.getTag();
                    filterListView.setData(filterList, currIndex, this, false, tag);
                }
                break;
            }
            // The title (the back button, which shows the summary) opens the search again.
            case R.id.back_btn: {
                cache.logFields(tag + "YI");
                
                // A copy of the stored query, without the info and filter parameters, is reopened
                // on the nearby page with the current keyword.
                DataQuery query = new DataQuery(this.query);
                query.removeParameter("info");
                query.removeParameter("flt");
                query.removeParameter("flt_s");
                dataHub.getPoiNearbyPage().open(query, keyword, 0);
                activity.showView(35);
                break;
            }
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public DataQuery getQuery() {
        return query;
    }

    public Poi2 getCenterPoi() {
        return centerPoi;
    }
}
