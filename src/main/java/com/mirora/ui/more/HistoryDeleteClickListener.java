/*
 * Deletes the row whose position the adapter stored in the button's tag and logs under the
 * fragment's tag plus "BB", which is "BDBB" after init. Then it refreshes the list.
 */
package com.mirora.ui.more;

import android.view.View;

/**
 * 删除历史记录
 */
final class HistoryDeleteClickListener implements View.OnClickListener {

    final HistoryFragment owner;

    HistoryDeleteClickListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        owner.cache.logFields(owner.tag + "BB");
        owner.history.removeItem(position);
        owner.adapter.notifyDataSetChanged();
    }

}
