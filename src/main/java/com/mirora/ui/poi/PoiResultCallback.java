/*
 * Receives a picked place; message is null unless a follow-up result exists.
 */
package com.mirora.ui.poi;

import android.os.Message;

import com.mirora.model.Poi2;

public interface PoiResultCallback {
    public void onPoiResult(Poi2 poi, Message message);
}
