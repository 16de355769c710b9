/*
 * Builds a two-tab page on a ViewPager that lists saved merchants (Poi2 rows from MerchantUris
 * limited to store_type 3) and history bookmarks (Bookmark rows from HistoryUris), newest first.
 * enterPage and switchTab load the first page of a list on the calling thread. Later pages come
 * from RecordOperationThread, and LoadResultHandler2 merges them into the same lists. The helper
 * listener classes reach back into this page's package-private fields: currentTabType,
 * pendingItem, progressDialog, the two lists and the two list views are their shared state.
 * Deletes go through confirmation dialogs: the context menu sets pendingItem for a single row, and
 * the right button deletes a whole tab.
 */
package com.mirora.ui.more;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.a.a.render.Overlay2;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.BaseModel;
import com.mirora.model.Bookmark;
import com.mirora.model.BusLineQuery;
import com.mirora.model.EventItem;
import com.mirora.model.Poi2;
import com.mirora.model.PoiRecord;
import com.mirora.provider.HistoryUris;
import com.mirora.provider.MerchantUris;
import com.mirora.ui.BasePanel;
import com.mirora.ui.traffic.TrafficDetailFragment;
import com.mirora.util.ContentQuery;
import com.mirora.util.DialogUtil;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class HistoryListPage extends BasePanel implements
        View.OnClickListener {
    private ViewPager pager;
    private Button firstTabButton;
    private Button secondTabButton;
    /**
     * Set by DeleteConfirmListener2 while a delete-all runs; LoadResultHandler2 dismisses it when
     * the delete result arrives.
     */
    Dialog progressDialog;
    /**
     * The row whose context menu was opened last. ItemContextMenuListener sets it,
     * RemoveItemConfirmListener reads it, and onMenuItem resets it to null for any item other than
     * delete.
     */
    BaseModel pendingItem;
    private View emptyView;
    private TextView emptyText;
    protected Drawable merchantEmptyIcon;
    protected Drawable historyEmptyIcon;
    protected int unselectedTextColor;
    protected int selectedTextColor;

    MerchantListAdapter merchantAdapter = null;
    HistoryListAdapter historyAdapter = null;

    /**
     * Holds Poi2 rows. The merchant adapter, the loaders and LoadResultHandler2 all use this
     * same list, so it is cleared or refilled in place and never replaced.
     */
    List merchants = new ArrayList();
    /**
     * Holds Bookmark rows for the second tab and is shared with the history adapter, loaders and
     * handler in the same way as merchants, so it too is only changed in place.
     */
    List historyRecords = new ArrayList();

    SpringbackListView merchantListView = null;
    SpringbackListView historyListView = null;

    /**
     * Decides which list the delete, context menu and statistics code act on; it is compared
     * against Overlay2.TAB_MERCHANT and Overlay2.TAB_HISTORY.
     */
    String currentTabType = Overlay2.TAB_MERCHANT;

    /**
     * Both tasks are posted by LoadResultHandler2 one second after a page arrives and load again
     * only if their list still fits near the top.
     */
    Runnable firstLoadMoreTask = new FirstListAutoLoader(this);
    Runnable secondLoadMoreTask = new SecondListAutoLoader(this);

    private Comparator dateComparator = new RecordDateComparator(this);

    private View.OnCreateContextMenuListener contextMenuListener = new ItemContextMenuListener(this);


    /**
     * Receives RecordOperationThread results: what 0 for merchants, 1 for history, and arg2 1
     * after a delete-all.
     */
    Handler loadHandler = new LoadResultHandler2(this);

    /**
     * SQL condition limiting merchant rows to store_type 3. It is built in createView, so
     * loadMerchants relies on createView having run first.
     */
    private String historyFilter;

    public HistoryListPage(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * Appends history bookmarks with _datetime strictly between targetMinTime and targetMaxTime to
     * list, newest first. It returns the count from HistoryUris.COUNT_URI, or 0 when the range has
     * no rows or the cursor is null.
     */
    public static int loadRecords(Context ct, List list,
            long targetMaxTime, long targetMinTime,
            boolean firstLoad) {
        String selection = "(_datetime>" + targetMinTime + ") AND (_datetime<" + targetMaxTime + ")";
        Cursor c = ContentQuery.query(ct, ct.getContentResolver(), HistoryUris.CONTENT_URI, selection, "_datetime DESC");
        int recordCount = 0;
        if (c != null) {
            int loadedCount = c.getCount();
            if (loadedCount > 0) {
                c.moveToFirst();
                long beforeTime = 0;
                // A record already in list (by equals) is removed and re-added, so it appears
                // once, at its place in this load; beforeTime ends up holding the oldest time
                // read.
                for (int i = 0; i < loadedCount; i++) {
                    Bookmark record = Bookmark.fromCursor(ct, c);
                    if (record != null) {
                        if (list.contains(record)) {
                            list.remove(record);
                        }
                        list.add(record);
                        beforeTime = record.getTime();
                    }
                    c.moveToNext();
                }
                // 递归地读取直到读取出目标范围内的所有Record
                if (firstLoad) {
                    // With firstLoad true the call repeats with the oldest time as the new upper
                    // bound until a range returns no rows. Every caller in this package passes
                    // false, so a single query is made.
                    loadRecords(ct, list, beforeTime, targetMinTime, firstLoad);
                }
                // The total is the row count of the COUNT_URI query. Callers compare it with the
                // list size to decide whether the footer still offers more rows.
                Cursor countCursor = ContentQuery.query(ct, ct.getContentResolver(), HistoryUris.COUNT_URI, null, null);
                if (countCursor != null) {
                    recordCount = countCursor.getCount();
                    countCursor.close();
                }
            }
            c.close();
        }
        return recordCount;
    }

    /**
     * 按照时间戳降序读取
     */
    int loadMerchants(List list, long targetMaxTime,
            long targetMinTime, boolean firstLoad) { 
        // Same scheme as loadRecords, but for Poi2 rows, with historyFilter ANDed in front of the
        // time range. Example: enterPage passes Long.MAX_VALUE and 0, which selects every
        // store_type 3 row with a positive time.
        String selection = historyFilter +" AND (_datetime>" + targetMinTime + ") AND (_datetime<" + targetMaxTime + ")";
        Cursor c = ContentQuery.query(context, context.getContentResolver(), MerchantUris.CONTENT_URI, selection, "_datetime DESC");
        int recordCount = 0;
        if (c != null) {
            int loadedCount = c.getCount();
            if (loadedCount > 0) {
                c.moveToFirst();
                long beforeTime = 0;
                for (int i = 0; i < loadedCount; i++) {
                    Poi2 record = Poi2.fromCursor(context, c);
                    // A duplicate by equals moves to the end instead of appearing twice.
                    if (list.contains(record)) {
                        list.remove(record);
                    }
                    list.add(record);
                    beforeTime = record.getTime();
                    c.moveToNext();
                }
                // 递归地读取直到读取出目标范围内的所有Record
                if (firstLoad) {
                    loadMerchants(list, beforeTime, targetMinTime, firstLoad);
                }

                // The filter is reused as the count selection, so the total covers only store_type
                // 3 rows and matches what the list can hold.
                Cursor countCursor = ContentQuery.query(context, context.getContentResolver(), MerchantUris.COUNT_URI, historyFilter, null);
                if (countCursor != null) {
                    recordCount = countCursor.getCount();
                    countCursor.close();
                }
            }
            c.close();
        }
        return recordCount;
    }

    /**
     * Builds a display title. Type 2 bookmarks use the name of the first EventItem in their bus
     * line result, and other types join the travel plan's start and end names with '>', so start A
     * and end B give "A>B". A missing query or record yields an empty string.
     */
    public static String getBookmarkTitle(Bookmark bookmark) {
        StringBuilder builder = new StringBuilder();
        if (bookmark.getType() == 2) {
            BusLineQuery busLineQuery = bookmark.getBusLineQuery();
            if (busLineQuery != null) {
                builder.append(((EventItem) busLineQuery.getResult().getItems().get(0)).getName());
            }
        } else {
            PoiRecord poiRecord = bookmark.getPoiRecord();
            if (poiRecord != null) {
                builder.append(poiRecord.getTravelPlan().getStartName());
                builder.append(">");
                builder.append(poiRecord.getTravelPlan().getEndName());
            }
        }
        return builder.toString();
    }

    /**
     * Syncs the delete button and the empty view with the current tab. The button is enabled only
     * while that tab has rows. The empty view shows only when the list is empty and no more rows
     * can be loaded, so a list that can still page in never shows the empty icon.
     */
    final void refreshEmptyState() {
        if (currentTabType.equals(Overlay2.TAB_MERCHANT)) {
            rightButton.setEnabled(!merchants.isEmpty());
            if (merchants.isEmpty() && !merchantListView.isFooterSpringback()) {
                emptyText.setCompoundDrawables(null, merchantEmptyIcon, null, null);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            rightButton.setEnabled(!historyRecords.isEmpty());
            if (historyRecords.isEmpty() && !historyListView.isFooterSpringback()) {
                emptyText.setCompoundDrawables(null, historyEmptyIcon,
                        null, null);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        // Both adapters are notified, not just the visible one, so a caller's change to the other
        // tab's list is also shown.
        merchantAdapter.notifyDataSetChanged();
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: findViews creates the list views that bindListeners and the adapter setup
        // below use, and historyFilter is set here before any loadMerchants call can run.
        contentView = this.inflater.inflate(R.layout.history_list_page, container, false);
        findViews();
        bindListeners();

        historyFilter = new StringBuilder().append("(").append("store_type").append("=").append(3).append(")").toString();
        
        Resources resources = activity.getResources();
        merchantEmptyIcon = resources.getDrawable(R.drawable.list_empty_icon_merchant);
        historyEmptyIcon = resources.getDrawable(R.drawable.list_empty_icon_history);
        unselectedTextColor = resources.getColor(R.color.common_unselected_text);
        selectedTextColor = resources.getColor(R.color.common_selected_text);

        // Bounds are set because setCompoundDrawables, used in refreshEmptyState, draws a drawable
        // only within its bounds.
        merchantEmptyIcon.setBounds(0, 0, merchantEmptyIcon.getIntrinsicWidth(), merchantEmptyIcon.getIntrinsicHeight());
        historyEmptyIcon.setBounds(0, 0, historyEmptyIcon.getIntrinsicWidth(), historyEmptyIcon.getIntrinsicHeight());

        // The adapters wrap the shared lists themselves, which is why those lists are only cleared
        // or refilled in place.
        merchantAdapter = new MerchantListAdapter(this, context, merchants);
        merchantListView.setAdapter(merchantAdapter);

        historyAdapter = new HistoryListAdapter(this, context, historyRecords);
        historyListView.setAdapter(historyAdapter);

        return contentView;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Prefix for every statistics code this page and its helpers log, e.g. "CE" + "BC" gives
        // "CEBC".
        tag = "CE";
    }

    @Override
    public boolean onMenuItem(int panelId, MenuItem menuItem) {
        // Item id 0 is the one entry ItemContextMenuListener adds. It asks for confirmation and
        // leaves pendingItem set, because RemoveItemConfirmListener reads it when the user
        // confirms.
        if (pendingItem != null) {
            switch (menuItem.getItemId()) {
            case 0:
                cache.logFields(tag + "BA" + getStatCode());
                DialogUtil.showConfirmDialog(activity,
                        getString(R.string.confirm_title),
                        getString(currentTabType.equals(Overlay2.TAB_MERCHANT) ? R.string.confirm_delete_merchant
                                : R.string.confirm_delete_history),
                        new RemoveItemConfirmListener(this));
                return true;

            default:
                break;
            }
        }
        // Any other item, or no pending row, clears pendingItem before the base class handles the
        // menu.
        pendingItem = null;
        return super.onMenuItem(panelId, menuItem);
    }

    @Override
    public void hide() {
        // Leaving the page empties both lists and returns to the merchant tab, so the next visit
        // starts from empty lists on page 0.
        super.hide();
        merchants.clear();
        historyRecords.clear();
        merchantAdapter.notifyDataSetChanged();
        historyAdapter.notifyDataSetChanged();
        currentTabType = Overlay2.TAB_MERCHANT;
        pager.setCurrentItem(0);
    }

    @Override
    protected void findViews() {
        super.findViews();

        firstTabButton = (Button) contentView.findViewById(R.id.first_tab_button);
        secondTabButton = (Button) contentView.findViewById(R.id.second_tab_button);

        pager = (ViewPager) contentView.findViewById(R.id.viewPager);
        List<View> views = new ArrayList<View>();

        Drawable divider = activity.getResources().getDrawable(R.drawable.listview_line);
        // The list views are built in code and given to ViewPagerAdapter in this order, so page 0
        // is merchants and page 1 is history, matching the indexes used in enterPage and onClick.
        merchantListView = new SpringbackListView(activity, null);
 
        merchantListView.setFadingEdgeLength(0);
        merchantListView.setScrollingCacheEnabled(false);
        // Footer springback starts off and is turned on only after a load finds more rows in the
        // database than are listed.
        merchantListView.setFooterSpringback(false);
        merchantListView.setDivider(divider);
        merchantListView.setFooterDividersEnabled(false);

        views.add(merchantListView);
        
        historyListView = new SpringbackListView(activity, null);
        historyListView.setFadingEdgeLength(0);
        historyListView.setScrollingCacheEnabled(false);
        historyListView.setFooterSpringback(false);
        historyListView.setDivider(divider);
        historyListView.setFooterDividersEnabled(false);

        views.add(historyListView);

        pager.setOnPageChangeListener(new PagerChangeListener(this));
        pager.setAdapter(new ViewPagerAdapter(views));
        
        // Each list gets its own footer inflated from the same layout, since one view cannot
        // belong to two lists.
        View moreMerchant = inflater.inflate(R.layout.more_merchant_list, null);
        merchantListView.addFooterView(moreMerchant);
        
        View moreHistory = inflater.inflate(R.layout.more_merchant_list, null);
        historyListView.addFooterView(moreHistory);
        
        emptyView = contentView.findViewById(R.id.no_result_layout);
        emptyText = (TextView) contentView.findViewById(R.id.empty);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        firstTabButton.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);

        // Both lists share one context menu listener, which reads currentTabType to pick the
        // adapter.
        historyListView.setOnCreateContextMenuListener(contextMenuListener);
        historyListView.setOnItemClickListener(new RecordItemClickListener(this));

        merchantListView.setOnCreateContextMenuListener(contextMenuListener);
        merchantListView.setOnItemClickListener(new MerchantItemClickListener(this));

        // These listeners start the next page when the user pulls a list's footer.
        merchantListView.setSpringbackListener(new FirstListSpringbackListener(this));
        historyListView.setSpringbackListener(new SecondListSpringbackListener(this));
    }

    @Override
    public void enterPage() {
        super.enterPage();

        backButton.setText(R.string.more);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setText(R.string.delete);

        // When active is set, both first pages load on this thread. Each footer keeps offering
        // more only if the database total exceeds what was loaded; for example, a total of 30 with
        // 20 merchants loaded turns the merchant footer on.
        if (active) {
            int recordCount = loadMerchants(merchants, Long.MAX_VALUE, 0, false);
            merchantListView.setFooterSpringback(recordCount > merchants.size());

            recordCount = loadRecords(context, historyRecords, Long.MAX_VALUE, 0, false);
            historyListView.setFooterSpringback(recordCount > historyRecords.size());

            // Opens on history when there are no merchants but some history, instead of an empty
            // first tab.
            if (merchants.isEmpty() && !historyRecords.isEmpty()) {
                currentTabType = Overlay2.TAB_HISTORY;
            }
        }

        // When the pager is already on the wanted page, no page change happens, so switchTab is
        // called directly and the tab styling and loading still run.
        if (currentTabType.equals(Overlay2.TAB_MERCHANT)) {
            if (pager.getCurrentItem() != 0) {
                pager.setCurrentItem(0);
            } else {
                switchTab(Overlay2.TAB_MERCHANT);
            }
        } else {
            if (pager.getCurrentItem() != 1) {
                pager.setCurrentItem(1);
            } else {
                switchTab(Overlay2.TAB_HISTORY);
            }
        }

        if (active) {
            // Both lists scroll back to the top after a fresh load.
            merchantListView.setSelectionFromTop(0, 0);
            historyListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Records the tab, restyles the two buttons, loads the tab's first page if its list is empty,
     * and ends by refreshing the empty state.
     */
    void switchTab(String type) {
        currentTabType = type;
        if (currentTabType.equals(Overlay2.TAB_MERCHANT)) {
            firstTabButton.setBackgroundResource(2130837796);
            firstTabButton.setTextColor(selectedTextColor);
            secondTabButton.setBackgroundResource(2130837791);
            secondTabButton.setTextColor(unselectedTextColor);
            // A non-empty list is kept as is, so switching back and forth does not query again.
            if (merchants.size() <= 0) {
                final int recordCount = loadMerchants(merchants, Long.MAX_VALUE, 0, false);
                merchantListView.setFooterSpringback(recordCount > merchants.size());
            }
            merchantAdapter.notifyDataSetChanged();
        } else {
            firstTabButton.setBackgroundResource(2130837791);
            firstTabButton.setTextColor(unselectedTextColor);
            secondTabButton.setBackgroundResource(2130837796);
            secondTabButton.setTextColor(selectedTextColor);
            if (historyRecords.size() <= 0) {
                final int recordCount = loadRecords(context, historyRecords, Long.MAX_VALUE, 0, false);
                historyListView.setFooterSpringback(recordCount > historyRecords.size());
            }
            historyAdapter.notifyDataSetChanged();
        }

        refreshEmptyState();
    }



    /**
     * Returns "BC" for the merchant tab, "BD" for history, and null for any other value. Callers
     * append it to tag, e.g. "CE" + "ZL" + "BD" on the history tab.
     */
    final String getStatCode() {
        String statCode = null;
        if (Overlay2.TAB_MERCHANT.equals(currentTabType)) {
            statCode = "BC";
        } else if (Overlay2.TAB_HISTORY.equals(currentTabType)) {
            statCode = "BD";
        }
        return statCode;
    }

    @Override
    public void onClick(View view) {
        String statCode = null;
        switch (view.getId()) {
        case R.id.first_tab_button:
            cache.logFields(tag + "BC");
            pager.setCurrentItem(0);
            break;
        case R.id.second_tab_button:
            cache.logFields(tag + "BD");
            pager.setCurrentItem(1);
            break;

        // The right button asks to delete the whole current tab, but only when that tab has rows;
        // an empty tab shows no dialog.
        case R.id.right_btn:
            statCode = getStatCode();
            cache.logFields(tag + "ZB" + statCode);
            final int recordSize = currentTabType.equals(Overlay2.TAB_MERCHANT) ? merchants
                    .size() : historyRecords.size();
            if (recordSize > 0) {
                DialogUtil.showConfirmDialog(activity,
                        getString(R.string.confirm_title),
                        getString(currentTabType.equals(Overlay2.TAB_MERCHANT) ? R.string.confirm_delete_merchant_all
                                : R.string.confirm_delete_history_all),
                        new DeleteConfirmListener2(this));
            }
            break;

        default:
            break;
        }
    }

    /**
     * Types 3, 4 and 5 clear the traffic detail page and fill it with the bookmark's record and
     * plan segments, passing 3, 2 and 1 respectively to setData and selectType. Type 2 opens the
     * alarm page for the first EventItem of the bus line result, and other types do nothing.
     */
    public static void openRecord(Sphinx sphinx, Bookmark bookmark) {
        int type = bookmark.getType();
        TrafficDetailFragment trafficDetailFragment = sphinx.fragmentCache.getTrafficPage();

        switch (type) {
        case 3:
            trafficDetailFragment.clearData();
            trafficDetailFragment.setData(bookmark.getPoiRecord(), 3, bookmark.getPoiRecord().getTravelPlan().getSegments());
            trafficDetailFragment.selectType(3);
            sphinx.showView(trafficDetailFragment.getId());
            break;
        case 4:
            trafficDetailFragment.clearData();
            trafficDetailFragment.setData(bookmark.getPoiRecord(), 2, bookmark.getPoiRecord().getTravelPlan().getSegments());
            trafficDetailFragment.selectType(2);
            sphinx.showView(40);
            break;
        case 5:
            trafficDetailFragment.clearData();
            trafficDetailFragment.setData(bookmark.getPoiRecord(), 1, bookmark.getPoiRecord().getTravelPlan().getSegments());
            trafficDetailFragment.selectType(1);
            sphinx.showView(trafficDetailFragment.getId());
            break;
        case 2:
            sphinx.fragmentCache.getAlarmPage().setData((EventItem) bookmark.getBusLineQuery().getResult().getItems().get(0), -1, null);
            sphinx.showView(18);
            break;

        default:
            break;
        }
    }
}
