/*
 * Draws one recommended-shop row of PoiRecommendHolder per PoiTag. A Deal built from the tag's
 * deal data supplies the name, address, price and sold-out state, and the merchant name comes from
 * Shangjia.find. The row and its action button both carry the tag and share the holder's
 * itemClickListener, which reads that tag to open the deal.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.Deal;
import com.mirora.model.PoiTag;
import com.mirora.model.Shangjia;
import com.mirora.widget.ItemListAdapter;

final class ShopListAdapter extends ItemListAdapter {
    final PoiRecommendHolder holder;

    ShopListAdapter(PoiRecommendHolder poiRecommendHolder, Sphinx context, LinearLayout listContainer) {
        super(context, listContainer, R.layout.poi_item_discount);
        this.holder = poiRecommendHolder;
    }

    @Override
    public final View bindView(Object item, View itemView, int position) {
            PoiTag tag = (PoiTag) item;
            itemView.setTag(tag);
            itemView.setOnClickListener(this.holder.itemClickListener);
            Deal deal = new Deal(tag.getDealData());
            TextView titleText = (TextView) itemView.findViewById(2131099753);
            TextView addressText = (TextView) itemView.findViewById(R.id.address);
            TextView priceText = (TextView) itemView.findViewById(R.id.price);
            TextView shopNameText = (TextView) itemView.findViewById(R.id.distance);
            View soldOutText = itemView.findViewById(R.id.sold_out);
            Button action = (Button) itemView.findViewById(2131100296);
            // Tagging the button as well lets ShopPlanClickListener find the PoiTag whichever of
            // the two views was clicked.
            action.setTag(item);
            action.setOnClickListener(this.holder.itemClickListener);
            Shangjia shangjia = Shangjia.find(deal.getMerchantId(), this.holder.activity, this.holder.postUpdateRunnable);
            // A null result leaves the merchant name field empty.
            if (shangjia != null) {
                shopNameText.setText(this.holder.getFormattedText(R.string.jiameng_dianpu, shangjia.getName()));
            } else {
                shopNameText.setText(null);
            }
            titleText.setText(deal.getName());
            addressText.setText(deal.getAddress());
            // The holder's countSuffix, read from R.string.ge, follows the price with no space.
            priceText.setText(deal.getPrice() + this.holder.countSuffix);
            // Strike-through with anti-aliasing
            priceText.getPaint().setFlags(17);
            // Status 1 shows the sold-out marker; any other status hides it.
            if (deal.getStatus() == 1) {
                soldOutText.setVisibility(View.VISIBLE);
            } else {
                soldOutText.setVisibility(View.GONE);
            }
        return null;
    }
}
