/*
 * Shows the detail page for one Poi2 and keeps it in step with a detail query and a comment query.
 * showPoiWithSource stores the POI, rebuilds the tag-driven blocks from blockMap and the fixed
 * extraBlocks, and draws the header, address, detail rows and comment area through
 * refreshDetailViews and updateRecommendPanel. It then sends the requests it needs. Their answers
 * come back through unbindListener, which merges fetched data into the same poi object, reloads
 * the blocks and redraws. The static pendingQueryCount drives the loading indicator, and
 * pendingUpdate with items lets commitPending resend the last batch after a re-login. init
 * registers block objects that createView builds, so createView has to run first.
 */
package com.mirora.ui.poi;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.ApiRequest;
import com.mirora.model.BaseResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.ResponseBody;
import com.mirora.model.Poi;
import com.mirora.model.Poi2;
import com.mirora.model.PoiResult;
import com.mirora.model.PoiTag;
import com.mirora.model.ReportRequest;
import com.mirora.model.Request;
import com.mirora.model.ResponseData;
import com.mirora.share.ShareHelper;
import com.mirora.share.ShareManager;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click and touch listener: onClick dispatches on the clicked view's id, and
 * onTouch answers touches on the comment container.
 */
public final class PoiDetailPage extends BasePanel implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so one count is shared by every instance of this page. showLoading adds one per
     * batch sent from showPoiWithSource, hideLoading removes one per batch answered in
     * unbindListener, and the loading view shows while the count is above zero.
     */
    private static int pendingQueryCount = 0;

    /**
     * The POI on screen. Most methods return early when it is null, and unbindListener merges
     * fetched detail data into this same object rather than replacing it.
     */
    protected Poi2 poi;

    private TextView nameView = null;
    private ImageView genreIcon = null;
    /**
     * Target of flashAnimation: showFlashIcon starts it, while showPoiWithSource and leavePage
     * hide it and reset the animation.
     */
    ImageView flashView = null;

    private TextView tagsView = null;
    private ViewGroup recommendContainer = null;
    private ViewGroup phoneContainer = null;
    private ViewGroup reportContainer = null;
    private View reviewContainer = null;
    private View addressContainer = null;
    private TextView addressTextView = null;
    private View tagContainer = null;
    private TextView tagTextView = null;
    private View commentContainer;
    private Button commentButton;
    private View loadingView;
    public LinearLayout topTagContainer;
    public LinearLayout dishContainer;
    public LinearLayout extraContainer;

    private LinearLayout detailContainer;
    ViewGroup favoriteContainer;

    private RatingBar ratingBar;
    private TextView sourceView;
    private TextView distanceView;
    private TextView statusView;
    private ViewGroup nearbyContainer;
    private TextView infoView;
    private TextView tagView;

    private ViewGroup phoneButtonContainer;

    private ScrollView scrollView;
    private View contentLoadingView;
    private View loggedOutPanel;
    private View loggedInPanel;
    private Button shareButton;
    protected ImageButton dishButton;
    private Animation flashAnimation;
    private View annotationView;

    /**
     * Set in enterPage when the POI has a UUID but no name, and cleared in that same call when the
     * detail request is sent.
     */
    private boolean hasPendingRefresh = false;
    /**
     * Set at the start of showPoiWithSource and handed to BaseActivity.checkReLogin;
     * unbindListener clears it when a re-login takes over.
     */
    protected boolean refreshing = false;

    public PoiDetailPage(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * Fills one comment row. A new row is inflated only when view is null, so updateRecommendPanel
     * can pass in an existing child to reuse. Any exception thrown while filling is caught here,
     * and the row is still returned in whatever state it reached.
     */
    private View fillCommentView(View view, ViewGroup root, Poi comment)
    {
        if (view == null) {
            view = inflater.inflate(2130903142, root, false);
        }
        try {
            RatingBar ratingBar = (RatingBar) view.findViewById(2131100181);
            TextView nameTextView = (TextView) view.findViewById(2131100177);
            TextView timeTextView = (TextView) view.findViewById(2131099861);
            TextView contentTextView = (TextView) view.findViewById(2131100183);
            TextView extraInfoTextView = (TextView) view.findViewById(2131100184);
            // The value is halved for the bar, so 8 shows as 4 stars.
            ratingBar.setRating(comment.getCacheDays() / 2.0f);
            
            nameTextView.setText(comment.getCityName());
            
            view.setBackgroundResource(2130838217);
            nameTextView.setTextColor(0xff969696);
            
            // Clicks on the row go to this page's onClick, which dispatches on the row's id.
            view.setOnClickListener(this);
    
            String commentTime = comment.getPhone();
            // Only the first ten characters are shown, and only when at least ten exist. A
            // 19-character value shows its first 10, while an empty or 9-character value clears
            // the field.
            if (TextUtils.isEmpty(commentTime) == false && commentTime.length() >= 10) {
                timeTextView.setText(commentTime.subSequence(0, 10));
            } else {
                timeTextView.setText(null);
            }
            
            contentTextView.setText(comment.getName());
            contentTextView.setMaxLines(5);
            // Together with the five-line cap, this cuts long comment text off with an ellipsis at
            // the end.
            contentTextView.setEllipsize(TextUtils.TruncateAt.END);
    
            String extraInfo = comment.getExtraInfo();
            if (TextUtils.isEmpty(extraInfo)) {
                extraInfoTextView.setVisibility(View.GONE);
            } else {
                extraInfoTextView.setVisibility(View.VISIBLE);
                String template = getString(2131296534);
                String text = String.format(template, extraInfo);
                SpannableString link = new SpannableString(text);
                // The span starts where the template formatted with an empty string ends, so it
                // covers the inserted value plus any template text after it. For a template "See
                // %s" and value "x", the prefix "See " is 4 long and the span runs from 4 to 5.
                link.setSpan(new UrlClickableSpan(this, extraInfo), String.format(template, "").length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                extraInfoTextView.setText(link);
                // Without LinkMovementMethod the clickable span would draw but never receive taps.
                extraInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
        }
        
        return view;
    }
    
    /**
     * Switches every active block in blockMap to the given mode: showPoiWithSource passes 0 before
     * data arrives, and unbindListener passes 1 after detail data is merged. values() yields a
     * block once per key, so a block stored under three keys is visited three times.
     */
    private void refreshBlocks(int method) {
        for (PoiPanelBase block : (Collection<PoiPanelBase>) blockMap.values()) {
            if (block.isActive()) {
                block.switchMode(method);
            }
        }
    }
    
    /**
     * Enables the blocks whose key matches one of the POI's tag types and collects their section
     * views into blockItems. loadBlocks only appends to blockItems, so showPoiWithSource clears it
     * first. Every collected section, old or new, is then hidden and attached.
     */
    private void loadBlocks(Poi2 poi) {
        List tagList = poi.getPoiTags();
        int tagSize = tagList == null ? 0 : tagList.size();

        // Every block is disabled first, so a block whose tag the new POI lacks stays off.
        for (PoiPanelBase block : (Collection<PoiPanelBase>) blockMap.values()) {
            block.enabled = false;
            block.pending = false;
        }

        if (tagSize > 0) {
            for (Object item : tagList) {
                PoiTag poiTag = (PoiTag) item;
                String type = poiTag.getType();

                if (blockMap.containsKey(type)) {
                    PoiPanelBase detailBlock = (PoiPanelBase)blockMap.get(type);

                    // A block already reporting itself active is skipped: it is not re-enabled and
                    // its items are not appended again.
                    if (detailBlock.isActive()) {
                        continue;
                    }

                    detailBlock.enabled = true;
                    detailBlock.pending = true;

                    detailBlock.setPoi(poi);

                    blockItems.addAll(detailBlock.getItems());
                }
            }
        }

        // The block under key 24 is also enabled when no tag enabled it but field 17 of the shown
        // POI is non-empty. In that case pending stays false, so refreshFlaggedBlock leaves it
        // alone. The key must be present in blockMap, as the result is used without a null check.
        PoiPanelBase block = (PoiPanelBase) blockMap.get("24");
        if (block.enabled == false) {
            if (TextUtils.isEmpty(this.poi.getField((byte)17)) == false) {
                block.enabled = true;
                block.setPoi(poi);
                blockItems.addAll(block.getItems());
            }
        }

        // Sections are hidden before being attached, so each block decides later, in switchMode,
        // when its sections appear.
        for (Object item : blockItems) {
            SectionPanel sectionPanel = (SectionPanel) item;
            sectionPanel.hide();
            sectionPanel.attach();
        }
    }

    /**
     * Same as refreshBlocks, but over the fixed extraBlocks list, in its order.
     */
    private void refreshExtraBlocks(int method) {
        for (PoiPanelBase block : (List<PoiPanelBase>) extraBlocks) {
            if (block.isActive()) {
                block.switchMode(method);
            }
        }
    }

    /**
     * Unlike loadBlocks, every extra block is included whatever the POI's tags are. extraItems is
     * cleared here, so repeated calls do not stack sections. Items are read before setPoi is
     * called on each block.
     */
    private void loadExtraBlocks(Poi2 poi) {
        extraItems.clear();
        for (PoiPanelBase block : (List<PoiPanelBase>) extraBlocks) {
            extraItems.addAll(block.getItems());
            block.setPoi(poi);
        }

        for (Object item : extraItems) {
            SectionPanel section = (SectionPanel) item;
            section.hide();
            section.attach();
        }
    }

    /**
     * The annotation view follows annotationBlock: it is shown while that block is active and gone
     * otherwise.
     */
    private final void updateAnnotationVisibility() {
        if (annotationBlock.isActive()) {
            annotationView.setVisibility(View.VISIBLE);
        }
        else {
            annotationView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the titled detail rows in detailContainer. Existing two-text rows are reused by
     * position, and new ones are added only when more are needed. Rows are never removed, only
     * hidden, so surplus rows from a longer earlier POI stay hidden.
     */
    private void updateDetailList() {
        Poi2 poi = this.poi;
        if (poi == null) {
            return;
        }

        int container_size = detailContainer.getChildCount();
        for (int i = 0; i < container_size; i++) {
            detailContainer.getChildAt(i).setVisibility(View.GONE);
        }

        List<String> titles = new ArrayList<String>();
        List<String> contents = new ArrayList<String>();
        // Field types in display order. A field produces a row only when its value is non-empty.
        byte[] types = new byte[]{15, 16, 10, 44, 6, 9, 45, 47, 57, 38, 39, 51, 50, 52, 53, 54, 55, 56};
        byte type;
        String content;
        String title;

        // 当前不在标记模式
        if (annotationBlock.isActive() == false) {
            for (int i = 0; i < types.length; i++) {
                type = types[i];
                content = poi.getField(type);
                if (TextUtils.isEmpty(content) == false) {
                    title = Poi2.getFieldName(context, type);
                    // The last character of each field name is dropped, so a name of length n
                    // keeps its first n-1 characters.
                    titles.add(title.substring(0, title.length()-1));
                    contents.add(content);
                }
            }
        }

        String facilitiesList = poi.getFacilities();
        String businessList = poi.getBusiness();

        // Facilities and business rows are added even when annotation mode suppressed the field
        // rows. They are appended after the field rows, and a non-null empty string still produces
        // a row.
        if (facilitiesList != null) {
            titles.add(getString(2131297159));
            contents.add(facilitiesList);
        }
        if (businessList != null) {
            titles.add(getString(2131297160));
            contents.add(businessList);
        }
        int padding = DialogUtil.dipToPx(activity, 8.0f);
        int size = titles.size();
        
        int index = 0;
        TextView tv;
        TextView tv2;
        while(index < size) {
            // Positions below the old child count reuse a row whose first child is the title and
            // second the content. Later positions create that same two-text layout.
            if (index < container_size) {
                ViewGroup oldLL = (ViewGroup) detailContainer.getChildAt(index);
                tv = (TextView) oldLL.getChildAt(0);
                tv2 = (TextView) oldLL.getChildAt(1);
                oldLL.setVisibility(View.VISIBLE);
            } else {
                LinearLayout ll = new LinearLayout(activity);
                ll.setOrientation(LinearLayout.VERTICAL);

                tv = new TextView(context);
                ll.addView(tv);
                tv.setGravity(Gravity.LEFT);
                tv.setTextColor(activity.getResources().getColor(2131165219));
                tv.setPadding(padding, padding, padding, padding);
                
                tv2 = new TextView(context);
                ll.addView(tv2);
                tv2.setGravity(Gravity.LEFT);
                tv2.setLineSpacing(0, 1.2f);
                tv2.setPadding(padding, 0, padding, 0);
                tv2.setTextColor(activity.getResources().getColor(2131165220));
                
                detailContainer.addView(ll);
            }
            
            tv.setText(titles.get(index));
            tv2.setText(contents.get(index));

            index++;
        }
        
        // Backgrounds depend on position among visible rows: the first gets one drawable, later
        // rows another, and the last is then given a closing one. A single visible row gets a
        // standalone drawable instead. With three visible rows the result is first, middle, last.
        View lastSmartView = null;
        View firstSmartView = null;
        container_size = detailContainer.getChildCount();
        for (int i = 0; i < container_size; i++) {
            View groupContainer = detailContainer.getChildAt(i);
            if (groupContainer.getVisibility() == View.VISIBLE) {
                if (firstSmartView == null) {
                    firstSmartView = groupContainer;
                    firstSmartView.setBackgroundResource(2130838209);
                } else {
                    groupContainer.setBackgroundResource(2130838215);
                }
                lastSmartView = groupContainer;
            }
        }
        if (firstSmartView != null && lastSmartView != null) {
            if (firstSmartView == lastSmartView) {
                firstSmartView.setBackgroundResource(2130838233);
            } else {
                lastSmartView.setBackgroundResource(2130838206);
            }
        }
    }

    /**
     * The POI is handed to CommentListActivity through its static setter before the view is shown,
     * so the setter must come first.
     */
    private void openComments() {
        Poi2 poi = this.poi;
        if (poi == null) {
            return;
        }
        
        CommentListActivity.setPoi(poi);
        activity.showView(2131099679);
    }
    
    /**
     * Sections of the tag-driven blocks. showPoiWithSource clears the list before loadBlocks, but
     * the reload in unbindListener does not, so sections gathered there are appended to those
     * already held.
     */
    List blockItems = new LinkedList();
    /**
     * Maps tag-type strings to blocks. Several keys can share one block, and all entries are added
     * in init.
     */
    Hashtable blockMap = new Hashtable();
    private List extraItems = new LinkedList();
    /**
     * Blocks shown for every POI, in this order, filled in init.
     */
    private List extraBlocks = new LinkedList();

    ShowSection recommendBlock;
    PoiRecommendHolder reviewBlock;
    HotelPanel annotationBlock;
    MovieSection couponBlock;
    DishInfoPanel dishBlock;
    PoiReviewHolder ratingDetailBlock;
    PoiDetailSection shareBlock;
    PoiRelatedSection nearbyBlock;
    PoiRecommendSection tipBlock;
    
    
    /**
     * Inflates the page, looks up and wires its views, loads the flash animation and builds each
     * block with this page and the inflater. The views must exist before the blocks are built.
     */
    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(2130903149, container, false);
        
        findViews();
        
        bindListeners();

        flashAnimation = AnimationUtils.loadAnimation(activity, 2130968581);
        // The listener is given this page so the animation can act on it when it runs.
        flashAnimation.setAnimationListener(new CollapseAnimationListener(this));

        recommendBlock = new ShowSection(this, inflater);
        reviewBlock = new PoiRecommendHolder(this, inflater);
        annotationBlock = new HotelPanel(this, inflater);
        couponBlock = new MovieSection(this, inflater);
        dishBlock = new DishInfoPanel(this, inflater);
        shareBlock = new PoiDetailSection(this, inflater);
        nearbyBlock = new PoiRelatedSection(this, inflater);
        tipBlock = new PoiRecommendSection(this, inflater);
        ratingDetailBlock = new PoiReviewHolder(this, inflater);
        return contentView;
    }

    /**
     * Registers the blocks under tag-type keys. Keys 14, 13 and 22 all map to recommendBlock, so
     * any of those tags enables the same block.
     */
    @Override
    public final void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Log keys on this page are built from this prefix, so tag+"BF" logs as "ADBF".
        tag = "AD";
        
        blockMap.put("65537", annotationBlock);
        blockMap.put("2", reviewBlock);

        blockMap.put("14", recommendBlock);
        blockMap.put("13", recommendBlock);
        blockMap.put("22", recommendBlock);

        blockMap.put("4", couponBlock);
        blockMap.put("24", dishBlock);
        blockMap.put("27", ratingDetailBlock);

        extraBlocks.add(shareBlock);
        extraBlocks.add(nearbyBlock);
        extraBlocks.add(tipBlock);
    }

    /**
     * After the base class clears the listener, the page hides itself if the POI still has no
     * name, which is the placeholder state that showPoiWithSource leaves waiting for detail data.
     */
    @Override
    public final void clearListener(ShareTask shareTask) {
        super.clearListener(shareTask);
        if (poi.getName() == null) {
            hide();
        }
    }

    /**
     * Same as showPoiWithSource with source -1.
     */
    public final void showPoi(Poi2 poi) {
        showPoiWithSource(poi, -1);
    }
    
    /**
     * Starts showing a POI: resets the blocks and views, sends the detail and comment requests
     * that are needed, and logs the view. A null POI is stored and refreshing is still set, so
     * later calls that check poi return early.
     */
    public final void showPoiWithSource(Poi2 poi, int source) {
        refreshing = true;
        this.poi = poi;
        if (poi == null) {
            return;
        }
        
        // Any animation left on the dish button is stopped and detached, then the button is
        // hidden.
        Animation dishAnim = dishButton.getAnimation();
        if (dishAnim != null) {
            dishAnim.reset();
            dishButton.setAnimation(null);
        }
        dishButton.setVisibility(View.INVISIBLE);
        
        // The containers are emptied and blockItems cleared before loadBlocks, since loadBlocks
        // only appends.
        List blocks = blockItems;
        dishContainer.removeAllViews();
        topTagContainer.removeAllViews();
        extraContainer.removeAllViews();
        blocks.clear();
        loadBlocks(this.poi);
        loadExtraBlocks(this.poi);
        // Resetting the shared counter drops the tally of any batch still in flight. A late answer
        // to such a batch finds zero, and hideLoading then leaves the indicator alone.
        pendingQueryCount = 0;
        refreshExtraBlocks(0);
        refreshBlocks(0);

        updateAnnotationVisibility();
        
        contentLoadingView.setVisibility(View.VISIBLE);
        // A POI with a UUID but no name is a placeholder. Nothing is requested here and the
        // content-loading view stays visible; enterPage sends the detail request for it.
        if (poi.getName() == null && poi.getUUID() != null) {
            return;
        }
        
        contentView.setVisibility(View.VISIBLE);
        if (flashAnimation != null) {
            flashView.setVisibility(View.GONE);
            flashAnimation.reset();
            flashView.setAnimation(null);
        }
        
        List<Request> requestItems = new ArrayList<Request>();
        
        String uid = poi.getUUID();
        // A detail request is built only for source type 1 with a non-empty UUID.
        if (poi.getSourceType() == 1) {
            if (TextUtils.isEmpty(uid) == false) {
                ApiRequest apiRequest = new ApiRequest(activity);
                apiRequest.addParameter("dty", "1");
                apiRequest.addParameter("subty", "0");
                apiRequest.addParameter("op", "r");
                apiRequest.addParameter("dataid", uid);
                apiRequest.addParameter("nf", "0001030405060708090a0b121314151617185658");
                
                // The city id comes from poi.cityId when it is non-zero, otherwise from the
                // position, otherwise it stays -1. A POI with cityId 0 and no position sends -1.
                int dataSource = -1;
                if (poi.cityId != 0) {
                    dataSource = poi.cityId;
                } else {
                    if (poi.getPosition() != null) {
                        dataSource = GeoUtil.getCityId(poi.getPosition());
                    }
                }
                // The page id is passed for both ids and no message is given, unlike enterPage,
                // which passes a string resource.
                apiRequest.setup(getId(), getId(), null);
                apiRequest.setCityId(dataSource);

                requestItems.add(apiRequest);
            }
        }
        
        // Comments are requested when none are stored or the POI has source type 1. The visibility
        // set in either branch is overridden by updateRecommendPanel a few lines below.
        if (poi.getCommentQuery() == null || poi.getSourceType() == 1) {
            DataQuery commentRequest = new DataQuery(activity);
            commentRequest.addParameter("dty", "11");
            commentRequest.addParameter("poiid", poi.getUUID());
            commentRequest.addParameter("ref", "POI");
            
            // The POI is attached as the query's centre POI, so unbindListener can recover it with
            // getCenterPoi.
            commentRequest.setup(getId(), getId(), null, false, false, poi);
            
            requestItems.add(commentRequest);
            
            commentContainer.setVisibility(View.GONE);
        }
        else {
            commentContainer.setVisibility(View.VISIBLE);
        }
        
        refreshDetailViews();
        updateRecommendPanel();

        // The report carries 1 or 0 for whether annotationBlock is active, and a city id taken
        // from the position.
        ReportRequest.report(activity, "1", annotationBlock.isActive() ? "1" : "0", tag, source, poi.getUUID(), GeoUtil.getCityId(poi.getPosition()));

        // The listener and batch are kept so commitPending can resend the same requests after a
        // re-login. showLoading counts this one batch.
        if (!requestItems.isEmpty()) {
            this.listener = activity.sendRequests(requestItems);
            items = requestItems;
            showLoading();
        }

        // 记录日志
        String type = poi.getCategory().trim();
        poi.onShow(activity);
        String subType = TextUtils.isEmpty(type) ? "NULL" : type.split(" ")[0]; 
        cache.logFields("ADBA", poi.getUUID(), poi.getName(), subType); 
        // Setup is finished, so the content-loading view goes away while the sent requests are
        // still pending.
        contentLoadingView.setVisibility(View.GONE);
    }

    /**
     * Handles an answered batch in order. Handling stops at the first request that hands over to
     * re-login, or at the branches that return early, and any later requests in the batch are then
     * left unread.
     */
    @Override
    public final void unbindListener(ShareTask shareTask) {
        super.unbindListener(shareTask);
        Poi2 poi = this.poi;
        if (poi == null) {
            return;
        }

        // One hideLoading per answered batch matches the single showLoading per sent batch.
        hideLoading();
        
        for (Request item : (List<Request>)shareTask.getItems()) {
            // When checkReLogin takes over, pendingUpdate is set so the next enterPage resends
            // this batch through commitPending.
            if (BaseActivity.checkReLogin(item, activity, activity.uiStackContains(28), getId(), getId(), getId(), dialogClickListener, refreshing)) {
                refreshing = false;
                pendingUpdate = true;
                return;
            }

            String dty = item.getParameter("dty");
            BaseResponse result = item.getResponse();
            if (item instanceof DataQuery) {
                // checkResponseCode returns true for a response it has handled as an error, and
                // such a request is skipped.
                if (BaseActivity.checkResponseCode(item, activity, 0, this, false)) {
                    continue;
                }
                DataQuery dataQuery = (DataQuery) item;
                // The centre POI is the one passed at setup. Comments are stored on it, while the
                // redraw reads this.poi, which can be a different POI if another was shown
                // meanwhile.
                Poi2 _poi = dataQuery.getCenterPoi();
                if (result instanceof ResponseData) {
                    _poi.setCommentQuery(dataQuery);
                    refreshDetailViews();
                    updateRecommendPanel();
                    _poi.onCommentLoaded(activity);
                }
            } else if (item instanceof ApiRequest) {
                // An ApiRequest with dty 11 ends handling of the whole batch at this point.
                if ("11".equals(dty)) {
                    return;
                } else if ("1".equals(dty)) {
                    // Placeholder case: a failed fetch is logged and hides the page if the
                    // content-loading view is still showing. A successful one restarts display
                    // through showPoi, but only when the fetched UUID matches.
                    if (poi.getName() == null && poi.getUUID() != null) {
                        if (BaseActivity.checkResponseCode(item, activity, 2, this, true)) {
                            cache.logFields(tag+"BN");
                            if (contentLoadingView.getVisibility() == View.VISIBLE) {
                                hide();
                            }
                            continue;
                        } else {
                            Poi2 _poi = ((PoiResult)result).getPoi();
                            if (_poi != null && _poi.getUUID() != null && _poi.getUUID().equals(poi.getUUID())) {
                                showPoi(_poi);
                            }
                            continue;
                        }
                    } 
                    
                    // 603 is passed as an allowed code, so checkResponseCode leaves it to the next
                    // check, which sets mode -1 and shows its own error dialog.
                    if (BaseActivity.checkResponseCode(item, activity, 0, this, false, new int[]{603})) {
                        return;
                    }

                    if (result.getResponseCode() == 603) {
                        poi.setMode(-1L);
                        BaseActivity.showErrorDialog(activity, getString(2131297068), this, true);
                        return;
                    }

                    Poi2 _poi = ((PoiResult)result).getPoi();
                    // Data is merged only when the fetched UUID matches the shown POI, so an
                    // answer meant for an earlier POI is ignored. Blocks are reloaded after the
                    // merge and then switched to mode 1, the post-data mode.
                    if (_poi != null && _poi.getUUID() != null && _poi.getUUID().equals(poi.getUUID())) {
                        poi.init(_poi.getData(), false);
                        poi.setQueryState(0);
                        loadBlocks(this.poi);
                        loadExtraBlocks(this.poi);
                        refreshDetailViews();
                        updateRecommendPanel();

                        updateAnnotationVisibility();
                        refreshBlocks(1);
                        refreshExtraBlocks(1);
                    }
                }
            }
        }
    }

    @Override
    public final void hide() {
        super.hide();
        // The hotel block forgets its POI on hide, so its dates are set afresh for the next one.
        annotationBlock.lastPoiId = null;
    }

    /**
     * Reads views from contentView, so it must run after contentView is inflated; createView calls
     * it right after inflating.
     */
    @Override
    protected final void findViews() {
        super.findViews();
        contentLoadingView = contentView.findViewById(2131100235);
        scrollView = (ScrollView)contentView.findViewById(2131099838);
        nameView = (TextView)contentView.findViewById(2131099753);
        genreIcon = (ImageView)contentView.findViewById(2131100233);
        flashView = (ImageView)contentView.findViewById(2131100234);
        ratingBar = (RatingBar)contentView.findViewById(2131099840);
        sourceView = (TextView)contentView.findViewById(2131099862);
        distanceView = (TextView)contentView.findViewById(2131100221);
        tagsView = (TextView)contentView.findViewById(2131099851);
        statusView = (TextView)contentView.findViewById(2131099755);
        infoView = (TextView)contentView.findViewById(2131099833);
        phoneButtonContainer = (ViewGroup) contentView.findViewById(2131099794);

        phoneContainer = (ViewGroup) contentView.findViewById(2131099796);
        favoriteContainer = (ViewGroup) contentView.findViewById(2131099795);
        reportContainer = (ViewGroup) contentView.findViewById(2131099797);
        dishContainer = (LinearLayout) contentView.findViewById(2131100229);
        topTagContainer = (LinearLayout) contentView.findViewById(2131100223);
        detailContainer = (LinearLayout) contentView.findViewById(2131100230);
        extraContainer = (LinearLayout) contentView.findViewById(2131100231);
        tagView = (TextView) contentView.findViewById(2131100232);
        recommendContainer = (ViewGroup) contentView.findViewById(2131100224);
        nearbyContainer = (ViewGroup) contentView.findViewById(2131100225);
        
        reviewContainer = contentView.findViewById(2131100222);
        addressContainer = contentView.findViewById(2131099834);
        addressTextView = (TextView) contentView.findViewById(2131099835);
        tagContainer = contentView.findViewById(2131099836);
        tagTextView = (TextView) contentView.findViewById(2131099837);
        
        commentContainer = contentView.findViewById(2131100228);
        commentButton = (Button) contentView.findViewById(2131100418);
        loadingView = contentView.findViewById(2131099852);

        loggedOutPanel = contentView.findViewById(2131100218);
        loggedInPanel = contentView.findViewById(2131100219);
        shareButton = (Button) contentView.findViewById(2131100220);
        dishButton = (ImageButton)contentView.findViewById(2131100236);
        annotationView = contentView.findViewById(2131099920);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        phoneContainer.setOnClickListener(this);
        favoriteContainer.setOnClickListener(this);
        tagContainer.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
        phoneButtonContainer.setOnClickListener(this);
        reportContainer.setOnClickListener(this);
        nearbyContainer.setOnClickListener(this);
        // The comment container gets the touch listener, which consumes its touches, rather than a
        // click listener.
        commentContainer.setOnTouchListener(this);
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        dishButton.setOnClickListener(this);
    }

    /**
     * Stops and hides the flash icon so no animation continues after the page is left.
     */
    @Override
    public final void leavePage() {
        super.leavePage();
        if (flashAnimation != null) {
            flashView.setVisibility(View.GONE);
            flashAnimation.reset();
            flashView.setAnimation(null);
        }
    }

    /**
     * Sets up the title bar and picks the logged-in panel only when a share account is bound and
     * the start mode is 7. It then requests details for a placeholder POI, and finally resends any
     * batch left pending by a re-login.
     */
    @Override
    public final void enterPage() {
        super.enterPage();
        backButton.setText(2131296354);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(2131296291);
        rightButton.setOnClickListener(this);
        
        boolean isLogined = ShareManager.getInstance(activity).isBound();
        if (isLogined && activity.getStartMode() == 7) {
            cache.logFields(tag+"BR");
            loggedOutPanel.setVisibility(View.GONE);
            loggedInPanel.setVisibility(View.VISIBLE);
        } else {
            loggedOutPanel.setVisibility(View.VISIBLE);
            loggedInPanel.setVisibility(View.GONE);
        }

        Poi2 poi = this.poi;
        if (poi == null) {
            return;
        }
        if (this.poi.getMode() == 1L) {
            annotationBlock.updateHeader();
        }
        updateAnnotationVisibility();
        
        if (poi.getName() == null && poi.getUUID() != null) {
            cache.logFields(tag+"BQ");
            // hasPendingRefresh is set and cleared only in this method, so the request below is
            // sent in this same call.
            hasPendingRefresh = true;
        }

        if (hasPendingRefresh) {
            hasPendingRefresh = false;
            List<Request> requestItems = new ArrayList<Request>();
            ApiRequest apiRequest = new ApiRequest(activity);
            apiRequest.addParameter("dty", "1");
            apiRequest.addParameter("subty", "0");
            apiRequest.addParameter("op", "r");
            apiRequest.addParameter("dataid", poi.getUUID());
            apiRequest.addParameter("nf", "0001030405060708090a0b121314151617185658");
            
            int dataSource = -1;
            if (poi.cityId != 0) {
                dataSource = poi.cityId;
            } else {
                if (poi.getPosition() != null) {
                    dataSource = GeoUtil.getCityId(poi.getPosition());
                }
            }
            apiRequest.setup(getId(), getId(), getString(2131296359));
            apiRequest.setCityId(dataSource);
            
            requestItems.add(apiRequest);

            // The listener returned here is not kept, and no loading count is added, unlike the
            // requests sent from showPoiWithSource.
            activity.sendRequests(requestItems);
        }
        // The page scrolls to the top only when nothing was resent and the page is active.
        if (commitPending() == false && active) {
            scrollToTop();
        }
    }
    
    /**
     * Returns pendingUpdate and clears it. When it was set and a batch is stored, every stored
     * response is cleared so the requests go out fresh, and the new listener replaces the old one.
     */
    @Override
    public final boolean commitPending() {
        boolean result = pendingUpdate;
        
        pendingUpdate = false;

        if (result && items != null) {
            for (Request item : (List<Request>)items) {
                item.setResponse((BaseResponse) null);
            }
            listener = activity.sendRequests(items);
        }
        
        return result;
    }

    /**
     * The view is made visible only on the move from zero to one. With two batches out, it shows
     * on the first and hides only when the second hideLoading brings the count back to zero.
     */
    final synchronized void showLoading() {
        if (pendingQueryCount == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        pendingQueryCount++;
    }
    
    final synchronized void hideLoading() {
        // Calls made at zero are ignored, so the count cannot go below zero.
        if (pendingQueryCount > 0) {
            pendingQueryCount--;
            if (pendingQueryCount == 0) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public final void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }
    
    /**
     * Dispatches on the clicked view's id. Any id not listed falls to the default branch, which
     * logs and opens the comment list.
     */
    @Override
    public final void onClick(View v) {
        Poi2 poi = this.poi;
        if (poi == null) {
            return;
        }
        switch(v.getId()) {
            case 2131099794:
            {
                cache.logFields(tag+"BF");
                dataHub.getPoiPage().setQuery(activity.getCurrentQuery(poi));
                activity.showView(43);
                break;
            }
            case 2131099797:
            {
                cache.logFields(tag+"YB");
                POIReportErrorActivity.pushPending(poi);
                activity.showView(2131099678);
                break;
            }
            // An existing favourite asks for confirmation through DeleteConfirmListener before
            // anything changes. Otherwise the POI is saved with 1, and the favourite container and
            // a toast update at once.
            case 2131099795:
            {
                Poi2 _poi = this.poi;
                if (_poi == null) {
                    break;
                }
                boolean favorite = _poi.isFavorite(context);
                cache.logFields(tag+"ZZ", String.valueOf(favorite));
                if (favorite) {
                    DialogUtil.showDialog(activity, getString(2131296543),
                            getString(2131296506),
                            getString(2131296828),
                            getString(2131296829),
                            new DeleteConfirmListener(this, _poi));
                } else {
                    _poi.save(context, 1);
                    DialogUtil.setFavoriteState(activity, favoriteContainer, true);
                    Toast.makeText(activity, 2131296442, Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Existing overlays and map state are cleared so the map shows only this POI, and then
            // its position is shared.
            case 2131099796:
            {
                cache.logFields(tag+"YA");
                Poi2 _poi = this.poi;
                if (_poi == null) {
                    break;
                }
                List<Poi2> pois = new ArrayList<Poi2>();
                pois.add(_poi);
                activity.resetMapState();
                activity.clearOverlays();
                MapOverlayHelper.showItems(activity, pois, 0, null, false);
                ShareHelper.sharePosition(activity, _poi, _poi.getPosition(), tag);
                break;
            }
            case 2131099836:
                // The logged value is the content description set in refreshDetailViews, which
                // must be non-null here because toString is called on it.
                if (ratingDetailBlock.isActive()) {
                    cache.logFields(tag+"ZY", tagTextView.getContentDescription());
                } else {
                    cache.logFields(tag+"ZY");
                }
                DialogUtil.showTextDetail(activity, tagTextView.getContentDescription().toString());
                break;
            case 2131099834:
                cache.logFields(tag+"ZX");
                DialogUtil.showAddressActions(activity, poi, tag);
                break;
            case 2131100225: {
                cache.logFields(tag+"BG");
                openComments();
                break;
            }
            case 2131100236: {
                cache.logFields(tag + "CG");
                DishActivity.setPoi(poi);
                activity.showView(2131099683);
                break;
            }
            // Sharing is started and then the activity is finished.
            case 2131100220:
                cache.logFields(tag+"BS");
                ShareManager.getInstance(activity).share(ShareManager.buildContent(activity, poi, activity.getShareExtra()));
                activity.finish();
                break;
            case 2131100418: {
                cache.logFields(tag+"BJ");
                // When the comment status is negative, contact picks the message: 1 if the POI has
                // either mark, else 0. Otherwise the editor opens in mode 2 when the user already
                // has a comment, else mode 1.
                int contact = poi.hasFavouriteMark() || poi.hasWantGoMark() ? 1 : 0;
                if (poi.getCommentStatus() < 0) {
                    int errInfo = contact == 0 ? 2131296893 : 2131296894;
                    DialogUtil.showMessage(activity, getString(errInfo)); 
                } else {
                    EditCommentActivity.setPoi(poi, this.getId(), poi.getMyComment() != null ? 2 : 1);
                    activity.showView(2131099680);
                }
                break;
            }
            case 2131100170:
                cache.logFields(tag+"ZB");
                if(poi != null){
                    // The title key is "AV" for POI type 14 and "AL" for any other type.
                    dataHub.getResultMapFragment().setTitle(getString(2131296297), poi.getType() == 14 ? "AV" : "AL");
                    activity.showView(32);
                    List<Poi2> pois = new ArrayList<Poi2>();
                    pois.add(poi);
                    MapOverlayHelper.showItems(activity, pois, 0);                    
                }
                break;
            default:
                cache.logFields(tag+"BH");
                openComments();
                break;
        }
    }
    
    /**
     * Returning true consumes every touch on the comment container, so touches there do not reach
     * the views behind it.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
    
    /**
     * Only a block enabled by a tag has pending set, so a dish block enabled through field 17
     * alone is not switched here.
     */
    public final void refreshFlaggedBlock() {
        PoiPanelBase block = (PoiPanelBase)blockMap.get("24");
        if (block.pending) {
            block.switchMode(0);
        }
    }
    
    /**
     * Redraws the header, distance, tag line, address and tag rows, detail list and status line
     * from the current POI. getCategory must not be null.
     */
    public final void refreshDetailViews() {
        Poi2 poi = this.poi;
        if (poi == null) {
            return;
        }

        String sourceType = poi.getCategory().trim();
        
        DialogUtil.setFavoriteState(activity, favoriteContainer, poi.isFavorite(context));
        nameView.setText(poi.getName());
        float rating = poi.getGrade();
        // The grade is halved for the bar, and the bar is hidden for a POI without a UUID.
        ratingBar.setRating(rating /2.0f);
        if (poi.getUUID() == null) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(sourceType)) {
            sourceView.setText(sourceType);
        } else {
            sourceView.setText("");
        }
        
        long distance = poi.getDistance();
        // Distance is hidden in annotation mode or POI mode 1; otherwise it shows only when it is
        // zero or more.
        if (annotationBlock.isActive() || poi.getMode() == 1L) {
            distanceView.setVisibility(View.GONE);
        } else {
            if (distance > -1) {
                distanceView.setText(getString(R.string.distance_v2, new Object[]{Long.valueOf(distance)}));
                distanceView.setVisibility(View.VISIBLE);
            } else {
                distanceView.setVisibility(View.GONE);
            }
        }
        
        String businessInfo = poi.getBusinessInfo();
        PoiAdapter.bindStatusViews(activity, infoView, statusView, businessInfo);
        
        
        // These layout params are changed in place, and the rules set below move the distance view
        // depending on whether the tag line is shown.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)distanceView.getLayoutParams();
        
        StringBuilder buffer = new StringBuilder();
        Poi2 tagPoi = this.poi;
        SpannableStringBuilder tags;
        if (tagPoi == null) {
            tags = new SpannableStringBuilder();
        } else {
            // start and end offsets of each value to be colored
            List<Integer> spanIndexes = new ArrayList<Integer>();
            // Tag fields in display order. A newline goes before the 5th, 9th and so on shown
            // value, because (count-1)%4 is 0 there. Eight non-empty values therefore make two
            // lines of four.
            byte[] tagTypes = new byte[]{58, 11, 26, 8, 48, 49, 27, 25};
            int count = 1;
            for (int i = 0; i < tagTypes.length; i++) {
                byte type = tagTypes[i];
                String value = tagPoi.getField(type);
                if (!TextUtils.isEmpty(value)) {
                    if (count > 1 && (count - 1) % 4 == 0) {
                        buffer.append('\n');
                    }
                    buffer.append(Poi2.getFieldName(context, type));
                    // Offsets are recorded just around the value, so only the value is coloured,
                    // not the field name or the three-space gap.
                    spanIndexes.add(Integer.valueOf(buffer.length()));
                    buffer.append(value);
                    spanIndexes.add(Integer.valueOf(buffer.length()));
                    buffer.append("   ");
                    count++;
                }
            }
            tags = new SpannableStringBuilder(buffer.toString());
            int color = activity.getResources().getColor(2131165222);
            // Offsets come in start/end pairs, one pair per value.
            for (int i = 0; i < spanIndexes.size() - 1; i += 2) {
                tags.setSpan(new ForegroundColorSpan(color), spanIndexes.get(i), spanIndexes.get(i + 1),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        
        if (tags.length() > 0) {
            tagsView.setText(tags);
            tagsView.setVisibility(View.VISIBLE);
            // With tags shown, distance is aligned to the parent's right; without them it moves to
            // the left.
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        } else {
            tagsView.setVisibility(View.GONE);
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        
        String mailAddress = poi.getAddress();
        String tagAddress = poi.getPhone();
        // The row group is hidden only when both strings are empty. When both are present, the
        // address row gets a top background and the tag row a bottom one; a row shown alone gets a
        // standalone background.
        if (TextUtils.isEmpty(tagAddress) && TextUtils.isEmpty(mailAddress)) {
            reviewContainer.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mailAddress) == false) {
                addressContainer.setVisibility(View.VISIBLE);
                addressTextView.setText(mailAddress);
                if (TextUtils.isEmpty(tagAddress)) {
                    addressContainer.setBackgroundResource(2130838233);
                } else {
                    addressContainer.setBackgroundResource(2130838209);
                }
            } else {
                addressContainer.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(tagAddress) == false) {
                tagContainer.setVisibility(View.VISIBLE);
                // Every "|" is replaced by a resource string. The content description then also
                // replaces a second resource string with ",,".
                String formatedTagAddress = tagAddress.replace("|",  getString(2131297048));
                // When ratingDetailBlock is active, a resource prefix is added and passed to
                // formatText together with a colour, and the text is drawn fake-bold; otherwise
                // bold is switched back off for the reused view.
                if (ratingDetailBlock.isActive()) {
                    tagTextView.setText(DialogUtil.formatText(context, 2131165222, getString(2131296978) + formatedTagAddress, getString(2131296978)));
                    tagTextView.getPaint().setFakeBoldText(true);
                } else {
                    tagTextView.setText(formatedTagAddress);
                    tagTextView.getPaint().setFakeBoldText(false);
                }
                if (!TextUtils.isEmpty(formatedTagAddress)) {
                    tagTextView.setContentDescription(formatedTagAddress.replace(getString(2131296306), ",,"));
                } else {
                    tagTextView.setContentDescription("");
                }
                if (TextUtils.isEmpty(mailAddress)) {
                    tagContainer.setBackgroundResource(2130838233);
                } else {
                    tagContainer.setBackgroundResource(2130838206);
                }
            } else {
                tagContainer.setVisibility(View.GONE);
            }
            reviewContainer.setVisibility(View.VISIBLE);
        }
        
        updateDetailList();
        
        // The status line shows only for non-empty status text, wrapped in a formatted resource
        // string.
        if (TextUtils.isEmpty(poi.getStatusText())) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(activity.getString(2131297444, poi.getStatusText()));
        }
    }
    
    /**
     * Scrolls to the top and plays the flash animation with the favourite icon. The want-go icon
     * is used only when there is no favourite mark, and with neither mark nothing animates, though
     * the scroll still happens.
     */
    public final void showFlashIcon() {
        Poi2 _poi = this.poi;
        if (_poi == null) {
            return;
        }
        scrollView.smoothScrollTo(0, 0);
        // Integer.MIN_VALUE marks "no icon chosen", so the animation runs only when a resource was
        // picked.
        final int NA = Integer.MIN_VALUE;
        int resId = NA;
        if (_poi.hasFavouriteMark()) {
            resId = 2130838141;
        } else if (_poi.hasWantGoMark()) {
            resId = 2130838143;
        }
        if (resId != NA) {
            flashAnimation.reset();
            flashView.setAnimation(null);
            flashView.setBackgroundResource(resId);
            flashView.setVisibility(View.VISIBLE);
            flashView.startAnimation(flashAnimation);
        }
    }
    
    /**
     * Redraws the mark icon, comment hint and highlighted comment row, and returns true only when
     * a comment row is shown. Child 0 of recommendContainer is kept, and every later child is
     * hidden first.
     */
    public final boolean updateRecommendPanel() {
        boolean result = false;
        commentContainer.setVisibility(View.GONE);
        
        int count = recommendContainer.getChildCount();
        for (int i = 1; i < count; i++) {
            recommendContainer.getChildAt(i).setVisibility(View.GONE);;
        }

        recommendContainer.setVisibility(View.GONE);

        final Poi2 _poi = this.poi;
        // Without a UUID the mark icon is hidden, and the method returns false with both
        // containers hidden.
        if (_poi == null || _poi.getUUID() == null) {
            genreIcon.setVisibility(View.GONE);
            return result;
        }
        
        if (_poi != null) {
            if (_poi.hasFavouriteMark()) {
                genreIcon.setBackgroundResource(2130838140);
                genreIcon.setVisibility(View.VISIBLE);
                commentButton.setHint(2131296875);
            } else if (_poi.hasWantGoMark()){
                genreIcon.setBackgroundResource(2130838142);
                genreIcon.setVisibility(View.VISIBLE);
                commentButton.setHint(2131296875);
            } else {
                genreIcon.setVisibility(View.GONE);
                commentButton.setHint(2131296874);
            }
            
            if (_poi.getCommentQuery() != null) {
                Poi favorComment = _poi.getFavorComment();

                // The cast expects ResponseData, the only response type for which unbindListener
                // stores the query.
                ResponseBody body = ((ResponseData) _poi.getCommentQuery().getResponse()).getResponseBody();
                if (body != null) {
                    List<Poi> comments = body.getList();
                    if (comments != null) {
                        int size = comments.size();
                        // Comments with positive commendPriority are stored as the user's own
                        // comment, the last one winning. With no favour comment yet, the scan
                        // stops at the first other comment. For [mine, other1, other2], mine
                        // becomes myComment, other1 is picked and other2 is never read.
                        for (int i = 0; i < size; i++) {
                            final Poi comment = comments.get(i);
                            if (Poi.commendPriority(comment) > 0) {
                                _poi.setMyComment(comment);
                            } else if (favorComment == null) {
                                favorComment = comment;
                                break;
                            }
                        }
                    }
                }

                commentContainer.setVisibility(View.VISIBLE);

                // Without another comment, the user's own comment is shown instead.
                if (favorComment == null) {
                    favorComment = _poi.getMyComment();
                }

                if (favorComment != null) {
                    recommendContainer.setVisibility(View.VISIBLE);

                    View commentView;
                    // A child count of 2 means a row from an earlier call sits at index 1 and is
                    // reused. Any other count inflates and appends a new row.
                    if (count == 2) {
                        commentView = recommendContainer.getChildAt(1);
                        commentView.setVisibility(View.VISIBLE);
                        commentView = fillCommentView(commentView, recommendContainer, favorComment);
                    } else {
                        commentView = fillCommentView(null, recommendContainer, favorComment);
                        recommendContainer.addView(commentView);
                    }

                    commentView.setBackgroundResource(2130838215);

                    result = true;
                }
            }
        }

        // The comment container's background depends on whether the recommend row sits above it.
        if (recommendContainer.getVisibility() == View.VISIBLE) {
            commentContainer.setBackgroundResource(2130838206);
        } else {
            commentContainer.setBackgroundResource(2130838233);
        }
        
        return result;
    }
}
