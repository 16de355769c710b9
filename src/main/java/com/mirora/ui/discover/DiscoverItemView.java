/*
 * Shows one deal as a page of the discover pager. bindItem fills prices, brief, coupon, address
 * and point-of-interest rows from a Deal and its Shangjia, then onLoadingChanged requests missing
 * description or tip fields, and onResponse merges the reply into item3 and refreshes without
 * asking again. Images come from updateImage and the ImageRefreshTask callback, both reading item3
 * when they run. The order buttons open login or send buildQueryRequest, whose reply opens a
 * browser or fills the pager's common dialog. Touch listeners and DelayedScrollHandler share
 * topLocation, bottomLocation and lastScrollY to swap the top order bar for the bottom panel.
 */
package com.mirora.ui.discover;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mapengine.core.geo.TileMath;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.ApiRequest;
import com.mirora.model.BaseModel;
import com.mirora.model.BaseResponse;
import com.mirora.model.Deal;
import com.mirora.model.ItemResponse;
import com.mirora.model.PoiSummary;
import com.mirora.model.Shangjia;
import com.mirora.model.TKDrawable;
import com.mirora.model.WebResponse;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.common.BrowserActivity;
import com.mirora.ui.user.UserBaseActivity;
import com.mirora.util.DialogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DiscoverItemView extends DiscoverItemView2 implements View.OnClickListener {
    ImageView coverImage = null;
    /**
     * topBar and bottomBar are swapped by updateBarVisibility, which reads only bottomBar's
     * visibility to know which of the two is showing.
     */
    View topBar = null;
    private Button loginButton = null;
    View bottomBar = null;
    private Button loginButtonAlt = null;
    private TextView summaryText = null;
    private View websiteRow = null;
    private View expandRow = null;
    private TextView detailsText = null;
    private TextView expandedText = null;
    private TextView priceText = null;
    private View subPanel = null;
    private TextView subPanelNameText = null;
    private TextView subPanelPriceText = null;
    private TextView subPanelUnitText = null;
    private TextView subPanelExtraPriceText = null;
    private TextView subPanelExtraText = null;
    private View subPanelFirstRow = null;
    private View subPanelSecondRow = null;
    private View couponRow = null;
    private TextView couponText = null;
    ImageView merchantLogo;
    
    /**
     * Despite the names, topLocation receives the scroll view's window position and bottomLocation
     * the top bar's; only index 1, the y value, is ever compared, and the initial values are
     * overwritten by the first getLocationInWindow call.
     */
    int[] topLocation = {0,1};
    int[] bottomLocation = {0,2};
    private TextView primaryNameText;
    private TextView primaryPriceOriginal;
    private TextView primaryUnit;
    private TextView secondaryPriceText;
    private TextView secondaryPriceOriginal;
    private TextView secondaryUnit;
    private View drawingContainer;
    private View drawingToggleBackground;
    TextView descriptionView;
    private View tipContainer;
    private TextView tipText;
    private View addressContainer;
    private TextView addressNameText;
    private TextView addressDetailText;
    /**
     * The deal currently bound, or null after clear; bindItem rebinds fully only when a different
     * object arrives, and onResponse and ImageRefreshTask read it when they run.
     */
    Deal item3;
    /**
     * A brief that contains this string is treated as having no expandable detail, both in
     * bindItem's icons and in the expand_row click.
     */
    private String moreSuffix;
    private String itemCategory;
    
    /**
     * Icons for the brief line; their bounds are set in the constructor because
     * setCompoundDrawables draws each drawable at its own bounds.
     */
    private Drawable iconNormal;
    private Drawable iconEmpty;
    private Drawable iconExpanded;
    private Drawable iconCollapsed;
    
    /** the scroll delay, in milliseconds */
    private final int scrollDelayMillis = 100;
    
    /**
     * Delivers the delayed bar checks; it ignores the message's what, so messages from scrollToTop
     * and from the touch listener are handled alike.
     */
    Handler scrollHandler;
    /**
     * Top bar y seen by the previous delayed check; polling stops once a check finds the same y.
     */
    int lastScrollY = 0;
    int scrollMessageWhat = -1;

    /** Shows the bottom order bar once the top bar has scrolled above the
     * scroll view, and the top bar otherwise. Returns true if the bars were
     * swapped.
     */
    boolean updateBarVisibility() {
        scrollView.getLocationInWindow(topLocation);
        topBar.getLocationInWindow(bottomLocation);
        // Example: scroll view at y 200 and top bar at y 180 means the bar has scrolled above the
        // view, so the bottom panel is shown if it is still invisible; at y 220 the top bar comes
        // back instead.
        if (bottomLocation[1] <= topLocation[1]) {
            if (bottomBar.getVisibility() == View.INVISIBLE) {
                topBar.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                return true;
            }
        } else {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Passed to BaseActivity.checkReLogin in onResponse so the re-login dialog can drop or resend
     * this page's pending requests.
     */
    protected DialogInterface.OnClickListener dialogListener = new ResultDialogListener(this);
    
    /**
     * Screen width in pixels, used as the width of the cover and of any image shown in place of
     * the description text.
     */
    int coverWidth;
    
    /**
     * Builds the request whose reply onResponse handles under dty "8"; returns null when the
     * encoding from Prefs is unsupported, so callers must check before sending.
     */
    public static ApiRequest buildQueryRequest(Activity activity, Deal deal, int tag, int messageWhat){
        ApiRequest request = null;
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            // The entity value is comma-separated key:value pairs, each key taken from
            // TileMath.toHex of a byte code; only the order key and the name are URL-encoded, the
            // merchant id and the constant "1" go in as they are.
            sb.append(TileMath.toHex((byte)4)).append(':').append(URLEncoder.encode(deal.getOrderKey(), Prefs.getEncoding()));
            sb.append(',').append(TileMath.toHex((byte)3)).append(':').append(URLEncoder.encode(deal.getName(), Prefs.getEncoding()));
            sb.append(',').append(TileMath.toHex((byte)11)).append(':').append(deal.getMerchantId());
            sb.append(',').append(TileMath.toHex((byte)12)).append(':').append("1");
        } catch (UnsupportedEncodingException e) {
            // Dropping the builder turns any encoding failure into a null return rather than a
            // half-built request.
            sb = null;
        }
        if (sb != null) {
            request = new ApiRequest(activity);
            request.addParameter("dty", "8");
            request.addParameter("op", "c");
            request.addParameter("entity", sb.toString());
            // The tag and message code let the reply reach the view that asked; the loading notice
            // string is shown while it runs.
            request.setup(tag, messageWhat, activity.getString(R.string.loading_notice2));
        }
        return request;
    }
    
    public DiscoverItemView(Sphinx sphinx, DiscoverPagerView discoverPager) {
        // The superclass receives the layout id, so the views exist before findViews looks them up
        // below.
        super(sphinx, discoverPager, R.layout.discover_item);
        
        scrollHandler = new DelayedScrollHandler(this);

        // Must run before the cover layout parameters and icons are used, since coverImage and
        // detailsText are set only here.
        findViews();
        
        category = "DE";
        moreSuffix = getString(R.string.desc_link_more);
        Resources res = activity.getResources();
        iconNormal = res.getDrawable(R.drawable.ic_ugc_more);
        iconEmpty = res.getDrawable(R.drawable.ic_ugc_less_disabled);
        iconExpanded = res.getDrawable(R.drawable.ic_ugc_up);
        iconCollapsed = res.getDrawable(R.drawable.ic_ugc_down);
        // Each bounds rectangle is the drawable's intrinsic size at the origin, which
        // setCompoundDrawables needs in order to draw the icon at all.
        iconNormal.setBounds(0, 0, iconNormal.getIntrinsicWidth(), iconNormal.getIntrinsicHeight());
        iconEmpty.setBounds(0, 0, iconEmpty.getIntrinsicWidth(), iconEmpty.getIntrinsicHeight());
        iconExpanded.setBounds(0, 0, iconExpanded.getIntrinsicWidth(), iconExpanded.getIntrinsicHeight());
        iconCollapsed.setBounds(0, 0, iconCollapsed.getIntrinsicWidth(), iconCollapsed.getIntrinsicHeight());
        
        coverWidth = AppState.displayMetrics.widthPixels;
        // The cover keeps a fixed aspect ratio against the screen width, e.g. 1080 px wide gives
        // (int)(1080 * 0.6086956) = 657 px tall.
        int coverHeight = (int) (coverWidth * 0.6086956f);
        ViewGroup.LayoutParams lp;
        lp = coverImage.getLayoutParams();
        lp.width = coverWidth;
        lp.height = coverHeight;
        coverWidth = AppState.displayMetrics.widthPixels;
        
        // Hands the superclass the runnable that redraws cover, description image and merchant
        // logo for whatever deal is bound when it runs.
        callback = new ImageRefreshTask(this);
    }
    
    @Override
    public final void scrollToTop() {
        super.scrollToTop();
        // The check is delayed so the bars are re-evaluated once the scroll has moved the views,
        // not before.
        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 100L);
    }
    
    @Override
    public final void bindItem(final BaseModel value, final int position) {
        super.bindItem(value, position);
        // A repeat bind of the same Deal object skips all view filling; only the common dialog
        // refresh in the else branch runs then.
        if (value != null && value instanceof Deal && item3 != value) {
            item3 = (Deal) value;
            // Only the page the pager is showing may publish its order URL to the shared common
            // dialog, so pages bound off-screen do not overwrite it.
            if (owner.currentPage == position && item3.getOrderUrl() != null) {
                owner.dataHub.getCommonDialog().setData(getString(R.string.title_ugc), item3.getOrderUrl(), null);
            }
            
            itemCategory = item3.getCategoryName();

            // Shangjia.find may return null, for example when the merchant is not yet known; the
            // logo is cleared then so a previous deal's logo does not remain.
            Shangjia shangjia = Shangjia.find(item3.getMerchantId(), activity, refreshTask);
            if (shangjia != null) {
                merchantLogo.setImageDrawable(shangjia.getLogo());
            } else {
                merchantLogo.setImageDrawable(null);
            }
            
            // The price and discount are written to both the top and the bottom bars, so whichever
            // one is visible shows the same values.
            primaryNameText.setText(item3.getPrice() + getString(R.string.unit_yuan));
            primaryPriceOriginal.setText(item3.getOriginalPrice() + getString(R.string.unit_yuan));
            // setFlags replaces every paint flag, so anti-aliasing is listed again beside the
            // strike-through that marks the original price.
            primaryPriceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            primaryUnit.setText(item3.getDiscount());
            secondaryPriceText.setText(item3.getPrice() + getString(R.string.unit_yuan));
            secondaryPriceOriginal.setText(item3.getOriginalPrice() + getString(R.string.unit_yuan));
            secondaryPriceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            secondaryUnit.setText(item3.getDiscount());
            priceText.setText(getFormattedString(R.string.feature_ugc_line2, new Object[]{item3.getSaleCount()}));
            
            String description = item3.getBrief();
            // A brief with text and without moreSuffix gets the collapse arrow on the right,
            // hinting that expand_row can show more; otherwise only the disabled icon is shown.
            if (!TextUtils.isEmpty(description) && !description.contains(moreSuffix)) {
                detailsText.setCompoundDrawables(iconNormal, null, iconCollapsed, null);
            } else {
                detailsText.setCompoundDrawables(iconEmpty, null, null, null);
            }
            // Hides any detail expanded for the previous deal, matching the collapse arrow just
            // set.
            expandedText.setVisibility(View.GONE);
            detailsText.setText(description);
            
            // The coupon row is shown and clickable only with a category name and at least two
            // items in it; a count of 0 or 1 hides it.
            if (!TextUtils.isEmpty(itemCategory) && item3.getCategoryCount() >= 2) {
                couponText.setText(itemCategory + getFormattedString(R.string.feature_ugc_line4, new Object[]{item3.getCategoryCount()}));
                couponText.setVisibility(View.VISIBLE);
                couponRow.setClickable(true);
            } else {
                couponText.setVisibility(View.GONE);
                couponRow.setClickable(false);
            }
            
            String recommended = item3.getSummary();
            if (TextUtils.isEmpty(recommended)) {
                summaryText.setText(null);
            } else {
                summaryText.setText(recommended);
            }
            
            // true allows missing description, image and tip fields to be requested from the
            // server.
            onLoadingChanged(true); // fill description
            
            String merchantName = null;
            String merchantAddress = null;
            if (shangjia != null) {
                merchantName = shangjia.getContact();
                merchantAddress = shangjia.getTip();
            }
            // The address row needs both the contact and the tip; if either is empty the whole row
            // is hidden.
            if (!(TextUtils.isEmpty(merchantName) || TextUtils.isEmpty(merchantAddress))) {
                addressNameText.setText(merchantAddress + getString(R.string.unit_arrow));
                addressDetailText.setText(merchantName);
                // Horizontal padding of 8 dp on both sides, turned into pixels with the screen
                // density.
                addressContainer.setPadding(TileMath.dipToPx(AppState.displayMetrics.density, 8.0f), 0,
                        TileMath.dipToPx(AppState.displayMetrics.density, 8.0f), 0);
                addressContainer.setVisibility(View.VISIBLE);
            } else {
                addressContainer.setVisibility(View.GONE);
            }
            
            PoiSummary s = item3.getPoiSummary();
            // The summary is read without a null check here, so a deal bound to this view is
            // expected to carry one.
            DianyingDetailBinder.bindItemViews(activity, 0, s.getName(), s.getRemark(), s.getCategory(), s.getTelephone(),
                    subPanelNameText, subPanelUnitText, subPanelPriceText,
                    subPanelFirstRow, subPanelSecondRow, subPanelExtraPriceText, subPanelExtraText,
                    R.drawable.bg_sub_panel2, R.drawable.bg_sub_panel2);
            
            // Called last so images are applied after all texts and visibilities for the new deal
            // are set.
            updateImage();
        } else {
            // Same deal rebound while becoming the current page: the dialog still gets its order
            // URL even though the views are not refilled.
            if (item3 != null && owner.currentPage == position && item3.getOrderUrl() != null) {
                owner.dataHub.getCommonDialog().setData(getString(R.string.title_ugc), item3.getOrderUrl(), null);
            }
        }
    }
    
    /**
     * 刷新描述、图片、提示等内容；缺少字段时请求补全数据
     * @param show 是否允许请求缺少的数据
     */
    @Override
    protected final void onLoadingChanged(final boolean show) {
        // normalFields collects field codes to fetch and pictureFields an image spec; both stay
        // empty when everything is present, and pictureFields is only filled when normalFields is
        // too.
        super.onLoadingChanged(show);
        
        if (item3 != null) {
            // setup data
            StringBuilder normalFields = new StringBuilder();
            StringBuilder pictureFields = new StringBuilder();
            
            String description = item3.getDescription();
            // Resets the size first so an image size set for an earlier deal does not carry over
            // to text.
            ViewGroup.LayoutParams lp = descriptionView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (TextUtils.isEmpty(description)) {
                descriptionView.setText(null);
                descriptionView.setBackgroundDrawable(null);
                // Without description text, a description image is tried instead; when none is set
                // on the deal, the fields are requested further down.
                TKDrawable tkDrawable = item3.getDescriptionDrawable();
                if (tkDrawable != null) {
                    Drawable drawable = tkDrawable.loadDrawable(activity, refreshTask, owner.toString());
                    // A null result means the image is not ready yet; the container stays hidden
                    // and no fields are requested, so this branch waits for the image rather than
                    // asking again.
                    if (drawable != null) {
                        descriptionView.setBackgroundDrawable(drawable);
                        lp = descriptionView.getLayoutParams();
                        lp.width = coverWidth;
                        // Scales the image to coverWidth keeping its aspect ratio, e.g. a 600 x
                        // 900 image on a 1080 px screen gives ratio 1.5 and a height of 1620 px.
                        float ratio = (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
                        lp.height = (int) (coverWidth * ratio);
                        drawingContainer.setVisibility(View.VISIBLE);
                    } else {
                        drawingContainer.setVisibility(View.GONE);
                    }
                } else {
                    // Asks for two field codes plus one image at the size key from AppState, as
                    // the deal has neither text nor image for the description.
                    normalFields.append(TileMath.toHex((byte)29));
                    normalFields.append(TileMath.toHex((byte)30));
                    pictureFields.append(TileMath.toHex((byte)30)).append(':').append(AppState.getSizeKey(5)).append("_[0]");
                    drawingContainer.setVisibility(View.GONE);
                }
            } else {
                descriptionView.setText(description);
                descriptionView.setBackgroundDrawable(null);
                drawingContainer.setVisibility(View.VISIBLE);
            }
            
            // The website row and the matching background are set only while the description area
            // is visible; when it is hidden they keep their previous state.
            if (drawingContainer.getVisibility() == View.VISIBLE) {
                if (item3.getDetailUrl() != null) {
                    drawingToggleBackground.setBackgroundResource(R.drawable.bg_sub_panel3);
                    websiteRow.setVisibility(View.VISIBLE);
                } else {
                    drawingToggleBackground.setBackgroundResource(R.drawable.bg_sub_panel2);
                    websiteRow.setVisibility(View.GONE);
                }
            }
            
            String tip = item3.getTip();
            if (TextUtils.isEmpty(tip)) {
                // A missing tip adds its own field code, so a request may be sent even when the
                // description is complete.
                normalFields.append(TileMath.toHex((byte)15));
                tipContainer.setVisibility(View.GONE);
            } else {
                tipText.setText(tip);
                tipContainer.setVisibility(View.VISIBLE);
            }
            
            // A request is sent only when something is missing and show is true; onResponse passes
            // false, so a reply that still lacks a field does not start a loop.
            if (normalFields.length() > 0 && (show == true)) {
                // While a request is in flight no second one is sent, and the loading view stays
                // as it is.
                if (!loading) {
                    loadingView.setVisibility(View.VISIBLE);
                    ApiRequest request = new ApiRequest(activity);
                    request.addParameter("dty", "2");
                    request.addParameter("op", "r");
                    request.addParameter("dataid", item3.getUid());
                    request.addParameter("nf", normalFields.toString());
                    if (pictureFields.length() > 0) {
                        request.addParameter("pic", pictureFields.toString());
                    }
                    // The owner's id serves as both tag and message code, as in reset, so replies
                    // return through onResponse.
                    request.setup(owner.getId(), owner.getId(), null, true);
                    
                    // Set before sending so a reentrant call sees the request as already running.
                    loading = true;
                    this.request = activity.sendRequest(request);
                    this.pendingData = this.request.getItems();
                }
            } else {
                // Reached when nothing is missing or show is false; the loading view is hidden in
                // both cases.
                loadingView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public final void clear() {
        super.clear();
        // Clearing item3 makes the next bindItem rebind even if the same Deal object comes back.
        item3 = null;
        coverImage.setBackgroundResource(R.drawable.default_cover);
        descriptionView.setBackgroundDrawable(null);
    }
    
    @Override
    protected final void updateImage() {
        super.updateImage();
        if (item3 != null) {
            // A cover not loaded yet falls back to the default image; with no cover set on the
            // deal the current background is left as is.
            TKDrawable tkDrawable = item3.getCoverDrawable();
            if (tkDrawable != null) {
                Drawable drawable = tkDrawable.loadDrawable(activity, refreshTask, owner.toString());
                if (drawable != null) {
                    coverImage.setBackgroundDrawable(drawable);
                } else {
                    coverImage.setBackgroundResource(R.drawable.default_cover);
                }
            }
            
            tkDrawable = item3.getDescriptionDrawable();
            if (tkDrawable != null) {
                Drawable drawable = tkDrawable.loadDrawable(activity, refreshTask, owner.toString());
                // Only a loaded description image replaces the text; one still loading leaves the
                // view unchanged.
                if (drawable != null) {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setBackgroundDrawable(drawable);
                    descriptionView.setText(null);
                }
            } else {
                // No description image at all removes any image left from an earlier deal.
                descriptionView.setBackgroundDrawable(null);
            }
        }
    }
    
    @Override
    protected final void findViews() {
        super.findViews();
        coverImage = (ImageView) findViewById(R.id.cover_img);
        merchantLogo = (ImageView) findViewById(R.id.logo_img);
        primaryNameText = (TextView) findViewById(R.id.top_price_text);
        topBar = findViewById(R.id.order_bar);
        loginButton = (Button) findViewById(R.id.login_btn);
        primaryPriceOriginal = (TextView) findViewById(R.id.top_original_price_text);
        primaryUnit = (TextView) findViewById(R.id.top_unit_text);
        secondaryPriceText = (TextView) findViewById(R.id.bottom_price_text);
        bottomBar = findViewById(R.id.order_panel);
        loginButtonAlt = (Button) findViewById(R.id.login_btn_alt);
        secondaryPriceOriginal = (TextView) findViewById(R.id.bottom_original_price_text);
        secondaryUnit = (TextView) findViewById(R.id.bottom_unit_text);
        summaryText = (TextView) findViewById(R.id.name_text);
        websiteRow = findViewById(R.id.website_row);
        expandRow = findViewById(R.id.expand_row);
        detailsText = (TextView) findViewById(R.id.brief_details_text);
        expandedText = (TextView) findViewById(R.id.expanded_details_text);
        priceText = (TextView) findViewById(R.id.price_text);
        // The sub-panel's views are looked up inside poiPanel, since ids such as name_text are
        // also used in the outer layout.
        View poiPanel = findViewById(R.id.poi_extra_panel);
        subPanel = poiPanel.findViewById(R.id.item);
        subPanel.setBackgroundResource(R.drawable.bg_sub_panel3);
        // View.findViewById returns the view itself when its id matches, so this clears poiPanel's
        // own padding.
        poiPanel.findViewById(R.id.poi_extra_panel).setPadding(0, 0, 0, 0);
        subPanelNameText = (TextView) poiPanel.findViewById(R.id.name_text);
        subPanelPriceText = (TextView) poiPanel.findViewById(R.id.sub_price_text);
        subPanelUnitText = (TextView) poiPanel.findViewById(R.id.sub_unit_text);
        subPanelFirstRow = poiPanel.findViewById(R.id.first_row);
        subPanelSecondRow = poiPanel.findViewById(R.id.second_row);
        subPanelExtraPriceText = (TextView) poiPanel.findViewById(R.id.price_score_text);
        subPanelExtraText = (TextView) poiPanel.findViewById(R.id.other_info_text);
        couponRow = findViewById(R.id.coupon_row);
        couponText = (TextView) findViewById(R.id.coupon_notice);
        drawingContainer = findViewById(R.id.bottom_container);
        drawingToggleBackground = findViewById(R.id.details_background);
        descriptionView = (TextView) findViewById(R.id.description_view);
        tipContainer = findViewById(R.id.tips_row);
        tipText = (TextView) findViewById(R.id.tips_text);
        addressContainer = findViewById(R.id.address_row);
        addressDetailText = (TextView) findViewById(R.id.address_detail_text);
        addressNameText = (TextView) findViewById(R.id.address_name_text);
    }
    
    @Override
    protected final void bindListeners() {
        super.bindListeners();
        // Every clickable row routes to this class's onClick, which dispatches on the view id.
        loginButton.setOnClickListener(this);
        loginButtonAlt.setOnClickListener(this);
        subPanelFirstRow.setOnClickListener(this);
        subPanelSecondRow.setOnClickListener(this);
        couponRow.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
        websiteRow.setOnClickListener(this);
        expandRow.setOnClickListener(this);
        
        // Touches on the scroll view drive the bar swap; touches on the top bar are consumed
        // there, and the no-op click listener makes the bottom panel clickable so taps on it do
        // nothing.
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        topBar.setOnTouchListener(new ConsumeTouchListener(this));
        bottomBar.setOnClickListener(new NoopClickListener(this));
        
    }
    
    final void reset() {
        // Sends the order query for item3; when buildQueryRequest returns null nothing is sent and
        // the pending data stay unchanged.
        ApiRequest request = buildQueryRequest(this.activity, this.item3, this.owner.getId(), this.owner.getId());
        if (request != null) {
            this.request = activity.sendRequest(request);
            this.pendingData = this.request.getItems();
        }
    }
    
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn: // fall through
            case R.id.login_btn_alt:
                dataManager.logFields(category + "BA");
                // Login is opened only when there is neither an app key nor an order URL for the
                // deal; reloadPending marks that the pager should reload after login, and any
                // other case queries at once.
                if (TextUtils.isEmpty(AppState.appKey) && TextUtils.isEmpty(item3.getOrderUrl())) {
                    ((DiscoverPagerView)owner).reloadPending = true;
                    Intent intent = new Intent();
                    intent.putExtra(UserBaseActivity.EXTRA_CALL_SOURCE, getId());
                    intent.putExtra(UserBaseActivity.EXTRA_NEXT_OPERATION, getId());
                    intent.putExtra(UserBaseActivity.EXTRA_OPEN_RESULT, getId());
                    activity.showView(R.id.activity_user_login_regist, intent);
                } else {
                    ((DiscoverPagerView)owner).reloadPending = false;
                    reset();
                }
                break;
            case R.id.coupon_row:
                // Acts only while the coupon text is visible, the same condition under which
                // bindItem made the row clickable.
                if (couponText.getVisibility() == View.VISIBLE) {
                    dataManager.logFields(category + "AA");
                    this.settings.getDiscoverNearby().search(item3, this.activity.getCurrentQuery(), this.settings.getDiscoverHome().getFilterList(), couponText.getText().toString(), "DG");
                    activity.showView(17);
                }
                break;
            case R.id.first_row:
                dataManager.logFields(category + "ZX");
                {
                    // The point-of-interest summary is checked for null here before its address
                    // actions are shown.
                    PoiSummary s = item3.getPoiSummary();
                    if (s != null) {
                        DialogUtil.showAddressActions(activity, s.toPoi(6), category);
                    }
                }
                break;
            case R.id.second_row:
                dataManager.logFields(category + "ZY");
                DialogUtil.showTextDetail(activity, subPanelExtraText);
                break;
            case R.id.expand_row:
                // Toggles the extra detail: an open one is collapsed and logged with "1";
                // otherwise it opens, logged with "0", only if the brief has text, lacks
                // moreSuffix and the merchant has non-empty detail.
                if (expandedText.getVisibility() == View.VISIBLE) {
                    dataManager.logFields(category + "BC", "1");
                    expandedText.setVisibility(View.GONE);
                    detailsText.setCompoundDrawables(iconNormal, null, iconCollapsed, null);
                } else {
                    boolean shouldExpand = false;
                    String additional = null;
                    // The merchant detail is fetched on each click rather than cached, so it
                    // reflects the Shangjia data available now.
                    Shangjia shangjia = Shangjia.find(item3.getMerchantId(), activity, refreshTask);
                    if (shangjia != null) {
                        additional = shangjia.getDetail();
                    }
                    String description = item3.getBrief();
                    if (!(TextUtils.isEmpty(description) || description.contains(moreSuffix))
                            && !TextUtils.isEmpty(additional)) {
                        shouldExpand = true;
                    }
                    if (shouldExpand) {
                        dataManager.logFields(category + "BC", "0");
                        if (additional != null) {
                            expandedText.setText(additional);
                            expandedText.setVisibility(View.VISIBLE);
                            detailsText.setCompoundDrawables(iconNormal, null, iconExpanded, null);
                        } else {
                            expandedText.setVisibility(View.GONE);
                            detailsText.setCompoundDrawables(iconNormal, null, iconCollapsed, null);
                        }
                    } else {
                        expandedText.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.website_row:
                dataManager.logFields(category + "BD");
                // The deal is handed to BrowserActivity before the detail page opens so the
                // browser can refer to it.
                BrowserActivity.setPendingDeal(item3);
                Intent intent = new Intent();
                intent.putExtra("title", getString(R.string.title_details));
                intent.putExtra("url", item3.getDetailUrl());
                activity.showView(R.id.activity_browser, intent);
                break;
            case R.id.address_row:
                dataManager.logFields(category + "BB");
                DialogUtil.showTextDetail(activity, addressDetailText);
                break;
        }
    }
    
    @Override
    public final boolean onResponse(final ShareTask shareTask) {
        boolean isSuccess = false;
        if (super.onResponse(shareTask)) {
            isSuccess = true;
            ApiRequest request = (ApiRequest)shareTask.getFirstItem();
    
            // When the request needs a new login, the pager is marked for a later update and the
            // reply is not processed further.
            if (BaseActivity.checkReLogin(request, this.activity, this.activity.uiStackContains(28), this.owner.getId(), this.owner.getId(), this.owner.getId(), dialogListener, this.owner.viewPager.getCurrentItem() == this.position)) {
                this.owner.pendingUpdate = true;
            } else {
                BaseResponse response = request.getResponse();
                String dtyRequest = request.getParameter("dty");
                // Replies are told apart by the dty parameter of the request that produced them:
                // "8" comes from buildQueryRequest and "2" from onLoadingChanged.
                if ("8".equals(dtyRequest)) {
                    if (!BaseActivity.checkResponseCode(request, activity, 1, this.owner, false)) {
                        WebResponse webResponse = (WebResponse)response;
                        // With no order URL yet, the reply's URL is opened in the browser straight
                        // away, with the merchant tip when one is known.
                        if (item3.getOrderUrl() == null) {
                            Intent intent = new Intent();
                            intent.putExtra("title", getString(R.string.title_ugc));
                            intent.putExtra("left", getString(R.string.button_order_button_label));
                            intent.putExtra("url", webResponse.getUrl());
                            Shangjia shangjia = Shangjia.find(item3.getMerchantId(), activity, refreshTask);
                            if (shangjia != null) {
                                intent.putExtra("tip", shangjia.getTip());
                            }
                            activity.showView(R.id.activity_browser, intent);
                        } else {
                            // Otherwise the reply is kept on the deal and its URL published to the
                            // common dialog; a non-empty tip text on the request also shows view
                            // 23 with the merchant tip.
                            item3.setWebResponse(webResponse);
                            String url = item3.getWebResponse().getUrl();
                            if (!TextUtils.isEmpty(request.getTipText())) {
                                Shangjia shangjia = Shangjia.find(item3.getMerchantId(), activity, refreshTask);
                                String tip = null;
                                if (shangjia != null) {
                                    tip = shangjia.getTip();
                                }
                                owner.dataHub.getCommonDialog().setData(getString(R.string.title_ugc), url, tip);
                                owner.activity.showView(23);
                            } else {
                                owner.dataHub.getCommonDialog().setData(getString(R.string.title_ugc), url, null);
                            }
                        }
                    }
                } else if ("2".equals(dtyRequest)) {
                    if (!BaseActivity.checkResponseCode(request, activity, 0, this.owner, false)) {
                        ItemResponse itemResponse = (ItemResponse)response;
                        Deal deal = itemResponse.getDeal();
                        // The reply is applied only if its dataid still equals item3's uid, since
                        // this view may have been rebound to another deal while the request ran.
                        if (deal != null && request.getParameter("dataid").equals(item3.getUid())) {
                                // init with false merges the fetched data into the deal. The
                                // refresh then passes show=false, so nothing is requested again.
                                item3.init(deal.getData(), false);
                                onLoadingChanged(false);
                        }
                    }
                }
            }
        }
        // True whenever the superclass accepted the reply, even when a re-login is needed or the
        // response code check fails.
        return isSuccess;
    }
}
