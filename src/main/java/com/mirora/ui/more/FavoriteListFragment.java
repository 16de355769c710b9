/*
 * Shows the user's favorites as two pages of a ViewPager. Stores are Poi2 rows from MerchantUris
 * filtered to store_type 1, and goods are Favorite rows from FavoriteContract; both lists are read
 * newest _id first and paged downward by _id. enterPage fills or tops up both lists and selects a
 * tab, switchTab reloads rows newer than the list head, and the delayed load-more runnables call
 * loadMoreStores and loadMoreGoods, which start a ListLoadTask. The helper listeners in this
 * package read and write the package-private fields here (lists, adapters, list views, currentTab,
 * selectedItem, progressDialog), so those fields act as shared state.
 */
package com.mirora.ui.more;

import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.render.Overlay2;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.BaseModel;
import com.mirora.model.BusLineQuery;
import com.mirora.model.EventItem;
import com.mirora.model.Favorite;
import com.mirora.model.Poi2;
import com.mirora.model.PoiRecord;
import com.mirora.provider.FavoriteContract;
import com.mirora.provider.MerchantUris;
import com.mirora.ui.BasePanel;
import com.mirora.ui.traffic.TrafficDetailFragment;
import com.mirora.util.ContentQuery;
import com.mirora.util.DialogUtil;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FavoriteListFragment extends BasePanel implements View.OnClickListener {
    
    private Button storeTabButton;
    private Button goodsTabButton;
    
    /**
     * Page 0 holds storeListView and page 1 holds goodsListView, in the order findViews adds them;
     * onClick, hide and enterPage rely on that order.
     */
    private ViewPager viewPager;

    /**
     * Created in createView over storeList and goodsList. The lists are only cleared or edited in
     * place, so notifyDataSetChanged on these adapters is enough to show changes.
     */
    StoreAdapter storeAdapter = null;
    GoodsAdapter goodsAdapter = null;
    /**
     * storeList holds Poi2 items and goodsList holds Favorite items, kept sorted by
     * timeComparator. Index 0 has the highest record id and the last index the lowest; switchTab,
     * enterPage and the load-more methods use these two ends as query bounds.
     */
    List storeList = new ArrayList();
    List goodsList = new ArrayList();
    SpringbackListView storeListView = null;
    SpringbackListView goodsListView = null;

    /**
     * 当前页，是否是收藏店铺页还是收藏生活页
     */
    String currentTab = Overlay2.STORE_TAB;
    /**
     * 当收藏列表为空时候的说明文字
     */
    private TextView emptyTextView;
    /**
     * 当前店铺列表只获取type=1的店铺，其他的一律过滤
     */
    private String storeTypeFilter;
    /**
     * 当收藏列表为空时候提示说明View
     */
    private View emptyView;
    /**
     * 当前的店铺列表为空时候的提示图标
     */
    protected Drawable emptyStoreIcon;
    /**
     * 当前的生活列表为空时候的提示图标
     */
    protected Drawable emptyGoodsIcon;
    /**
     * 选中Tab的颜色
     */
    protected int selectedTextColor;
    /**
     * 未选中的Tab的颜色
     */
    protected int normalTextColor;

    /**
     * Set by DeleteConfirmListener while a delete runs, and dismissed by LoadResultHandler.
     */
    Dialog progressDialog;
    
    /**
     * Posted by LoadResultHandler one second after a page arrives while more rows remain, to chain
     * the next page.
     */
    Runnable loadMoreStoreRunnable = new StoreLoadMoreRunnable(this);

    Runnable loadMoreGoodsRunnable = new GoodsLoadMoreRunnable(this);
    
    /**
     * 按记录ID降序排序
     */
    Comparator timeComparator = new TimeDescComparator(this);

    /**
     * One instance serves both list views; it reads currentTab to decide which adapter the pressed
     * position belongs to.
     */
    private View.OnCreateContextMenuListener contextMenuListener = new ContextMenuBuilder(this);
    
    /**
     * 当前被选中的数据
     */
    BaseModel selectedItem;
    
    /**
     * 加载店铺列表数据
     * @param lastIndex 最后一条记录(系统自己生成的)索引
     * @param firstIndex 最前一条记录(系统自己生成的)索引
     * @return 用户所有店铺总数
     */
    int loadStores(List list, long lastIndex, long firstIndex, boolean reverse) {
        // 检索_id介于firstIndex及lastIndex之间的数据
        String selection = storeTypeFilter + " AND (_id>" + firstIndex + ") AND (_id<" + lastIndex + ")";
        // Newest rows come first, so the last row read in a batch has the smallest _id of that
        // batch.
        String sortOrder = "_id DESC";
        // With firstIndex 0 and lastIndex Long.MAX_VALUE the selection becomes (store_type=1) AND
        // (_id>0) AND (_id<9223372036854775807), which covers every store row with a positive id.
        Cursor poiCursor = ContentQuery.query(context, context.getContentResolver(), MerchantUris.CONTENT_URI, selection, sortOrder);
        
        // Stays 0 when the cursor is null or empty. Callers compare it with the list size, so the
        // footer is then switched off.
        int storeCount = 0;
        if (poiCursor != null) {
            int count = poiCursor.getCount();
            if (count > 0) {
                poiCursor.moveToFirst();
                long newId = 0;
                for (int i = 0; i < count; i++) {
                    Poi2 poi = Poi2.fromCursor(context, poiCursor);
                    // An equal item is removed before the add so a fresh copy replaces the stale
                    // one instead of being duplicated. New items go to the end, so the list needs
                    // a re-sort by timeComparator afterwards.
                    if (list.contains(poi)) {
                        list.remove(poi);
                    }
                    list.add(poi);
                    newId = poi.getRecordId();
                    poiCursor.moveToNext();
                }
                // In reverse mode the smallest id just read becomes the next upper bound. For
                // example, firstIndex 50 and a batch with ids 60 down to 55 lead to a query for
                // 50<_id<55, and recursion stops once a query returns no rows. The nested call's
                // return value is ignored.
                if (reverse) {
                    loadStores(list, newId, firstIndex, reverse);
                }
                
                // 查询店铺收藏总数
                Cursor countCursor = ContentQuery.query(context, context.getContentResolver(), MerchantUris.COUNT_URI, storeTypeFilter, null);
                // The total is the row count of COUNT_URI under the same store filter. It is
                // queried only when this batch had rows.
                if (countCursor != null) {
                    storeCount = countCursor.getCount();
                    countCursor.close();
                }
            }
            poiCursor.close();
        }
        return storeCount;
    }
    
    public FavoriteListFragment(Sphinx sphinx) {
        super(sphinx);
    }
    
    /**
     * Chooses a screen from the favorite type. Type 2 opens the alarm page with the first
     * EventItem of the saved bus-line query. Types 3, 4 and 5 load the saved travel plan into the
     * traffic detail page with modes 3, 2 and 1. Any other type does nothing.
     */
    void openItem(Favorite favorite) {
        int favoriteType = favorite.getFavoriteType();
        TrafficDetailFragment trafficDetailFragment = dataHub.getTrafficPage();
        switch (favoriteType) {
            case 2:
                dataHub.getAlarmPage().setData((EventItem) favorite.getBusLineQuery().getResult().getItems().get(0), -1, null);
                activity.showView(18);
                break;
            case 3:
                trafficDetailFragment.clearData();
                trafficDetailFragment.setData(favorite.getPoiRecord(), 3, favorite.getPoiRecord().getTravelPlan().getSegments());
                trafficDetailFragment.selectType(3);
                activity.showView(trafficDetailFragment.getId());
                break;
            case 4:
                trafficDetailFragment.clearData();
                trafficDetailFragment.setData(favorite.getPoiRecord(), 2, favorite.getPoiRecord().getTravelPlan().getSegments());
                trafficDetailFragment.selectType(2);
                activity.showView(40);
                break;
            case 5:
                trafficDetailFragment.clearData();
                trafficDetailFragment.setData(favorite.getPoiRecord(), 1, favorite.getPoiRecord().getTravelPlan().getSegments());
                trafficDetailFragment.selectType(1);
                activity.showView(trafficDetailFragment.getId());
                break;
            default:
                break;
        }
        
    }
    
    /**
     * 根据当前标签页初始化按钮文本及其颜色
     */
    void switchTab(String tab) {
        // currentTab is assigned first because getTabCode, ContextMenuBuilder and updateEmptyView
        // all read it.
        currentTab = tab;
        // When the list already holds rows, only ids above the head (index 0) are fetched in
        // reverse mode and the footer state is left as it was. When the list is empty, the full
        // range is read once.
        if (currentTab.equals(Overlay2.STORE_TAB)) {
            storeTabButton.setBackgroundResource(R.drawable.tab_left_backgroud_onclick);
            storeTabButton.setTextColor(selectedTextColor);
            goodsTabButton.setBackgroundResource(R.drawable.tab_right_backgroud_normal);
            goodsTabButton.setTextColor(normalTextColor);
            // 切换Tab第一次无论如何都重新加载更新的数据
            if (storeList.size() > 0) {
                // 自从进入此页面后开始重新加载最新的店铺收藏列表数据
                loadStores(storeList, Long.MAX_VALUE, ((Poi2) storeList.get(0)).getRecordId(), true);
            } else {
                int storeCount = loadStores(storeList, Long.MAX_VALUE, 0, false);
                // The footer is enabled only when the provider total exceeds the rows read; for
                // example, a total of 30 with 20 rows read turns paging on.
                storeListView.setFooterSpringback(storeCount > storeList.size() ? true : false);
            }
            // Required because loadStores appends new or refreshed rows at the tail.
            Collections.sort(storeList, timeComparator);
            storeAdapter.notifyDataSetChanged();
        } else {
            storeTabButton.setBackgroundResource(R.drawable.tab_right_backgroud_normal);
            storeTabButton.setTextColor(normalTextColor);
            goodsTabButton.setBackgroundResource(R.drawable.tab_left_backgroud_onclick);
            goodsTabButton.setTextColor(selectedTextColor);
            // Same steps as the store branch, run against goodsList, loadGoods and goodsListView.
            if (goodsList.size() > 0) {
                // 自从进入此页面后开始重新加载最新的生活收藏列表数据
                loadGoods(goodsList, Long.MAX_VALUE, ((Favorite) goodsList.get(0)).getRecordId(), true);
            } else {
                int goodsCount = loadGoods(goodsList, Long.MAX_VALUE, 0, false);
                goodsListView.setFooterSpringback(goodsCount > goodsList.size() ? true : false);
            }
            Collections.sort(goodsList, timeComparator);
            goodsAdapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }
    
    /**
     * Same scheme as loadStores, but over FavoriteContract with no type filter. Rows for which
     * fromCursor returns null are skipped and do not move newId.
     */
    final int loadGoods(List list, long lastIndex, long firstIndex, boolean reverse) {
        // 检索_id介于firstIndex及lastIndex之间的数据
        String selection = "(_id>" + firstIndex + ") AND (_id<" + lastIndex + ")";
        String sortOrder = "_id DESC";
        Cursor cursor = ContentQuery.query(context, context.getContentResolver(), FavoriteContract.CONTENT_URI, selection, sortOrder);
        int goodsCount = 0;
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                long newId = 0;
                for (int i = 0; i < count; i++) {
                    Favorite favorite = Favorite.fromCursor(context, cursor);
                    // If every row of a batch yields null, newId stays 0, and the reverse call
                    // asks for firstIndex<_id<0, which matches nothing for non-negative ids, so
                    // recursion ends.
                    if (favorite != null) {
                        if (list.contains(favorite)) {
                            list.remove(favorite);
                        }
                        list.add(favorite);
                        newId = favorite.getRecordId();
                    }
                    cursor.moveToNext();
                }
                if (reverse) {
                    loadGoods(list, newId, firstIndex, reverse);
                }
                
                // Unlike the store count, this counts every row of COUNT_URI with no type filter.
                Cursor countCursor = ContentQuery.query(context, context.getContentResolver(), FavoriteContract.COUNT_URI, null, null);
                if (countCursor != null) {
                    goodsCount = countCursor.getCount();
                    countCursor.close();
                }
            }
            cursor.close();
        }
        return goodsCount;
    }
    
    /**
     * Builds the fallback display name for a goods favorite. Type 2 uses the name of the first
     * EventItem of its bus-line query; other types join the plan's start and end names with '>',
     * so start Home and end Office give Home>Office. The result is an empty string when the needed
     * record is null.
     */
    static String goodsTitle(Favorite favorite) {
        StringBuilder sb = new StringBuilder();
        if (favorite.getFavoriteType() == 2) {
            BusLineQuery busLineQuery = favorite.getBusLineQuery();
            if (busLineQuery != null) {
                sb.append(((EventItem)busLineQuery.getResult().getItems().get(0)).getName());
            }
        } else {
            PoiRecord poiRecord = favorite.getPoiRecord();
            if (poiRecord != null) {
                sb.append(poiRecord.getTravelPlan().getStartName());
                sb.append(">");
                sb.append(poiRecord.getTravelPlan().getEndName());
            }
        }
        return sb.toString();    
    }

    void loadMoreStores() {
        // Locks the fragment, which is the same monitor the synchronized refreshList uses, so
        // reading the list tail and starting a task cannot interleave with a refresh.
        synchronized (FavoriteListFragment.this) {
            // The footer state is set to 3 when no further page is expected and to 2 when a page
            // load is started.
            if (storeListView.isFooterSpringback() == false) {
                storeListView.setFooterState(false, 3);
            } else {
                storeListView.setFooterState(false, 2);
                
                int count = storeList.size();
                // 为空则使用最大值，开始查询_id小于Long.MAX_VALUE的数据
                long lastIndex = 0;
                // The next page starts below the lowest id held. That id is the last element
                // because the list is kept in descending id order.
                if (count > 0) {
                    Poi2 poi = (Poi2) storeList.get(count - 1);
                    lastIndex = poi.getRecordId();
                } else {
                    lastIndex = Long.MAX_VALUE;
                }

                // The task is given only the tab and the upper bound. Its operation is left unset
                // here, unlike the delete path in DeleteConfirmListener.
                ListLoadTask task = new ListLoadTask(this);
                task.type = Overlay2.STORE_TAB;
                task.lastIndex = lastIndex;
                task.start();
                cache.logFields(tag + "ZKBC");
            }
        }
    }
    
    /**
     * Goods counterpart of loadMoreStores, with the same lock, footer states and tail-based upper
     * bound.
     */
    void loadMoreGoods() {
        synchronized (FavoriteListFragment.this) {
            if (goodsListView.isFooterSpringback() == false) {
                goodsListView.setFooterState(false, 3);
            } else {
                goodsListView.setFooterState(false, 2);
                
                int count = goodsList.size();
                // 为空则使用最大值，开始查询_id小于Long.MAX_VALUE的数据
                long lastIndex = 0;
                if (count > 0) {
                    Favorite favorite = (Favorite) goodsList.get(count - 1);
                    lastIndex = favorite.getRecordId();
                } else {
                    lastIndex = Long.MAX_VALUE;
                }

                ListLoadTask task = new ListLoadTask(this);
                task.type = Overlay2.GOODS_TAB;
                task.lastIndex = lastIndex;
                task.start();
                cache.logFields(tag + "ZKBD");
            }
        }
    }

    /**
     * 根据收藏列表记录是否为0显示提示信息
     */
    final void updateEmptyView() {
        if (currentTab.equals(Overlay2.STORE_TAB)) {
            // The clear button is enabled only when the current tab's list has rows.
            rightButton.setEnabled(storeList.isEmpty() ? false : true);
            // The hint appears only when the list is empty and no further page is expected, so an
            // empty list that is still paging shows no hint.
            if (storeList.isEmpty() && storeListView.isFooterSpringback() == false) {
                emptyTextView.setText(R.string.store_empty);
                emptyTextView.setCompoundDrawables(null, emptyStoreIcon, null, null);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            rightButton.setEnabled(goodsList.isEmpty() ? false : true);
            if (goodsList.isEmpty() && goodsListView.isFooterSpringback() == false) {
                emptyTextView.setText(R.string.goods_empty);
                emptyTextView.setCompoundDrawables(null, emptyGoodsIcon, null, null);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Both adapters are notified regardless of tab, so the page that is off screen is
        // refreshed as well.
        storeAdapter.notifyDataSetChanged();
        goodsAdapter.notifyDataSetChanged();
    }
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.panel_more_content, container, false);
        findViews();
        bindListeners();
        
        // Yields (store_type=1). loadStores prefixes it to every selection and uses it alone for
        // the count query, so it must be built before any store load.
        storeTypeFilter = "store_type" + "=" + 1;
        storeTypeFilter = "(" + storeTypeFilter + ")";
        Resources res = activity.getResources();
        emptyStoreIcon = res.getDrawable(R.drawable.shoucang_kong_dianpu);
        emptyGoodsIcon = res.getDrawable(R.drawable.shoucang_kong_chengshi);
        normalTextColor = res.getColor(R.color.tab_nomal);
        selectedTextColor = res.getColor(R.color.tab_onclick);
        // setCompoundDrawables draws nothing without bounds, so each icon is given its intrinsic
        // size here.
        emptyStoreIcon.setBounds(0, 0, emptyStoreIcon.getIntrinsicWidth(), emptyStoreIcon.getIntrinsicHeight()); 
        emptyGoodsIcon.setBounds(0, 0, emptyGoodsIcon.getIntrinsicWidth(), emptyGoodsIcon.getIntrinsicHeight()); 
        
        // Create an empty adapter we will use to display the loaded data.
        storeAdapter = new StoreAdapter(this, context, storeList);
        storeListView.setAdapter(storeAdapter);
        
        goodsAdapter = new GoodsAdapter(this, context, goodsList);
        goodsListView.setAdapter(goodsAdapter);
        
        return contentView;
    }
    
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The tag prefixes every log code this page and its listeners write; for example, a
        // long-press on the store tab logs CD + ZL + BC = CDZLBC.
        tag = "CD";
    }

    /**
     * 当点击上下文菜单时发生
     */
    @Override
    public boolean onMenuItem(int menuId, MenuItem item) {
        // Nothing happens without a selection made by ContextMenuBuilder. When the event falls
        // through to the base class, the selection is cleared.
        if (selectedItem != null) {
            switch (item.getItemId()) {
                case 0: {
                    cache.logFields(tag + "BA" + getTabCode());
                    // The confirmation message depends on the current tab.
                    DialogUtil.showConfirmDialog(activity, getString(2131296543), 
                            getString(currentTab.equals(Overlay2.STORE_TAB) ? R.string.delete_this_store : R.string.delete_this_goods), 
                            new DeleteAllListener(this));
                    return true;
                }
                case 1: {
                    cache.logFields(tag + "BB" + getTabCode());
                    // The item is captured now so the rename dialog keeps working on it even if
                    // selectedItem changes later.
                    BaseModel baseModel = selectedItem;
                    View view = inflater.inflate(R.layout.edittext, null);
                    final EditText editText = (EditText) view.findViewById(2131099776);
                    // The field is prefilled with the alias, or with the store name or goodsTitle
                    // when no alias is set.
                    String name = "";
                    if (baseModel instanceof Poi2) {
                        Poi2 poi = (Poi2) baseModel;
                        name = poi.getAlias();
                        if(TextUtils.isEmpty(name)) {
                            name = poi.getName();
                        }
                    } else {
                        Favorite favorite = (Favorite) baseModel;
                        name = favorite.getAlias();
                        if (TextUtils.isEmpty(name)) {
                            name = goodsTitle(favorite);
                        }
                    }
                    editText.append(name);
                    
                    Dialog dialog = DialogUtil.showDialog(activity, getString(R.string.rename), 
                            null, view, 
                            getString(R.string.ok),
                            getString(R.string.cancel), 
                            new EditNameListener(this, editText, baseModel),
                            false, false);
                    // Forces the keyboard open for the name field; DialogDismissListener hides it
                    // again when the dialog closes.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    dialog.setOnDismissListener(new DialogDismissListener(this));
                    return true;
                }
                default:
                    break;
            }
        }
        selectedItem = null;
        return super.onMenuItem(menuId, item);
    }
    
    @Override
    public void hide() {
        super.hide();
        
        // Both lists are emptied in place when the page is left, so the adapters stay bound to the
        // same objects and later loads start from an empty list.
        storeList.clear();
        goodsList.clear();
        storeAdapter.notifyDataSetChanged();
        goodsAdapter.notifyDataSetChanged();
        
        currentTab = Overlay2.STORE_TAB;
        // Page 0 is the store list, which matches the reset of currentTab.
        viewPager.setCurrentItem(0);
    }
    
    /**获取tab编号
     */
    final String getTabCode() {
        // Returns BC for the store tab, BD for the goods tab, and null for any other value of
        // currentTab. The result is appended to log codes such as ZL, BA, BB and ZB.
        String tabCode = null;
        if (Overlay2.STORE_TAB.equals(currentTab)) {
            tabCode = "BC";
        } else if (Overlay2.GOODS_TAB.equals(currentTab)) {
            tabCode = "BD";
        }
        return tabCode;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.storeTabButton:
                cache.logFields(tag + "BC");
                // Tab buttons only move the pager; currentTab is not changed here.
                viewPager.setCurrentItem(0);
                break;
            case R.id.goodsTabButton:
                cache.logFields(tag + "BD");
                viewPager.setCurrentItem(1);
                break;
            case R.id.right_btn:
                cache.logFields(tag + "ZB" + getTabCode());
                int size;
                if (currentTab.equals(Overlay2.STORE_TAB)) {
                    size = storeList.size();
                } else {
                    size = goodsList.size();
                }
                // Clear-all asks for confirmation only when the current list has rows;
                // DeleteConfirmListener then starts the delete task.
                if (size > 0) {
                    DialogUtil.showConfirmDialog(activity, getString(2131296543), 
                            getString(currentTab.equals(Overlay2.STORE_TAB) ? R.string.delete_all_store: R.string.delete_all_goods), 
                            new DeleteConfirmListener(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void findViews() {
        super.findViews();
        
        storeTabButton = (Button) contentView.findViewById(R.id.storeTabButton);
        goodsTabButton = (Button) contentView.findViewById(R.id.goodsTabButton);
        
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        // The order of these adds fixes the pager pages: index 0 is the store list and index 1 is
        // the goods list.
        List<View> viewList = new ArrayList<View>();
        Drawable dividerDrawable = activity.getResources().getDrawable(R.drawable.listview_divider);
        storeListView = new SpringbackListView(activity, null);
        storeListView.setFadingEdgeLength(0);
        storeListView.setScrollingCacheEnabled(false);
        // Paging starts off; the loaders and LoadResultHandler switch it on when the provider
        // total exceeds the rows held.
        storeListView.setFooterSpringback(false);
        storeListView.setDivider(dividerDrawable);
        storeListView.setFooterDividersEnabled(false);
        viewList.add(storeListView);
        
        goodsListView = new SpringbackListView(activity, null);
        goodsListView.setFadingEdgeLength(0);
        goodsListView.setScrollingCacheEnabled(false);
        goodsListView.setFooterSpringback(false);
        goodsListView.setDivider(dividerDrawable);
        goodsListView.setFooterDividersEnabled(false);
        viewList.add(goodsListView);
        
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setAdapter(new ViewPagerAdapter(viewList));
        
        // Each list gets its own inflated footer because a single View can have only one parent.
        View footerView = inflater.inflate(R.layout.listfootview_more, null);
        storeListView.addFooterView(footerView);
        
        footerView = inflater.inflate(R.layout.listfootview_more, null);
        goodsListView.addFooterView(footerView);
        
        emptyView = (View)contentView.findViewById(R.id.emptyLayout);
        emptyTextView = (TextView) contentView.findViewById(R.id.emptyTextView);
    }
    
    @Override
    protected final void bindListeners() {
        super.bindListeners();
        
        storeTabButton.setOnClickListener(this);
        goodsTabButton.setOnClickListener(this);
        
        // The same context-menu builder is shared by both lists, while the item-click and
        // springback listeners are separate per list.
        goodsListView.setOnCreateContextMenuListener(contextMenuListener);
        goodsListView.setOnItemClickListener(new GoodsItemClickListener(this));

        storeListView.setOnCreateContextMenuListener(contextMenuListener);
        storeListView.setOnItemClickListener(new StoreItemClickListener(this));
        
        storeListView.setSpringbackListener(new StoreScrollListener(this));
        
        goodsListView.setSpringbackListener(new GoodsScrollListener(this));
    }

    @Override
    public void enterPage() {
        super.enterPage();
        
        backButton.setText(R.string.more);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setText(R.string.clear);

        // When active is set, both lists are loaded over the full range (0, Long.MAX_VALUE), and
        // each footer is enabled only if the provider total is larger than the rows read.
        if (active) {
            int storeCount = loadStores(storeList, Long.MAX_VALUE, 0, false);
            storeListView.setFooterSpringback(storeCount > storeList.size() ? true : false);
            
            int goodsCount = loadGoods(goodsList, Long.MAX_VALUE, 0, false);
            goodsListView.setFooterSpringback(goodsCount > goodsList.size() ? true : false);
            
            // The goods tab is preselected only when stores are empty and goods are not; in every
            // other case currentTab keeps its value.
            if (storeList.isEmpty() && (goodsList.isEmpty() == false)) {
                currentTab = Overlay2.GOODS_TAB;
            }
            if (!storeList.isEmpty() || !goodsList.isEmpty()) {
                Toast.makeText(context, 2131296691, 3000).show();
            }
        } else {
            // Otherwise the held rows are kept. Only ids above each list's head are fetched, then
            // refreshList drops rows whose records no longer exist. An empty list leaves firstId
            // at 0, so everything is fetched.
            long firstId = 0l;
            if (storeList.size() > 0) {
                firstId = ((Poi2) storeList.get(0)).getRecordId();
            }
            // 自从进入此页面后开始重新加载最新的店铺收藏列表数据
            loadStores(storeList, Long.MAX_VALUE, firstId, true);
            refreshList(Overlay2.STORE_TAB);

            firstId = 0l;
            if (goodsList.size() > 0) {
                firstId = ((Favorite) goodsList.get(0)).getRecordId();
            }
            // 自从进入此页面后开始重新加载最新的生活收藏列表数据
            loadGoods(goodsList, Long.MAX_VALUE, firstId, true);
            refreshList(Overlay2.GOODS_TAB);
        }
        // If the pager is not on the wanted page, setCurrentItem moves it. If it already is, no
        // page change happens, so switchTab is called directly to apply the tab.
        if (currentTab.equals(Overlay2.STORE_TAB)) {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            } else {
                switchTab(Overlay2.STORE_TAB);
            }
        } else {
            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1);
            } else {
                switchTab(Overlay2.GOODS_TAB);
            }
        }
        // After a fresh load, both lists are scrolled back to the first row.
        if (active) {
            storeListView.setSelectionFromTop(0, 0);
            goodsListView.setSelectionFromTop(0, 0);
        }
    }
    
    /**
     * 再次获取浏览列表，用于检查当前列表的收藏记录是否被删除
     */
    private synchronized void refreshList(String type) {

        if (type.equals(Overlay2.STORE_TAB)) {
            // Walking from the end lets remove(i) delete rows without shifting the indices that
            // are still to be checked.
            for (int i = storeList.size() - 1; i >= 0; i--) {
                if (!((Poi2) storeList.get(i)).exists(context)) {
                    storeList.remove(i);
                }
            }
            Collections.sort(storeList, timeComparator);
            storeAdapter.notifyDataSetChanged();
        } else {
            for (int i = goodsList.size() - 1; i >= 0; i--) {
                if (!((Favorite) goodsList.get(i)).exists(context)) {
                    goodsList.remove(i);
                }
            }
            Collections.sort(goodsList, timeComparator);
            goodsAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Constructed together with the fragment, so it binds to the looper of the thread that creates
     * the fragment.
     */
    Handler handler = new LoadResultHandler(this);
}
