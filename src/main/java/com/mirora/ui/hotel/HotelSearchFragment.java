/*
 * Location picker for hotel search, built as a two-page ViewPager. Page 0 holds a FilterListView
 * over the host's filter nodes. Page 1 is a frame holding a suggestion and history list and a
 * direct-match list, with only one visible at a time. A search sends a DataQuery with the typed or
 * picked key. The reply arrives in unbindListener, which either selects a matching area node in
 * the type-17 filter or fills the match list with the returned hotels. Helper listener classes
 * read and write the package-private fields, and host must be set before enterPage, hide or any
 * reply.
 */
package com.mirora.ui.hotel;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.map.CityInfo;
import com.mirora.model.BaseResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.HotelQuery;
import com.mirora.model.HotelQueryData;
import com.mirora.model.OptionNode;
import com.mirora.model.SearchKey;
import com.mirora.provider.HistoryDao;
import com.mirora.ui.BasePanel;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterChangeListener;
import com.mirora.widget.FilterListView;
import com.mirora.widget.SuggestHelper;

import java.util.ArrayList;
import java.util.List;

public final class HotelSearchFragment extends BasePanel implements View.OnClickListener, FilterChangeListener {
    
    /**
     * Read from the hotel detail page on each enterPage; its id scopes suggestions and the search
     * query, so it is null until the page is first entered.
     */
    CityInfo cityInfo;
    
    /**
     * 自动补全组件
     */
    SuggestHelper suggestHelper;
    
    /**
     * 过滤主页
     */
    FilterHost host;

    /**
     * 页面控制
     */
    ViewPager pager;
        /**
         * Pager pages in order: the filter view at index 0 and the search frame at index 1, filled
         * once in findViews.
         */
        List pageViews = new ArrayList();

        /**
         * 过滤视图
         */
        private FilterListView filterView = null;
        /**
         * 联想词及历史记录列表
         */
        ListView suggestionList = null;
        
        /**
         * 直接匹配列表
         */
        ListView matchList = null;
        /**
         * Hotels from the last successful search; backs resultAdapter, and FilterItemClickListener
         * indexes into it by list position.
         */
        List resultItems = new ArrayList();
        
        /**
         * 指示器
         */
        ViewGroup pageIndicator;
        
        /**
         * 记录最近选择的项
         */
        SearchKey selectedItem = null;
    
    public HotelSearchFragment(Sphinx sphinx) {
        super(sphinx);
    }
    
    /**
     * Last HotelQuery reply with code 200; it is kept after unbindListener returns.
     */
    private HotelQuery filterResult;
    
    private FilterItemAdapter resultAdapter;
    
    /**
     * One instance is created here, so the watcher added in enterPage is the same object removed
     * in leavePage.
     */
    private final TextWatcher textWatcher = new SearchTextWatcher(this);

    private View.OnTouchListener touchListener = new SearchTouchListener(this);
    
    private TextView.OnEditorActionListener editorListener = new SearchEditorListener(this);
    
    /**
     * The picked key is used only if its name still equals the trimmed text; otherwise a fresh
     * type-1 key is built from the text. Empty text shows a tip and sends nothing.
     */
    final void doSearch() {
        SearchKey key = selectedItem;
        String value = searchEdit.getText().toString().trim();
        if (key == null || !key.name.equals(value)) {
            key = new SearchKey(1, value);
        }
        
        if (TextUtils.isEmpty(key.name)){
            activity.showTip(R.string.name_not_null, Toast.LENGTH_SHORT);
        } else {
            
            activity.hideSoftInput();
            
            // History is saved before the request goes out, so the term is recorded even if the
            // query then fails.
            HistoryDao.addHistory(activity, key, 1);
            
            DataQuery kuaiquery = new DataQuery(context);
            kuaiquery.addParameter("dty", "5");
            kuaiquery.addParameter("i", "0");
            kuaiquery.addParameter("k", key.name);
            kuaiquery.addParameter("ext", "cf");
            kuaiquery.setup(getId(), getId(), getString(R.string.doing_and_wait), false, false, null);
            // cityInfo is set in enterPage, so doSearch must not run before the page has been
            // entered.
            kuaiquery.setCityId(cityInfo.getId());
            activity.sendRequest(kuaiquery);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.hotel_pick_location, container, false);
        findViews();
        bindListeners();
        
        HistorySelectListener listener = new HistorySelectListener(this);
        
        // setFilters replaces any existing input filters with a single length limit of
        // Integer.MAX_VALUE, so input length is effectively unbounded.
        searchEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        
        // Needs suggestionList and searchEdit, so it must come after findViews().
        suggestHelper = new SuggestHelper(activity, suggestionList, searchEdit, listener, 1);
        
        return contentView;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Prefix for every log key this panel and its listeners write, e.g. the search button logs
        // GBBB.
        tag = "GB";
    }

    public void setHost(FilterHost host) {
        this.host = host;
    }
    
    public void showFilter(List filterItems) {
        // Uses type 17, the same node type that unbindListener searches for area matches.
        filterView.setData(filterItems, (byte) 17, this, false, tag);
    }

    @Override
    public void onFilterChanged(String label) {
        // refreshResults runs before hide, so the host's resetFilter, called from hide, comes
        // after the refresh.
        host.refreshResults();
        hide();
    }
    
    @Override
    public void unbindListener(ShareTask task) {
        super.unbindListener(task);
        DataQuery mDataQuery = (DataQuery) task.getFirstItem();
        BaseResponse mBaseQuery = mDataQuery.getResponse();
        boolean process = false;
        // Only a 200 HotelQuery is processed. If process stays false, a toast distinguishes a
        // failed send (reply present) from a network failure (no reply).
        if (mBaseQuery != null && mBaseQuery.getResponseCode() == 200 && (mBaseQuery instanceof HotelQuery)) {
            filterResult = (HotelQuery)mBaseQuery;
            HotelQueryData hotelQueryData = filterResult.getQueryData();
            List mPois = null;
            if (hotelQueryData != null) {
                mPois = hotelQueryData.getPoiList();
            }
            
            // With no hotels, the reply's filter id is looked up in the type-17 node, first among
            // its children and then among each child's children.
            if (mPois == null || mPois.isEmpty()) {
                long id = filterResult.getFilterId();
                OptionNode targetNode = null;
                List filterItems = host.getFilterItems();
                int count = filterItems != null ? filterItems.size() : 0;
                // 首先在行政区和商圈下面寻找目标点
                for (int i = 0; i < count; i++) {
                    OptionNode node = (OptionNode) filterItems.get(i);
                    if (node.getType() == 17) {
                        List filterUnits = node.getChildren();
                        int unitCount = filterUnits.size();
                        for (int j = 0; j < unitCount; j++) {
                            OptionNode area = (OptionNode) filterUnits.get(j);
                            // A match at the first level breaks the j loop directly; a match one
                            // level down breaks only the k loop, so the check below then ends the
                            // j loop.
                            if (area.getOption().getId() == id) {
                                FilterListView.setSelectedNode(node, area);
                                targetNode = area;
                                break;
                            }
                            List bizerName = area.getChildren();
                            int busineserCount = bizerName.size();
                            for (int k = 0; k < busineserCount; k++) {
                                OptionNode node4 = (OptionNode) bizerName.get(k);
                                if (node4.getOption().getId() == id) {
                                    FilterListView.setSelectedNode(node, node4);
                                    targetNode = node4;
                                    break;
                                }
                            }
                            if (targetNode != null) {
                                break;
                            }
                        }
                        // Only the first type-17 node is searched; the outer loop stops there
                        // whether or not a match was found.
                        break;
                    }
                }
                // A found node is saved to history by name alone, then results are refreshed and
                // the panel closes. With no match, process stays false and the failure toast shows
                // even though the reply was 200.
                if (targetNode != null) {
                    process = true;
                    SearchKey searchKey = new SearchKey(1, targetNode.getOption().getName(), null);
                    HistoryDao.addHistory(activity, searchKey, 1);
                    host.refreshResults();
                    hide();
                }
            }
            
            // Hotels replace resultItems, and the match list is shown in place of the suggestions,
            // scrolled to the top, with the pager on page 1.
            if (mPois != null && mPois.size() > 0) {
                process = true;
                
                resultItems.clear();
                resultItems.addAll(mPois);
                
                suggestionList.setVisibility(View.GONE);
                matchList.setVisibility(View.VISIBLE);
                
                resultAdapter.notifyDataSetChanged();
                matchList.setSelectionFromTop(0, 0);
                pager.setCurrentItem(1);
            }
        }
        
        if (process == false) {
            if (mBaseQuery != null) {
                Toast.makeText(activity, R.string.sent_failed, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.network_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        // The host's filter is reset and the text cleared on every hide; clearing the text also
        // runs the text watcher while it is attached.
        host.resetFilter();
        searchEdit.setText((CharSequence) null);
    }

    @Override
    protected void findViews() {
        super.findViews();

        pager = (ViewPager)contentView.findViewById(R.id.pager);

        // Page 0 is added before page 1, and PageAdapter and the indicator depend on this index
        // order.
        filterView = new FilterListView(activity);
        View scrollView = filterView.findViewById(R.id.sv_list);
        scrollView.setPadding(0, 0, 0, 0);
        pageViews.add(filterView);
        
        suggestionList = DialogUtil.makeListView(activity);
        matchList = DialogUtil.makeListView(activity);
        resultAdapter = new FilterItemAdapter(this, activity, resultItems);
        matchList.setAdapter(resultAdapter);
        // suggestionList and matchList share one frame, and visibility toggles decide which one
        // shows.
        ViewGroup searchView = new FrameLayout(activity);
        searchView.addView(suggestionList);
        searchView.addView(matchList);
        pageViews.add(searchView);
        
        pager.setAdapter(new PageAdapter(this));
        
        pageIndicator = (ViewGroup)contentView.findViewById(R.id.page_indicator);
        // Set up for pageViews.size() pages, which is two here.
        DialogUtil.setupPageIndicator(activity, pageIndicator, pageViews.size());
    }

    @Override
    protected void bindListeners() {
        // Must run after findViews, since it attaches listeners to pager, suggestionList and
        // matchList, which are created there.
        super.bindListeners();

        pager.setOnPageChangeListener(new ResultPageListener(this));

        suggestionList.setOnItemClickListener(new SuggestItemClickListener(this));
        // The touch listener hides the keyboard but returns false, so list scrolling and item
        // clicks still work.
        suggestionList.setOnTouchListener(new ResultTouchListener(this));

        matchList.setOnItemClickListener(new FilterItemClickListener(this));
    }

    @Override
    public void leavePage() {
        super.leavePage();
        searchEdit.getEditText().clearFocus();
        // Paired with addTextWatcher in enterPage, so the watcher is attached only while
        // the page is shown.
        searchEdit.removeTextWatcher(textWatcher);
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setVisibility(View.GONE);
        
        searchEdit.getEditText().setHint(R.string.hotel_input_hint);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.addTextWatcher(textWatcher);
        searchEdit.setOnTouchListener(touchListener);
        searchEdit.setOnEditorActionListener(editorListener);
        
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        String leftText = searchEdit.getText().toString().trim();
        // Enables the right button by the same rule as the text watcher: trimmed text is
        // non-empty.
        DialogUtil.refreshButton(activity, rightButton, getString(R.string.search), getString(2131296827), leftText.length() > 0);
        
        // Re-read on every entry, so suggestions and searches follow the detail page's current
        // city.
        cityInfo = dataHub.getHotelDetailPage().getCity();
        suggestHelper.refresh(cityInfo.getId());
    }

    /**
     * Returns to page 0 with empty text, suggestionList shown over matchList, and the filter data
     * reloaded.
     */
    public void showResults() {
        suggestionList.setSelectionFromTop(0, 0);
        // Clearing the text may run the watcher, which also toggles the lists; the explicit
        // visibility calls below set the same state either way.
        searchEdit.setText((CharSequence) null);
        searchEdit.clearFocus();
        
        pager.setCurrentItem(0);
        pager.requestFocus();

        suggestionList.setVisibility(View.VISIBLE);
        matchList.setVisibility(View.GONE);
        
        filterView.setData(host.getFilterItems(), (byte) 17, this, false, tag);
    }

    @Override
    public void onClick(View v) {
        // The right button searches when the trimmed text is non-empty and otherwise just closes
        // the panel; both paths log tag plus BB first.
        switch(v.getId()) {
        case R.id.right_btn:
            cache.logFields(tag + "BB");
            String word = searchEdit.getText().toString().trim();
            if (word.length() > 0) {
                doSearch();
            } else {
                this.hide();
            }
            break;
            
        default:
            break;
        }
    }

    @Override
    public void onFilterDismissed() {
        
    }
}
