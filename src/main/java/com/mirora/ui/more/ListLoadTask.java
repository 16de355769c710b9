package com.mirora.ui.more;

import android.os.Message;

import com.a.a.render.Overlay2;
import com.mirora.provider.FavoriteContract;
import com.mirora.provider.MerchantUris;
import com.mirora.util.ContentQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads or deletes favourites off the UI thread for FavoriteListFragment and hands the result to
 * its handler: what 0 is the shop tab, what 1 the other favourites. A read (the default) takes the
 * next page below lastIndex and reports it with the total in arg1; "OP_DELETE" removes every
 * record of the tab and sets arg2 to 1; the handler then empties the shared list.
 */
final class ListLoadTask extends Thread {

    final FavoriteListFragment owner;

    /**
     * Overlay2.STORE_TAB or Overlay2.GOODS_TAB; must be set before start.
     */
    String type;

    String operation = "OP_READ";

    /**
     * Exclusive upper record id of a read; the lower bound is 0.
     */
    long lastIndex;

    ListLoadTask(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        if (type.equals(Overlay2.STORE_TAB)) {
            if ("OP_DELETE".equals(operation)) {
                // Only stored shops (store_type 1) are favourites; other merchant rows stay.
                ContentQuery.delete(owner.context, owner.context.getContentResolver(), MerchantUris.CONTENT_URI,
                        "store_type=1");
                msg.arg2 = 1;
            } else {
                List list = new ArrayList();
                msg.arg1 = owner.loadStores(list, lastIndex, 0, false);
                msg.obj = list;
                msg.arg2 = 0;
            }
            msg.what = 0;
        } else {
            if ("OP_DELETE".equals(operation)) {
                ContentQuery.delete(owner.context, owner.context.getContentResolver(), FavoriteContract.CONTENT_URI, null);
                msg.arg2 = 1;
            } else {
                List list = new ArrayList();
                msg.arg1 = owner.loadGoods(list, lastIndex, 0, false);
                msg.obj = list;
                msg.arg2 = 0;
            }
            msg.what = 1;
        }
        owner.handler.sendMessage(msg);
    }
}
