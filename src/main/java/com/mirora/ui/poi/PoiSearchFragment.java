/*
 * Search panel for places and bus lines whose behaviour switches on viewMode: 0 searches by
 * keyword with shortcut buttons and a category filter, 1 picks a place and returns it through
 * resultCallback, and 2 searches around the current position. openWithCallback must run before the
 * panel is used, since clicks, keyword searches and filter building all read the stored query.
 * Submitted text or chosen entries go through dispatchItem to one of the request builders. The
 * activity answers in unbindListener, which routes by API type and the dty parameter. The listener
 * classes beside it read and write its package-visible fields.
 */
package com.mirora.ui.poi;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.Request;
import com.mirora.model.BaseResponse;
import com.mirora.model.BusLineQuery;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterOption;
import com.mirora.model.OptionGroups;
import com.mirora.model.OptionNode;
import com.mirora.model.PayloadEntries;
import com.mirora.model.PayloadHolder;
import com.mirora.model.Poi2;
import com.mirora.model.SearchKey;
import com.mirora.provider.HistoryDao;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;
import com.mirora.ui.traffic.TrafficHistoryFragment;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterChangeListener;
import com.mirora.widget.FilterListView;
import com.mirora.widget.SuggestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel is its own click listener for every button and its own filter listener, so onClick
 * tells views apart by id and the filter callbacks close the filter list.
 */
public final class PoiSearchFragment extends BasePanel implements View.OnClickListener, FilterChangeListener {
    
    public PoiSearchFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * Copy of viewMode handed to the suggestion helper and to history clearing; it is set together
     * with viewMode in openWithCallback.
     */
    int                          currentMode;
    
    /**
     * 0, 1 or 2 as set by openWithCallback; any other value makes the mode switches in
     * dispatchItem and enterPage do nothing.
     */
    private int                  viewMode;
    
    /**
     * Base query from openWithCallback; searchPoi and searchBusLine build on it, and onClick and
     * prepareFilterList read its center poi, so it must be non-null before any click.
     */
    private DataQuery            query;
    /**
     * Refreshed from AppState each time enterPage runs in mode 2; null means searchByItem sends a
     * nearby query without position or city id.
     */
    private Position             currentPosition;
    
    /**
     * Package-visible so ResultListTouchListener can move focus to it.
     */
    ListView                  resultListView = null;
    
    private FilterListView       filterList;
    /**
     * Holds at most one OptionNode, the root of the filter tree built by prepareFilterList;
     * onFilterChanged reads index 0.
     */
    private List                 filterItems;

    private LinearLayout         nearbyLayout;
    private LinearLayout         filterLayout;
    private View                 clearFilterView;
    private Button               transferButton;
    private Button               cityButton;
    private Button               searchPlaceButton;
    private Button               busLineButton;
    private Button               nearbyButton;
    private Button               stationButton;
    private Button               categoryButton;
    
    private View                 nearbyHint;
    private ViewGroup            nearbyOption;
    private ViewGroup            cityOption;

    /**
     * Null when opened through open(); it is reached only in mode 1 for searchType 1, 2, 3 or 6.
     */
    PoiResultCallback            resultCallback;
    
    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
    private View.OnTouchListener touchListener = new HideKeyboardTouchListener(this);

    /**
     * A single instance, so the watcher added in enterPage is the same one leavePage removes.
     */
    private final TextWatcher textWatcher = new SearchTextWatcher(this);
    
    SuggestHelper suggestHelper;
    
    /**
     * Caller-supplied subtype: 1 and 2 pick start and end points and label the button confirm, 3
     * and 6 need a position, and 4 and 5 choose nearby query types "3" and "4" in mode 2.
     */
    int searchType;
    
    /**
     * Entry last chosen from the suggestion or history list; a submit reuses it only while the
     * edit text equals its name, and SearchTextWatcher clears it otherwise.
     */
    SearchKey selectedItem;
    
    @Override
    public final View createView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.poi_search, container, false);
        
        findViews();
        
        bindListeners();
        
        // Created after findViews so resultListView is already assigned; chosen suggestions are
        // reported to SuggestItemSelectListener.
        suggestHelper = new SuggestHelper(activity, resultListView, searchEdit, new SuggestItemSelectListener(this), 0);
        
        return contentView;
    }
    
    @Override
    public final void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Prefix for every log key this panel and its listeners record, e.g. "AB" + "ZB" gives
        // "ABZB" for a submit.
        tag = "AB";
    }
    
    /**
     * type 为 "1" 或 "2" 时按当前位置查询，不需要关键词
     */
    private void searchByItem(SearchKey searchKey, String type) {
        
        // Any other type, including null from dispatchItem, needs a non-empty name and is saved to
        // history under kind 2.
        boolean isSearchNearby = "2".equals(type) || "1".equals(type);
        if ((searchKey == null || TextUtils.isEmpty(searchKey.name)) && !isSearchNearby) {
            activity.showTip(R.string.word_empty, Toast.LENGTH_SHORT);
        } else {
            BusLineQuery query = new BusLineQuery(context);
            if (!isSearchNearby) {
                HistoryDao.addHistory(activity, searchKey, 2);
            } else {
                // Without a known position the nearby query goes out with no position or city id
                // set.
                if (currentPosition != null) {
                    query.setPosition(currentPosition);
                    query.setCityId(GeoUtil.getCityId(currentPosition));
                }
            }
            query.setType(type);
            // Nearby types send a null keyword; searchKey may itself be null here, since the
            // option buttons pass null.
            query.setParams(isSearchNearby ? null : searchKey.name, 0, false, getId(), getString(R.string.wait));
            activity.sendRequest(query);
        }
    }
   
    /**
     * Routes a submitted entry by viewMode; an empty or null name returns silently, unlike the
     * search methods, which show a tip.
     */
    void dispatchItem(SearchKey searchKey) {
        if (searchKey == null || TextUtils.isEmpty(searchKey.name)) {
            return;
        }
        switch(viewMode) {
        case 0:
            searchBusLine(searchKey);
            break;
        case 1:
            // searchType 1 and 2 accept the entry as is; 3 and 6 accept it only with a position
            // and otherwise search by name, e.g. a typed word with no position goes to searchPoi;
            // other searchType values do nothing.
            if (searchType == 1 || searchType == 2) {
                onPoiSelected(searchKey.toParams());
            } else if (searchType == 3 || searchType == 6) {
                if (searchKey.position != null) {
                    onPoiSelected(searchKey.toParams());
                } else {
                    searchPoi(searchKey);
                }
            }
            break;
        case 2:
            // searchType 4 maps to query type "3" and 5 to "4"; any other value leaves type null,
            // so searchByItem treats it as a keyword search.
            String type = null;
            if (searchType == 4) {
                type = "3";
            } else if (searchType == 5){
                type = "4";
            }
            searchByItem(searchKey, type);
            break;
        }
    }
    
    /**
     * Saves history under kind 1 and sends the keyword with dty "6"; unbindListener answers that
     * dty by offering the matching places in a dialog.
     */
    private void searchPoi(SearchKey searchKey) {
        if (searchKey == null || TextUtils.isEmpty(searchKey.name)) {
            activity.showTip(R.string.word_empty, Toast.LENGTH_SHORT);
        } else {
            HistoryDao.addHistory(activity, searchKey, 1);
            
            DataQuery dataQuery = new DataQuery(query);
            dataQuery.addParameter("k", searchKey.name);
            dataQuery.addParameter("dty", "6");
            dataQuery.addParameter("nf", "0103040509");
            dataQuery.setup(getId(), getId(), getString(R.string.wait));
            activity.sendRequest(dataQuery);
        }
    }
    
    /**
     * Opens with no callback and searchType 0, so in mode 1 onPoiSelected matches no branch and
     * calls nothing.
     */
    public final void open(DataQuery query, String city, int viewMode) {
        openWithCallback(query, city, viewMode, null, 0);
    }

    /**
     * 设置查询条件和显示模式，模式为0时准备筛选面板
     */
    public final void openWithCallback(DataQuery query, String city, int viewMode, PoiResultCallback callback, int searchType) {
        // city may be null, as from searchCurrent.
        searchEdit.setText(city);
        this.query = query;
        this.viewMode = viewMode;
        this.currentMode = viewMode;
        this.resultCallback = callback;
        this.searchType = searchType;
        
        // Only mode 0 loads data and builds the filter; the list is filled but hidden until the
        // category button or a dty "23" reply shows it.
        if (viewMode == 0) {
            loadInitialData();
            
            // 更新筛选的显示内容
            prepareFilterList();
            if (filterList != null) {
                filterList.setData(filterItems, (byte) 18, this, false, tag);
                filterList.setVisibility(View.GONE);
            }
        }
    }
  
    /**
     * Only viewMode 1 acts on a valid place; other modes ignore it after the empty-name check. For
     * searchType 3 or 6 a missing position leads to a new name search instead of a result, e.g. a
     * chooser entry without coordinates triggers another searchPoi.
     */
    public final void onPoiSelected(Poi2 poi) {
        if (poi == null || TextUtils.isEmpty(poi.getName())) {
            activity.showTip(R.string.word_empty, Toast.LENGTH_SHORT);
        } else {
            if (viewMode == 1) {
                if (searchType == 1 || searchType == 2) {
                    // Start and end picks return at once with a null message and close the panel.
                    resultCallback.onPoiResult(poi, null);
                    hide();
                } else if (searchType == 3) {
                    if (poi.getPosition() != null) {
                        resultCallback.onPoiResult(poi, null);
                        activity.showTip(R.string.correct_position, Toast.LENGTH_SHORT);
                        hide();
                    } else {
                        // getPosition() is null on this branch, so the key carries only name and
                        // address.
                        SearchKey searchKey = new SearchKey(0, poi.getName(), poi.getPosition(), poi.getAddress());
                        searchPoi(searchKey);
                    }
                } else if (searchType == 6) {
                    if (poi.getPosition() != null) {
                        // The common panel is shown as view 41; its string result reaches
                        // resultCallback through PoiSelectCallback, which puts it in Message.obj
                        // and hides this panel.
                        dataHub.getCommonPanel().setCallback(new PoiSelectCallback(this, poi), activity.getString(R.string.taxi_type));
                        activity.showView(41);
                    } else {
                        SearchKey searchKey = new SearchKey(0, poi.getName(), poi.getPosition(), poi.getAddress());
                        searchPoi(searchKey);
                    }
                }
            }
        }
    }
    
    /**
     * Saves history under kind 0 and sends a dty "1" query; unbindListener passes the reply to
     * dispatchQuery.
     */
    public final void searchBusLine(SearchKey searchKey) {
        if (searchKey == null || TextUtils.isEmpty(searchKey.name)) {
            activity.showTip(R.string.word_empty, Toast.LENGTH_SHORT);
        } else {
            HistoryDao.addHistory(activity, searchKey, 0);
            
            DataQuery dataQuery = new DataQuery(query);
            dataQuery.addParameter("i", "0");
            dataQuery.addParameter("k", searchKey.name);
            dataQuery.addParameter("dty", "1");
            dataQuery.addParameter("subty", "0");
            dataQuery.addParameter("ext", "busline;mix;cityshift");
            dataQuery.setup(getId(), getId(), getString(R.string.wait));
            activity.sendRequest(dataQuery);
        }
    }
    
    /**
     * Receives each finished request: "b" replies come from searchByItem, and "s" replies are
     * split by dty, "6" from searchPoi, "1" from searchBusLine, "2" from the bus line button and
     * "23" from the category button.
     */
    @Override
    public final void unbindListener(ShareTask event) {
        super.unbindListener(event);
        Request baseQuery = event.getFirstItem();
        String json = baseQuery.getApiType();
        if ("b".equals(json)) {
            showResultState(activity, (BusLineQuery)baseQuery, tag, null);
        } else if ("s".equals(json)) {
            String dataType = baseQuery.getParameter("dty");
            if ("6".equals(dataType)) {
                // If a relogin is needed the reply is still read and pendingUpdate is set;
                // otherwise a true result from checkResponseCode ends handling here.
                if (!BaseActivity.checkReLogin(baseQuery, activity, activity.uiStackContains(28), getId(), getId(), getId(), dialogClickListener)) {
                    if (BaseActivity.checkResponseCode(baseQuery, activity, 1, this, false)) {
                        return;
                    }
                } else {
                    pendingUpdate = true;
                }
                BaseResponse baseResponse = ((DataQuery)baseQuery).getResponse(); 
                // A list dialog is shown only for a 200 payload with at least one entry; every
                // other case, including a null response, ends at the no_valid_poi toast.
                if (baseResponse != null && baseResponse instanceof PayloadHolder 
                        && baseResponse.getResponseCode() == 200) {
                    PayloadEntries payloadEntries = ((PayloadHolder)baseResponse).getPayload();
                    if (payloadEntries != null) {
                        List entries = payloadEntries.getEntries();
                        if (entries != null && entries.size() > 0) {
                            PoiListAdapter adapter = new PoiListAdapter(this, entries); 
                            
                            View view = activity.getLayoutInflater().inflate(R.layout.dialog_message, null, false);
                            ListView lv = (ListView)view.findViewById(R.id.list);
                            lv.setAdapter(adapter);
                            Dialog dialog = DialogUtil.createDialog(activity, view);
                            TextView messageTextView = (TextView)view.findViewById(R.id.message);
                            messageTextView.setText(R.string.select_destination);
                            Button cancelButton = (Button)view.findViewById(R.id.cancel);
                            // With cancel hidden, the dialog closes by picking an entry or by
                            // being dismissed, each handled by a listener set below.
                            cancelButton.setVisibility(View.GONE);
                            lv.setOnItemClickListener(new FilterItemClickListener(this, dialog, entries));
                            dialog.setOnDismissListener(new PoiDismissListener(this));
                            dialog.show();
                            return;
                        }
                    }
                }
                Toast.makeText(activity, getString(R.string.no_valid_poi), Toast.LENGTH_LONG).show();
            } else if ("1".equals(dataType)) {
                dispatchQuery((DataQuery)baseQuery, activity, this);
            } else if ("2".equals(dataType)) {
                dispatchDetailQuery((DataQuery)baseQuery, activity, this);
                activity.getHandler().sendEmptyMessage(Sphinx.MSG_REFRESH);
            } else if ("23".equals(dataType)) {
                // Retries building the filter now that the config reply is in; if there is still
                // no data, nothing is shown.
                if (prepareFilterList()) {
                    backButton.setText(R.string.tips_filter);
                    filterList.setVisibility(View.VISIBLE);
                    resetFilterView();
                }
            }
        }
    }
    
    @Override
    protected final void findViews() {
        super.findViews();
        resultListView = (ListView)contentView.findViewById(R.id.result_list);
        nearbyLayout = (LinearLayout)contentView.findViewById(R.id.nearby_layout);
        filterLayout = (LinearLayout)contentView.findViewById(R.id.filter_layout);
        // clear_tv is looked up inside filterLayout rather than the whole content view.
        clearFilterView = filterLayout.findViewById(R.id.clear_tv);
        transferButton = (Button)contentView.findViewById(R.id.traffic_plan_btn);
        cityButton = (Button)contentView.findViewById(R.id.return_city_btn);
        searchPlaceButton = (Button)contentView.findViewById(R.id.keyword_btn);
        busLineButton = (Button)contentView.findViewById(R.id.word_buslin_btn);
        nearbyButton = (Button)contentView.findViewById(R.id.nearby_btn);
        stationButton = (Button)contentView.findViewById(R.id.station_nearby_btn);
        categoryButton = (Button)contentView.findViewById(R.id.category_btn);
        filterList = (FilterListView)contentView.findViewById(R.id.filter_list_view);
        nearbyHint = contentView.findViewById(R.id.nearby_hint);
        nearbyOption = (ViewGroup)contentView.findViewById(R.id.nearby_option);
        cityOption = (ViewGroup)contentView.findViewById(R.id.city_option);
    }
    
    @Override
    protected final void bindListeners() {
        super.bindListeners();
        // All views bound after these two route to onClick, which tells them apart by id.
        resultListView.setOnItemClickListener(new ResultItemClickListener(this));
        resultListView.setOnTouchListener(new ResultListTouchListener(this));
        clearFilterView.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        searchPlaceButton.setOnClickListener(this);
        busLineButton.setOnClickListener(this);
        nearbyButton.setOnClickListener(this);
        stationButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        nearbyOption.setOnClickListener(this);
        cityOption.setOnClickListener(this);
    }
   
    @Override
    public final void leavePage() {
        super.leavePage();
        searchEdit.clearFocus();
        searchEdit.removeTextWatcher(textWatcher);
    }
    
    @Override
    public final void enterPage() {
        // Restores the search header unless the filter list is open, in which case only the filter
        // header is reapplied; hideFilter calls this after hiding the list, which leads into the
        // search branch.
        super.enterPage();
        
        if (filterList != null && filterList.getVisibility() == View.VISIBLE) {
            resetFilterView();
        } else { 
            backButton.setVisibility(View.GONE);
            
            searchEdit.setVisibility(View.VISIBLE);
            searchEdit.logPrefix = tag;
            searchEdit.setOnEditorActionListener(editorActionListener);
            searchEdit.addTextWatcher(textWatcher);
            searchEdit.setOnTouchListener(touchListener);
            
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
            
            // The keyboard is raised only while the panel is active.
            if (active) {
                activity.showSoftInput((View) searchEdit.getEditText());
                searchEdit.getEditText().requestFocus();
            }
            
            // searchType 1 or 2 labels the button confirm and others search; the cancel label and
            // hasText are passed too, and onClick hides the panel on an empty submit.
            String word = searchType != 2 && searchType != 1
                    ? getString(R.string.search) : getString(R.string.confirm)
                    ;
            DialogUtil.refreshButton(activity, rightButton, word, getString(R.string.cancel), searchEdit.hasText());
            suggestHelper.refresh(searchEdit, currentMode);
            
            switch(viewMode) {
            case 0:
                nearbyHint.setVisibility(View.GONE);
                nearbyLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                break;
            case 1:
                nearbyHint.setVisibility(View.GONE);
                nearbyLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                if (searchType == 2) {
                    searchEdit.setHint(getString(R.string.hint_traffic_end_search));
                } else if (searchType == 1) {
                    searchEdit.setHint(getString(R.string.hint_traffic_start_search));
                } else if (searchType == 3 || searchType == 6) {
                    searchEdit.setHint(getString(R.string.hint_destination_search));    
                }
                break;
            case 2:
                // Position is read on every entry into mode 2, and the nearby hint shows only when
                // one is known.
                currentPosition = AppState.getCurrentPosition();
                if (currentPosition != null) {
                    nearbyHint.setVisibility(View.VISIBLE);
                } else {
                    nearbyHint.setVisibility(View.GONE);
                }
                nearbyLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                searchEdit.setHint(getString(R.string.hint_nearby_search));
                break;
            }
        }
    }
    
    @Override
    public final void onFilterChanged(String subTitle) {
        hideFilter();
        
        // Index 0 is the single root node that prepareFilterList stores.
        List<OptionNode> groups = ((OptionNode)filterItems.get(0)).getChildren();
        for(OptionNode groupItem: groups) {
            groupItem.isChecked();
            List<OptionNode> children = groupItem.getChildren();
            for(OptionNode child: children) {
                if (child.isChecked()) {
                    String word = null;
                    if (child.getOption().getName().contains(activity.getString(R.string.option_without_limit))) {
                        word = groupItem.getOption().getName();
                    } else {
                        word = child.getOption().getName();
                    }
                    searchEdit.setText(word);
                    // Sent as a fresh type 1 key, so selectedItem is not reused.
                    dispatchItem(new SearchKey(1, word));
                    return;
                }
            }
        }
    }
    
    @Override
    public final void onClick(View v) {
        // Read before the switch on every click, so query must be set; only the nearby button uses
        // it.
        Poi2 poi = query.getCenterPoi();
        switch(v.getId()) {
        case R.id.right_btn:
            
            // 提交搜索
            String key = searchEdit.getText().toString().trim();
            // Logs whether the trimmed text is non-empty, plus the text itself.
            cache.logFields(tag + "ZB", key.length() > 0, key);
            if (key.length() > 0) {
                // The chosen entry is reused only when the text still equals its name; an empty
                // field closes the panel instead.
                if (selectedItem != null && key.equals(selectedItem.name)) {
                    dispatchItem(selectedItem);
                } else {
                    SearchKey searchKey = new SearchKey(1, key);
                    dispatchItem(searchKey);
                }
            } else {
                hide();
            }
            break;

        case R.id.return_city_btn:
            // 选择当前城市
            
            cache.logFields(tag + "BB");
            
            // The current city's position becomes a Poi2, named by its position for searchType 3
            // and 6 and with the return_city label otherwise, then handed to onPoiSelected before
            // the panel is hidden.
            CityInfo cityInfo = AppState.currentCity;
            if (cityInfo != null && cityInfo.getPosition() != null) {
                Poi2 currentCity = new Poi2();
                currentCity.setPosition(cityInfo.getPosition());
                if (searchType != 3 && searchType != 6) {
                    currentCity.setName(getString(R.string.return_city));
                } else {
                    currentCity.setName(GeoUtil.getInstance().getPositionName(cityInfo.getPosition()));
                }
                onPoiSelected(currentCity);
                hide();
            } else {
                activity.showTip(R.string.empty_current_city, Toast.LENGTH_SHORT);
            }
            break;
        case R.id.traffic_plan_btn:

            cache.logFields(tag + "BC");
            
            activity.showView(((TrafficHistoryFragment)dataHub.getFragment(25)).getId());
            break;
        case R.id.clear_tv:
            cache.logFields(tag + "BD");
            // 在地图上选点

            String pinName = null;
            // Pin label follows searchType: 1 start, 2 end, anything else the destination label;
            // map view 32 then takes a tapped point.
            if (searchType == 1) {
                pinName = getString(R.string.start_site);
            } else if (searchType == 2) {
                pinName = getString(R.string.end_site);
            } else {
                pinName = getString(R.string.select_destination);
            }
            Toast.makeText(activity, R.string.select_one_site, Toast.LENGTH_LONG).show();
            dataHub.getResultMapFragment().setTitle(getString(R.string.click_select_one_site), "BV");
            activity.showView(32);
            MapOverlayHelper.showSelectPoint(activity, pinName);
            break;
        case R.id.keyword_btn:
            cache.logFields(tag + "BE");
            searchEdit.setText(activity.getString(R.string.correct_word));
            // Calls searchBusLine directly, whatever viewMode is.
            searchBusLine(new SearchKey(1, activity.getString(R.string.correct_word)));
            break;
        case R.id.word_buslin_btn: {
            cache.logFields(tag + "BF");
            // Cities for which DataQuery.isSupported fails with id 2 get a toast and no request.
            if (!DataQuery.isSupported(query.getCityId(), Long.parseLong("2"))) {
                Toast.makeText(activity, R.string.can_not_find_related_site, Toast.LENGTH_LONG).show();
                break;
            }
            Sphinx activity = this.activity;
            // Based on the activity's current query at the center poi, with poiid removed; the dty
            // "2" reply goes to dispatchDetailQuery in unbindListener.
            DataQuery dataQuery = new DataQuery(this.activity.getCurrentQuery(query.getCenterPoi()));
            dataQuery.addParameter("dty", "2");
            dataQuery.addParameter("i", "0");
            dataQuery.removeParameter("poiid");
            dataQuery.setup(getId(), getId(), getString(R.string.wait));
            activity.sendRequest(dataQuery);
            break;
        }
        case R.id.nearby_btn:
            // 周边按钮
            cache.logFields(tag + "BG");
            // The hotel detail page is reset and given the default city; the center poi is added
            // unless its type is 1, then view 7 is shown.
            dataHub.getHotelDetailPage().reset();
            dataHub.getHotelDetailPage().setCity(AppState.getDefaultCity(context));
            if (poi.getType() != 1) {
                dataHub.getHotelDetailPage().addPoi(poi);
            }
            
            activity.showView(7);
            break;
        case R.id.station_nearby_btn:
            cache.logFields(tag + "BH");
            searchEdit.setText(activity.getString(R.string.station_nearby));
            searchBusLine(new SearchKey(1, activity.getString(R.string.station_nearby)));
            break;
        case R.id.category_btn:
            // 到分类浏览界面
            cache.logFields(tag + "BI");
            // A local filter config opens the list at once; otherwise a dty "23" config request is
            // sent, and unbindListener opens the list when it answers.
            if (prepareFilterList()) {
                backButton.setText(R.string.tips_filter);
                filterList.setVisibility(View.VISIBLE);
                resetFilterView();
            } else {
                DataQuery dataQuery = new DataQuery(activity);
                dataQuery.addParameter("dty", "23");
                dataQuery.addParameter("configinfo", "{\"1\":\"0.0.0\"}");
                dataQuery.setup(getId(), getId(), null, true);
                activity.sendRequest(dataQuery);
            }
            break;
        case R.id.nearby_option:
            cache.logFields(tag + "BJ");
            // The nearby and city options search without a keyword, as types "2" and "1".
            searchByItem(null, "2");
            break;
        case R.id.city_option:
            cache.logFields(tag + "BK");
            searchByItem(null, "1");
            break;
        default:
            break;
        }
    }    
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Consumes every key code: with the filter open it only closes the filter, otherwise it
        // hides the panel while holding activity.uiLock.
        if (filterList.getVisibility() == View.VISIBLE) {
            hideFilter();
        } else {
            synchronized(activity.uiLock) {
                hide();
            }
        }
        return true;
    }
    
    @Override
    public final void onFilterDismissed() {
        // Dismissing the filter acts like the cancel button.
        hideFilter();
    }
    
    public final void searchCurrent() {
        // Reopens in mode 0 with the activity's current query, no city text and no callback.
        open(activity.getCurrentQuery(), null, 0);
    }

    protected final void hideFilter() {
        filterList.setVisibility(View.GONE);
        // enterPage sees the list hidden and restores the search header.
        enterPage();
    }
    
    /**
     * 重新设置筛选行为下，筛选面板的按钮名字和点击行为
     */
    private void resetFilterView() {
        activity.hideSoftInput();
        
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.tips_filter);
        
        searchEdit.setVisibility(View.GONE);
        
        rightButton.setVisibility(View.GONE);
        // The action button now closes the filter through CancelClickListener.
        actionButton.setOnClickListener(new CancelClickListener(this));
    }
    
    /**
     * 准备筛选面板的数据
     * @return 是否有筛选数据
     */
    private boolean prepareFilterList() {
        // Becomes false only when no filter config exists after loading; otherwise filterItems
        // ends up holding one root node.
        boolean findFilterData = true;
        View view = filterList.findViewById(R.id.sv_list);
        view.setPadding(0, 0, 0, 0);

        // Rebuilds when nothing is cached or the cached root's title differs from the current
        // config title; a matching cache only has its selection reset by selectOption(root, -1).
        if (filterItems == null || filterItems.size() <= 0
                || !TextUtils.equals(((OptionNode)filterItems.get(0)).getTitle(), DataQuery.getFilterConfig().getTitle())) {
            // Loads the config for the city of the stored query's center poi.
            DataQuery.loadFilterConfig("1", "0", context, GeoUtil.getCityId(query.getCenterPoi().getPosition()));
            OptionGroups filterData = DataQuery.getFilterConfig();
            if (filterData != null) {
                List<FilterOption> filterOptionGroups = new ArrayList<FilterOption>(); 
                List<FilterOption> groups = filterData.getListA();
                if (groups != null) {
                    for (int i = 0, size = groups.size(); i < size; i++) {
                        filterOptionGroups.add(groups.get(i).copy());
                    }
                }
                
                // The id list starts with 0 followed by each group id, e.g. groups with ids 5 and
                // 9 give [0, 5, 9].
                List<Long> filterData_A_Ids = new ArrayList<Long>();
                filterData_A_Ids.add(Long.valueOf(0));
                for (int i = 0, size = filterOptionGroups.size(); i < size; i++) {
                    filterData_A_Ids.add(Long.valueOf(filterOptionGroups.get(i).getId()));
                }
                OptionNode filterNode = DataQuery.buildFilterTree(context, filterData_A_Ids, filterData.getTitle(), filterOptionGroups, (byte) 18, true);
                filterNode.getChildren().remove(0);
                filterItems = new ArrayList<OptionNode>();
                filterItems.add(filterNode);            
                
                // Filled here as well, so a rebuild reaches the list even outside
                // openWithCallback.
                filterList.setData(filterItems, (byte) 18, this, false, tag);
            } else {
                findFilterData = false;
            }
        } else {
            FilterListView.selectOption((OptionNode)filterItems.get(0), -1);
        }
        return findFilterData;
    }
    
}
