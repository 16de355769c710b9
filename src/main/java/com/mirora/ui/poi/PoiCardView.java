/*
 * A pager card that shows one PoiImageModel. bindData fills the text fields, and updateImage fills
 * the photo, logo, badge and popup images through bindImage. Images are requested from
 * TKDrawable.loadDrawable with loadRunnable as the callback. loadRunnable is a
 * CardRefreshRunnable, which reposts refreshRunnable on the activity handler. The more button
 * opens a dialog holding image3; its ImageView is kept in popupImage, so later updateImage calls
 * fill it as well.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.PoiImageModel;
import com.mirora.model.TKDrawable;
import com.mirora.ui.discover.DiscoverItemView2;
import com.mirora.util.DialogUtil;

public final class PoiCardView extends DiscoverItemView2 implements
        View.OnClickListener {

    /**
     * Passed to every loadDrawable call, so all image loads of this card share the one debounced
     * refresh.
     */
    protected Runnable loadRunnable = new CardRefreshRunnable(this);

    protected Runnable refreshRunnable = new UpdateCardRunnable(this);

    private ImageView photoView = null;
    private TextView nameView = null;
    private TextView titleView = null;
    private TextView priceView = null;
    private TextView descView = null;
    private ImageView logoView = null;
    private View divider = null;
    private ImageView badgeView = null;
    private LinearLayout extraLayout = null;
    private Button moreButton = null;

    private TextView addressView = null;
    ImageView popupImage;

    private PoiImageModel data = null;

    public PoiCardView(Sphinx sphinx, PoiPageView owner) {
        super(sphinx, owner, R.layout.dianying_item_view);
        findViews();
    }

    /**
     * Returns true only when the drawable is available now. If the model has no image, the view is
     * cleared, and it stays visible only when isBlur is set. If the image is not loaded yet, the
     * view shows defaultId, except that ic_trans means no placeholder and the view is cleared. In
     * both of those cases the view stays visible.
     */
    private boolean bindImage(TKDrawable tKDrawable, ImageView view,
            int defaultId, boolean isBlur) {
        boolean flag = false;
        if (tKDrawable != null) {
            Drawable drawable = tKDrawable.loadDrawable(activity, loadRunnable,
                    owner.toString());
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
                flag = true;
            } else {
                if (defaultId != R.drawable.ic_trans) {
                    view.setBackgroundResource(defaultId);
                } else {
                    view.setBackgroundDrawable(null);
                }
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundDrawable(null);
            if (isBlur) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return flag;
    }

    public void bindData(PoiImageModel data, int position) {
        // The base class binds the item first; the fields below only fill this card's own views.
        super.bindItem(data, position);
        this.data = data;
        nameView.setText(this.data.getDescription());
        titleView.setText(data.getTitle());
        priceView.setText(getFormattedString(R.string.dianying_comment_count,
                new Object[]{Long.valueOf(data.getCount())}));
        descView.setText(data.getLink());

        data.getImage3();
        // The extra layout is hidden on every bind.
        extraLayout.setVisibility(View.GONE);
        addressView.setText(data.getExtra());
    }

    @Override
    protected void updateImage() {
        bindImage(data.getImage5(), photoView, R.drawable.ic_trans, true);
        bindImage(data.getImage2(), logoView, R.drawable.movie_logo_default,
                false);
        // The divider is shown only when the badge image is available, not while it is still
        // loading or missing.
        boolean isExsit = bindImage(data.getImage4(), badgeView,
                R.drawable.ic_trans, true);
        if (isExsit) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        // popupImage stays null until the more button has built the dialog.
        if (popupImage != null) {
            bindImage(data.getImage3(), popupImage, R.drawable.ic_trans, true);
        }

    }

    @Override
    protected void findViews() {
        super.findViews();
        photoView = (ImageView) findViewById(R.id.biaozhi_img);
        nameView = (TextView) findViewById(R.id.name_txt);
        titleView = (TextView) findViewById(R.id.title_txt);
        priceView = (TextView) findViewById(R.id.price_txt);
        descView = (TextView) findViewById(R.id.desc_txt);
        divider = findViewById(R.id.divider_line);
        badgeView = (ImageView) findViewById(R.id.actor_img);
        extraLayout = (LinearLayout) findViewById(R.id.extra_layout);
        moreButton = (Button) findViewById(R.id.more_btn);
        logoView = (ImageView) findViewById(R.id.logo_img);
        addressView = (TextView) findViewById(2131100196);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.more_btn) {
            // Logs the view's category with the suffix "BA" before the dialog opens.
            dataManager.logFields(category + "BA");
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this card as parent but attachToRoot false gives the layout its
            // parameters without adding it to the card.
            View layout = inflater.inflate(R.layout.dianying_poi_dialog, this,
                    false);
            popupImage = (ImageView) layout.findViewById(2131100198);
            bindImage(data.getImage3(), popupImage, R.drawable.ic_trans, true);
            DialogUtil.showViewDialog(activity, layout).setOnDismissListener(new CardDismissListener(this));
        }
    }
}
