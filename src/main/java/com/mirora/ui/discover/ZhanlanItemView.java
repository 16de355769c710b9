/*
 * Single exhibition page. It fills the shared item layout from a Zhanlan model, loads the model's
 * picture and fetches details when they are missing. bindItem fills the widgets and calls
 * onLoadingChanged(true), which shows the model's detail text or sends a detail request tracked in
 * the inherited request, pendingData and loading fields. Once the base identity check passes,
 * onResponse handles re-login and error codes. It then either passes a pushed item to the
 * ZhanlanFragment held by the shared fragment cache, or merges detail data into the bound model.
 * The two buttons open address actions or a text detail dialog.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mapengine.core.geo.TileMath;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.ApiRequest;
import com.mirora.model.BaseModel;
import com.mirora.model.ExhibitionResponse;
import com.mirora.model.Poi2;
import com.mirora.model.PushMessage;
import com.mirora.model.TKDrawable;
import com.mirora.model.Zhanlan;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 单个展览的界面
 */
public final class ZhanlanItemView extends DiscoverItemView2 implements View.OnClickListener{
    
    /**
     * Model currently shown. ZhanlanImageRunnable also reads it, and bindItem compares against it
     * to skip refilling.
     */
    Zhanlan zhanlan;
    
    /**
     * Package-private so ZhanlanImageRunnable can set the loaded picture.
     */
    ImageView imageView = null;
    
    private TextView nameView = null;
    
    private TextView subtitleView = null;
    
    private TextView addressView = null;
    
    private TextView distanceView = null;
    
    private View primaryButton = null;
    
    private View secondaryButton = null;
    
    private TextView countText = null;
    
    private TextView detailText = null;
    
    private RatingBar ratingBar;
    
    private ImageView badgeView = null;

    private TextView scoreView;
    
    private TextView titleView;

    private TextView tipView;
    
    private TextView labelView;
    
    public ZhanlanItemView(Sphinx sphinx, ZhanlanFragment zhanlanFragment) {
        super(sphinx, zhanlanFragment, R.layout.tk_discover_item);
        // 字段初始化会清空父类构造中找到的控件，需重新查找
        findViews();
        // Prefix for the button log fields built in onClick.
        category = "DP";
        // Run through the inherited refreshTask, which is handed to every picture load this view
        // starts.
        callback = new ZhanlanImageRunnable(this);
    }
    
    /**
     * Hides the fragment's areas, then requests one item by the pushed id. Element 0 of the
     * message list is parsed as the push type and element 1 is the data id. A non-numeric type
     * throws before any request is sent.
     */
    public final void loadFromPush(PushMessage message) {
        owner.setAllVisibility(View.INVISIBLE);
        
        List list = message.getItems();
        int pushType = Integer.parseInt((String) list.get(0));
        ApiRequest item = new ApiRequest(activity);
        item.addParameter("dsrc", "dpmsg");
        item.addParameter("dty", "14");
        item.addParameter("op", "r");
        item.addParameter("dataid", (String)list.get(1));
        item.addParameter(
                "nf",
                "0001041407080a0b0c0f101219"
                        + TileMath.toHex((byte) 5));
        item.addParameter("pic",  TileMath.toHex((byte) 4) + ":"
                        + AppState.getSizeKey(3) + "_[0];" + TileMath.toHex((byte)20) + ":" + AppState.getSizeKey(6) + "_[0]");
        item.addLocalParameter("resp_code_err_msg410", "2131297075");
        item.setPushType(pushType);
        item.setup(owner.getId(), owner.getId(), this.getString(R.string.load));
        // The task's item list is stored right after sending, so the base onResponse accepts only
        // this task.
        this.request = activity.sendRequest(item);
        loading = true;
        pendingData = request.getItems();
    }
    
    /**
     * The base bindItem runs first, so a different model cancels the old request. A null or
     * non-Zhanlan model leaves the widgets unchanged, and rebinding the same object returns before
     * anything is refilled.
     */
    public final void bindItem(BaseModel archor, int position) {
        super.bindItem(archor, position);
        if (archor != null && archor instanceof Zhanlan) {
            if (zhanlan == archor) return;
            zhanlan = (Zhanlan) archor;

            nameView.setText(zhanlan.getName());
            ratingBar.setProgress((int)zhanlan.getRating());
            titleView.setText(zhanlan.getTimeInfo());
            labelView.setText(R.string.discover_zhanlan_label);
            
            // The badge and the score appear only with a non-empty score string and are hidden
            // otherwise, so a recycled view does not keep an old score.
            if (!TextUtils.isEmpty(zhanlan.getScore())) {
                this.badgeView.setVisibility(View.VISIBLE);
                this.scoreView.setVisibility(View.VISIBLE);
                this.scoreView.setText(String.valueOf(zhanlan.getScore()));
            } else {
                this.badgeView.setVisibility(View.GONE);
                this.scoreView.setVisibility(View.GONE);
            }
            
                // Only the introduction is shown, with no fallback to another field when it is
                // empty.
                String detailInfo = zhanlan.getIntroduction();
                
            // An empty place name falls back to the generic exhibition string in the call below.
            final String title = zhanlan.getPlaceName();
            
            String titleSub = zhanlan.getSubtitle();
            
            DianyingDetailBinder.bindItemViews(
                    activity, // activity
                    0, // tag
                    TextUtils.isEmpty(title)?this.getString(R.string.zhanlan):title, // title
                    titleSub, // titleSub
                    zhanlan.getAddress(), // address
                    detailInfo, // detailInfo
                    subtitleView, // tv_des
                    distanceView, // tv_distance
                    addressView, // tv_address
                    primaryButton, // detail_button
                    secondaryButton, // route
                    countText, // tv_comment_count
                    detailText, // tv_detail
                    R.drawable.ic_fav_no,
                    R.drawable.ic_fav_no
                    );
            // Requests details if the model has no detail text yet, then loads the picture.
            onLoadingChanged(true);
            updateImage();
        }
    }
    
    /**
     * When the model has detail text, shows it and hides the loading view. Otherwise a request is
     * sent only when refreshed is true and loading is false. The call from onResponse passes
     * false, so no repeat request follows a merge.
     */
    protected final void onLoadingChanged(boolean refreshed) {
        super.onLoadingChanged(refreshed);
        if (this.zhanlan != null) {
            String errorText = zhanlan.getDetailText();
            if (!TextUtils.isEmpty(errorText)) {
                tipView.setText(errorText);
                tipView.setVisibility(View.VISIBLE);
                this.loadingView.setVisibility(View.GONE);
            } else if (refreshed && !loading) {
                tipView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.VISIBLE);
                ApiRequest archorDetailRequest = new ApiRequest(activity);
                archorDetailRequest.addParameter("dty", "14");
                archorDetailRequest.addParameter("op", "r");
                // Asks for details by the model's uid. onResponse checks the same dataid against
                // the bound uid before merging.
                archorDetailRequest.addParameter("dataid", this.zhanlan.getUid());
                archorDetailRequest.addParameter(
                        "nf",
                        TileMath.toHex((byte) 5));
                archorDetailRequest.setup(owner.getId(), owner.getId(), null, true);
                this.request = activity.sendRequest(archorDetailRequest);
                loading = true;
                // Stored so the base identity check matches only this request. A bind to another
                // item resets it.
                this.pendingData = request.getItems();
            }
        }
    }
    
    /**
     * Returns false for a task that is not the pending one. Every other branch returns true.
     */
    public final boolean onResponse(ShareTask task) {
        if (!super.onResponse(task)) {
            return false;
        }
        ApiRequest request = (ApiRequest)task.getFirstItem();
        // A request that is not a turn-page one counts as a full refresh. Its errors are checked
        // with mode 2 and true; the others use mode 0 and false.
        boolean refresh = !request.isTurnPage();
        // The last argument is true only when this view holds the page now shown. If re-login
        // takes over, the owner is marked for a pending update.
        boolean handled = BaseActivity.checkReLogin(request, activity, activity.uiStackContains(28), 
                owner.getId(), owner.getId(), owner.getId(), owner.dialogClickListener, owner.viewPager.getCurrentItem() == position);
        if (handled) {
            owner.pendingUpdate = true;
            return true;
        }
        
        handled = refresh?BaseActivity.checkResponseCode(request, activity, 2, owner, true):
            BaseActivity.checkResponseCode(request, activity, 0, owner, false);
        if (handled) return true;
        
        ExhibitionResponse response = (ExhibitionResponse)request.getResponse();
        Zhanlan showZhanlan = response.getZhanlan();
        
        // On refresh, a returned item becomes a one-item list at the owner's current page. The
        // target fragment is taken from the shared fragment cache rather than from owner. No item
        // leaves the page.
        if (refresh) {
            if (showZhanlan != null) {
                ZhanlanFragment discoverRecommend = settings.getDiscoverRecommend();
                List items = new ArrayList();
                items.add(showZhanlan);
                discoverRecommend.setData(items, owner.currentPage, null);
            } else {
                owner.leavePage();
            }
            return true;
        }
        
            // Merges only if the response's dataid equals the uid of the model still bound. A view
            // rebound meanwhile ignores the reply.
            if (showZhanlan != null) {
                String dataId = request.getParameter("dataid");
                if (dataId.equals(this.zhanlan.getUid())) {
                        // The existing object is updated in place, so the fragment's list still
                        // holds the same entry for showItem's identity search.
                        zhanlan.init(showZhanlan.getData(), false);
                        onLoadingChanged(false);
                }
            }
        
        return true;
    }
    
    /**
     * Cancels through reset, then forgets the model, so the next bindItem refills the widgets even
     * for the same object.
     */
    public final void clear() {
        super.clear();
        this.zhanlan = null;
        imageView.setImageDrawable(null);
    }
    
    /**
     * With a model present, shows the loaded picture, or clears the image when the model has no
     * picture or the loader returns null, so a recycled page does not keep an old picture.
     * refreshTask goes to the loader so the load can repost the callback.
     */
    protected final void updateImage() {
        super.updateImage();
        if (zhanlan != null) {
            TKDrawable tkDrawable = zhanlan.getPicture();
            if (tkDrawable!=null) {
                Drawable drawable = tkDrawable.loadDrawable(activity, this.refreshTask, owner.toString());
                if(drawable!=null){
                    imageView.setImageDrawable(drawable);
                }else{
                    imageView.setImageDrawable(null);
                }
            }else{
                imageView.setImageDrawable(null);
            }
        }
    }
    
    /**
     * Top-level widgets come from the page itself, including a rating bar id shared with the
     * performance layout. The place widgets are looked up inside poi_base, where the name id finds
     * a different TextView than nameView.
     */
    protected final void findViews() {
        super.findViews();
        this.imageView = (ImageView)findViewById(R.id.image);
        this.nameView = (TextView) findViewById(R.id.name);
        this.ratingBar = (RatingBar)findViewById(R.id.rb_yanchu);
        this.titleView = (TextView) findViewById(R.id.title);
        this.badgeView = (ImageView)findViewById(R.id.badge);
        this.scoreView = (TextView) findViewById(R.id.score);
        
        View poiBase = findViewById(R.id.poi_base);
        this.subtitleView = (TextView) poiBase.findViewById(R.id.name);
        this.addressView = (TextView) poiBase.findViewById(R.id.address);
        this.distanceView = (TextView) poiBase.findViewById(R.id.distance);
        this.primaryButton = poiBase.findViewById(R.id.primary_button);
        this.secondaryButton = poiBase.findViewById(R.id.secondary_button);
        this.countText = (TextView) poiBase.findViewById(R.id.count);
        this.detailText = (TextView) poiBase.findViewById(R.id.detail);

        this.labelView = (TextView) findViewById(R.id.label);
        this.tipView = (TextView) findViewById(R.id.error_insert_tip);
    }
    
    /**
     * The buttons are already set because findViews ran earlier in the constructor chain.
     */
    protected final void bindListeners() {
        super.bindListeners();
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.primary_button:
            dataManager.logFields(category+ "ZX");
            final String title = zhanlan.getPlaceName();
            final String address = zhanlan.getAddress();
            Poi2 poi = zhanlan.getPoi();
            poi.setName(title);
            poi.setAddress(address);
            DialogUtil.showAddressActions(activity, poi, category);
            break;
        case R.id.secondary_button:
            dataManager.logFields(category+ "ZY");
            // 显示获取详细信息的界面
            DialogUtil.showTextDetail(activity, detailText);
            break;
        }
    }
    
}
