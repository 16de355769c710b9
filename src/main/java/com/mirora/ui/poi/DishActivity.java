/*
 * Shows a POI's dishes in a ViewPager whose page order matches PAGE_MENU and PAGE_RECOMMEND. The
 * dish answer is either reused from the POI's stored query or requested once and then stored back
 * on the POI. showDishes fills three lists that share the same Dish objects, so a like toggled in
 * one row reaches every list on the refresh that selectPage and selectSubPage post through the
 * handler. The category column and the dish list are tied by each category's state (first dish
 * position) and each dish's flag (category index), which drive the sliding highlight in
 * moveSelection.
 */
package com.mirora.ui.poi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.event.ShareTask;
import com.mirora.model.BaseResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.Dish;
import com.mirora.model.DishFilter;
import com.mirora.model.DishFilterResponse;
import com.mirora.model.DishQueryResponse;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dishes of a restaurant (dty 24 of the POI: its dishes, and the categories that list them), on
 * two pages: the menu (pageType 0), the categories beside the dishes filed under them, or (the
 * second sub page) the dishes the user likes, latest first; and the recommended dishes (pageType
 * 1) with large pictures. A dish can be liked or unliked; that is stored and sent in the
 * background. Callers hand over the POI with setPoi and open activity_poi_dish; the extra
 * "EXTRA_TAB" picks the first page shown.
 */
public class DishActivity extends BaseActivity implements View.OnClickListener {

    private static final int PAGE_MENU = 0;
    private static final int PAGE_RECOMMEND = 1;

    /**
     * Written by setPoi and read once in onCreate; nothing here clears it, so a later launch
     * without setPoi shows the same POI again.
     */
    private static Poi2 pendingPoi;

    Poi2 poi;
    /** Page shown: PAGE_MENU or PAGE_RECOMMEND. */
    int pageType = PAGE_MENU;
    /** Sub page of the menu: 0 all dishes by category, 1 the liked dishes. */
    int subPageType = 0;

    private ViewPager viewPager;
    private TextView menuTab;
    private TextView recommendTab;
    private TextView emptyText;

    /** The bar above the pages and the bar below the menu. */
    View topBar;
    View bottomBar;
    /** Holds the category list and, under its rows, the highlight that moves to the chosen one. */
    ViewGroup listParent;
    View backgroundView;
    private ListView menuList;
    DishMenuAdapter adapter;
    /** The categories; a category's state is the position of its first dish in dishes. */
    List filters = new ArrayList();
    /**
     * Index into filters of the highlighted category; showDishes resets it to 0 whenever it
     * refills the lists.
     */
    int selectedIndex = 0;

    /** The dishes by category; a dish's flag is the index of its category. */
    ListView listView;
    List dishes = new ArrayList();
    DishListAdapter primaryAdapter;
    /** First dish shown in listView. */
    int currentIndex = 0;

    private ListView favoriteList;
    private View allButton;
    private View favoriteButton;
    private List favoriteDishes = new ArrayList();
    DishListAdapter secondaryAdapter;

    private GridView recommendGrid;
    private List recommendDishes = new ArrayList();
    DishListAdapter thirdAdapter;

    /** The row heights the last dish row is padded by, so the last category can scroll to the top. */
    final ListDimens dimens = new ListDimens();

    /** Refreshes the shown page; the image loads post it (twice coalesced) through imageCallback. */
    Runnable refreshRunnable = new DishAdapterRefreshRunnable(this);
    Runnable postRunnable = new DishPostRefreshRunnable(this);
    Runnable imageCallback = new DishRepostRunnable(this);
    /** Takes the moving highlight away once the chosen row shows its own. */
    Runnable selectRunnable = new DishClearBackgroundRunnable(this);

    /**
     * Heights of the dish list that pad its last row.
     */
    static final class ListDimens {
        int itemHeight;
        int dividerHeight;
    }

    /**
     * The POI whose dishes the screen shows.
     */
    public static void setPoi(Poi2 poi) {
        // Must be called before the activity is launched; onCreate finishes at once when it finds
        // no POI.
        pendingPoi = poi;
    }

    /**
     * A page change stops the dish list where it is (a fling would go on choosing categories).
     */
    static void resetScroll(DishActivity activity) {
        // A zero-distance smooth scroll replaces any fling in progress, so the list stops where it
        // is.
        activity.listView.smoothScrollBy(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "AJ";
        sourceViewId = R.id.activity_poi_dish;
        // The handler must exist before selectPage and selectSubPage below, which post
        // refreshRunnable to it.
        handler = new Handler();
        poi = pendingPoi;
        setContentView(R.layout.poi_dish_all);
        findViews();
        if (poi == null) {
            finish();
            return;
        }
        bindListeners();
        titleView.setText(poi.getName());

        // The adapters are attached before selectPage, selectSubPage and showDishes, which notify
        // them or post refreshes.
        adapter = new DishMenuAdapter(this, activityContext, filters);
        menuList.setAdapter(adapter);
        primaryAdapter = new DishListAdapter(this, activityContext, R.layout.poi_dish_list_item, dishes);
        listView.setAdapter(primaryAdapter);
        secondaryAdapter = new DishListAdapter(this, activityContext, R.layout.poi_dish_list_item, favoriteDishes);
        favoriteList.setAdapter(secondaryAdapter);
        thirdAdapter = new DishListAdapter(this, activityContext, R.layout.poi_dish_recommend_list_item, recommendDishes);
        recommendGrid.setAdapter(thirdAdapter);

        // With no launch intent or no EXTRA_TAB the menu page opens; the value goes straight to
        // the pager and to selectPage as a page index.
        int tab = launchIntent != null ? launchIntent.getIntExtra("EXTRA_TAB", PAGE_MENU) : PAGE_MENU;
        // The pager is moved first, so selectPage finds it already on that page and does not set
        // it again.
        viewPager.setCurrentItem(tab);
        selectPage(tab);
        // The menu always starts on all dishes, not the liked ones.
        selectSubPage(0);

        // A dish answer kept on the POI from an earlier visit is shown at once without a request;
        // onNetworkResponse stores new answers there.
        DataQuery dishQuery = poi.getDishQuery();
        if (dishQuery != null && dishQuery.getResponse() instanceof DishQueryResponse) {
            showDishes((DishQueryResponse) dishQuery.getResponse());
        } else {
            DataQuery query = new DataQuery(activityContext);
            query.addParameter("dty", "24");
            query.addParameter("poiid", poi.getUUID());
            query.setup(sourceViewId, sourceViewId, getString(R.string.loading));
            sendRequest(query, true);
            // Stays as the empty-state text until showDishes replaces it with dish_none.
            emptyText.setText(R.string.loading);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        topBar = findViewById(R.id.dish_tab_bar);
        menuTab = (TextView) findViewById(R.id.dish_menu_tab);
        recommendTab = (TextView) findViewById(R.id.dish_recommend_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        emptyText = (TextView) findViewById(R.id.dish_empty_txv);

        // Both pages are inflated with the pager as parent for their layout params but are not
        // attached here; the pager adapter receives them as menu then recommended, matching
        // PAGE_MENU 0 and PAGE_RECOMMEND 1.
        View menuPage = inflater.inflate(R.layout.poi_dish_menu, viewPager, false);
        listParent = (ViewGroup) menuPage.findViewById(R.id.dish_category_parent);
        backgroundView = menuPage.findViewById(R.id.dish_highlight_view);
        menuList = (ListView) menuPage.findViewById(R.id.dish_category_lsv);
        listView = (ListView) menuPage.findViewById(R.id.dish_list);
        favoriteList = (ListView) menuPage.findViewById(R.id.dish_favorite_lsv);
        bottomBar = menuPage.findViewById(R.id.dish_sub_bar);
        allButton = menuPage.findViewById(R.id.dish_all_btn);
        favoriteButton = menuPage.findViewById(R.id.dish_favorite_btn);
        View recommendPage = inflater.inflate(R.layout.poi_dish_recommend, viewPager, false);
        recommendGrid = (GridView) recommendPage.findViewById(R.id.dish_recommend_gv);

        List pages = new ArrayList();
        pages.add(menuPage);
        pages.add(recommendPage);
        viewPager.setAdapter(new DishPagerAdapter(pages));
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        viewPager.setOnPageChangeListener(new DishPageChangeListener(this));
        menuTab.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        allButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        menuList.setOnItemClickListener(new DishItemClickListener(this));
        listView.setOnScrollListener(new DishScrollListener(this));
    }

    /**
     * Files the answer's dishes: the recommended page shows them all in the answer's order, the
     * menu under the categories of the first filter (each dish once, under its first category;
     * without categories, all in one list).
     */
    private void showDishes(DishQueryResponse response) {
        // A missing filter answer leaves all three lists empty, so the empty text shows and the
        // category column is hidden.
        DishFilterResponse dishResponse = response.getDishFilterResponse();
        List all = dishResponse != null ? dishResponse.getDishes() : null;
        // All lists are cleared before refilling, so a second answer replaces the first rather
        // than appending to it.
        recommendDishes.clear();
        dishes.clear();
        filters.clear();
        if (all != null) {
            recommendDishes.addAll(all);
            List sifts = dishResponse.getFilters();
            // Only the first filter's classifications become categories; any further filters are
            // ignored.
            List categories = sifts != null && !sifts.isEmpty()
                    ? ((DishFilter) sifts.get(0)).getClassifications() : null;
            if (categories != null) {
                for (int i = 0, size = categories.size(); i < size; i++) {
                    DishFilter category = (DishFilter) categories.get(i);
                    // state is the number of dishes filed before this category, i.e. the position
                    // of its first dish. Example: category 0 lists ids 1,2 and category 1 lists
                    // 2,3; dishes becomes d1, d2 (flag 0), d3 (flag 1), with states 0 and 2. A
                    // category whose dishes all came earlier still gets a row, with the state of
                    // the next category's first dish (or dishes.size() when it is last).
                    category.state = dishes.size();
                    List ids = category.getDishIds();
                    for (int j = 0, count = ids != null ? ids.size() : 0; j < count; j++) {
                        // Ids with no matching dish in the answer are skipped; the contains check
                        // keeps a dish listed in several categories under the first one only.
                        Dish dish = findDish(all, ((Long) ids.get(j)).longValue());
                        if (dish != null && !dishes.contains(dish)) {
                            dish.flag = i;
                            dishes.add(dish);
                        }
                    }
                    filters.add(category);
                }
            } else {
                // Without categories every dish goes in, in the answer's order, and its flag is
                // left as it came.
                dishes.addAll(all);
            }
        }
        // The category column is hidden when there are no categories.
        listParent.setVisibility(filters.isEmpty() ? View.GONE : View.VISIBLE);
        selectedIndex = 0;
        emptyText.setText(R.string.dish_none);
        // Emptiness is judged on the full answer (recommendDishes), not on the dishes filed under
        // categories.
        emptyText.setVisibility(recommendDishes.isEmpty() ? View.VISIBLE : View.GONE);
        // secondaryAdapter is not notified here; selectSubPage rebuilds and notifies the liked
        // list when that sub page is chosen.
        adapter.notifyDataSetChanged();
        primaryAdapter.notifyDataSetChanged();
        thirdAdapter.notifyDataSetChanged();
        // The padding of the last dish row needs the list's height, known once it is laid out.
        listView.post(new Runnable() {
            @Override
            public void run() {
                View row = listView.getChildAt(0);
                dimens.dividerHeight = listView.getDividerHeight();
                // itemHeight is the list height minus one row, the space the last row needs below
                // it to reach the top: a 900 px list with 120 px rows gives 780. With no child yet
                // the whole height is used.
                dimens.itemHeight = listView.getHeight() - (row != null ? row.getHeight() : 0);
                primaryAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear search that returns the first dish with that id, or null; it is called once per
     * listed id, so filing costs ids times dishes.
     */
    private static Dish findDish(List all, long dishId) {
        for (int i = 0, size = all.size(); i < size; i++) {
            Dish dish = (Dish) all.get(i);
            if (dish.getDishId() == dishId) {
                return dish;
            }
        }
        return null;
    }

    @Override
    public void onNetworkResponse(ShareTask task) {
        super.onNetworkResponse(task);
        Request request = task.getFirstItem();
        // Only DataQuery answers are handled here; other requests stop after the base class has
        // seen them.
        if (!(request instanceof DataQuery)) {
            return;
        }
        if (checkReLogin(request, activityContext, false, sourceViewId, sourceViewId, sourceViewId, null)) {
            // After a re-login the refresh flag is set and this answer is not shown.
            refreshRequested = true;
            return;
        }
        if (checkResponseCode(request, activityContext, 1, this, true)) {
            return;
        }
        BaseResponse response = request.getResponse();
        if (response instanceof DishQueryResponse) {
            // The POI keeps the answer for its detail page.
            poi.setDishQuery((DataQuery) request);
            showDishes((DishQueryResponse) response);
        }
    }

    /**
     * Shows the page (PAGE_MENU or PAGE_RECOMMEND) and marks its tab.
     */
    final void selectPage(int page) {
        pageType = page;
        menuTab.setSelected(page == PAGE_MENU);
        recommendTab.setSelected(page == PAGE_RECOMMEND);
        // The chosen tab gets the first colour and the other tab the second; both tabs are set on
        // every call, so a switch never leaves two tabs marked.
        menuTab.setTextColor(page == PAGE_MENU ? 0xFFFF6C00 : 0xFF323232);
        recommendTab.setTextColor(page == PAGE_RECOMMEND ? 0xFFFF6C00 : 0xFF323232);
        // Skipping setCurrentItem when the pager already shows the page avoids a redundant page
        // change when the call comes from a swipe.
        if (viewPager.getCurrentItem() != page) {
            viewPager.setCurrentItem(page);
        }
        // The refresh is posted rather than run, so it happens after the current event has
        // finished.
        handler.post(refreshRunnable);
    }

    /**
     * The menu shows all dishes by category (0) or the liked ones, latest first (1).
     */
    private void selectSubPage(int subPage) {
        subPageType = subPage;
        if (subPage == 1) {
            // The liked list is rebuilt from scratch on every switch to sub page 1, so likes
            // toggled in the meantime are picked up.
            favoriteDishes.clear();
            addFavorites(dishes);
            // Menu dishes go first, then recommended ones; addFavorites skips any already added,
            // so a dish in both lists appears once before sorting.
            addFavorites(recommendDishes);
            Collections.sort(favoriteDishes, new ValueComparator());
            secondaryAdapter.notifyDataSetChanged();
        }
        allButton.setSelected(subPage == 0);
        favoriteButton.setSelected(subPage == 1);
        favoriteList.setVisibility(subPage == 1 ? View.VISIBLE : View.GONE);
        ((View) listView.getParent()).setVisibility(subPage == 1 ? View.GONE : View.VISIBLE);
        handler.post(refreshRunnable);
    }

    private void addFavorites(List list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            Dish dish = (Dish) list.get(i);
            if (dish.isFavorited() && !favoriteDishes.contains(dish)) {
                favoriteDishes.add(dish);
            }
        }
    }

    /**
     * A category was tapped (its dishes are scrolled to the top by the caller).
     */
    final void selectCategory(int index) {
        // Logged with the category index as its field before the highlight moves.
        statistics.logFields(pageCode + "BA", index);
        moveSelection(index);
    }

    /**
     * The dish list shows a dish of category flag at its top: that category becomes the chosen
     * one.
     */
    final void setFlag(int flag) {
        // An unchanged flag is ignored, so scrolling within one category does not restart the
        // animation.
        if (flag != selectedIndex) {
            moveSelection(flag);
        }
    }

    /**
     * The highlight slides from the chosen category's row to the row of index; when it arrives the
     * row is drawn chosen (DishAnimationListener, DishMenuAdapter).
     */
    private void moveSelection(int index) {
        // An out-of-range index, including any index while filters is empty, changes nothing.
        if (index < 0 || index >= filters.size()) {
            return;
        }
        // The old index is kept so the slide can start at the old row.
        int from = selectedIndex;
        selectedIndex = index;
        // measureLayout fills adapter.itemHeight, which sets both the highlight's position and the
        // slide distance.
        adapter.measureLayout();
        int itemHeight = adapter.itemHeight;
        View first = menuList.getChildAt(0);
        // The row's top within the list is the number of rows between it and the first visible one
        // times the row height, plus the first child's top offset. Example: index 5, first visible
        // 3, rows 60 px, first child top -20 gives 2 × 60 - 20 = 100.
        int top = (index - menuList.getFirstVisiblePosition()) * itemHeight + (first != null ? first.getTop() : 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
        // A row above the visible area would give a negative top, so the margin is clamped to 0.
        params.topMargin = Math.max(0, top);
        params.height = itemHeight;
        backgroundView.setLayoutParams(params);
        backgroundView.setBackgroundDrawable(adapter.background);
        backgroundView.setTag(Boolean.TRUE);
        // Redraws the rows so the adapter draws them against the new selectedIndex.
        adapter.notifyDataSetChanged();
        // The slide starts at the old row's offset and ends at 0, the new position. Example:
        // moving from 2 to 5 with 60 px rows starts 180 px higher and slides down over 200 ms.
        Animation slide = new TranslateAnimation(0, 0, (from - index) * itemHeight, 0);
        slide.setDuration(200);
        slide.setAnimationListener(new DishAnimationListener(this));
        backgroundView.startAnimation(slide);
    }

    /**
     * The like button of a dish row toggles the like; the dish's picture shows it on the
     * recommended page; the tabs and the sub page buttons switch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commend_view) {
            // The like button carries its dish, icon, count text and order id as view tags under
            // these ids, and each is read from there.
            Dish dish = (Dish) v.getTag(R.id.commend_view);
            boolean collect = !dish.isFavorited();
            if (collect) {
                // The Dish object is changed in place, and the same object sits in every list, so
                // each page shows the new state on its next refresh.
                dish.favorite(true);
            } else {
                dish.unfavorite();
            }
            statistics.logFields(pageCode + (collect ? "BB" : "BC"), v.getTag(R.id.order_id));
            ImageView icon = (ImageView) v.getTag(R.id.commend_imv);
            // collect chooses between the liked and the not-liked drawable.
            icon.setImageResource(collect ? 2130837958 : 2130837959);
            ((TextView) v.getTag(R.id.commend_txv)).setText(String.valueOf(dish.getFavoriteCount()));
            // The icon starts at 1.5 times its size and shrinks back to normal about its centre
            // over 300 ms.
            Animation pop = new ScaleAnimation(1.5F, 1F, 1.5F, 1F, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            pop.setDuration(300);
            pop.setAnimationListener(new NoopAnimationListener(this));
            icon.startAnimation(pop);
            // The server update runs on a new thread so the tap does not wait on the network; the
            // icon and count are already updated before it starts.
            new Thread(new CollectionUpdateRunnable(this, dish.getDishId(), collect)).start();
        } else if (id == R.id.picture_imv) {
            Dish dish = (Dish) v.getTag(R.id.picture_imv);
            // indexOf gives -1 for a dish not on the recommended page; the page still switches,
            // but the grid keeps its position.
            int index = recommendDishes.indexOf(dish);
            selectPage(PAGE_RECOMMEND);
            if (index >= 0) {
                recommendGrid.setSelection(index);
            }
        } else if (id == R.id.dish_menu_tab) {
            selectPage(PAGE_MENU);
        } else if (id == R.id.dish_recommend_tab) {
            selectPage(PAGE_RECOMMEND);
        } else if (id == R.id.dish_all_btn) {
            selectSubPage(0);
        } else if (id == R.id.dish_favorite_btn) {
            selectSubPage(1);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Pending refresh, post and highlight runnables are removed so they do not run after
            // the screen is destroyed.
            handler.removeCallbacks(refreshRunnable);
            handler.removeCallbacks(postRunnable);
            handler.removeCallbacks(selectRunnable);
        }
        super.onDestroy();
    }
}
