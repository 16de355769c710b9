/*
 * Shows one movie entry as a pager card. bindItem fills in the title, the rating and the labelled
 * facts, then shows the description or fetches it, and hands the attached Yingxun (name, open
 * time, address, telephone) to DianyingDetailBinder for the detail rows and filter buttons. When
 * the description is empty, onLoadingChanged sends one detail request, and onResponse merges the
 * reply only if its dataid still matches the bound item, because the fragment rebinds the same
 * card to other positions. sendPushReply instead sends a two-request batch whose replies
 * onResponse joins into one item for the discover city data. Clicks log an action code, then
 * search, open address or phone actions, or toggle the Yingxun state.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mapengine.core.geo.TileMath;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.ApiRequest;
import com.mirora.model.BaseModel;
import com.mirora.model.BaseResponse;
import com.mirora.model.Dianying;
import com.mirora.model.DianyingResponse;
import com.mirora.model.PushMessage;
import com.mirora.model.Request;
import com.mirora.model.ScheduleResponse;
import com.mirora.model.TKDrawable;
import com.mirora.model.Yingxun;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so a single onClick switch on the view id serves every child
 * registered in bindListeners.
 */
public final class DianyingCardView extends DiscoverItemView2 implements View.OnClickListener {

    /**
     * Package-private so PosterLoader can set the image from its run method.
     */
    ImageView posterView = null;
    
    private TextView titleView = null;
    private RatingBar ratingBar;
    private TextView yearView = null;
    private TextView directorView = null;
    private TextView genreView = null;
    private TextView regionView = null;
    private TextView areaView = null;
    private TextView languageView = null;
    
    private View detailContainer;
    private TextView showtimesView;
    private TextView remarkView;
    
    private LinearLayout actionsLayout;
    private Button interestedButton = null;
    private Button watchedButton = null;
    private Button dislikedButton = null;
    private ViewGroup container;
    private ImageView thumbnail;

    private View shareRow = null;

    private View divider;
    private TextView subtitleView = null;
    private TextView timeTextView = null;
    private TextView priceTextView = null;
    private TextView addressView = null;
    
    private View phoneRow = null;
    private TextView phoneView = null;
    private View bottomBar = null;
    
    /**
     * Package-private for PosterLoader. It is null after clear, and bindItem compares it by
     * identity to decide whether to rebind.
     */
    Dianying dianying;
    private String dianyingUrl;
    /**
     * Taken from dianying in bindItem and read by reset and onClick, so it must be non-null once
     * an item is bound.
     */
    private Yingxun yingxun;

    public DianyingCardView(Sphinx sphinx, DianyingPageFragment owner) {
        super(sphinx, owner, 2130903059);
        // findViews must run before any view field is used. callback becomes a PosterLoader that
        // reads this card's current dianying when run.
        findViews();
        category = "DS";
        callback = new PosterLoader(this);
    }

    /**
     * Redraws the grid rows and filter buttons from yingxun. It runs after each bind and after
     * each state toggle, so the buttons match the current state.
     */
    private void reset() {
        DianyingDetailBinder.buildGridRows(yingxun, activity, activity.getLayoutInflater(), actionsLayout);
        DianyingDetailBinder.updateFilterButtons(yingxun, interestedButton, watchedButton, dislikedButton, thumbnail, bottomBar);
    }

    /**
     * Reads the push items by index: 0 is the city id, parsed with Integer.parseInt, so
     * non-numeric text throws NumberFormatException; 2 is the dataid for the dty 4 request; 1 is
     * the dataid for the dty 3 request. Both requests are sent as one batch, with the dty 4
     * request first, an order onResponse depends on.
     */
    public final void sendPushReply(PushMessage pushMessage) {
        // setDianyings later passes 0 to this same call.
        owner.setAllVisibility(4);
        List items = pushMessage.getItems();
        String serverCityId = (String)items.get(0);
        int cityId = Integer.parseInt(serverCityId);
        ApiRequest request = new ApiRequest(activity);
        request.addParameter("dsrc", "dpmsg");
        request.addParameter("dty", String.valueOf(4));
        request.addParameter("op", "r");
        request.addParameter("dataid", (String)items.get(2));
        request.addParameter("nf", "000102030414060708090a0b0c0d" + TileMath.toHex((byte)5));
        request.addParameter("pic", TileMath.toHex((byte)4) + ":" + AppState.getSizeKey(3) + "_[0];" + TileMath.toHex((byte)20) + ":" + AppState.getSizeKey(6) + "_[0]");
        request.addLocalParameter("resp_code_err_msg410", "2131297075");
        request.setCityId(cityId);
        request.setup(owner.getId(), owner.getId(), getString(2131296359));
        List requests = new ArrayList();
        requests.add(request);
        
        request = new ApiRequest(activity);
        request.addParameter("dsrc", "dpmsg");
        request.addParameter("op", "r");
        request.addParameter("dty", String.valueOf(3));
        request.addParameter("dataid", (String)items.get(1));
        request.addParameter("nf", "20262728292a2b2c");
        request.setCityId(cityId);
        request.setup(owner.getId(), owner.getId(), getString(2131296359));
        requests.add(request);
        
        // Storing the batch and setting loading marks a request in flight, which stops
        // onLoadingChanged from sending a detail fetch meanwhile.
        this.request = activity.sendRequests(requests);
        loading = true;
        pendingData = this.request.getItems();
    }

    @Override
    public final void bindItem(BaseModel item, int index) {
        super.bindItem(item, index);
        // Rebinds only for a different Dianying instance. Binding the same object again, as
        // selectPage does for neighbours, leaves the card unchanged; call clear first to force a
        // full rebind.
        if (item != null && item instanceof Dianying && dianying != item) {
            dianying = (Dianying)item;
            dianyingUrl = dianying.getUrl();
            titleView.setText(dianying.getName());
            // The cast truncates the rating, so 7.8 becomes progress 7.
            ratingBar.setProgress((int)dianying.getRating());
            // A year of 0 counts as absent and hides the row, just as an empty text value hides
            // each row below.
            if (dianying.getYear() != 0) {
            	yearView.setVisibility(View.VISIBLE);
                String description = getFormattedString(2131296948, dianying.getYear());
                SpannableStringBuilder span = new SpannableStringBuilder(description);
                // The span runs from index 3 to the end, so the first three characters keep the
                // default colour and the rest turn fully opaque dark grey. For a 10-character
                // result, characters 3 to 9 are coloured. Each fact below repeats this pattern.
                span.setSpan(new ForegroundColorSpan(0xff323232), 3, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	yearView.setText(span);
            } else {
                yearView.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(dianying.getDirector())) {
            	directorView.setVisibility(View.VISIBLE);
                String description = getFormattedString(2131296949, dianying.getDirector());
                SpannableStringBuilder span = new SpannableStringBuilder(description);
                span.setSpan(new ForegroundColorSpan(0xff323232), 3, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	directorView.setText(span);
            } else {
                directorView.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(dianying.getGenre())) {
            	genreView.setVisibility(View.VISIBLE);
                String description = getFormattedString(2131296950, dianying.getGenre());
                SpannableStringBuilder span = new SpannableStringBuilder(description);
                span.setSpan(new ForegroundColorSpan(0xff323232), 3, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	genreView.setText(span);
            } else {
            	genreView.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(dianying.getRegion())) {
            	regionView.setVisibility(View.VISIBLE);
                String description = getFormattedString(2131296951, dianying.getRegion());
                SpannableStringBuilder span = new SpannableStringBuilder(description);
                span.setSpan(new ForegroundColorSpan(0xff323232), 3, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	regionView.setText(span);
            } else {
            	regionView.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(dianying.getArea())) {
            	areaView.setVisibility(View.VISIBLE);
                String description = getFormattedString(2131296952, dianying.getArea());
                SpannableStringBuilder span = new SpannableStringBuilder(description);
                span.setSpan(new ForegroundColorSpan(0xff323232), 3, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	areaView.setText(span);
            } else {
            	areaView.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(dianying.getLanguage())) {
            	languageView.setVisibility(View.VISIBLE);
                String description = getFormattedString(2131296953, dianying.getLanguage());
                SpannableStringBuilder span = new SpannableStringBuilder(description);
                span.setSpan(new ForegroundColorSpan(0xff323232), 3, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	languageView.setText(span);
            } else {
            	languageView.setVisibility(View.GONE);
            }
            
            // Needs both a non-empty URL and a count of at least 2. A count of 1 hides the line
            // and makes the container unclickable, which also disables the movie_details case in
            // onClick.
            if (!TextUtils.isEmpty(dianyingUrl) && dianying.getShowtimeCount() >= 2) {
            	showtimesView.setText(getFormattedString(2131296945, dianyingUrl, dianying.getShowtimeCount()));
            	showtimesView.setVisibility(View.VISIBLE);
            	detailContainer.setClickable(true);
            } else {
            	showtimesView.setVisibility(View.GONE);
            	detailContainer.setClickable(false);
            }
            // Passing true lets onLoadingChanged either show the existing description or, if it is
            // empty and nothing is in flight, request it.
            onLoadingChanged(true);
            
            // yingxun is dereferenced straight away, so every bound Dianying must carry one.
            yingxun = dianying.getYingxun();
            DianyingDetailBinder.bindItemViews(activity, 0, yingxun.getName(), yingxun.getOpenTime(), yingxun.getAddress(), yingxun.getTelephone(), subtitleView, priceTextView, timeTextView, shareRow, phoneRow, addressView, phoneView, 2130838215, 2130838215);
            
            bottomBar.setVisibility(View.GONE);
            reset();
            // Called last, once dianying points at the new item, so the poster matches it.
            updateImage();
        }
    }

    @Override
    protected final void onLoadingChanged(boolean loading) {
        super.onLoadingChanged(loading);
        if (dianying != null) {
            String remark = dianying.getDescription();
            if (!TextUtils.isEmpty(remark)) {
                remarkView.setText(remark);
                remarkView.setVisibility(View.VISIBLE);
                // A non-empty description always wins and hides the loading indicator.
                loadingView.setVisibility(View.GONE);
                
            } else if (loading && !this.loading) {
                remarkView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                ApiRequest request = new ApiRequest(activity);
                request.addParameter("dty", "4");
                request.addParameter("op", "r");
                request.addParameter("dataid", dianying.getUid());
                request.addParameter("nf", TileMath.toHex((byte)5));
                request.setup(owner.getId(), owner.getId(), null, true);
                this.request = activity.sendRequest(request);
                this.loading = true;
                this.pendingData = this.request.getItems();
            }
        }
    }

    @Override
    public final boolean onResponse(ShareTask task) {
        if (super.onResponse(task)) {
            ApiRequest request = (ApiRequest)task.getFirstItem();
            // A first request that is not turn-page selects the push-batch handling below; a
            // turn-page one is handled as the single detail fetch.
            boolean notHintCity = !request.isTurnPage();
            List items = task.getItems();
            for (Request actual : (List<Request>) items) {
                // The last argument is true only when this card's position is the pager's current
                // item.
                if (BaseActivity.checkReLogin(actual, activity, activity.uiStackContains(28), owner.getId(), owner.getId(), owner.getId(), owner.dialogClickListener, owner.viewPager.getCurrentItem() == position)) {
                    owner.pendingUpdate = true;
                    return true;
                } else if (notHintCity) {
                    if (BaseActivity.checkResponseCode(actual, activity, 2, owner, true)) {
                        return true;
                    }
                } else if (BaseActivity.checkResponseCode(actual, activity, 0, owner, false)) return true;
            }
            
            BaseResponse response = request.getResponse();
            if (notHintCity) {
                Dianying fetchDianying = null;
                // Depends on request order: the dty 4 reply sets fetchDianying, then the next
                // reply attaches its Yingxun. The resulting one-item list is stored for
                // owner.currentPage, which sendPush resets to 0.
                for (Request actual : (List<Request>) items) {
                    if ("4".equals(actual.getParameter("dty"))) {
                        fetchDianying = ((DianyingResponse)actual.getResponse()).getDianying();
                    } else {
                        fetchDianying.setYingxun(((ScheduleResponse)actual.getResponse()).getYingxun());
                        List dianyingBeans = new ArrayList();
                        dianyingBeans.add(fetchDianying);
                        settings.getDiscoverCity().setDianyings(dianyingBeans, owner.currentPage, null);
                    }
                }
            } else {
                Dianying fetchDianying = ((DianyingResponse)response).getDianying();
                // The dataid check drops replies for an item this card no longer shows, for
                // example after selectPage rebinds card 0 from position 0 to position 3.
                if (fetchDianying != null && request.getParameter("dataid").equals(dianying.getUid())) {
                    // Merges the detail data, then shows the description without another
                    // request.
                    dianying.init(fetchDianying.getData(), false);
                    onLoadingChanged(false);
                }
            }
            return true;
            
        } else return false;
    }

    @Override
    public final void clear() {
        // Nulling dianying lets the next bindItem rebind even the same object, and makes
        // PosterLoader do nothing until then.
        super.clear();
        dianying = null;
        posterView.setImageDrawable(null);
    }

    @Override
    protected final void updateImage() {
        super.updateImage();
        // A missing picture or a null drawable clears the poster, so a reused card never keeps the
        // previous item's image.
        if (dianying != null) {
            TKDrawable tkDrawable = dianying.getPicture();
            if (tkDrawable != null) {
                Drawable d = tkDrawable.loadDrawable(activity, refreshTask, owner.toString());
                if (d != null) {
                    posterView.setImageDrawable(d);
                } else posterView.setImageDrawable(null);
            } else posterView.setImageDrawable(null);
        }
    }

    @Override
    protected final void findViews() {
        // Lookups on movieDetailView are limited to that subtree. So R.id.title there gives
        // subtitleView, which is separate from the titleView found on the card.
        super.findViews();
        posterView = (ImageView)findViewById(R.id.poster);
        titleView = (TextView)findViewById(R.id.title);
        ratingBar = (RatingBar)findViewById(R.id.rating);
        yearView = (TextView)findViewById(R.id.year);
        directorView = (TextView)findViewById(R.id.director);
        genreView = (TextView)findViewById(R.id.genre);
        regionView = (TextView)findViewById(R.id.region);
        areaView = (TextView)findViewById(R.id.area);
        languageView = (TextView)findViewById(R.id.language);
        View movieDetailView = (View)findViewById(R.id.movie_detail);
        actionsLayout = (LinearLayout)movieDetailView.findViewById(R.id.actions);
        interestedButton = (Button)movieDetailView.findViewById(R.id.interested);
        watchedButton = (Button)movieDetailView.findViewById(R.id.watched);
        dislikedButton = (Button)movieDetailView.findViewById(R.id.unwanted);
        thumbnail = (ImageView)movieDetailView.findViewById(R.id.thumbnail);
        container = (ViewGroup)movieDetailView.findViewById(R.id.container);
        DianyingDetailBinder.alignDividerBelow(container, thumbnail);
        bottomBar = movieDetailView.findViewById(R.id.bottom_bar);
        shareRow = movieDetailView.findViewById(R.id.share_row);
        phoneRow = movieDetailView.findViewById(R.id.phone_row);
        divider = movieDetailView.findViewById(R.id.time_a);
        divider.setBackgroundResource(2130838215);
        // Zeroes the padding on both the detail view and its content child.
        movieDetailView.setPadding(0, 0, 0, 0);
        movieDetailView.findViewById(R.id.content).setPadding(0, 0, 0, 0);
        subtitleView = (TextView)movieDetailView.findViewById(R.id.title);
        timeTextView = (TextView)movieDetailView.findViewById(R.id.address);
        priceTextView = (TextView)movieDetailView.findViewById(R.id.phone);
        addressView = (TextView)movieDetailView.findViewById(R.id.from_date);
        phoneView = (TextView)movieDetailView.findViewById(R.id.sell_date);
        
        detailContainer = (View)findViewById(R.id.movie_details);
        showtimesView = (TextView)findViewById(R.id.showtimes_count);
        remarkView = (TextView)findViewById(R.id.remark);
    }

    @Override
    protected final void bindListeners() {
        // Every listener is this card, and onClick dispatches by view id.
        super.bindListeners();
        detailContainer.setOnClickListener(this);
        actionsLayout.setOnClickListener(this);
        interestedButton.setOnClickListener(this);
        watchedButton.setOnClickListener(this);
        dislikedButton.setOnClickListener(this);
        shareRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Each case logs category plus a two-letter code before acting.
        switch (view.getId()) {
        case R.id.movie_details:
            this.dataManager.logFields(this.category + "AA");
            // The showtimes text currently shown on the card is passed to the search as it stands.
            this.settings.getDiscoverNearby().search(this.dianying, this.activity.getCurrentQuery(), this.settings.getDiscoverHome().getFilterList(), this.showtimesView.getText().toString(), "DU");
            this.activity.showView(17);
            break;
        case R.id.share_row:
            this.dataManager.logFields(this.category + "ZX");
            DialogUtil.showAddressActions(this.activity, this.yingxun.toPoi(8), this.category);
            break;
        case R.id.phone_row:
            this.dataManager.logFields(this.category + "ZY");
            DialogUtil.callPhone(this.activity, this.phoneView);
            break;
        case R.id.unwanted:
            this.dataManager.logFields(this.category + "AD");
            // The three filter buttons share one toggle: tapping the button for the current state
            // returns it to 0, and any other button sets its own value (interested 1, watched 2,
            // unwanted 4). For example, state 2 then watched gives 0, then interested gives 1.
            // reset then redraws the buttons.
            if (4 == this.yingxun.getState()) {
                this.yingxun.setState(0);
            } else {
                this.yingxun.setState(4);
            }
            this.reset();
            break;
        case R.id.watched:
            this.dataManager.logFields(this.category + "AC");
            if (2 == this.yingxun.getState()) {
                this.yingxun.setState(0);
            } else {
                this.yingxun.setState(2);
            }
            this.reset();
            break;
        case R.id.interested:
            this.dataManager.logFields(this.category + "AB");
            if (1 == this.yingxun.getState()) {
                this.yingxun.setState(0);
            } else {
                this.yingxun.setState(1);
            }
            this.reset();
        }
    }
}
