/*
 * Binds group-buy deals to rows of the discover list. For each row, getView loads the deal cover
 * into the image view's background and looks up the merchant with Shangjia.find to show its logo.
 * It then fills in name, price, the struck-through original price with a suffix, distance and
 * state through PoiAdapter, and the sale count, and sets whether the csd label and tuan tag are
 * visible. The suffix string is read once in the constructor, while the sale_count string is read
 * from the fragment on each bind.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Deal;
import com.mirora.model.Shangjia;
import com.mirora.ui.poi.PoiAdapter;

import java.util.List;

/**
 * 团购listview 适配器
 */


public final class ShopListAdapter extends ArrayAdapter {

    /**
     * Hosting fragment, read for its inflater, activity, reloadRunnable and the sale_count string
     * on each bind.
     */
    final DiscoverFragment fragment;
    String suffix;
    
    public ShopListAdapter(DiscoverFragment discoverFragment, Context context, List list) {
        super(context, R.layout.discover_shop_list_item, list);
        fragment = discoverFragment;
        
        // Read once here and appended to every original price. For example, an original price of
        // 99 is shown as 99 followed by the suffix text.
        suffix = context.getString(R.string.suffix);
    }
    
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if(view == null)
            view = fragment.inflater.inflate(R.layout.discover_shop_list_item, viewgroup, false);
        
        ImageView imgView = (ImageView)view.findViewById(R.id.image_view);
        ImageView logoView = (ImageView)view.findViewById(R.id.logo_view);
        TextView titleView = (TextView)view.findViewById(R.id.title_view);
        TextView priceView = (TextView)view.findViewById(2131099807);
        TextView originalPriceView = (TextView)view.findViewById(R.id.price_view);
        TextView stateView = (TextView)view.findViewById(R.id.state_view);
        TextView distanceView = (TextView)view.findViewById(R.id.distance_view);
        TextView saleCountView = (TextView)view.findViewById(2131099874);
        TextView tuanTagView = (TextView)view.findViewById(R.id.tuan_tag_view);
        TextView csdLabel = (TextView) view.findViewById(R.id.csd_label);
        
        Deal deal = (Deal)getItem(i);
        
        // getCoverDrawable() must not be null. A null load result clears the background below.
        Drawable drawable = deal.getCoverDrawable().loadDrawable(fragment.activity, fragment.reloadRunnable, fragment.toString());
        
        if (drawable != null) {
            // When the loaded drawable's bounds differ from the view's current width or height,
            // the old background is removed before the new one is set.
            Rect bounds = drawable.getBounds();
            if (bounds != null) {
                if (bounds.width() != imgView.getWidth() || bounds.height() != imgView.getHeight()) {
                    imgView.setBackgroundDrawable(null);
                }
            }
            // The deal picture goes into the background, not the image. It is cleared when nothing
            // is loaded, so recycled rows keep no old picture.
            imgView.setBackgroundDrawable(drawable);
        } else {
            imgView.setBackgroundDrawable(null);
        }
        
        // Finds the merchant by the deal's merchant id, using the same activity and reload
        // runnable as the picture load. It may return null, which is handled below.
        Shangjia shangjia = Shangjia.find(deal.getMerchantId(), fragment.activity, fragment.reloadRunnable);
        // A null Shangjia clears the logo for the same reason.
        if (shangjia != null) {
            logoView.setImageDrawable(shangjia.getLogo());
        } else {
            logoView.setImageDrawable(null);
        }
        titleView.setText(deal.getName());
        // The price is set as returned, with no suffix, unlike the original price on the next
        // line.
        priceView.setText(deal.getPrice());
        originalPriceView.setText(deal.getOriginalPrice()+suffix);
        // setFlags replaces all paint flags. Strike-through and anti-alias are set together on
        // every bind, so the strike stays on recycled rows.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
        // The deal's distance goes to PoiAdapter together with both the distance view and the
        // state view.
        PoiAdapter.bindStatusViews(fragment.activity, distanceView, stateView, deal.getDistance());
        // A sale count of 0 is still shown, as 0 followed by the sale_count text.
        saleCountView.setText(String.valueOf(deal.getSaleCount())+fragment.getString(R.string.sale_count));
        // Only a flag of exactly 1 shows the csd label.
        if (deal.getCsdFlag() == 1) {
            csdLabel.setVisibility(View.VISIBLE);
        } else {
            csdLabel.setVisibility(View.GONE);
        }
        // Any non-null tag shows the view, and its text is not set here.
        if (deal.getTuanTag() != null) {
            tuanTagView.setVisibility(View.VISIBLE);
        } else {
            tuanTagView.setVisibility(View.GONE);
        }
        return view;
    }
}
