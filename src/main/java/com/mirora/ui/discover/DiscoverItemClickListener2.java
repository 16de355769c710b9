/*
 * Handles the buttons of one DiscoverItemAdapter row: three toggle the item's state, one shows the
 * address text, and one shows address actions. Each click is logged through the owner's cache with
 * its tag. Every click ends by notifying the owner's current adapter, so the rows redraw with the
 * new state.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.TextView;

import com.mirora.model.Poi2;
import com.mirora.model.Yingxun;
import com.mirora.util.DialogUtil;

final class DiscoverItemClickListener2 implements View.OnClickListener {
    final DiscoverItemAdapter adapter;
    final Yingxun item;
    final int position;
    final TextView labelView;

    DiscoverItemClickListener2(DiscoverItemAdapter itemAdapter, Yingxun yingxun, int position2, TextView addrView) {
        adapter = itemAdapter;
        item = yingxun;
        position = position2;
        labelView = addrView;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Each filter button owns one value: 1, 2 or 4. Pressing the button whose value is already
        // set clears it to 0. Only selecting calls updateLastRequestPosition.
        if (id == 2131099858) {
            adapter.owner.cache.logFields(adapter.owner.tag + "AB");
            if(1 == item.getState()) {
                item.setState(0);
            } else {
                item.setState(1);
                adapter.owner.updateLastRequestPosition(position);
            }
        } else if (id == 2131099857) {
            adapter.owner.cache.logFields(adapter.owner.tag + "AC");
            if(2 == item.getState()) {
                item.setState(0);
            } else {
                item.setState(2);
                adapter.owner.updateLastRequestPosition(position);
            }
        } else if (id == 2131099856) {
            adapter.owner.cache.logFields(adapter.owner.tag + "AD");
            if(4 == item.getState()) {
                    item.setState(0);
            } else {
                item.setState(4);
                adapter.owner.updateLastRequestPosition(position);
            }
        } else if (id == 2131099836) {
            adapter.owner.cache.logFields(adapter.owner.tag + "ZY");
            // Shows the content description that the adapter set on the address view during the
            // bind.
            DialogUtil.showTextDetail(adapter.owner.activity, labelView.getContentDescription().toString());
        } else if (id == 2131099834) {
            adapter.owner.cache.logFields(adapter.owner.tag + "ZX");
            // The item is converted with argument 9 before the address actions open for it.
            Poi2 poi = item.toPoi(9);
            DialogUtil.showAddressActions(adapter.owner.activity, poi, adapter.owner.tag);
        }
        // Runs for every click, including the two that do not change the state.
        adapter.owner.currentAdapter().notifyDataSetChanged();
    }
}
