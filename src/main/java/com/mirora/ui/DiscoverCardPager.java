/*
 * Shows the items of a map overlay as a row of swipeable cards inside a panel, and keeps the shown
 * page and the overlay's focused item in step. setData picks a card type from the focused item's
 * object and the overlay's name. On first use it inflates three reusable card views and measures
 * their sections, then sets the page count; for event and traffic overlays it multiplies the count
 * so the row seems to loop. selectPage moves the focus, fills the current page and its two
 * neighbours into the three views, and resizes the panel for the card type. onClick turns a card
 * control into navigation, and unbindListener refreshes the page when a place lookup sent by
 * selectPage succeeds.
 */
package com.mirora.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.a.a.render.Overlay2;
import com.a.a.render.OverlayItem;
import com.mirora.MapMode;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapNavigator;
import com.mirora.map.MapOverlayHelper;
import com.mirora.map.MapView;
import com.mirora.model.DataQuery;
import com.mirora.model.Dianying;
import com.mirora.model.Yanchu;
import com.mirora.model.Zhanlan;
import com.mirora.model.BaseResponse;
import com.mirora.model.PayloadEntries;
import com.mirora.model.PayloadHolder;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.model.RouteSection;
import com.mirora.model.Deal;
import com.mirora.model.EventItem;
import com.mirora.ui.discover.DianyingPagerAdapter;
import com.mirora.ui.discover.DiscoverPageCallback;
import com.mirora.ui.discover.DiscoverPageListener;
import com.mirora.ui.traffic.TrafficDetailFragment;
import com.mirora.ui.traffic.TrafficItemBinder;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ui/BasePanel的子类，一张横向翻页的卡片
 */
public final class DiscoverCardPager extends BasePanel implements View.OnClickListener,
                                                                              DiscoverPageCallback {

    /**
     * Overlay whose items the cards show. Its focused item follows the selected page and is read
     * back when a card control is clicked. It is null until setData runs, and onClick checks for
     * that.
     */
    private Overlay2 cardList;
    
    /**
     * Measured height of the template card's bottom section. It is the base of the panel height
     * for every card type except 9 and 10, which replace the height outright.
     */
    private int topHeight;

    /**
     * Height of carnival_dis_layout minus 16dp. selectPage adds it to the panel height for
     * cardType 1 and 3.
     */
    private int primaryHeight;
    
    /**
     * Height of pay_layout minus 16dp, added to the panel height for cardType 2.
     */
    private int secondaryHeight;
    
    /**
     * Height of carnival_desc_layout minus 16dp, added to the panel height for cardType 4.
     */
    private int tertiaryHeight;
    
    /**
     * Divider height. selectPage adds it to the base and takes it off again for cardType 0, 5 and
     * 11, so those cards come out exactly topHeight tall.
     */
    private int footerHeight;
    
    /**
     * Panel height used as a whole for cardType 9. setData measures the recommend row into it,
     * then assigns it the shopTagHeight value right after.
     */
    private int shopHeight;
    
    /**
     * Measured height of traffic_info_title_ll, used as the whole panel height for cardType 10.
     */
    private int shopTagHeight;
    
    /**
     * Index passed to setData. onClick uses it to pick the fragment to hide through
     * dataHub.getFragment, and getIndex returns it.
     */
    private int index;
    
    /**
     * Card layout code chosen in setData from the focused item's object and the overlay name.
     * updateCardVisibility, selectPage and onClick all branch on it, and the values 10 and 11 put
     * the pager into looping mode.
     */
    private int cardType;
    
    /**
     * Page the pager currently shows. selectPage compares a new index against it to tell a left
     * swipe from a right one. In looping mode it is a virtual page number, not an overlay
     * position.
     */
    private int currentIndex;
    
    /**
     * Last page index handled by selectPage, so a repeated call for the same page does nothing.
     * Code that must force a rebind sets it to -1.
     */
    private int lastIndex;

    /**
     * The three card views shared with the adapter as its items. It stays null until the first
     * setData call inflates them, and later calls keep the same views.
     */
    private List viewList = null;

    /**
     * Pager created in createView. At the end of selectPage its layout height is set to the
     * computed card height.
     */
    ViewPager viewPager = null;
    /**
     * Adapter whose items list and count field are filled directly by setData.
     */
    protected DianyingPagerAdapter pageAdapter;
    /**
     * Page change listener created with this panel as its callback. setData keeps its tag and
     * pageCount in line with the adapter.
     */
    protected DiscoverPageListener pageController;
       
    public DiscoverCardPager(Sphinx sphinx) {
        super(sphinx);
    }
    
    // 为卡片里的button、listitem注册事件
    private void bindClickListeners(View view) {
        // Every card view sends these five controls to onClick, which tells them apart by id. The
        // listeners are set once, when each view is inflated, not on each bind.
        view.findViewById(R.id.action_text).setOnClickListener(this);
        view.findViewById(R.id.carnival_detail_btn).setOnClickListener(this);
        view.findViewById(R.id.carnival_call_btn).setOnClickListener(this);
        view.findViewById(R.id.traffic_list_item_first).setOnClickListener(this);
        view.findViewById(R.id.position_layout).setOnClickListener(this);
    }
    
    // 填充交通方式 Header
    private void bindTabHeader(View view, int index) {
       
       // The icon and label come from the traffic page at the given position. selectPage passes
       // the overlay position minus one, so overlay item 1 shows header 0.
       ImageView trafficIconView = (ImageView)view.findViewById(R.id.icon_iv);
       TextView traffic_name_tv = (TextView)view.findViewById(R.id.traffic_name_tv);
       trafficIconView.setBackgroundDrawable(dataHub.getTrafficPage().getIcon(index)); 
       traffic_name_tv.setText(dataHub.getTrafficPage().getLabel(index));
    }
   
    // 填充搜索提示
    private static void bindSearchCard(View view, OverlayItem overlayItem) {
        // The overlay item's message goes into the name line and the place name into the date
        // line. For cardType 5, updateCardVisibility swaps the two lines' sizes and colours, so
        // the place name is the larger text.
        TextView nameTextView = (TextView)view.findViewById(R.id.carnival_name_tv);
        nameTextView.setVisibility(View.VISIBLE);
        nameTextView.setText(overlayItem.getMessage());
        
        TextView timeTextView = (TextView)view.findViewById(R.id.carnival_date_tv);
        timeTextView.setVisibility(View.VISIBLE);
        // The cast relies on cardType 5 only ever being chosen for a Poi2 of type 12.
        timeTextView.setText(((Poi2)overlayItem.getAssociatedObject()).getName());
        
        Button actionButton = (Button)view.findViewById(R.id.action_text);
        actionButton.setText(R.string.search);
        actionButton.setVisibility(View.VISIBLE);
        
        view.findViewById(R.id.divider).setVisibility(View.GONE);
    }
    
    // 填充普通poi
    private void bindPoiCard(View view, Poi2 poi) {
        // The date line is hidden, and the name line carries the place name. The distance row is
        // shown for both ordinary places and places on deal cards.
        TextView nameTextView = (TextView)view.findViewById(R.id.carnival_date_tv);
        nameTextView.setVisibility(View.GONE);

        RatingBar rating = (RatingBar)view.findViewById(R.id.carnival_ratingbar);
        TextView distanceTextView = (TextView)view.findViewById(R.id.carnival_dis_tv);

        Button actionButton = (Button)view.findViewById(R.id.action_text);

        distanceTextView.setVisibility(View.VISIBLE);

        TextView timeTextView = (TextView)view.findViewById(R.id.carnival_name_tv);
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(poi.getName());

        // The grade is halved as a float for the rating bar; for example, grade 7 shows 3.5 stars.
        rating.setRating((float)poi.getGrade()/2);

        long distance = poi.getDistance();
        // A distance of -1 or less leaves the text empty. The explicit blank also clears whatever
        // the recycled view held for an earlier page.
        if (distance > -1) {
            distanceTextView.setText(getString(R.string.distance_param2, distance));
        } else {
            distanceTextView.setText("");
        }

        // The button reads buy only when the place carries deal info. INVISIBLE, unlike GONE,
        // keeps the button's space in the row.
        if (poi.getDealInfo() != null) {
            actionButton.setText(R.string.buy);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.INVISIBLE);
        }

    }
    
    private void bindRecommendCard(View view, RouteSection routeSection) {
        
        // TrafficItemBinder fills the traffic_list_item_first row for the route section. The
        // action button and divider are then hidden, and the row itself is handled by onClick
        // under its own id.
        TrafficItemBinder.bind(activity, routeSection, view.findViewById(R.id.traffic_list_item_first));
        view.findViewById(R.id.action_text).setVisibility(View.GONE);
        view.findViewById(R.id.divider).setVisibility(View.GONE);
    }
    
    // 填充团购poi
    private void bindDealCard(View view, Deal deal) {
        String shopName = deal.getShopName();
        
        TextView nameTextView = (TextView)view.findViewById(R.id.carnival_date_tv);
        nameTextView.setVisibility(View.GONE);
        
        TextView shopTextView = (TextView)view.findViewById(R.id.pay_shop_tv);
        
        TextView timeTextView = (TextView)view.findViewById(R.id.carnival_name_tv);
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(deal.getName());
        
        // A deal without a shop name blanks the shop line, so a recycled view does not keep the
        // previous deal's shop.
        if(shopName != null){
            shopTextView.setText(shopName + getString(R.string.shop));
        }else{
            shopTextView.setText("");
        }        
        
        Button actionButton = (Button)view.findViewById(R.id.action_text);
        actionButton.setText(R.string.buy);
        actionButton.setVisibility(View.VISIBLE);

    }   
    
    // 填充活动
    private void bindEventCard(View view, EventItem eventItem) {
        // Receives the position_layout sub-view, not the whole card. It puts the event name in the
        // description line and one formatted string of time and place text in the second line.
        TextView nameTextView = (TextView)view.findViewById(R.id.carnival_desc_tv);
        TextView timeTextView = (TextView)view.findViewById(R.id.carnival_srcall_tv);

        nameTextView.setText(eventItem.getName());
        timeTextView.setText(getString(R.string.load_start_time_param, eventItem.getTimeDesc(), eventItem.getPlaceDesc(activity)));
    }
    
    // 填充展览、演出、电影poi
    private static void bindShowCard(View view, Object object) {
        // Any object that is neither Zhanlan nor Yanchu is cast to Dianying. setData picks
        // cardType 3 only for these three classes, but in the deal branch of selectPage the
        // neighbours are not checked this way.
        String name = "";
        long rating = 0;
        if (object instanceof Zhanlan) {
            Zhanlan zhanlan = (Zhanlan)object;
            name = zhanlan.getName();
            rating = zhanlan.getRating();
        } else if (object instanceof Yanchu) {
            Yanchu yanchu = (Yanchu)object;
            name = yanchu.getName();
            rating = yanchu.getRating();
        } else {
            Dianying dianying = (Dianying)object;
            name = dianying.getName();
            rating = dianying.getRating();
        }
        
        TextView nameTextView = (TextView)view.findViewById(R.id.carnival_date_tv);
        nameTextView.setVisibility(View.GONE);
        
        RatingBar ratingbar = (RatingBar)view.findViewById(R.id.carnival_ratingbar);
        
        TextView distanceTextView = (TextView)view.findViewById(R.id.carnival_dis_tv);
        distanceTextView.setVisibility(View.GONE);
        
        TextView timeTextView = (TextView)view.findViewById(R.id.carnival_name_tv);
        timeTextView.setText(name);
        timeTextView.setVisibility(View.VISIBLE);
        
        // The rating goes into the bar as raw progress, not halved into stars as in bindPoiCard.
        ratingbar.setProgress((int)(rating));  
        
        Button actionButton = (Button)view.findViewById(R.id.action_text);
        actionButton.setText(R.string.buy);
        actionButton.setVisibility(View.VISIBLE);
    }
    
    // 填充带有actionButton的文本信息（点评等）
    private static void bindTextCard(View view, String textInfo, String actionButtonText, boolean visible) {
        // A null button text hides the button but keeps its space. visible switches the divider,
        // so cardType 7 and 8 show it while 0 and 11 hide it.
        TextView nameTextView = (TextView)view.findViewById(R.id.carnival_date_tv);
        nameTextView.setVisibility(View.GONE);

        TextView timeTextView = (TextView)view.findViewById(R.id.carnival_name_tv);
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(textInfo);

        Button actionButton = (Button)view.findViewById(R.id.action_text);
        if (actionButtonText != null) {
            actionButton.setText(actionButtonText);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.INVISIBLE);
        }

        if (visible) {
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }
    
    private void bindPriceCard(View view, OverlayItem overlayItem) {
        TextView firstTextView = (TextView)view.findViewById(R.id.price_list_item_first_tv);
        firstTextView.setText(getString(R.string.price_information));
        
        TextView nameTextView = (TextView)view.findViewById(R.id.price_item_name_tv);
        nameTextView.setText(overlayItem.getMessage());
        
        Button averageCostButton = (Button)view.findViewById(R.id.price_item_average_cost_btn);
        // The average cost shown is the place position's accuracy value cast to int, which drops
        // any fraction (12.7 becomes 12), then formatted by DialogUtil.
        averageCostButton.setText(getString(R.string.average_cost_param, DialogUtil.formatNumber((int) ((Poi2)overlayItem.getAssociatedObject()).getPosition().getAccuracy())));
        // This button gets its own LocationSettingsListener on every bind, so its clicks never
        // reach onClick.
        averageCostButton.setOnClickListener(new LocationSettingsListener(this));
        
        view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
    }
    
    // 填充游玩详情
    private static void bindDetailCard(View view, Poi2 poi) {
        // Shows the place name and its description, and sets the button text to buy for every
        // place.
        TextView distanceTextView = (TextView)view.findViewById(R.id.carnival_date_tv);
        distanceTextView.setVisibility(View.GONE);
        
        TextView detailTextView = (TextView)view.findViewById(R.id.carnival_detail_tv);
        TextView nameTextView = (TextView)view.findViewById(R.id.carnival_name_tv);       
        
        nameTextView.setVisibility(View.VISIBLE);
        nameTextView.setText(poi.getName());
        detailTextView.setText(poi.getDescription());
        
        Button actionButton = (Button)view.findViewById(R.id.action_text);
        actionButton.setText(R.string.buy);
        actionButton.setVisibility(View.VISIBLE);
    }
    
    // 按卡片类型设置各控件的显示
    private void updateCardVisibility() {
        // Resets all three recycled views, not only the visible one, because any of them may next
        // show a page of the new card type. Every optional section is hidden and the shared
        // controls shown first; then only the sections for the current cardType are turned back
        // on.
        int number = pageAdapter.items.size();
        for (int i = number - 1; i >= 0; i -= 1) {
            View view = (View)pageAdapter.items.get(i);

            view.findViewById(R.id.carnival_dis_layout).setVisibility(View.GONE);
            view.findViewById(R.id.carnival_desc_layout).setVisibility(View.GONE);
            view.findViewById(R.id.pay_layout).setVisibility(View.GONE);
            view.findViewById(R.id.carnival_name_tv).setVisibility(View.GONE);
            view.findViewById(R.id.traffic_list_item_first).setVisibility(View.GONE);
            view.findViewById(R.id.traffic_info_title_ll).setVisibility(View.GONE);
            view.findViewById(R.id.position_layout).setVisibility(View.GONE);
            view.findViewById(R.id.price_item).setVisibility(View.GONE);
            view.findViewById(R.id.action_text).setVisibility(View.VISIBLE);
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            
            // Text sizes and colours are reset on every call because cardType 5 swaps them.
            // Without this reset, a later card type would keep the swapped look.
            TextView carnivalName = (TextView) view.findViewById(R.id.carnival_name_tv);
            TextView carnivalDate = (TextView) view.findViewById(R.id.carnival_date_tv);
            Resources resources = activity.getResources();
            int dealTitleColor = resources.getColor(R.color.ori_deal_title_text_color);
            int carnivalDateColor = resources.getColor(R.color.my_loc_hint_color);

            carnivalName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            carnivalName.setTextColor(dealTitleColor);
            carnivalDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            carnivalDate.setTextColor(carnivalDateColor);

            // cardType 1 and 3 share the distance row. Types 0, 7, 8 and 11 show no optional
            // section here, while 6, 9 and 10 also hide the bottom bar.
            if(cardType == 1 || cardType == 3){
                view.findViewById(R.id.carnival_dis_layout).setVisibility(View.VISIBLE);                
            }else{
                if (cardType == 4) { //游玩详情
                    view.findViewById(R.id.carnival_desc_layout).setVisibility(View.VISIBLE);
                    
                } else if (cardType == 2) { //团购
                    view.findViewById(R.id.pay_layout).setVisibility(View.VISIBLE);
                    
                } else if(cardType == 9){
                    view.findViewById(R.id.traffic_list_item_first).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.bottom).setVisibility(View.GONE);
                    
                }else if(cardType == 10){
                    view.findViewById(R.id.traffic_info_title_ll).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.bottom).setVisibility(View.GONE);
                    
                }else if (cardType == 5) {//搜索提示
                    carnivalName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    carnivalName.setTextColor(carnivalDateColor);
                    carnivalDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    carnivalDate.setTextColor(dealTitleColor);
                    
                } else if(cardType == 6) { //价格
                    view.findViewById(R.id.price_item).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.bottom).setVisibility(View.GONE);
                    
                }
            }
        }
    }
    
    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The pager itself becomes the content view. The adapter and page listener are created
        // here and setData relies on them, so createView must run before setData.
        viewPager = new ViewPager(activity);
        pageAdapter = new DianyingPagerAdapter();
        // The listener gets this panel and the current tag. setData passes the tag to it again,
        // because the tag can change between calls.
        pageController = new DiscoverPageListener(activity, this, null, tag);
        viewPager.setOnPageChangeListener(pageController);
        viewPager.setAdapter(pageAdapter);
        
        contentView = viewPager;

        findViews();
        bindListeners();
        
        return contentView;
    }

    /**
     * Must be called after createView. It stores the overlay, works out the card type, builds the
     * views once, sizes the page range, and binds the page of the focused item.
     */
    public void setData(int index, Overlay2 overlay, String tag) {
        this.index = index;
        this.tag = tag;
        pageController.setTag(tag);
        
        OverlayItem overlayItem = overlay.getFocusedItem();
        if (overlayItem == null) {
            // With no focused item, the first item is focused, so the pager opens on item 0.
            overlay.focusItem(0);
            overlayItem = overlay.getFocusedItem();
        }
        cardList = overlay;
        currentIndex = cardList.getFocusedIndex();
        Object obj = overlayItem.getAssociatedObject();
        // The Poi2 type selects the card; for example, type 13 gives cardType 7 and type 3 falls
        // through to cardType 1.
        if (obj instanceof Poi2) {
            Poi2 poi = (Poi2)obj;
            int category = poi.getType();
            if (poi.getType() == 14) {
                cardType = 4;
            } else if (category == 12) {
                cardType = 5;
            } else if (category == 1) {
                cardType = 6;
            } else if (category == 13) {
                cardType = 7;
            } else if (category == 16) {
                cardType = 8;
            } else {
                cardType = 1;
            }
        } else if (obj instanceof Zhanlan || obj instanceof Yanchu || obj instanceof Dianying) {
            cardType = 3;
        } else if (obj instanceof Deal) {
            cardType = 2;
        } else if (obj instanceof RouteSection) {
            cardType = 9;
        }else { 
            cardType = 0;
        }
        
        // The overlay name overrides the object: any item on the event or traffic overlay gets
        // looping cardType 11 or 10, whatever object it holds.
        if (Overlay2.EVENT_OVERLAY.equals(overlay.getName())) {
            cardType = 11;
        } else if (Overlay2.TRAFFIC_OVERLAY.equals(overlay.getName())){
            cardType = 10;
        }
        
        // The views are built only once. Later calls reuse them and change only their content and
        // visibility.
        if(viewList == null){

            List list = new ArrayList();
            View view = null;
            LayoutInflater inflater = this.inflater;
            //创建默认布局,并取得各个特征控件值
            view = inflater.inflate(R.layout.discover_list_item, this, false);
            bindClickListeners(view);
            list.add(view);
            //先取得第一个view的值        
            View bottom = view.findViewById(R.id.bottom);
            // Sections are measured unconstrained on the freshly inflated first view, before any
            // visibility change, so each height reflects the layout as declared.
            bottom.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            topHeight = bottom.getMeasuredHeight();
            
            View card_poi_layout = view.findViewById(R.id.carnival_dis_layout);
            card_poi_layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // 16dp is subtracted from each middle section. For example, a 96px section on a
            // density-2 screen (16dp = 32px) gives 64.
            primaryHeight = card_poi_layout.getMeasuredHeight() - DialogUtil.dipToPx(activity, 16);
            
            View pay_layout = view.findViewById(R.id.pay_layout);
            pay_layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            secondaryHeight = pay_layout.getMeasuredHeight() - DialogUtil.dipToPx(activity, 16);
            
            View carnival_desc_layout = view.findViewById(R.id.carnival_desc_layout);
            carnival_desc_layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            tertiaryHeight = carnival_desc_layout.getMeasuredHeight() - DialogUtil.dipToPx(activity, 16);
            
            View divider = view.findViewById(R.id.divider);
            divider.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            footerHeight = divider.getMeasuredHeight();
            
            View recommendView = view.findViewById(R.id.traffic_list_item_first);
            recommendView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            shopHeight = recommendView.getMeasuredHeight();
            View traffic_info_title_ll = view.findViewById(R.id.traffic_info_title_ll);
            traffic_info_title_ll.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            shopTagHeight = traffic_info_title_ll.getMeasuredHeight();
            shopHeight = shopTagHeight;
            //创建默认布局        
            view = inflater.inflate(R.layout.discover_list_item, this, false);
            // Three views are enough: for any page, index % 3 puts the previous, current and next
            // pages in three different slots.
            bindClickListeners(view);
            list.add(view);
            //创建默认布局        
            view = inflater.inflate(R.layout.discover_list_item, this, false);
            bindClickListeners(view);
            list.add(view);
            viewList = list;
            // The adapter holds the same list object, so the views it pages through are exactly
            // the ones selectPage binds.
            pageAdapter.items = viewList;
        }

        List list = viewList;
        // Outside looping mode, page numbers equal overlay positions. Looping types get 256 copies
        // of the item count and start at copy 128 plus the focused item, leaving room to swipe far
        // both ways; for example, 4 items focused on 1 give count 1024, start page 513, and 513 %
        // 4 = 1.
        pageAdapter.count = overlay.size();
        if(11 == cardType || 10 == cardType){
            pageAdapter.count = cardList.size() * 256;
            currentIndex = cardList.size() * 128 + currentIndex;
        }
    
        // Clearing lastIndex forces the selectPage call below to bind, even if the page number
        // equals the one handled before.
        lastIndex = -1;
        pageAdapter.notifyDataSetChanged();
        pageController.pageCount = pageAdapter.count;
                
        // Visibility is reset before binding, because selectPage for cardType 10 and 11 then
        // switches some of the same sections page by page.
        updateCardVisibility();
        
        // Here the index equals currentIndex, so selectPage rebinds and resizes without logging a
        // swipe or moving the focus.
        selectPage(currentIndex);
        
        // Jumps without animation. If the page callback then reports this same page, the lastIndex
        // check makes that call return early.
        viewPager.setCurrentItem(currentIndex, false);
        
    }

    /**
     * Handles a newly selected page: it moves the overlay focus, binds the page and both
     * neighbours into the three recycled views, and sets the panel and pager height for the card
     * type.
     */
    @Override
    public void selectPage(int index) {
        if(lastIndex != index){
            lastIndex = index;
        }else{
            return;
        }
        MapView mapView = activity.getMapView();
        // A lower index than currentIndex is a swipe left and a higher one a swipe right; the two
        // branches differ only in the logged event. Focus moves to index modulo the item count,
        // which leaves the index unchanged outside looping mode.
        if(index < currentIndex){ // 左翻
            logEvent("YM");
            cardList.focusItem(index % cardList.size());
            if(cardType == 11 || cardType == 10){
                // In looping mode, landing on item 0 zooms the map to the event or route of item
                // 0, and any other item only refreshes the selection.
                if(index % cardList.size() == 0){
                    if(cardType == 11){
                        MapNavigator.zoomToEvent((EventItem) cardList.getItem(0).getAssociatedObject(), activity);
                    }else {
                        MapOverlayHelper.zoomToRoute((RouteSection) cardList.getItem(0).getAssociatedObject(), activity);
                    }
                }else{
                    MapOverlayHelper.refreshSelection(activity, false);
                } 
            }else{
                MapOverlayHelper.refreshSelection(activity, false);
            }
            mapView.setOverlayVisible(Overlay2.FOCUS_OVERLAY, false); 
        }else if(index > currentIndex){ //右翻
            logEvent("YN");
            cardList.focusItem(index % cardList.size());
            if(cardType == 11 || cardType == 10){
                if(index % cardList.size() == 0){
                    if(cardType == 11){
                        MapNavigator.zoomToEvent((EventItem) cardList.getItem(0).getAssociatedObject(), activity);
                    }else {
                        MapOverlayHelper.zoomToRoute((RouteSection) cardList.getItem(0).getAssociatedObject(), activity);
                    }
                }else{
                    MapOverlayHelper.refreshSelection(activity, false);
                } 
            }else{
                MapOverlayHelper.refreshSelection(activity, false);
            }
            mapView.setOverlayVisible(Overlay2.FOCUS_OVERLAY, false);
        }
        // currentIndex is updated here so the next call's direction test compares against this
        // page.
        currentIndex = index;
        // Start height shared by most card types: bottom section plus divider. The branches below
        // add to it, subtract from it or replace it.
        measuredHeight = topHeight + footerHeight;
        int preIndex = -1;
        // Neighbours are limited to the adapter's page range, so page 0 has no previous page and
        // the last page has no next one.
        if(index - 1 >= 0){
            preIndex = index - 1;
        }
        
        int nextIndex = -1;
        if(index + 1 < pageAdapter.count){
            nextIndex = index + 1;
        }
        
        // A neighbour exists for any page whenever the page count is above one, so that is when
        // the panel state is refreshed.
        if(preIndex != -1 || nextIndex != -1){
            activity.refreshPanelState();
        }
        
        if(cardType == 1){ //poi
            measuredHeight += primaryHeight;
            // Each branch binds the current page and both neighbours, so a swipe reveals cards
            // that are already filled. index % items.size() picks the slot: page 5 uses view 2,
            // page 4 view 1, page 6 view 0.
            bindPoiCard((View) pageAdapter.items.get(index % pageAdapter.items.size()), (Poi2)cardList.getItem(index).getAssociatedObject());
            if(preIndex != -1){
                bindPoiCard((View) pageAdapter.items.get(preIndex % pageAdapter.items.size()), (Poi2)cardList.getItem(preIndex).getAssociatedObject());
            }
            
            if(nextIndex != -1){
                bindPoiCard((View) pageAdapter.items.get(nextIndex % pageAdapter.items.size()), (Poi2)cardList.getItem(nextIndex).getAssociatedObject());
            }
        }else if(cardType == 6){ //价格
            bindPriceCard((View) pageAdapter.items.get(index % pageAdapter.items.size()), cardList.getItem(index));
            if(preIndex != -1){
                bindPriceCard((View) pageAdapter.items.get(preIndex % pageAdapter.items.size()), cardList.getItem(preIndex));
            }
            
            if(nextIndex != -1){
                bindPriceCard((View) pageAdapter.items.get(nextIndex % pageAdapter.items.size()), cardList.getItem(nextIndex));
            }               
        }else if(cardType == 0) { //点评  
            // Removing the divider height leaves the card exactly topHeight tall, matching
            // bindTextCard hiding the divider.
            measuredHeight -= footerHeight;
            String info = cardList.getItem(index).getMessage();
            bindTextCard((View) pageAdapter.items.get(index % pageAdapter.items.size()), info, null, false);
            if(preIndex != -1){
                info = cardList.getItem(preIndex).getMessage();
                bindTextCard((View) pageAdapter.items.get(preIndex % pageAdapter.items.size()), info, null, false);
            }
            
            if(nextIndex != -1){
                info = cardList.getItem(nextIndex).getMessage();
                bindTextCard((View) pageAdapter.items.get(nextIndex % pageAdapter.items.size()), info, null, false);
            }               
  
        }else if(cardType == 7) { //交通  
            String info;
            // A name equal to the unnamed placeholder string gets no suffix; any other name gets
            // the around suffix appended.
            String defaultString = getString(R.string.mine_locate_unnamed);
            info = ((Poi2) cardList.getItem(index).getAssociatedObject()).getName();
            if (!defaultString.equals(info)) {
                info += getString(R.string.around);
            }
            bindTextCard((View) pageAdapter.items.get(index % pageAdapter.items.size()), info, null, true);
            if(preIndex != -1){
                info = ((Poi2) cardList.getItem(preIndex).getAssociatedObject()).getName();
                if (!defaultString.equals(info)) {
                    info += getString(R.string.around);
                }
                bindTextCard((View) pageAdapter.items.get(preIndex % pageAdapter.items.size()), info, null, true);
            }
            
            if(nextIndex != -1){
                info = ((Poi2) cardList.getItem(nextIndex).getAssociatedObject()).getName();
                if (!defaultString.equals(info)) {
                    info += getString(R.string.around);
                }
                bindTextCard((View) pageAdapter.items.get(nextIndex % pageAdapter.items.size()), info, null, true);
            }    
        }else if(cardType == 8) { // 评论
            Poi2 poi = (Poi2) cardList.getItem(index).getAssociatedObject();
            String info = poi.getName();
            bindTextCard((View) pageAdapter.items.get(index % pageAdapter.items.size()), poi.getName(),
                    poi.getDealInfo() != null ? getString(R.string.buy) : null, true);

            // The lookup is sent only for the current page, not its neighbours, and only while the
            // place's query state is 1 and it has a name.
            if (poi.getQueryState() == 1 && info != null) {
                //查询评论
                DataQuery dataQuery = new DataQuery(activity);
                // The query carries the place name as k, its longitude and latitude as x and y,
                // and the city id derived from its position.
                dataQuery.setup(getId(), getId(), null, false, false, poi);
                dataQuery.addParameter("dty", "6");
                dataQuery.addParameter("nf", "0001030405060708090a0b121314151617185658");
                dataQuery.addParameter("k", info);
                Position position = poi.getPosition();
                dataQuery.addParameter("x", String.valueOf(position.getLongitude()));
                dataQuery.addParameter("y", String.valueOf(position.getLatitude()));           
                dataQuery.setCityId(GeoUtil.getCityId(poi.getPosition()));
                // unbindListener later reads the place back from the query through getCenterPoi
                // and refreshes the page.
                activity.sendRequest(dataQuery);
            }

            if (preIndex != -1) {
                poi = (Poi2) cardList.getItem(preIndex).getAssociatedObject();
                bindTextCard((View) pageAdapter.items.get(preIndex % pageAdapter.items.size()),
                        poi.getName(), poi.getDealInfo() != null ? getString(R.string.buy) : null, true);
            }

            if (nextIndex != -1) {
                poi = (Poi2) cardList.getItem(nextIndex).getAssociatedObject();
                bindTextCard((View) pageAdapter.items.get(nextIndex % pageAdapter.items.size()),
                        poi.getName(), poi.getDealInfo() != null ? getString(R.string.buy) : null, true);
            }
        }else if(cardType == 4){// 游玩详情
            measuredHeight += tertiaryHeight;
            bindDetailCard((View) pageAdapter.items.get(index % pageAdapter.items.size()), (Poi2)cardList.getItem(index).getAssociatedObject());
            
            if(preIndex != -1){
                bindDetailCard((View) pageAdapter.items.get(preIndex % pageAdapter.items.size()), (Poi2)cardList.getItem(preIndex).getAssociatedObject());
            }
            
            if(nextIndex != -1){
                bindDetailCard((View) pageAdapter.items.get(nextIndex % pageAdapter.items.size()), (Poi2)cardList.getItem(nextIndex).getAssociatedObject());
            }               
        }else if(cardType == 2){// 团购              
            measuredHeight += secondaryHeight;
            // Each page's object is checked separately, because only the focused item decided the
            // card type; a page whose object is not a Deal is bound as a Poi2.
            View view = (View) pageAdapter.items.get(index % pageAdapter.items.size());
            Object obj = cardList.getItem(index).getAssociatedObject();
            if(obj instanceof Deal){
                bindDealCard(view, (Deal)obj);
            }else{
                bindPoiCard(view, (Poi2)obj);
            }
            
            if(preIndex != -1){
                view = (View) pageAdapter.items.get(preIndex % pageAdapter.items.size());
                obj = cardList.getItem(preIndex).getAssociatedObject();
                if(obj instanceof Deal){
                    bindDealCard(view, (Deal)obj);
                }else{
                    bindPoiCard(view, (Poi2)obj);
                }
            }
            
            if(nextIndex != -1){
                view = (View) pageAdapter.items.get(nextIndex % pageAdapter.items.size());
                obj = cardList.getItem(nextIndex).getAssociatedObject();
                if(obj instanceof Deal){
                    bindDealCard(view, (Deal)obj);
                }else{
                    bindPoiCard(view, (Poi2)obj);
                }
            }
        }else if(cardType == 3){ //演出、展览、电影
            measuredHeight += primaryHeight;
            bindShowCard((View) pageAdapter.items.get(index % pageAdapter.items.size()), cardList.getItem(index).getAssociatedObject());
            
            if(preIndex != -1){
                bindShowCard((View) pageAdapter.items.get(preIndex % pageAdapter.items.size()), cardList.getItem(preIndex).getAssociatedObject());
            }
            
            if(nextIndex != -1){
                bindShowCard((View) pageAdapter.items.get(nextIndex % pageAdapter.items.size()), cardList.getItem(nextIndex).getAssociatedObject());
            }  
        }else if(cardType == 5){ // 搜索信息提示
            measuredHeight -= footerHeight;
            bindSearchCard((View) pageAdapter.items.get(index % pageAdapter.items.size()), cardList.getItem(index));
            
            if(preIndex != -1){
                bindSearchCard((View) pageAdapter.items.get(preIndex % pageAdapter.items.size()), cardList.getItem(preIndex));
            }
            
            if(nextIndex != -1){
                bindSearchCard((View) pageAdapter.items.get(nextIndex % pageAdapter.items.size()), cardList.getItem(nextIndex));
            }   
        }else if (cardType == 9) { // 预估线路
            // A route card's height is shopHeight alone, replacing the base height.
            measuredHeight = shopHeight;
            View view = (View) pageAdapter.items.get(index % pageAdapter.items.size());
            Object obj = cardList.getItem(index).getAssociatedObject();
            RouteSection routeSection = (RouteSection)obj;
            // A route section of type 2 is also selected in the traffic page's type 2 list, at its
            // position in that list. The call is skipped when that list is empty.
            if (routeSection.getType() == 2) {
                TrafficDetailFragment detailFragment = dataHub.getTrafficPage();
                if(detailFragment.getItems(2).size() != 0){
                    detailFragment.selectItem(2, detailFragment.getItems(2).indexOf(routeSection));
                    
                }
            }
            bindRecommendCard(view, (RouteSection) obj);
            // Only the current page's route is drawn and zoomed to; the neighbours are bound
            // without touching the map.
            MapOverlayHelper.showRouteOverlay(activity, (RouteSection)obj);
            MapOverlayHelper.zoomToRoute((RouteSection)obj, activity);
            if (preIndex != -1) {
                view = (View) pageAdapter.items.get(preIndex % pageAdapter.items.size());
                obj = cardList.getItem(preIndex).getAssociatedObject();
                bindRecommendCard(view, (RouteSection) obj);
            }

            if (nextIndex != -1) {
                view = (View) pageAdapter.items.get(nextIndex % pageAdapter.items.size());
                obj = cardList.getItem(nextIndex).getAssociatedObject();
                bindRecommendCard(view, (RouteSection) obj);
            }
        } else if (cardType == 10) { // 预估信息
            measuredHeight = shopTagHeight;
            // Position 0 always shows item 0's route section. Every other position shows a traffic
            // page header instead of its own item.
            Object obj = cardList.getItem(0).getAssociatedObject();
            RouteSection routeSection = (RouteSection)obj;
            View view = (View) pageAdapter.items.get(index % pageAdapter.items.size());
            // validOrder is the overlay position of the page. For example, with 3 items, page 385
            // gives 1, so header 0 is shown.
            int validOrder = index % cardList.size();
            
            if(validOrder == 0){
                // Both rows are switched on each bind, because a recycled view may last have shown
                // the other kind of position.
                view.findViewById(R.id.traffic_list_item_first).setVisibility(View.VISIBLE);
                view.findViewById(R.id.traffic_info_title_ll).setVisibility(View.GONE);
                bindRecommendCard(view, routeSection);
            }else{
                view.findViewById(R.id.traffic_list_item_first).setVisibility(View.GONE);
                view.findViewById(R.id.traffic_info_title_ll).setVisibility(View.VISIBLE);
                bindTabHeader(view, validOrder -1);
            }
            
            if (preIndex != -1) {
                view = (View) pageAdapter.items.get(preIndex % pageAdapter.items.size());
                validOrder = preIndex % cardList.size();
                if(validOrder == 0){
                    view.findViewById(R.id.traffic_list_item_first).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.traffic_info_title_ll).setVisibility(View.GONE);
                    bindRecommendCard(view, routeSection);
                }else{
                    view.findViewById(R.id.traffic_list_item_first).setVisibility(View.GONE);
                    view.findViewById(R.id.traffic_info_title_ll).setVisibility(View.VISIBLE);
                    bindTabHeader(view, validOrder -1);
                }

            }
            if (nextIndex != -1) {
                view = (View) pageAdapter.items.get(nextIndex % pageAdapter.items.size());
                validOrder = nextIndex % cardList.size();
                if(validOrder == 0){
                    view.findViewById(R.id.traffic_list_item_first).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.traffic_info_title_ll).setVisibility(View.GONE);
                    bindRecommendCard(view, routeSection);
                }else{
                    view.findViewById(R.id.traffic_list_item_first).setVisibility(View.GONE);
                    view.findViewById(R.id.traffic_info_title_ll).setVisibility(View.VISIBLE);                    
                    bindTabHeader(view,  validOrder - 1);
                }
            }
        } else if (cardType == 11) {
            measuredHeight -=  footerHeight;
           
            // Position 0 shows item 0's event in position_layout with the bottom bar hidden. Other
            // positions show their item's message as a text card and bring the bottom bar back,
            // since a recycled view may have hidden it.
            EventItem eventItem = (EventItem) cardList.getItem(0).getAssociatedObject();
            View view = (View) pageAdapter.items.get(index % pageAdapter.items.size());
            int validOrder = index % cardList.size();
            if (validOrder == 0) {
                view.findViewById(R.id.position_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.bottom).setVisibility(View.GONE);
                bindEventCard(view.findViewById(R.id.position_layout), eventItem);
            } else {
                view.findViewById(R.id.position_layout).setVisibility(View.GONE);
                view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                OverlayItem textItem = cardList.getItem(validOrder);
                bindTextCard(view ,  textItem.getMessage(),null,false);
            }

            if (preIndex != -1) {
                view = (View) pageAdapter.items.get(preIndex % pageAdapter.items.size());
                validOrder = preIndex % cardList.size();
                if (validOrder == 0) {
                    view.findViewById(R.id.position_layout).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.bottom).setVisibility(View.GONE);
                    bindEventCard(view.findViewById(R.id.position_layout), eventItem);
                } else {
                    view.findViewById(R.id.position_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                    OverlayItem textItem = cardList.getItem(validOrder);
                    bindTextCard(view,  textItem.getMessage(),null,false);
                }
            }

            if (nextIndex != -1) {
                view = (View) pageAdapter.items.get(nextIndex % pageAdapter.items.size());
                validOrder = nextIndex % cardList.size();
                if (validOrder == 0) {
                    view.findViewById(R.id.position_layout).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.bottom).setVisibility(View.GONE);
                    bindEventCard(view.findViewById(R.id.position_layout), eventItem);
                } else {
                    view.findViewById(R.id.position_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                    OverlayItem textItem = cardList.getItem(validOrder);
                    bindTextCard(view,  textItem.getMessage(),null,false);
                }
            }
        }

        // The activity's panel height changes only while this panel is current, but the pager's
        // layout height is set either way.
        if (activity.getCurrentPanel() == this) {
            activity.setPanelHeight(measuredHeight);
        }
        // Example: cardType 1 with topHeight 60, footerHeight 2 and primaryHeight 70 gives 132
        // pixels.
        viewPager.getLayoutParams().height = measuredHeight;
    }
    
    @Override
    public void unbindListener(ShareTask shareTask) {
        super.unbindListener(shareTask);

        Request request = shareTask.getFirstItem();
        // When a re-login is needed, the update is marked pending and the response is not read.
        if (BaseActivity.checkReLogin(request, activity, activity.uiStackContains(28), getId(), getId(), getId(), dialogClickListener)) {
            pendingUpdate = true;
        } else {

            if (request instanceof DataQuery) {
                DataQuery dataQuery = (DataQuery) request;
                
                BaseResponse response = dataQuery.getResponse();
                // Only a PayloadHolder answer with code 200 and at least one entry is used; any
                // other result leaves the cards unchanged.
                if (response != null && response instanceof PayloadHolder
                        && response.getResponseCode() == 200) {
                    PayloadHolder res = (PayloadHolder) response;
                    PayloadEntries poiListData = res.getPayload();
                    if (poiListData != null) {
                        List poiList = poiListData.getEntries();
                        if (poiList != null && poiList.size() > 0) {
                            // The query's center place is re-initialised from the first entry's
                            // data.
                            Poi2 poi = dataQuery.getCenterPoi();
                                // The position is saved before init and put back afterwards, so
                                // the place keeps its original coordinates whatever init sets.
                                Position oldPosition = poi.getPosition();

                                poi.init(((Poi2) poiList.get(0)).getData(), true);
                                
                                poi.setPosition(oldPosition);
                                
                                // This marks the POI as loaded, so selecting its page again sends
                                // no new query.
                                poi.setQueryState(0);

                                // lastIndex is cleared so selectPage rebinds the current page with
                                // the new data. Because the index equals currentIndex, no swipe is
                                // logged and the focus does not move.
                                lastIndex = -1;
                                selectPage(currentIndex);

                        }
                    }
                }
               
                
            }
        }

    }


    @Override
    protected void findViews() {
        // Only delegates; createView calls it after the pager has become the content view.
        super.findViews();
    }
    
    @Override
    protected void bindListeners() {
        super.bindListeners();
    }
    
    public int getIndex() {
        return this.index;
    }
    
    /**
     * Returns null until setData has run.
     */
    public Overlay2 getCardList() {
        return this.cardList;
    }
    
    @Override
    public void onClick(View v) {
        // Clicks before setData are ignored. A missing focus falls back to item 0, as in setData.
        if (cardList == null) {
            return;
        }
        OverlayItem item = cardList.getFocusedItem();
        if (item == null) {
            cardList.focusItem(0);
            item = cardList.getFocusedItem();
        }
        int id = v.getId();
        if (id == R.id.carnival_detail_btn) { // 点击周边
            // The place is taken from whichever object the item holds. For any other object it
            // stays null and is passed on as is.
            Object obj = item.getAssociatedObject();
            Poi2 poi2 = null;
            if(obj instanceof Poi2){
                poi2 = (Poi2) obj;
            }else if(obj instanceof Deal){
                poi2 = ((Deal) obj).getPoi();
            }else if(obj instanceof Dianying){
                poi2 = ((Dianying) obj).getPoi();
            }else if(obj instanceof Yanchu){
                poi2 = ((Yanchu) obj).getPoi();
            }else if(obj instanceof Zhanlan){
                poi2 = ((Zhanlan) obj).getPoi();
            }

            logEvent("YJ");
            dataHub.getPoiPage().setQuery(activity.getCurrentQuery(poi2));

            activity.showView(43);
            
        } else if (id == R.id.carnival_call_btn) { // 点击电话
            logEvent("YK");
            // Price cards open a view instead of calling a phone number.
            if (cardType == 6) {
                activity.showView(24);
            } else {
                Object obj = item.getAssociatedObject();
                Poi2 poi2 = null;
                if(obj instanceof Poi2){
                    poi2 = (Poi2) obj;
                }else if(obj instanceof Deal){
                    poi2 = ((Deal) obj).getPoi();
                }else if(obj instanceof Dianying){
                    poi2 = ((Dianying) obj).getPoi();
                }else if(obj instanceof Yanchu){
                    poi2 = ((Yanchu) obj).getPoi();
                }else if(obj instanceof Zhanlan){
                    poi2 = ((Zhanlan) obj).getPoi();
                }
                DialogUtil.callPhone(activity, poi2);
            }
        } else if (id == R.id.action_text) { // 查看详情、景点详情、商圈周边、电影详情
            // The action button dispatches first on cardType, then on the name of the overlay the
            // focused item belongs to.
            logEvent("YL");
            
            if (cardList == null) {
                return;
            }
            OverlayItem overlayItem = cardList.getFocusedItem();
            if (overlayItem == null) {
                return;
            }
            
            // itemTag is only checked when cardType is not 5, 6, 7 or 8.
            String itemTag = overlayItem.getOverlay().getName();
            if (cardType == 5) {
                Poi2 poi = (Poi2)overlayItem.getAssociatedObject();
                dataHub.getFragment(index).hide();
                dataHub.getPoiSearchPage().showPoi(poi);
            } else if (cardType == 7 || cardType == 6 || cardType == 8) {
                Poi2 poi = (Poi2) overlayItem.getAssociatedObject();;
                // uiStackBackTo returns to a view already on the stack instead of showing it a
                // second time. The same pattern recurs for each destination below.
                if (activity.uiStackContains(5)) {
                    activity.uiStackBackTo(5);
                } else {
                    activity.showView(5);
                }
                dataHub.getPoiSearchPage().showPoi(poi);
            } else if (itemTag.equals(Overlay2.POI_OVERLAY)) {
                
                if (overlayItem != null) {
                    Object obj = overlayItem.getAssociatedObject();
                    if (obj instanceof Poi2) {
                        Poi2 poi = (Poi2) obj;
                        int category = poi.getType();
                            
                        // Places of type 6 to 11 only go back to view 32, without showing the
                        // place.
                        if (category == 7 || category == 9
                                || category == 11 || category == 10
                                || category == 8 || category == 6) {
                            activity.uiStackBackTo(32);
                        } else {
                            if (activity.uiStackContains(5)) {
                                activity.uiStackBackTo(5);
                            } else {
                                activity.showView(5);
                            }
                            dataHub.getPoiSearchPage().showPoi(poi);
                        }
                    } else if (obj instanceof Deal) {
                        Deal deal = (Deal) obj;
                        
                        if (activity.uiStackContains(1)) {
                            activity.uiStackBackTo(1);
                        } else {
                            activity.showView(1);
                        }
                        dataHub.getDiscoverPage().selectItem(deal);
                    } else if (obj instanceof Dianying) {
                        Dianying dianying = (Dianying) obj;
                        if (activity.uiStackContains(39)) {
                            activity.uiStackBackTo(39);
                        } else {
                            activity.showView(39);
                        }
                        dataHub.getDiscoverCity().selectDianying(dianying);
                    } else if (obj instanceof Zhanlan) {
                        Zhanlan zhanlan = (Zhanlan) obj;
                        if (activity.uiStackContains(37)) {
                            activity.uiStackBackTo(37);
                        } else {
                            activity.showView(37);
                        }
                        dataHub.getDiscoverRecommend().showItem(zhanlan);
                    } else if (obj instanceof Yanchu) {
                        Yanchu yanchu = (Yanchu)obj;
                        if (activity.uiStackContains(38)) {
                            activity.uiStackBackTo(38);
                        } else {
                            activity.showView(38);
                        }
                        dataHub.getDiscoverSearch().showItem(yanchu);
                    }
                }
            } else if (itemTag.equals(Overlay2.TRAFFIC_LINE_OVERLAY)) {
                // For both traffic overlays, a view 40 already on the stack sends the stack back
                // to 32; otherwise view 40 is shown.
                if (activity.uiStackContains(40)) {
                    activity.uiStackBackTo(32);
                } else {
                    activity.showView(40);
                }
            } else if (itemTag.equals(Overlay2.TRAFFIC_OVERLAY)) {
                if (activity.uiStackContains(40)) {
                    activity.uiStackBackTo(32);
                } else {
                    activity.showView(40);
                }
            } else if (itemTag.equals(Overlay2.EVENT_OVERLAY)) {
                if (activity.uiStackContains(18)) {
                    activity.uiStackBackTo(32);
                } else {
                    activity.showView(18);
                }
            } 
            
            // Every action button click that passes the focus checks ends by setting the map to
            // normal mode, including when no branch matched.
            activity.setMapMode(MapMode.NORMAL);
            
        } else if (id == R.id.traffic_list_item_first) { //车费
            logEvent("YL");
            // The route section is read from the row's view tag; a row without one does nothing.
            RouteSection routeSection = (RouteSection)v.getTag();
            if (routeSection != null) {
                TrafficDetailFragment detailFragment = dataHub.getTrafficPage();
                // Type 3 opens the traffic page on its summary and type 1 on its type, while type
                // 2 hides the fragment at index instead.
                if (routeSection.getType() == 3) {
                    detailFragment.selectSummary(routeSection);
                    activity.showView(40);
                } else if (routeSection.getType() == 1) {
                    detailFragment.selectType(routeSection.getType());
                    activity.showView(40);
                } else if (routeSection.getType() == 2) {
                    dataHub.getFragment(index).hide();
                }
            }
        } else if (id == R.id.position_layout) {// 活动
            // A click on the event card's position row hides the fragment at index.
            logEvent("YL");
            dataHub.getFragment(index).hide();
        }
    }

}
