/*
 * Shows a nearby-category panel: a grid of shortcut tags built from stored flags, plus eleven
 * category blocks of buttons. A click turns into a search request, a view switch or a filter list.
 * Each clickable view carries a "text;code" content description, and handleTagClick splits it and
 * picks an action by the numeric code, usually by deriving a new DataQuery from the one passed to
 * setQuery. Replies come back through unbindListener, which routes them by the request's "dty"
 * parameter. The filter configuration reply opens a filter list, whose checked option then drives
 * searchByTag through onFilterChanged. createView fills every view array, so it must run before
 * setQuery, enterPage or any click handler.
 */
package com.mirora.ui.poi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.model.BitmaskGrid;
import com.mirora.model.DataQuery;
import com.mirora.model.OptionGroups;
import com.mirora.model.OptionNode;
import com.mirora.model.FilterOption;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.ui.BasePanel;
import com.mirora.ui.traffic.TrafficRouteFragment;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterChangeListener;
import com.mirora.widget.FilterListView;

import java.util.ArrayList;
import java.util.List;

public final class PoiCategoryFragment extends BasePanel implements View.OnClickListener, FilterChangeListener {

    /**
     * Centre point of the current query; a blank Poi2 until setQuery replaces it with
     * dataQuery.getCenterPoi(). Its source type (1 or 2 versus anything else) selects the
     * title-bar state and the back-button behaviour.
     */
    protected Poi2 searchState = new Poi2();
    
    /**
     * Query handed in by setQuery; buildPoiQuery and searchByTag derive new requests from it, and
     * handleTagClick reads its city id and centre poi, so it must be set before any tag is
     * clicked.
     */
    DataQuery dataQuery;
    
    private FilterListView filterListView;
    /**
     * Text part of the last tag whose code was 23; showFilterList compares it to option names to
     * preselect a node, and it may be used after the filter configuration reply arrives.
     */
    private String pendingKeyword;
    /**
     * Holds one root OptionNode built by loadFilterData; every reader takes element 0 and walks
     * its children.
     */
    private List filterList;
    private ScrollView scrollView;
    
    protected TextView summaryView;
    /**
     * One BitmaskGrid per category block, indexed 0 to 10 in step with CATEGORY_ICONS,
     * CATEGORY_COLORS, categoryNames and categorySubItems.
     */
    private BitmaskGrid[] categories;
    private LinearLayout listLayout;
    /**
     * Five row containers of four tag slots each, matching GROUP_IDS; tagViews[4*g .. 4*g+3]
     * belong to group g.
     */
    private LinearLayout[] foldGroups;
    private View[] tagViews;
    private Button foldButton;
    private View[] categoryViews;
    /**
     * Per category, the button rows that createView shows or hides by testing the grid's flags
     * against BitmaskGrid.BIT_MASKS.
     */
    private LinearLayout[][] filterRows;
    /**
     * Per category, entries 0 to 8 are the 3x3 grid buttons in row order and entry 9 is the group
     * header button.
     */
    private Button[][] filterButtons;
    
    /**
     * Number of tag groups made visible by enterPage; updateFoldState reads it to choose whether
     * the fold button is shown.
     */
    private int visibleGroupCount;
    /**
     * Either "No" (all filled groups shown) or "Yes" (only the first group shown); it is loaded
     * from and saved to Prefs under "prefs_custom_fold".
     */
    private String foldState;
    
    /**
     * Indexed by tag index; each entry is "label;code" and becomes a tag view's content
     * description, so the code after the semicolon is what handleTagClick switches on.
     */
    private String[] tagDescriptions;
    private String[] categoryNames;
    private String[] categorySubItems;
    
    /**
     * Eleven entries each, indexed by category; createView stores them in the grid's rank and
     * total fields and reads them back as the header icon and text colour.
     */
    private static final int[] CATEGORY_ICONS = new int[] { R.drawable.category_columns_group, R.drawable.category_columns_shopping, R.drawable.category_columns_food, R.drawable.category_columns_drink, R.drawable.category_columns_business, R.drawable.category_columns_company, R.drawable.category_columns_education, R.drawable.category_columns_camp, R.drawable.category_columns_finance, R.drawable.category_columns_live, R.drawable.category_columns_other };
    private static final int[] CATEGORY_COLORS = new int[] { R.color.ranking_columns_group, R.color.ranking_columns_shopping, R.color.ranking_columns_food, R.color.ranking_columns_drink, R.color.ranking_columns_business, R.color.ranking_columns_company, R.color.ranking_columns_education, R.color.ranking_columns_camp, R.color.ranking_columns_finance, R.color.ranking_columns_live, R.color.ranking_columns_other };
    /**
     * IDs of the five tag groups, in display order.
     */
    private static final int[] GROUP_IDS = new int[] { R.id.custom_panel_group_0, R.id.custom_panel_group_1, R.id.custom_panel_group_2, R.id.custom_panel_group_3, R.id.custom_panel_group_4 };
    /**
     * IDs of the twenty tag slots, filled left to right as enterPage shows tags; onClick also
     * scans this array to spot a tag view click.
     */
    private static final int[] TAG_VIEW_IDS = new int[] { R.id.custom_panel_item_0, R.id.custom_panel_item_1, R.id.custom_panel_item_2, R.id.custom_panel_item_3, R.id.custom_panel_item_4, R.id.custom_panel_item_5, R.id.custom_panel_item_6, R.id.custom_panel_item_7, R.id.custom_panel_item_8, R.id.custom_panel_item_9, R.id.custom_panel_item_10, R.id.custom_panel_item_11, R.id.custom_panel_item_12, R.id.custom_panel_item_13, R.id.custom_panel_item_14, R.id.custom_panel_item_15, R.id.custom_panel_item_16, R.id.custom_panel_item_17, R.id.custom_panel_item_18, R.id.custom_panel_item_19 };
    /**
     * Indexed by tag index in step with tagDescriptions; enterPage reads it at Z_TAG_ORDER[i] for
     * each shown tag.
     */
    private static final int[] TAG_ICONS = new int[] { R.drawable.ic_custom_traffic_1, R.drawable.ic_custom_movie_1, R.drawable.ic_custom_hotel_1, R.drawable.ic_custom_bus_1, R.drawable.ic_custom_avg_cost_1, R.drawable.ic_custom_food_1, R.drawable.ic_custom_bank_1, R.drawable.ic_custom_atm_1, R.drawable.ic_custom_ktv_1, R.drawable.ic_custom_gas_1, R.drawable.ic_custom_coffee_1, R.drawable.ic_custom_shopping_1, R.drawable.ic_custom_post_1, R.drawable.ic_custom_pharmacy_1, R.drawable.ic_custom_deal_1, R.drawable.ic_custom_news_1, R.drawable.ic_custom_weather_1, R.drawable.ic_custom_taxi_1 };
    
    /**
     * Display order of tags. The first 17 entries are a permutation of 0 to 16 and index both the
     * flag string and tagDescriptions. The last entry, 17, is used only for the trailing tag that
     * enterPage always appends after the flags.
     */
    public int Z_TAG_ORDER[] = new int[] {
        0,1,15,16,2,3,4,5,6,7,8,9,10,11,12,13,14,17};

    
    public PoiCategoryFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * @param keyword 前缀字符串
     * @param partialKeyword 完整字符串
     * @return 在前缀字符串后附加完整字符串中超出其长度的部分
     */
    public static String appendRemainder(String keyword, String partialKeyword) {
        try {
            // For example, keyword "10" and partialKeyword "11110" give "10" + "110" = "10110".
            // When keyword is longer than partialKeyword, substring throws, the exception is
            // swallowed and keyword is returned unchanged.
            keyword += partialKeyword.substring(keyword.length(), partialKeyword.length());
        } catch (IndexOutOfBoundsException e) {}
        return keyword;
    }
    
    /**
     * Runs the action bound to a tag or category button. reason is appended to the log tag, except
     * in the two cases that log a fixed suffix. Views whose description has no semicolon do
     * nothing.
     */
    private void handleTagClick(View v, String reason) {
        Poi2 poi = null;
        // The description was set in createView or enterPage as "text;code"; contentArray[0] is
        // the label or keyword and contentArray[1] the numeric code.
        String contentDescription = v.getContentDescription().toString();
        String[] contentArray = contentDescription.split(";");
        if (contentArray.length >= 2) {
            int dty = Integer.parseInt(contentArray[1]);
            // Despite its name this holds the query's city id; the isSupported checks and case 24
            // test that id.
            int routeType = dataQuery.getCityId();
            Poi2 startPoi = dataQuery.getCenterPoi();
            switch (dty) {
                case 1:
                    cache.logFields(tag + reason, new Object[] {
                            contentArray[0]
                    });
                    searchByTag(contentArray[0]);
                    break;
                case 2:
                    cache.logFields(tag + reason, new Object[] {
                            contentArray[0]
                    });
                    // Codes 2, 4, 13 and 14 share one pattern: send a query of that dty and leave
                    // the view when the city supports the code, otherwise show a code-specific
                    // toast and stay.
                    if (DataQuery.isSupported(routeType, Long.parseLong("2"))) {
                        activity.sendRequest(buildPoiQuery(String.valueOf(dty)));
                        activity.getHandler().sendEmptyMessage(Sphinx.MSG_LEAVE_VIEW);
                    } else {
                        Toast.makeText(activity, R.string.hotel_only_taxi_notice, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 4:
                    cache.logFields(tag + reason, new Object[] {
                            contentArray[0]
                    });
                    if (DataQuery.isSupported(routeType, Long.parseLong("4"))) {
                        activity.sendRequest(buildPoiQuery(String.valueOf(dty)));
                        activity.getHandler().sendEmptyMessage(Sphinx.MSG_LEAVE_VIEW);
                    } else {
                        Toast.makeText(activity, R.string.food_only_walk_notice, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 5:
                    cache.logFields(tag + reason, new Object[] {
                            contentArray[0]
                    });
                    // Shows view 22 for the current city, then asks the handler to select this
                    // panel's id and to leave the view, in that order.
                    dataHub.getSubwayMapPage().showCity(AppState.currentCity);
                    activity.showView(22);
                    Message message = new Message();
                    message.what = Sphinx.MSG_SELECT_VIEW;
                    message.arg1 = getId();
                    activity.getHandler().sendMessage(message);
                    activity.getHandler().sendEmptyMessage(Sphinx.MSG_LEAVE_VIEW);
                    break;
                case 6:
                    cache.logFields(tag + "BG", new Object[0]);
                    // After this flag becomes "Yes", enterPage stops drawing ic_custom_custom_1 on
                    // the trailing tag and uses its TAG_ICONS entry instead.
                    Prefs.putString(context, "prefs_custom_clicked", "Yes");
                    activity.showView(20);
                    break;
                case 13:
                    cache.logFields(tag + reason, new Object[] {
                            contentArray[0]
                    });
                    if (DataQuery.isSupported(routeType, Long.parseLong("13"))) {
                        activity.sendRequest(buildPoiQuery(String.valueOf(dty)));
                        activity.getHandler().sendEmptyMessage(Sphinx.MSG_LEAVE_VIEW);
                    } else {
                        Toast.makeText(activity, R.string.bar_only_taxi_notice, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 14:
                    cache.logFields(tag + reason, new Object[] {
                            contentArray[0]
                    });
                    if (DataQuery.isSupported(routeType, Long.parseLong("14"))) {
                        activity.sendRequest(buildPoiQuery(String.valueOf(dty)));
                        activity.getHandler().sendEmptyMessage(Sphinx.MSG_LEAVE_VIEW);
                    } else {
                        Toast.makeText(activity, R.string.movie_only_taxi_notice, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 21:
                    cache.logFields(tag + "YQ", new Object[0]);
                    Poi2 dest;
                    // dest becomes a Poi2 at the current city's position, named by the map engine,
                    // or null when there is no city or no position.
                    CityInfo cityInfo = AppState.currentCity;
                    if (cityInfo != null){
                        Position p = cityInfo.getPosition();
                        if (p != null) {
                            dest = new Poi2();
                            dest.setPosition(p);
                            dest.setName(activity.mapEngine.getPositionName(p));
                        } else {
                            dest = null;
                        }
                    } else {
                        dest = null;
                    }
                    
                    // When the centre poi's source type is not 1, it becomes the second poi
                    // argument and dest becomes the start; otherwise the centre is the start and
                    // the second argument stays null.
                    if (startPoi.getSourceType() != 1) {
                        startPoi.getSourceType();
                        poi = startPoi;
                        startPoi = dest;
                    }
                    // The city id is read again from dataQuery here; it holds the same value as
                    // routeType.
                    TrafficRouteFragment.openDidiPay(activity, dataQuery.getCityId(), startPoi, poi);
                    break;
                case 27:
                    cache.logFields(tag + reason, new Object[] {
                        contentArray[0]
                    });
                    // Code 27 sends its query with no city support check.
                    activity.sendRequest(buildPoiQuery(String.valueOf(dty)));
                    activity.getHandler().sendEmptyMessage(Sphinx.MSG_LEAVE_VIEW);
                    break;
                case 24: {
                    cache.logFields(tag + reason, new Object[] {
                            contentArray[0]
                    });
                    // Only city id 1 gets this keyword search. It reuses buildPoiQuery with dty
                    // "1" and adds subtype, keyword, bias and city id before sending. Unlike the
                    // other search cases, it sends no leave-view message.
                    if (routeType == 1) {
                        DataQuery dq = buildPoiQuery("1");
                        dq.addParameter("subty", "0");
                        dq.addParameter("k", getString(2131297397));
                        dq.addParameter("bias", "2");
                        dq.setCityId(routeType);
                        activity.sendRequest(dq);
                    } else {
                        Toast.makeText(activity, R.string.plan_only_walk_notice, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case 23: {
                    cache.logFields(tag + reason, new Object[] {
                            contentArray[0]
                    });
                    // The keyword is stored first because the filter list may open later, from
                    // unbindListener, once the configuration reply arrives.
                    pendingKeyword = contentArray[0];
                    // When no filter configuration is available, request it with dty 23. The reply
                    // reaches unbindListener, which calls loadFilterData and showFilterList again.
                    if (loadFilterData() == false) {
                        DataQuery dq = new DataQuery(activity);
                        dq.addParameter("dty", "23");
                        dq.addParameter("configinfo", "{\"1\":\"0.0.0\"}");
                        dq.setup(getId(), getId(), null, true);
                        activity.sendRequest(dq);
                    } else {
                        showFilterList();
                    }
                    break;
                }
                case 65537:
                    cache.logFields(tag + reason, new Object[] {
                            contentArray[0]
                    });
                    // The hotel detail page is reset and given the device location poi, then the
                    // centre poi as well unless its source type is 1, before view 7 is shown.
                    dataHub.getHotelDetailPage().reset();
                    dataHub.getHotelDetailPage().addPoi(AppState.getLocationPoi(context, true));
                    if (startPoi.getSourceType() != 1) {
                        dataHub.getHotelDetailPage().addPoi(startPoi);
                    }
                    activity.showView(7);
                    activity.getHandler().sendEmptyMessage(Sphinx.MSG_LEAVE_VIEW);
                    break;
            }
        }
    }

    /**
     * Derives a list request for one dty from the current query: index "i" reset to "0" and any
     * "poiid" dropped, so the search is not tied to a single poi.
     */
    private DataQuery buildPoiQuery(String dtype) {
        DataQuery dq = new DataQuery(this.dataQuery);
        dq.addParameter("dty", dtype);
        dq.addParameter("i", "0");
        dq.removeParameter("poiid");
        dq.setup(getId(), getId(), getString(R.string.search_center_default));
        return dq;
    }

    /**
     * Sets the title bar. State 0 shows a back-styled right button (centre source type 1 or 2).
     * State 1 shows the search box and an options button (any other source type). State 2 shows
     * only the back button, labelled as filter, while the filter list is open.
     */
    private void updateViewState(int poiState) {
        switch (poiState) {
            case 0:
                backButton.setText(R.string.back);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setBackgroundResource(R.drawable.detail_button_back);
                rightButton.setOnClickListener(this);
                rightButton.setPadding(0, 0, 0, 0);
                break;
            case 1:
                backButton.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.logPrefix = tag;
                searchEdit.setText((CharSequence) "");
                activity.resetSearchBar();
                // The search box is cleared and the activity's search bar reset each time state 1
                // is entered, before the touch listener is attached.
                searchEdit.setOnTouchListener(new ResultTouchListener(this));

                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(this);
                rightButton.setText(R.string.option);
                rightButton.setTextColor(activity.getResources().getColor(R.color.orange));
                rightButton.setBackgroundResource(R.drawable.traffic_btn_select);
                break;
            case 2:
                backButton.setVisibility(View.VISIBLE);
                backButton.setText(R.string.filter);
                searchEdit.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                break;
        }
    }

    private void searchByTag(String keyword) {
        // TextUtils.isEmpty treats null and "" alike, so either shows the no-keyword tip instead
        // of sending a request.
        if (TextUtils.isEmpty(keyword) == false) {
            DataQuery dq = new DataQuery(this.dataQuery);
            dq.addParameter("dty", "1");
            dq.addParameter("subty", "0");
            dq.addParameter("i", "0");
            dq.addParameter("k", keyword);
            // Marks the request as a tag search and asks for bus line, mixed and city-shift extras
            // alongside the results.
            dq.addParameter("info", "tagsearch");
            dq.addParameter("ext", "busline;mix;cityshift");
            dq.setup(getId(), getId(), getString(R.string.search_center_default));
            activity.sendRequest(dq);
        } else {
            activity.showTip(R.string.toast_no_poi_keyword, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Makes sure filterList holds a tree for the current filter configuration and returns true
     * when one is available. The tree is rebuilt when the list is empty or its root title differs
     * from the configuration's title; otherwise the previous selection is restored. It returns
     * false only when no configuration could be loaded.
     */
    private boolean loadFilterData() {
        boolean result = false;

        // filterListView is looked up here, so this method must run before showFilterList,
        // resetFilterView or any check of the list's visibility.
        filterListView = (FilterListView) contentView.findViewById(R.id.filter_list);

        View filterHeader = filterListView.findViewById(R.id.sv_list);
        filterHeader.setPadding(0, 0, 0, 0);

        if (filterList == null || filterList.size() <= 0
                || !TextUtils.equals(((OptionNode) filterList.get(0)).getTitle(), DataQuery.getFilterConfig().getTitle())) {
            // Loads the configuration for the city at the centre poi's position;
            // DataQuery.getFilterConfig() then returns it, or null when none is available.
            DataQuery.loadFilterConfig("1", "0", context, GeoUtil.getCityId(searchState.getPosition()));
            
            OptionGroups optionGroups = DataQuery.getFilterConfig();
            
            if (optionGroups != null) {
                
                result = true;
                
                List titles = new ArrayList();
                List filterOptions = optionGroups.getListA();
                if (filterOptions != null) {
                    int size = filterOptions.size();
                    for (int i = 0; i < size; i++) {
                        FilterOption filterOption = (FilterOption) filterOptions.get(i);
                        titles.add(filterOption);
                    }
                }

                // The id list starts with 0 and is followed by each option's id in list order; for
                // options with ids 5 and 9 it is [0, 5, 9].
                List<Long> results = new ArrayList<Long>();
                results.add(Long.valueOf(0));
                int size = titles.size();
                for (int i = 0; i < size; i++) {
                    FilterOption filterOption = (FilterOption) titles.get(i);
                    results.add(Long.valueOf(filterOption.getId()));
                }

                OptionNode optionNode = DataQuery.buildFilterTree(context, results, optionGroups.getTitle(), titles,
                        (byte) 18, true);
                // The tree's first child is dropped before the root is stored, so the remaining
                // children line up with the options of the list.
                optionNode.getChildren().remove(0);
                filterList = new ArrayList<OptionNode>();
                filterList.add(optionNode);
                filterListView.setData(filterList, (byte) 18, this, false, tag);
            }
        } else {
            // 恢复上一次选择的内容
            FilterListView.selectOption(((OptionNode) filterList.get(0)), -1);
            result = true;
        }
        
        return result;
    }

    /**
     * Opens the filter list, preselecting the root child whose option name equals pendingKeyword.
     * When no name matches, the tree's current selection is left as it is.
     */
    private void showFilterList() {
        backButton.setText(R.string.filter);

        OptionNode selectedOptionNode = null;
        List<OptionNode> list = ((OptionNode) filterList.get(0)).getChildren();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(pendingKeyword, ((OptionNode) list.get(i)).getOption().getName())) {
                selectedOptionNode = list.get(i);
                break;
            }
        }
        if (selectedOptionNode != null) {
            FilterListView.setSelectedNode(((OptionNode) filterList.get(0)), selectedOptionNode);
        }
        filterListView.setData(filterList, (byte) 18, this, false, tag);

        filterListView.setVisibility(View.VISIBLE);
        updateViewState(2);
    }
    
    /**
     * Sets "AG" as the tag that every log call in this panel prefixes to its suffix.
     */
    @Override
    public final void init(Bundle bundle) {
    	super.init(bundle);
    	tag = "AG";
    }
    
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout becomes contentView, which findViews, loadFilterData and enterPage
        // all search.
        contentView = this.inflater.inflate(R.layout.poi_nearby_filter, container, false);

        // Each row is {category index, cell index, code}; for example {1, 3, 65537} makes button 3
        // of category 1 carry code 65537, which handleTagClick handles by opening the hotel detail
        // page.
        int[][] confs = new int[][] {
                {
                        0, 0, 24
                }, {
                        1, 3, 65537
                }, {
                        2, 0, 4
                }, {
                        2, 6, 13
                }, {
                        2, 7, 14
                }, {
                        4, 3, 5
                }
        };

        // The first argument is the container view id that findViews reads back through getMode(),
        // so this array must exist before findViews runs. The second argument sets the flags
        // tested against BIT_MASKS.
        categories = new BitmaskGrid[] {
                new BitmaskGrid(R.id.filter_group1, 7), // 0
                new BitmaskGrid(R.id.filter_group2, 3),// 1
                new BitmaskGrid(R.id.filter_group3, 7),// 2
                new BitmaskGrid(R.id.filter_group4, 3),// 3
                new BitmaskGrid(R.id.filter_group5, 3),// 4
                new BitmaskGrid(R.id.filter_group6, 3),// 5
                new BitmaskGrid(R.id.filter_group7, 1),// 6
                new BitmaskGrid(R.id.filter_group8, 3),// 7
                new BitmaskGrid(R.id.filter_group9, 1),// 8
                new BitmaskGrid(R.id.filter_group10, 1),// 9
                new BitmaskGrid(R.id.filter_group11, 1),// 10
        };

        for (int[] conf : confs) {
            categories[conf[0]].setCell(conf[1], conf[2]);
        }

        tagDescriptions = context.getResources().getStringArray(R.array.poi_category_description_list);
        categoryNames = context.getResources().getStringArray(R.array.poi_category_category_list);
        categorySubItems = context.getResources().getStringArray(R.array.poi_category_sub_category_list);

        // The three string arrays must hold at least 11 entries, and each sub-category entry is a
        // ";"-separated list read by getValue(0..8).
        for (int i = 0; i < 11; i++) {
            categories[i].setLabel(categoryNames[i]);
            categories[i].setValues(categorySubItems[i].split(";"));
            categories[i].setRank(CATEGORY_ICONS[i]);
            categories[i].setTotal(CATEGORY_COLORS[i]);
        }
        
        // findViews needs categories filled, and bindListeners needs the arrays that findViews
        // creates, so the order is fixed.
        findViews();
        bindListeners();

        for (int i = 0; i < 11; i++) {
            BitmaskGrid category = categories[i];
            // The header button searches the category label as a keyword, because code 1 makes
            // handleTagClick call searchByTag.
            filterButtons[i][9].setText(category.getLabel());
            filterButtons[i][9].setContentDescription(category.getLabel() + ";" + String.valueOf(1));

            for (int j = 0; j < BitmaskGrid.BIT_MASKS.length; j++) {
                // A row is hidden when the grid's flags have no bit of that row's mask.
                if ((BitmaskGrid.BIT_MASKS[j] & categories[i].getFlags()) == 0) {
                    filterRows[i][j].setVisibility(View.GONE);
                } else {
                    filterRows[i][j].setVisibility(View.VISIBLE);
                }
            }

            for (int j = 0; j < 9; j++) {
                filterButtons[i][j].setText(category.getValue(j));

                int cell = categories[i].getCell(j);
                // Code 23 opens the filter list, so its description carries the category label,
                // which showFilterList then matches against option names. Other buttons carry
                // their own sub-item text.
                if (cell == 23) {
                    filterButtons[i][j].setContentDescription(category.getLabel() + ";" + String.valueOf(cell));
                } else {
                    filterButtons[i][j].setContentDescription(category.getValue(j) + ";" + String.valueOf(cell));
                }
            }

            // Index 0 of getCompoundDrawables is the left drawable and index 2 the right. The
            // category icon goes left and a detail marker right, each bounded to its intrinsic
            // size before being set.
            Drawable[] d = filterButtons[i][9].getCompoundDrawables();
            d[0] = activity.getResources().getDrawable(category.getRank());
            d[0].setBounds(0, 0, d[0].getIntrinsicWidth(), d[0].getIntrinsicHeight());
            d[2] = getResources().getDrawable(R.drawable.category_columns_detail);
            d[2].setBounds(0, 0, d[2].getIntrinsicWidth(), d[2].getIntrinsicHeight());
            filterButtons[i][9].setCompoundDrawables(d[0], d[1], d[2], d[3]);
            filterButtons[i][9].setTextColor(activity.getResources().getColor(category.getTotal()));
        }

        // Each row is {category, button, colour}; only button 3 of category 3 gets a separate text
        // colour.
        int[][] cellColors = new int[][] {
                {
                        3, 3, getResources().getColor(R.color.icbc)
                }
        };

        for (int[] cellColor : cellColors) {
            filterButtons[cellColor[0]][cellColor[1]].setTextColor(cellColor[2]);
        }

        Drawable[] d = filterButtons[3][9].getCompoundDrawables();
        Drawable ld = getResources().getDrawable(R.drawable.category_columns_more);
        Button button = filterButtons[3][9];
        // Category 3's header gets a stretched right drawable whose width is what the screen
        // leaves after padding, the left icon, the drawable padding, four text-size units and
        // 16dp. For example, 1080 - 20 - 20 - 60 - 10 - 4*42 - 48 = 754 px. The text size is cast
        // to int before the multiply.
        ld.setBounds(
                0,
                0,
                context.getResources().getDisplayMetrics().widthPixels - button.getPaddingLeft() - button.getPaddingRight()
                        - (d[0] != null ? d[0].getIntrinsicWidth() : 0) - button.getCompoundDrawablePadding()
                        - (int) button.getTextSize() * 4
                        - DialogUtil.dipToPx(context, 16.0F), ld.getIntrinsicHeight());

        button.setCompoundDrawables(d[0], d[1], ld, d[3]);
        
        // Builds the filter tree in advance so a later code 23 click can open the list without a
        // request when the configuration is already loaded.
        loadFilterData();
        summaryView.setVisibility(View.VISIBLE);

        return contentView;
    }
    
    /**
     * Points the panel at a new query. It hides any open filter list and resets the back label,
     * then replaces dataQuery and searchState. The filter tree is reloaded last because
     * loadFilterData reads the new centre's city.
     */
    public final void setQuery(DataQuery dataQuery) {
        if (filterListView != null) {
            filterListView.setVisibility(View.GONE);
        }

        backButton.setText(R.string.back);
        
        loadInitialData();
        
        this.dataQuery = dataQuery;
        this.searchState = this.dataQuery.getCenterPoi();

        // Source type 1 or 2 resets the view stack. Any other source type dismisses view 43 when
        // it is on the stack and selects view 22 if that is current, else this panel.
        if (this.searchState.getSourceType() == 2
                || this.searchState.getSourceType() == 1) {
            activity.getHandler().sendEmptyMessage(Sphinx.MSG_RESET_VIEW);
        } else {
            if (activity.uiStackContains(43)) {
                activity.dismissView(43);
            }
            Message message = new Message();
            message.what = Sphinx.MSG_SELECT_VIEW;
            message.arg1 = activity.getCurrentViewId() == 22 ? activity.getCurrentViewId() : getId();
            activity.getHandler().sendMessage(message);
        }
        
        scrollView.scrollTo(0, 0);
        loadFilterData();
    }
    
    /**
     * Called when the filter list selection changes. It closes the list and searches for the first
     * checked grandchild in tree order; if none is checked, no search is sent.
     */
    @Override
    public final void onFilterChanged(String extraInfo) {
        resetFilterView();
        List<OptionNode> rootOptionNodes = ((OptionNode) filterList.get(0)).getChildren();
        int size = rootOptionNodes.size();
        for (int i = 0; i < size; i++) {
            OptionNode optionNode = (OptionNode) rootOptionNodes.get(i);
            Boolean isSelect = optionNode.isChecked();
            List<OptionNode> nodes = optionNode.getChildren();
            int nodeSize = nodes.size();
            for (int j = 0; j < nodeSize; j++) {
                OptionNode node = (OptionNode) nodes.get(j);
                isSelect = node.isChecked();
                if (isSelect) {
                    // An option whose name contains the "all" string stands for its whole group,
                    // so the parent's name is searched instead, such as the group name rather than
                    // "all" within that group.
                    if (node.getOption().getName().contains(activity.getString(R.string.all))) {
                        searchByTag(optionNode.getOption().getName());
                        return;
                    } else {
                        searchByTag(node.getOption().getName());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Handles replies to requests sent from this panel; only api type "s" is acted on, and it is
     * routed by the request's "dty" parameter.
     */
    @Override
    public final void unbindListener(ShareTask task) {
        super.unbindListener(task);
        Request request = task.getFirstItem();
        if ("s".equals(request.getApiType())) {
            String modelType = request.getParameter("dty");
            if ("1".equals(modelType)) {
                dispatchQuery((DataQuery)request, activity, this);
            } else if ("2".equals(modelType)
                    || "4".equals(modelType)
                    || "13".equals(modelType)
                    || "14".equals(modelType)
                    || "27".equals(modelType)) {
                int dispatchResult = dispatchDetailQuery((DataQuery)request, activity, this);
                // A dispatch result of 2 from a detail reply falls back to a keyword search for
                // the hotel string.
                if (2 == dispatchResult) {
                    searchByTag(getString(R.string.hotel));
                }
            } else if ("23".equals(modelType)) {
                // The filter configuration reply arrived, so the list opens only if a tree could
                // now be built from it.
                if (loadFilterData()) {
                    showFilterList();
                }
            }
        }
    }
    
    /**
     * Creates and fills the view arrays. It reads categories[i].getMode() as each block's
     * container id, so createView must build categories first.
     */
    @Override
    protected final void findViews() {
        super.findViews();
        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        summaryView = (TextView) contentView.findViewById(R.id.summary);
        listLayout = (LinearLayout) contentView.findViewById(R.id.custom_panel_content);
        foldGroups = new LinearLayout[5];
        tagViews = new View[20];
        for (int i = 0; i < 5; i++) {
            foldGroups[i] = (LinearLayout) contentView.findViewById(GROUP_IDS[i]);
        }
        for (int i = 0; i < 20; i++) {
            tagViews[i] = contentView.findViewById(TAG_VIEW_IDS[i]);
        }
        foldButton = (Button) contentView.findViewById(R.id.fold_button);

        filterButtons = new Button[11][];
        filterRows = new LinearLayout[11][];
        categoryViews = new View[11];
        for (int i = 0; i < 11; i++) {
            categoryViews[i] = contentView.findViewById(categories[i].getMode());
            filterRows[i] = new LinearLayout[BitmaskGrid.BIT_MASKS.length];
            // Only the first three row slots are filled here, matching the three rows of the 3x3
            // button grid.
            filterRows[i][0] = (LinearLayout) categoryViews[i].findViewById(R.id.filter_row_1);
            filterRows[i][1] = (LinearLayout) categoryViews[i].findViewById(R.id.filter_row_2);
            filterRows[i][2] = (LinearLayout) categoryViews[i].findViewById(R.id.filter_row_3);
            filterButtons[i] = new Button[10];
            filterButtons[i][0] = (Button) categoryViews[i].findViewById(R.id.filter_button_1_1);
            filterButtons[i][1] = (Button) categoryViews[i].findViewById(R.id.filter_button_1_2);
            filterButtons[i][2] = (Button) categoryViews[i].findViewById(R.id.filter_button_1_3);
            filterButtons[i][3] = (Button) categoryViews[i].findViewById(R.id.filter_button_2_1);
            filterButtons[i][4] = (Button) categoryViews[i].findViewById(R.id.filter_button_2_2);
            filterButtons[i][5] = (Button) categoryViews[i].findViewById(R.id.filter_button_2_3);
            filterButtons[i][6] = (Button) categoryViews[i].findViewById(R.id.filter_button_3_1);
            filterButtons[i][7] = (Button) categoryViews[i].findViewById(R.id.filter_button_3_2);
            filterButtons[i][8] = (Button) categoryViews[i].findViewById(R.id.filter_button_3_3);
            filterButtons[i][9] = (Button) categoryViews[i].findViewById(R.id.group_button);
        }

    }

    /**
     * One listener, this panel, serves all 110 category buttons, all 20 tag slots and the fold
     * button; onClick tells them apart by view id.
     */
    @Override
    protected final void bindListeners() {
        super.bindListeners();
        for (int i = 0; i < 11; i++) {
            for (int j = 0; j < 10; j++) {
                filterButtons[i][j].setOnClickListener(this);
            }
        }
        for (int i = 0; i < 20; i++) {
            tagViews[i].setOnClickListener(this);
        }
        foldButton.setOnClickListener(this);
    }
    

    /**
     * Applies foldState to the tag groups and saves it. With one visible group the fold button is
     * hidden and the state forced to "No". With "No" every filled group is shown with the fold-up
     * button. Otherwise groups 1 to 4 are hidden with the fold-down button.
     */
    private void updateFoldState() {
        if (visibleGroupCount == 1) {
            // only one group is shown
            foldButton.setVisibility(View.GONE);
            foldState = "No";
        } else if (TextUtils.equals("No", foldState)) {
            // we are not folding tags
            for (int i=1;i<visibleGroupCount;++i) {
                foldGroups[i].setVisibility(View.VISIBLE);
                foldButton.setBackgroundResource(R.drawable.custom_fold_up);
                foldButton.setVisibility(View.VISIBLE);
            }
        } else {
            // tags are folded
            for (int i=1;i<5;++i) {
                foldGroups[i].setVisibility(View.GONE);
                foldButton.setBackgroundResource(R.drawable.custom_fold_down);
                foldButton.setVisibility(View.VISIBLE);
            }
        }
        // Saved on every change as well as in leavePage, so the next enterPage restores the same
        // fold state.
        Prefs.putString(context, "prefs_custom_fold", foldState);
    }
    
    @Override
    public final void leavePage() {
        Prefs.putString(context, "prefs_custom_fold", foldState);
        super.leavePage();
    }
    
    @Override
    public final void enterPage() {
        super.enterPage();
        
        activity.showHint("PREFS_HINT_NEARBY_SEARCH", R.layout.poi_nearby_search_notice);

        String s = "";
        
        // The saved flag string is padded from the default, so a saved "10" becomes "10" followed
        // by the default's characters from index 2 onward. With nothing saved the full default is
        // used.
        foldState = Prefs.getString(context, "prefs_custom_fold", "No");
        s = Prefs.getString(context, "prefs_custom_category", "");
        s = appendRemainder(s, "11110111000100011");
        
        // All groups and slots are hidden first so tags from an earlier visit never stay on
        // screen.
        visibleGroupCount = 0;
        for (int i=0;i<5;++i)
            foldGroups[i].setVisibility(View.GONE);

        for (int i=0;i<20;++i)
            tagViews[i].setVisibility(View.GONE);
        
        int nVisibleTag = 0;
        // Runs one step past the flag string. The extra step, where i equals s.length(), always
        // adds the trailing tag, so at least one tag and one group are always shown.
        for (int i=0;i<s.length()+1;++i) {
            // A tag is shown when its flag, read at position Z_TAG_ORDER[i], is '1'. The || stops
            // charAt from being read on the extra step.
            if (i == s.length() || s.charAt(Z_TAG_ORDER[i]) == '1') {
                String content = tagDescriptions[Z_TAG_ORDER[i]];
                String[] contentArray = content.split(";");
                tagViews[nVisibleTag].setContentDescription(content);

                TextView tv = (TextView)tagViews[nVisibleTag].findViewById(R.id.custom_panel_text);
                tv.setText(contentArray[0]);

                ImageView iv = (ImageView)tagViews[nVisibleTag].findViewById(R.id.custom_panel_icon);
                int resId = 0;
                // The trailing tag shows ic_custom_custom_1 until "prefs_custom_clicked" becomes
                // "Yes", which code 6 in handleTagClick sets.
                if (i == s.length() && TextUtils.equals("No", Prefs.getString(context, "prefs_custom_clicked", "No"))) {
                    resId = R.drawable.ic_custom_custom_1;
                } else {
                    resId = TAG_ICONS[Z_TAG_ORDER[i]];
                }
                iv.setBackgroundResource(resId);
                tagViews[nVisibleTag].setVisibility(View.VISIBLE);
                nVisibleTag += 1;
                
                // show another group once the visible groups (4 tags each) are full
                if (visibleGroupCount*4 < nVisibleTag) {
                    // A new group opens each time the tag count passes a multiple of four: tag 1
                    // opens group 0 and tag 5 opens group 1. With the default flags, 10 flags are
                    // '1', so 11 tags fill 3 groups.
                    foldGroups[visibleGroupCount].setVisibility(View.VISIBLE);
                    visibleGroupCount += 1;
                }
            }
        }
        
        // keep the unused slots of the last group invisible
        for (int i=nVisibleTag; i<visibleGroupCount*4;++i) {
            // The leftover slots of the last group are made INVISIBLE rather than GONE, so they
            // still take space and the row keeps its layout; in the 11-tag example slot 11 is
            // blanked.
            tagViews[i].setVisibility(View.INVISIBLE);
        }
        updateFoldState();

        actionButton.setOnClickListener(this);

        // An open filter list keeps title state 2; otherwise the state follows the centre's source
        // type, as in resetFilterView.
        if (filterListView.getVisibility() == View.VISIBLE) {
            updateViewState(2);
        } else {

            if (this.searchState.getSourceType() != 2
                    && this.searchState.getSourceType() != 1) {
                updateViewState(1);
            } else {
                updateViewState(0);
            }
        }

        String text = getString(R.string.summary_area, new Object[] {searchState.getDisplayName()});
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        int color = activity.getResources().getColor(R.color.orange);
        // The first two characters of the summary text are coloured orange.
        ssb.setSpan(new ForegroundColorSpan(color), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        TextView tv = (TextView)contentView.findViewById(R.id.list_summary);
        tv.setVisibility(View.VISIBLE);
        
        LinearLayout view = (LinearLayout)contentView.findViewById(R.id.header_local);
        
        // The summary's width is capped at the screen width minus the header's padding and the
        // measured width of the list summary label, so both fit on one line.
        summaryView.setMaxWidth((int)(context.getResources().getDisplayMetrics().widthPixels -
                view.getPaddingLeft() - view.getPaddingRight() - tv.getPaint().measureText(tv.getText().toString())));
        summaryView.setText(ssb);
        if (commitPending()) return;
    }
    
    @Override
    public final void onFilterDismissed() {
        resetFilterView();
    }
    
    /**
     * Closes the filter list and restores the title state for the centre's source type: state 0
     * for source type 1 or 2, else state 1.
     */
    private void resetFilterView() {
        filterListView.setVisibility(View.GONE);
        if (this.searchState.getSourceType() != 2
                && this.searchState.getSourceType() != 1) {
            updateViewState(1);
        } else {
            updateViewState(0);
        }
    }
    
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                if (filterListView.getVisibility() == View.VISIBLE) {
                    resetFilterView();
                } else {
                    // hide() runs while holding the lock on activity.uiLock.
                    synchronized (activity.uiLock) {
                        activity.getHandler().sendEmptyMessage(Sphinx.MSG_RESET_VIEW);
                        hide();
                    }
                }

                break;
            case R.id.back_btn:
                // For centres of source type 1 or 2, the back button opens the nearby page with
                // the current query and shows view 35 instead of hiding this panel.
                if (this.searchState.getSourceType() != 2
                        && this.searchState.getSourceType() != 1) {
                    synchronized (activity.uiLock) {
                        cache.logFields(tag + "ZB", new Object[0]);
                        hide();
                    }
                } else {
                    dataHub.getPoiNearbyPage().open(dataQuery, null, 0);
                    activity.showView(35);
                }
                break;
                
            case R.id.fold_button:
                // The fold button flips foldState between "No" and "Yes", and logs "BH" with
                // "false" when folding and "true" when unfolding.
                if (TextUtils.equals("No", foldState)) {
                    cache.logFields(tag + "BH", new Object[] {"false"});
                    foldState = "Yes";
                } else {
                    cache.logFields(tag + "BH", new Object[] {"true"});
                    foldState = "No";
                }
                updateFoldState();
                break;
                
            case R.id.filter_button_1_1:
            case R.id.filter_button_1_2:
            case R.id.filter_button_1_3:
            case R.id.filter_button_2_1:
            case R.id.filter_button_2_2:
            case R.id.filter_button_2_3:
            case R.id.filter_button_3_1:
            case R.id.filter_button_3_2:
                // Grid buttons log with suffix "BE", except the bottom-right one, which uses "BF";
                // the group header also uses "BE".
                handleTagClick(v, "BE");
                break;
            case R.id.filter_button_3_3:
                handleTagClick(v, "BF");
                break;
            case R.id.group_button:
                handleTagClick(v, "BE");
                break;
                
            default:
                // Any other clicked view is handled only if its id is one of the tag slots, which
                // log with suffix "BD".
                for (int i = 0; i < TAG_VIEW_IDS.length; i++) {
                    if (TAG_VIEW_IDS[i] == v.getId()) {
                        handleTagClick(v, "BD");
                        break;
                    }
                }
        }
    }

    /**
     * Every key is consumed and returns true: an open filter list is closed first, otherwise the
     * panel hides under the UI lock.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (filterListView.getVisibility() == View.VISIBLE) {
            resetFilterView();
        } else {
            synchronized (activity.uiLock) {
                hide();
            }
        }

        return true;
    }
}
