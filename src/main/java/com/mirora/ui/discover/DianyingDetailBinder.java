/*
 * Shows a discover sub-page listing one of three kinds of results for a chosen item: shops for a
 * Deal (category "16"), showings for a Dianying ("3") or entries for a CinemaInfo ("28"). search
 * picks the list, adapter and request parameters from the item's type, then either replays a query
 * cached on that item or sends a new one. unbindListener receives the reply and hands it to
 * handleQueryResult, which fills the list, caches the first page on the item and arms paging.
 * FooterRefreshListener and LoadMoreRunnable fetch further pages through the shared query and
 * pageInfo fields, while static helpers lay out showtime grids, filter buttons and row text for
 * the adapters.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapengine.core.geo.TileMath;
import com.mirora.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.BaseResponse;
import com.mirora.model.CinemaInfo;
import com.mirora.model.DataQuery;
import com.mirora.model.Deal;
import com.mirora.model.DetailHolder;
import com.mirora.model.DetailItem;
import com.mirora.model.Dianying;
import com.mirora.model.ListModel;
import com.mirora.model.OfferHolder;
import com.mirora.model.Poi2;
import com.mirora.model.PoiSummary;
import com.mirora.model.SiftResultHolder;
import com.mirora.model.Yingxun;
import com.mirora.model.Yingxun.Changci;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.poi.RemarkBinder;
import com.mirora.util.DialogUtil;
import com.mirora.widget.SpringbackListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class DianyingDetailBinder extends DiscoverBaseFragment implements View.OnClickListener{

    /**
     * Package-visible so FooterRefreshListener and LoadMoreRunnable can read its scroll and footer
     * state.
     */
    SpringbackListView listView = null;
    private View emptyView = null;
    private TextView titleView;
    private TextView footerTitleView = null;
    private Deal poi;
    private Dianying movie;
    private CinemaInfo cinema;
    private String category;
    
    private PoiAdapter poiAdapter = null;
    private DiscoverItemAdapter movieAdapter;
    private ShowAdapter showAdapter;
    
    /**
     * Backing lists for the three categories; each adapter wraps one of them, so they are cleared
     * and refilled in place rather than replaced.
     */
    private List poiList = new ArrayList();
    private List movieList = new ArrayList();
    private List showList = new ArrayList();
    /**
     * Posted with a one-second delay after results arrive or the page is re-entered, to pull the
     * next page when the rows do not fill the screen.
     */
    private Runnable loadMoreTask = new LoadMoreRunnable(this);
    
    /**
     * Scroll position recorded by updateLastRequestPosition when the end of a fully loaded list is
     * reached.
     */
    int lastRequestPosition = 0;
    
    /**
     * Last answered query and its page data; FooterRefreshListener builds the next page request
     * from query and compares pageInfo's total with the loaded count. search nulls both, so no
     * paging starts until the new reply arrives.
     */
    DataQuery query = null;
    ListModel pageInfo = null;

    public DianyingDetailBinder(Sphinx sphinx) {
        super(sphinx);
    }
    
    /**
     * statPrefix becomes the tag prefixed to the logged event codes. The chosen category fixes
     * which list, adapter and back-button label the rest of the class uses until the next search.
     */
    public final void search(Object object, DataQuery query, List categoryList, String catgoryCode, String statPrefix) {
        listView.setFooterSpringback(false);
        this.query = null;
        pageInfo = null;
        this.tag = statPrefix;
        // The encoded filter string doubles as the cache key: a query stored on the item is reused
        // only when its "flt" parameter equals this value.
        String filterCode = DataQuery.encodeFilters(categoryList);
        DataQuery dataQuery = new DataQuery(query);
        
        if (object instanceof Deal) {
            poi = (Deal) object;
            category = "16";
            if (poiAdapter == null) {
                poiAdapter = new PoiAdapter(this, activity, poiList);
            }
            // Swapping the adapter and clearing the list before any reply arrives keeps rows of
            // the previous item from showing.
            listView.setAdapter(poiAdapter);
            titleView.setText(catgoryCode);

            poiList.clear();
            
            poiAdapter.notifyDataSetChanged();
            DataQuery existedQuery = poi.getDataQuery();
            // Example: the user reopens the same deal with the same filters; the stored query is
            // replayed through handleQueryResult with getFromCache true, and no request is sent.
            if (existedQuery != null && filterCode.equals(existedQuery.getParameter("flt"))) {
                handleQueryResult(existedQuery, true);
                return;
            } else {
                // A different filter makes the stored pages stale, so they are dropped;
                // handleQueryResult will store the new first page.
                poi.setDataQuery((DataQuery) null);
            }
            
            // 提交搜索请求
            dataQuery.addParameter("tguid", poi.getUid());
            // i is the offset of the first result; 0 asks for the first page, and
            // FooterRefreshListener later sets it to the loaded count.
            dataQuery.addParameter("i", String.valueOf(0));
            dataQuery.addParameter("flt", filterCode);
        } else if (object instanceof Dianying){
            movie = (Dianying)object;
            category = "3";
            if (movieAdapter == null) {
                movieAdapter = new DiscoverItemAdapter(this, activity, movieList);
            }
            listView.setAdapter(movieAdapter);
            titleView.setText(catgoryCode);
            movieList.clear();
            movieAdapter.notifyDataSetChanged();
            DataQuery existedQuery = movie.getDataQuery();
            if (existedQuery != null && filterCode.equals(existedQuery.getParameter("flt"))) {
                handleQueryResult(existedQuery, true);
                return;
            } else {
                movie.setDataQuery((DataQuery) null);
            }
            // 提交搜索请求
            dataQuery.addParameter("mvuid", movie.getUid());
            dataQuery.addParameter("i", String.valueOf(0));
            dataQuery.addParameter("flt", filterCode);
        }else if(object instanceof CinemaInfo){
            cinema = (CinemaInfo)object;
            category = "28";
            if (showAdapter == null) {
                showAdapter = new ShowAdapter(this, activity, showList);
            }
            listView.setAdapter(showAdapter);
            titleView.setText(catgoryCode);

            showList.clear();
            showAdapter.notifyDataSetChanged();
            DataQuery existedQuery = cinema.getDataQuery();
            if (existedQuery != null && filterCode.equals(existedQuery.getParameter("flt"))) {
                handleQueryResult(existedQuery, true);
                return;
            } else {
                cinema.setDataQuery((DataQuery) null);
            }
            // 提交搜索请求
            dataQuery.addParameter("pxid", String.valueOf(cinema.getUid()));
            // The cinema request carries no offset, so unbindListener treats its reply as a
            // first-time query.
            dataQuery.removeParameter("i");
        }
        // dty carries the category code; "pic" is removed before the request goes out.
        dataQuery.addParameter("dty", category);
        dataQuery.removeParameter("pic");
        dataQuery.setup(getId(), getId(), null, false, true, null);
        activity.sendRequest(dataQuery);
        // Footer state 2 is the same state FooterRefreshListener sets while a page request is
        // outstanding.
        listView.setFooterState(false, 2);
        
    }
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        contentView = this.inflater.inflate(R.layout.dianying_detail, container, false);
        
        findViews();
        bindListeners();
        return contentView;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        
        tag = "DG";
        
    }

    @Override
    public void clearListener(ShareTask task) {
        super.clearListener(task);
        
    }

    /**
     * Handles a finished request. A reply whose offset i is above 0 is a later page: header pull
     * is disabled, footer loading stays on, and the response check is told it is not the first
     * query. The re-login check runs first and, if it takes over, pendingUpdate is set; when
     * checkResponseCode returns true, only a page turn that came back empty ends the footer
     * refresh; otherwise the reply reaches handleQueryResult.
     */
    @Override
    public void unbindListener(ShareTask task) {
        super.unbindListener(task);
        DataQuery dataQuery = (DataQuery) task.getFirstItem();
        boolean firstTimeQuery = true;
        if (dataQuery.hasParameter("i") && Integer.parseInt(dataQuery.getParameter("i")) > 0) {
            listView.setHeaderSpringback(false);
            listView.setFooterSpringback(true);
            firstTimeQuery = false;
        }
        
        if (BaseActivity.checkReLogin(dataQuery, activity, activity.uiStackContains(28), 
                getId(), getId(), getId(), dialogClickListener)) {
            pendingUpdate = true;
        } else if (BaseActivity.checkResponseCode(dataQuery, activity, 1, this, firstTimeQuery)) {
            
            if (dataQuery.isTurnPage() && dataQuery.getResponse() == null) {
                listView.onRefreshComplete(false);
            }
        }else{
            // Both springbacks are switched off here; handleQueryResult turns the footer back on
            // only when more results remain.
            listView.onRefreshComplete(false);
            listView.setHeaderSpringback(false);
            listView.setFooterSpringback(false);
            handleQueryResult(dataQuery, false);
        }
    }
    

    /**
     * Applies a reply, fresh or replayed from the item's cache, to the current list. A first page
     * (not a turn-page query) clears the list and scrolls to the top; later pages append. The
     * response type decides which list gets the rows.
     */
    private void handleQueryResult(DataQuery dataQuery, boolean getFromCache) {        
        BaseResponse baseResponse = dataQuery.getResponse();
        query = dataQuery;
        if (!dataQuery.isTurnPage()) {
            // 清除列表数据
            currentList().clear();
            // Posted to the handler so the scroll runs on a later pass of the main loop, after
            // notifyDataSetChanged below.
            activity.getHandler().post(new ScrollToTopRunnable(this));
        }
        if (baseResponse instanceof SiftResultHolder) {
            SiftResultHolder siftResultHolder = (SiftResultHolder)baseResponse;
            pageInfo = siftResultHolder.getSiftResult();
            
            if (siftResultHolder.getSiftResult() != null) {
                List results = siftResultHolder.getSiftResult().getList();
                if (results != null && results.size() > 0) {
                    poiList.addAll(results);
                    // The first fresh page is stored on the item so search can replay it; each
                    // later fresh page is appended to that stored response, so the cache grows
                    // with paging. Replays (getFromCache true) never append.
                    DataQuery cacheQuery = poi.getDataQuery();
                    if (cacheQuery == null && !dataQuery.isTurnPage()) {
                        poi.setDataQuery(dataQuery);
                    } else if (dataQuery.isTurnPage() && !getFromCache) {
                        ((SiftResultHolder)cacheQuery.getResponse()).getSiftResult().getList().addAll(results);
                    }
                }
            }
        } else if (baseResponse instanceof OfferHolder){
            OfferHolder hotCategoryResult = (OfferHolder)baseResponse;
            pageInfo = hotCategoryResult.getOffers();
            
            if (hotCategoryResult.getOffers() != null) {
                List<Yingxun> results = hotCategoryResult.getOffers().getList();
                if(results != null && results.size() > 0){
                    movieList.addAll(results);
                    for (Yingxun yingxun : results) {
                        // Each showing's state is the filter bitmask read by buildGridRows and
                        // updateFilterButtons; 0 means no filter bit is set, so no showtime passes
                        // the grid filter yet.
                        yingxun.setState(0);
                    }
                    DataQuery cacheQuery = movie.getDataQuery();
                    if (cacheQuery == null && !dataQuery.isTurnPage()) {
                        movie.setDataQuery(dataQuery);
                    } else if (dataQuery.isTurnPage() && !getFromCache) {
                        ((OfferHolder)cacheQuery.getResponse()).getOffers().getList().addAll(results);
                    }
                }
            }
        } else if(baseResponse instanceof DetailHolder){
            DetailHolder discoverSubCategoryResult = (DetailHolder)baseResponse;
            pageInfo = discoverSubCategoryResult.getDetail();
            
            if (discoverSubCategoryResult.getDetail() != null) {
                List<DetailItem> results = discoverSubCategoryResult.getDetail().getList();
                if (results != null && results.size() > 0) {
                    showList.addAll(results);
                    DataQuery cacheQuery = cinema.getDataQuery();
                    if (cacheQuery == null && !dataQuery.isTurnPage()) {
                        cinema.setDataQuery(dataQuery);
                    } else if (dataQuery.isTurnPage() && !getFromCache) {
                        ((DetailHolder) cacheQuery.getResponse()).getDetail().getList().addAll(results);
                    }
                }
            }
        }

        currentAdapter().notifyDataSetChanged();

        // Example: a total of 25 with 10 rows loaded turns footer paging on, and
        // FooterRefreshListener then asks for offset 10.
        if (pageInfo != null && currentList().size() < pageInfo.getTotal()) {
            listView.setFooterSpringback(true);
        }

        if(currentList().isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
        
        updateMoreButton();
        String boardName = null;
        // The title keeps the text set in search when rows exist; an empty list, or an empty
        // title, shows the empty-list hint in both the title and the empty view.
        if (currentList().size()>0) {
            boardName = this.titleView.getText().toString();
        }
        if (TextUtils.isEmpty(boardName)) {
            boardName = getString(R.string.empty_list_hint_text);
        }
        this.titleView.setText(boardName);
        this.footerTitleView.setText(boardName);
        // Gives the list a second to lay out, then LoadMoreRunnable fetches the next page if the
        // rows fit on screen.
        if (listView.isFooterSpringback()) {
            activity.getHandler().postDelayed(loadMoreTask, 1000);
        }
    }

    /**
     * Empties the current list and drops the paging state; it also works before any search, when
     * currentList returns null.
     */
    public void clearData() {
        List list = currentList();
        if (list != null) {
            list.clear();
            ArrayAdapter adapter = currentAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        
        query = null;
        pageInfo = null;

    }

    @Override
    protected void findViews() {
        super.findViews();

        titleView = (TextView) contentView.findViewById(R.id.listtitle);
        listView = (SpringbackListView) contentView.findViewById(R.id.list);

        emptyView = contentView.findViewById(R.id.empty);
        footerTitleView = (TextView)emptyView.findViewById(R.id.empty_title);

        //为 ListView 添加底部视图
        View footerView = inflater.inflate(R.layout.list_footer, null);
        // The footer comes from list_footer and is added once, when the views are first found.
        listView.addFooterView(footerView);

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Pulling the footer triggers FooterRefreshListener, which requests the next page.
        listView.setSpringbackListener(new FooterRefreshListener(this));
    }

    @Override
    public void enterPage() {
        super.enterPage();

        // The back button names the parent section of the category set by the last search.
        if ("16".equals(category)) {
            backButton.setText(R.string.discover_dfgl);
        }else if("3".equals(category)){
            backButton.setText(R.string.discover_dyyx);
        }else if("28".equals(category)){
            backButton.setText(R.string.discover_fysj);
        }
        
        // Paging resumes only while the page is shown; a footer still armed from an earlier reply
        // triggers a delayed load.
        if (isShown()) {
            if (listView.isFooterSpringback()) {
                activity.getHandler().postDelayed(loadMoreTask, 1000);
            }
            updateMoreButton();
        }
    }
    /**
     * Only the cinema category ("28") shows the right button, which opens the map via onClick;
     * other categories hide it and remove its listener.
     */
    private void updateMoreButton() {
        if ("28".equals(category)) {
            rightButton.setOnClickListener(this);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.tuan_gou);
        } else {
            rightButton.setOnClickListener(null);
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * 展示地图
     * @param position
     */
    private void showMapForPage(int position){
        int size = currentList().size();
        // getPageRange turns the list size and a position into a first index, a last index and the
        // index to highlight on the map.
        int[] ints = DialogUtil.getPageRange(size, position);
        int first = ints[0];
        int last = ints[1];
        int index = ints[2];
        
        List items = new ArrayList();
        if("16".equals(category)){
            // Rows first..last become map items, stopping at the list end; a negative first fails
            // the loop condition at once, leaving items empty. Each category passes its own code
            // to toPoi.
            for (int i = first; i >= 0 && i <= last; i++) {
                if (i >= poiList.size()) {
                    break;
                }
                Poi2 poi = ((PoiSummary) poiList.get(i)).toPoi(7);
                items.add(poi);
            }
        }else if("3".equals(category)){
            for (int i = first; i >= 0 && i <= last; i++) {
                if (i >= movieList.size()) {
                    break;
                }
                Yingxun yingxun = ((Yingxun) movieList.get(i));
                Poi2 poi = yingxun.toPoi(9);
                items.add(poi);
            }
        }else if("28".equals(category)){
            for (int i = first; i >= 0 && i <= last; i++) {
                if (i >= showList.size()) {
                    break;
                }
                DetailItem detailItem = ((DetailItem) showList.get(i));
                Poi2 poi = detailItem.toPoi(17);
                items.add(poi);
            }
        }
        
        // The map opens only with something to show; the title set on it depends on the category.
        if (!items.isEmpty()) {
            if("3".equals(category)){
                dataHub.getResultMapFragment().setTitle(getString(R.string.click_list_cinema_all), "DV");
            }else if("28".equals(category)){
                dataHub.getResultMapFragment().setTitle(getString(R.string.click_list_cinema_cinema), "QE");
            }else if ("2".equals(category)) {
                dataHub.getResultMapFragment().setTitle(getString(R.string.click_map_all), "DH");
            }
            activity.showView(32);
            MapOverlayHelper.showItems(activity, items, index);
        }
    }
    
    /**
     * Both selectors map the category code to its list or adapter and return null for any other
     * code, including before the first search.
     */
    final List currentList() {
        return "16".equals(category) ? poiList :
            "3".equals(category) ? movieList : 
                "28".equals(category) ? showList : null;
    }

    final ArrayAdapter currentAdapter() {
        return "16".equals(category) ? poiAdapter : 
            "3".equals(category) ? movieAdapter : 
                "28".equals(category) ? showAdapter : null;
    }

    // 列表滚动到末尾且底部状态为 3 时记录位置
    void updateLastRequestPosition(int position) {
        // Records the position only when it is within the last two rows and the footer is in state
        // 3, which FooterRefreshListener sets once all results are loaded.
        if (position >= listView.getCount() - 2 && listView.getFooterState() == 3) {
            lastRequestPosition = position;
        }
    }

    void resetLastRequestPosition() {
        lastRequestPosition = 0;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.right_btn:
            // Opens the map for the page that starts at the first visible row, after logging the
            // tag plus "ZB".
            if(!currentList().isEmpty()){
                cache.logFields(tag + "ZB");
                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition();
                showMapForPage(first);
            }
            break;
        }
    }
    
    /**
     * Static layout state shared by every grid built through buildGridRows: a cell used only for
     * measuring, a cursor into the showtime list, and soft-referenced pools of detached cells and
     * rows.
     */
    private static ViewGroup measureView = null;
    /**
     * Must be reset before a grid is built; layoutColumnItems advances it across rows, so each row
     * resumes where the previous one stopped.
     */
    private static int changciIndex = 0;
    
    public static Queue cellViewCache = null;
    public static Queue rowViewCache = null;
    
    /**
     * Fills one row with up to columnNum cells and returns how many got a showtime. Each column
     * scans forward from changciIndex to the next showtime whose flags share a bit with the item's
     * state; every showtime examined, matching or not, advances the cursor. Columns without a
     * match keep an invisible cell so the grid stays aligned.
     */
    private static int layoutColumnItems(ViewGroup itemParent, int columnNum, LayoutInflater inflater,
            int columnItemWidth,Yingxun yingxun){
        
        List changci = yingxun.getChangciList();
        int size = changci != null ? changci.size() : 0;
        int filterName = yingxun.getState();
        int changciNum = 0;
        
        //to be cached
        int childAmount = itemParent.getChildCount();
        
        if(cellViewCache == null){
            cellViewCache = new LinkedList();
        }
        // Existing cells are detached into the pool; soft references let the collector reclaim
        // them, in which case a fresh cell is inflated below.
        for (int k = 0; k < childAmount; k++) {
            cellViewCache.add(new SoftReference((ViewGroup) itemParent.getChildAt(k)));
        }

        itemParent.removeAllViews();
        //create column View for each row
        for(int j = 0; j < columnNum; j++) {
            Changci changciData = null;
            
            for(int l = changciIndex; l<size; l++){
                changciIndex++;
                if ((((Changci)changci.get(l)).getFlags() & filterName) > 0) {
                    changciData = (Changci)changci.get(l);
                    break;
                }
            }
            ViewGroup cellView = null;
            if (!cellViewCache.isEmpty()) {
                cellView = (ViewGroup) ((SoftReference) cellViewCache.remove()).get();
            }
            if (cellView == null) {
                cellView = (ViewGroup) inflater.inflate(R.layout.dianying_grid_cell, itemParent, false);
            }
            
            //show changci data
            if(changciData != null){
                changciNum++;
                TextView changciView = (TextView) cellView.findViewById(R.id.changci);
                TextView typeView = (TextView) cellView.findViewById(R.id.type);
                String changciStr = changciData.getTime();
                // Times shorter than five characters get two leading spaces, e.g. "9:30" becomes "
                // 9:30", to line up with times such as "10:30".
                if(changciStr.length() < 5){
                    changciStr = "  "+changciStr;
                }
                changciView.setText(changciStr);
                
                // Showtimes with the 0x100 flag bit set get the first text color, the rest the
                // second.
                if((changciData.getFlags() & 0x100L) > 0){
                    changciView.setTextColor(0xFF199DBE);
                }else{
                    changciView.setTextColor(0x99000000);
                }
                String movietype = changciData.getType();
                // The format label shows unless it is empty or "2d" in any letter case; hiding
                // uses INVISIBLE so the cell keeps its width.
                if(!TextUtils.isEmpty(movietype) && !movietype.toLowerCase().equals("2d")){
                    typeView.setText(movietype);
                    typeView.setVisibility(View.VISIBLE);
                }else{
                    typeView.setVisibility(View.INVISIBLE);
                }
                
                cellView.setVisibility(View.VISIBLE);
            } else {
                cellView.setVisibility(View.INVISIBLE);
            }

            // add to row view
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParent.addView(cellView, params);
        }
        
        return changciNum;
    }
    
    /**
     * Rebuilds the showtime grid for one showing inside moiveItemParent. Column width is the
     * widest cell among matching showtimes plus a divider, and the column count is how many such
     * columns fit in the screen width minus a margin. Rows are filled in turn until one gets no
     * matching showtime; that row goes back to the pool and building stops.
     */
    public static void buildGridRows(Yingxun yingxun, Context context, LayoutInflater inflater, ViewGroup moiveItemParent){
        int screenWidth = AppState.displayMetrics.widthPixels;
        
        int dividerWidth = 0;
        int horizontalMargin = TileMath.dipToPx(AppState.displayMetrics.density, 24);
        dividerWidth = TileMath.dipToPx(AppState.displayMetrics.density, 6);
        
        int filterName = yingxun.getState();
        
        //get max width of items
        if(measureView == null){
            measureView = (ViewGroup) inflater.inflate(R.layout.dianying_grid_cell, moiveItemParent, false);
        }
        TextView tv = (TextView)measureView.findViewById(R.id.type);
        // The measuring cell is first measured with no type label, giving the base width;
        // measure(0, 0) asks for the unconstrained natural size.
        tv.setText("");
        measureView.measure(0, 0);
        int columnItemMaxWidth = measureView.getMeasuredWidth() + dividerWidth;
        
        List changci = yingxun.getChangciList();
        int size = changci != null ? changci.size() : 0;
        for (int i = 0; i < size; i++) {
            // get the suitable changciData
            if ((((Changci) changci.get(i)).getFlags() & filterName) > 0) {
            	tv.setText(((Changci)changci.get(i)).getType());
            	measureView.measure(0, 0);
        		int tempWidth = measureView.getMeasuredWidth()+dividerWidth;
        		if(tempWidth > columnItemMaxWidth){
        			columnItemMaxWidth = tempWidth;
        		}
            }
        }
        
        //get column count
        List changciSet = yingxun.getChangciList();
        int changciCount = changciSet != null ? changciSet.size() : 0;

        // Example: a 720 px screen at density 2 gives a 48 px margin and a 12 px divider; with a
        // widest cell of 108 px, columnItemMaxWidth is 120 and columnCount is 672 / 120 = 5.
        final int columnCount = (screenWidth - horizontalMargin) / columnItemMaxWidth;
        // Twelve showtimes over 5 columns need 2 full rows plus one for the remainder, so rowCount
        // is 3. rowCount counts every showtime, matching or not, so it caps the loop below rather
        // than fixing the row count.
        int rowCount = (changciCount % columnCount == 0) ? (changciCount / columnCount) : (changciCount / columnCount + 1);
        
        //reset changci index
        changciIndex = 0;
        //to be cached
        int viewAmount = moiveItemParent.getChildCount();
        
        if(rowViewCache == null){
            rowViewCache = new LinkedList();
        }
        // Old rows are pooled like cells in layoutColumnItems; a cleared reference yields a new
        // horizontal LinearLayout.
        for(int k = 0; k < viewAmount; k++){
            rowViewCache.add(new SoftReference((ViewGroup) moiveItemParent.getChildAt(k)));
        }

        moiveItemParent.removeAllViews();
        
        //create column View for each row
        for(int j = 0; j < rowCount; j++){
        	ViewGroup rowView = null;
            if (!rowViewCache.isEmpty()) {
            	rowView = (ViewGroup) ((SoftReference) rowViewCache.remove()).get();
            }
            if (rowView == null) {
            	rowView = new LinearLayout(context);
	            ((LinearLayout)rowView).setOrientation(LinearLayout.HORIZONTAL);
            }
            
            rowView.setVisibility(View.VISIBLE);
            int changciNum = layoutColumnItems(rowView, columnCount, inflater, columnItemMaxWidth, yingxun);
            // A row with no showtime means the filtered list is exhausted, so the row returns to
            // the pool instead of being added.
            if(changciNum == 0){
                rowViewCache.add(new SoftReference(rowView));
                break;
            }
            // add to moiveItemParent
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moiveItemParent.addView(rowView, params);
        }
    }
    
    /**
     * Shows the item's filter selection on the three format buttons. State bits are tested in the
     * order 1, 2, 4, so only the first set bit is highlighted: that button gets its selected
     * drawable, the others their plain one. If the selected format's count is above 0, imaxImg
     * shows and bgView hides; otherwise both show. With no bit set, both are hidden.
     */
    public static void updateFilterButtons(Yingxun yingxun, Button imax, Button d3, Button digit,
			ImageView imaxImg, View bgView) {
		int filterName = yingxun.getState();

		// imax
		yingxun.getImaxCount();
		// All three buttons are enabled whatever the counts.
		imax.setEnabled(true);

		// 3d
		yingxun.get3dCount();
		d3.setEnabled(true);

		// digit
		yingxun.getDigitalCount();
		digit.setEnabled(true);

		// expand filter is imax
		if ((filterName & 1) > 0) {
			imax.setBackgroundResource(R.drawable.dianying_imax_selected);
			d3.setBackgroundResource(R.drawable.dianying_3d);
			digit.setBackgroundResource(R.drawable.dianying_digital);

			if (yingxun.getImaxCount() > 0) {
				imaxImg.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.GONE);
			} else {
				bgView.setVisibility(View.VISIBLE);
				imaxImg.setVisibility(View.VISIBLE);
			}
		} else if ((filterName & 2) > 0) {
			// expand filter is 3D
			imax.setBackgroundResource(R.drawable.dianying_imax);
			d3.setBackgroundResource(R.drawable.dianying_3d_selected);
			digit.setBackgroundResource(R.drawable.dianying_digital);

			if (yingxun.get3dCount() > 0) {
				imaxImg.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.GONE);
			} else {
				bgView.setVisibility(View.VISIBLE);
				imaxImg.setVisibility(View.VISIBLE);
			}
		} else if ((filterName & 4) > 0) {
			// expand filer is digital
			imax.setBackgroundResource(R.drawable.dianying_imax);
			d3.setBackgroundResource(R.drawable.dianying_3d);
			digit.setBackgroundResource(R.drawable.dianying_digit_selected);

			if (yingxun.getDigitalCount() > 0) {
				imaxImg.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.GONE);
			} else {
				bgView.setVisibility(View.VISIBLE);
				imaxImg.setVisibility(View.VISIBLE);
			}
		} else {
			// no expanded filter
			imax.setBackgroundResource(R.drawable.dianying_imax);
			d3.setBackgroundResource(R.drawable.dianying_3d);
			digit.setBackgroundResource(R.drawable.dianying_digital);

			// no filter selected, hide both
			bgView.setVisibility(View.GONE);
			imaxImg.setVisibility(View.GONE);
		}
	}

    /**
     * 设置分隔线在父容器之下
     */
    public static void alignDividerBelow(ViewGroup parent, ImageView divider) {
    	// Places the divider one dp above the parent's natural bottom edge, measured
    	// unconstrained; the divider must sit in a RelativeLayout or the cast throws
    	// ClassCastException.
    	parent.measure(0, 0);
    	int topMargin = parent.getMeasuredHeight() - TileMath.dipToPx(AppState.displayMetrics.density, 1); 
    	((RelativeLayout.LayoutParams)divider.getLayoutParams()).topMargin = topMargin;
    }

    /**
     * Fills one list row. categoryLayout and telephoneLayout follow which of category and
     * telephone are non-empty: with both, both show, the category with a fixed background and the
     * telephone with bothBackground; with one, only that one shows, using singleBackground; with
     * neither, both are hidden.
     */
    public static void bindItemViews(Context context, int index, String name, String remark, String category,
            String telephone, TextView nameView, TextView remarkLeftView, TextView remarkRightView,
            View categoryLayout, View telephoneLayout, TextView categoryView, TextView telephoneView,
            int bothBackground, int singleBackground) {
        // A positive index numbers the name, e.g. index 3 with "Store" gives "3. Store"; 0 or less
        // leaves it bare.
        nameView.setText(index > 0 ? index + ". " + name : name);
        RemarkBinder.bindRemark(context, remarkLeftView, remarkRightView, remark);
        categoryView.setText(category);
        boolean categoryEmpty = TextUtils.isEmpty(category);
        boolean telephoneEmpty = TextUtils.isEmpty(telephone);
        // Several numbers are joined by "|" in the data; each is replaced by the separator string
        // for display.
        if (!telephoneEmpty) {
            telephoneView.setText(telephone.replace("|", context.getString(R.string.separator)));
        }
        if (!categoryEmpty && !telephoneEmpty) {
            categoryLayout.setBackgroundResource(2130838215);
            telephoneLayout.setBackgroundResource(bothBackground);
            categoryLayout.setVisibility(View.VISIBLE);
            telephoneLayout.setVisibility(View.VISIBLE);
        } else if (categoryEmpty && telephoneEmpty) {
            categoryLayout.setVisibility(View.GONE);
            telephoneLayout.setVisibility(View.GONE);
        } else if (!categoryEmpty) {
            categoryLayout.setBackgroundResource(singleBackground);
            categoryLayout.setVisibility(View.VISIBLE);
            telephoneLayout.setVisibility(View.GONE);
        } else if (!telephoneEmpty) {
            telephoneLayout.setBackgroundResource(singleBackground);
            categoryLayout.setVisibility(View.GONE);
            telephoneLayout.setVisibility(View.VISIBLE);
        }
    }
}
