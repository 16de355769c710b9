/*
 * Handles two buttons of a ShowAdapter row. One converts the item to a Poi2 with argument 17 and
 * shows address actions. The other shows the content description of the label view, which is also
 * passed to the log call. Both log through the outer fragment's cache with its tag.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.TextView;

import com.mirora.model.DetailItem;
import com.mirora.model.Poi2;
import com.mirora.util.DialogUtil;

final class DiscoverShareClickListener implements View.OnClickListener {
    final ShowAdapter holder;
    final DetailItem place;
    final TextView labelView;

    DiscoverShareClickListener(ShowAdapter holder, DetailItem place, TextView labelView) {
        this.holder = holder;
        this.place = place;
        this.labelView = labelView;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == 2131099834) {
            holder.outer.cache.logFields(holder.outer.tag + "ZX");
            Poi2 poi = place.toPoi(17);
            DialogUtil.showAddressActions(holder.outer.activity, poi, holder.outer.tag);
        } else if (id == 2131099836) {
            holder.outer.cache.logFields(holder.outer.tag + "ZY", labelView.getContentDescription());
            DialogUtil.showTextDetail(holder.outer.activity, labelView.getContentDescription().toString());
        }
    }
}
