/*
 * Shows one CinemaInfo entry in a detail layout and handles the taps on its tag row and
 * review-count row. findViews runs in the constructor and looks up every view field, so all later
 * methods depend on it. bindItem fills the title, description, tag row, name, address, review
 * count and price, then loads the image through updateImage. item2 holds the bound entry and is
 * shared with DiscoverImageLoader and ExpandClickListener. Binding the same instance twice does
 * nothing, and clear sets item2 to null so the next bind redraws. onClick sends the info, copy and
 * count taps to an address dialog, a text dialog or a nearby search.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.BaseModel;
import com.mirora.model.CinemaInfo;
import com.mirora.model.Poi2;
import com.mirora.model.TKDrawable;
import com.mirora.model.UrlTKDrawable;
import com.mirora.ui.SearchInputPage;
import com.mirora.util.DialogUtil;

public final class DiscoverDetailView extends DiscoverItemView2 implements OnClickListener {

    /**
     * The currently bound entry. It is null before the first bind and after clear. It is
     * package-visible so DiscoverImageLoader can read it when it runs.
     */
    CinemaInfo item2;
    
    ImageView imageView = null;
    
    private TextView titleView = null;
    
    private TextView tagsTitleView = null;
    
    private TextView countView = null;

    private TextView tagsTextView = null;
    
    private TextView tagsSubView = null;
    
    private View infoButton = null;
    
    private View copyButton = null;
    
    private View countContainer = null;
    
    private TextView priceView = null;
    
    private TextView tagsFullView = null;
    
    private View tagsContainer;

    private View tagsDivider;

    private TextView descriptionView;

    private TextView addressView;

    /**
     * moreButton and summaryView both show the price. They are package-visible so
     * ExpandClickListener can swap which one is shown.
     */
    TextView moreButton;

    TextView summaryView;

    private TextView nameView;
    
    public DiscoverDetailView(Sphinx sphinx, CinemaPagerFragment fragment) {
        super(sphinx, fragment, R.layout.tk_discover_item_detail);
        findViews();
        // Prefix for the field names logged in onClick, so the info button logs "QBZX".
        category = "QB";
        // The loader reads item2 each time it runs, so it always targets whatever entry is bound
        // at that moment.
        callback = new DiscoverImageLoader(this);
    }
    
    @Override
    public final void bindItem(BaseModel o, int index) {
        super.bindItem(o, index);
        // The poi_divider sits in the owner's title bar rather than in this layout. It is shown or
        // hidden together with the tag row below.
        SearchInputPage fnPageView = owner.titleBar;
        // super.bindItem still runs for every model. A null model, a non-CinemaInfo model or the
        // instance already bound skips all view updates and the image reload.
        if (o == null || !(o instanceof CinemaInfo) || (item2 == o)) {
            return ;
        }
    	
    	item2 = (CinemaInfo) o;
        titleView.setText(item2.getTitle());
        descriptionView.setText(item2.getDescription());
        Poi2 poi2 = o.getPoi();
        if (poi2 != null) {
            String tags = poi2.getTagText();   
            DianyingDetailBinder.bindItemViews(activity, 0, poi2.getCategory(),
                    item2.getSummary(), poi2.getName(), tags,
                    tagsTitleView, tagsSubView, tagsTextView, infoButton,
                    copyButton, priceView, tagsFullView,
                    R.drawable.bg_tag_item, R.drawable.bg_tag_item);
            
            // For a non-empty tag text, each "|" is replaced by the blank string resource, for
            // example "A|B" becomes "A", blank, "B". The result is shown after the discover_tag
            // label. The content description keeps only the tag text, with point_half replaced by
            // ",,", and the copy button later reads it.
            if (TextUtils.isEmpty(poi2.getTagText()) == false) {
                CharSequence tagsFullText = poi2.getTagText();
                tagsFullText = tagsFullText.toString().replace(
                        "|", getString(R.string.blank));
                tagsFullView.setText(DialogUtil.formatText(activity, R.color.text_color_tag, 
                        getString(R.string.discover_tag) + tagsFullText, 
                        getString(R.string.discover_tag)));
                tagsFullView.getPaint().setFakeBoldText(true);
                String contentDescription = tagsFullText.toString();
                contentDescription = contentDescription.replace(getString(R.string.point_half), ",,");
                tagsFullView.setContentDescription(contentDescription);
            } else {
                // An empty description stops the copy action from showing the tags of a previously
                // bound entry.
                tagsFullView.setContentDescription("");
            }
            
            tagsContainer.setVisibility(View.VISIBLE);
            fnPageView.findViewById(R.id.poi_divider).setVisibility(View.VISIBLE);
        } else {
            tagsContainer.setVisibility(View.GONE);
            fnPageView.findViewById(R.id.poi_divider).setVisibility(View.GONE);
        }
        nameView.setText(item2.getName());
        addressView.setText(item2.getAddress());
        // The count row appears only for more than one review, for example 5 gives the formatted
        // cinema_pingjia_count text. With 0 or 1 the row is hidden and made unclickable, which
        // matches the visibility check in onClick.
        if (item2.getCount() > 1) {
            countView.setText(activity.getString(R.string.cinema_pingjia_count, item2.getCount()));
            countView.setVisibility(View.VISIBLE);
            countContainer.setClickable(true);
        } else {
            countView.setVisibility(View.GONE);
            countContainer.setClickable(false);
        }
        // Each bind returns to the collapsed state, which ExpandClickListener undoes when the
        // button is tapped.
        moreButton.setVisibility(View.VISIBLE);
        summaryView.setVisibility(View.GONE);
        
        // Called here so both price views are refreshed for the new entry.
        onLoadingChanged(true);
        
        updateImage();
    }

    @Override
    protected final void onLoadingChanged(boolean loading) {
        super.onLoadingChanged(loading);
        // Guards the calls made before any bind or after clear.
        if (item2 != null) {
            moreButton.setText(item2.getPrice());
            summaryView.setText(item2.getPrice());
        }
    }

    @Override
    public final void clear() {
        super.clear();
        // Without this reset, rebinding the same object would return early and leave the views
        // blank.
        item2 = null;
        imageView.setImageDrawable(null);
    }

    /**
     * The image is loaded from a copy of the entry's UrlTKDrawable, using refreshTask and the
     * owner's string. If there is no image, no copy or no drawable, the view is cleared so a
     * previous entry's picture does not stay. With no item bound, the current image is left as it
     * is.
     */
    @Override
    protected final void updateImage() {
        super.updateImage();
        if (item2 != null) {
            UrlTKDrawable image = item2.getImage();
            if (image != null) {
                TKDrawable copy = image.copy();
                Drawable drawable = null;
                if (copy != null) {
                    drawable = copy.loadDrawable(activity, refreshTask, owner.toString());
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    } else {
                        imageView.setImageDrawable(null);
                    }
                } else {
                    imageView.setImageDrawable(null);
                }
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    @Override
    protected final void findViews() {
    	scrollView = (ScrollView) findViewById(R.id.scrollview);
        imageView = (ImageView) findViewById(R.id.image_imv);
        titleView = (TextView) findViewById(R.id.title_tv);
        descriptionView = (TextView) findViewById(R.id.description_tv);
        tagsContainer = findViewById(R.id.cinema_info_tags_ll);
        // The tag views are looked up inside tagsContainer because ids such as title_tv also exist
        // in the outer layout (see titleView).
        tagsTitleView = (TextView) tagsContainer.findViewById(R.id.title_tv);
        tagsDivider = tagsContainer.findViewById(R.id.divider);
        tagsDivider.setBackgroundResource(R.drawable.shape_divider_vertical);
        tagsContainer.findViewById(R.id.cinema_info_tags_ll).setPadding(0, 0, 0, 0);
        tagsTextView = (TextView) tagsContainer.findViewById(R.id.tags_tv);
        tagsSubView = (TextView) tagsContainer.findViewById(R.id.tag_divider);
        infoButton = tagsContainer.findViewById(R.id.btn_info_ib);
        copyButton = tagsContainer.findViewById(R.id.btn_copy_ib);
        priceView = (TextView) tagsContainer.findViewById(R.id.price_tv);
        tagsFullView = (TextView) tagsContainer.findViewById(R.id.tags_full_tv);
        addressView = (TextView) findViewById(R.id.address_tv);
        moreButton = (TextView) findViewById(R.id.expand_btn);
        summaryView = (TextView) findViewById(R.id.summary_tv);
        nameView = (TextView) findViewById(R.id.name_tv);
        countView = (TextView) findViewById(R.id.count_tv);
        countContainer = findViewById(R.id.count_ll);
    }
    
    @Override
    protected final void bindListeners() {
        super.bindListeners();
        // The expand button has its own listener. The info, copy and count views all go to
        // onClick, which tells them apart by id.
        moreButton.setOnClickListener(new ExpandClickListener(this));
        infoButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        countContainer.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        Poi2 poi2 = null;
        switch(v.getId()) {
        case R.id.btn_info_ib:
            dataManager.logFields(category + "ZX");
            // Opens the address-action dialog for the bound entry's POI under this view's
            // category.
            poi2 = item2.getPoi();
            DialogUtil.showAddressActions(activity, poi2, category);
            break;
        case R.id.btn_copy_ib:
            // The copy action uses the content description stored by bindItem, not the shown text,
            // so the label and colour formatting are left out.
            dataManager.logFields(category + "ZY", tagsFullView.getContentDescription());
            DialogUtil.showTextDetail(activity, tagsFullView.getContentDescription().toString());
            break;
        case R.id.count_ll:
            // Only a visible count, meaning more than one review, starts the nearby search. The
            // search takes the entry, current query, home filter list, count text and "QD" before
            // the next view is shown.
            if (countView.getVisibility() == View.VISIBLE) {
                dataManager.logFields(category + "AA");
                settings.getDiscoverNearby().search(item2, activity.getCurrentQuery(),
                        settings.getDiscoverHome().getFilterList(), countView.getText().toString(),
                        "QD");
                activity.showView(17);
            }
            break;
        default:
            break;
        }
    }
    
}
