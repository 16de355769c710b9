package com.mirora.ui.poi;

import android.os.Message;

import com.mirora.model.Poi2;
import com.mirora.ui.common.OnResultListener;

/**
 * Needs resultCallback to be non-null, which openWithCallback provides in searchType 6. The
 * selector's result string goes in Message.obj.
 */
final class PoiSelectCallback implements OnResultListener {
    
    final PoiSearchFragment owner;
    final Poi2 poi;

    PoiSelectCallback(PoiSearchFragment owner, Poi2 poi) {
        this.owner = owner;
        this.poi = poi;
    }
    
    @Override
    public final void onResult(String result) {
        Message message = new Message();
        message.obj = result;
        owner.resultCallback.onPoiResult(poi, message);
        // As for a place picked directly, the search closes once the result is given.
        owner.hide();
    }
}
