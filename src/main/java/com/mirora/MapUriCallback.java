package com.mirora;

import android.content.Intent;
import android.net.Uri;

import com.mirora.map.MapUriListener;

/**
 * Receives the captured map URI and hands it to the screenshot screen (R.id.activity_take_screenshot).
 */
final class MapUriCallback implements MapUriListener {

    final ToolsMenuItemClickListener parent;

    MapUriCallback(ToolsMenuItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onMapUri(Uri uri) {
        // A null URI opens nothing, and the popup is already dismissed.
        if (uri != null){
            Intent intent = new Intent();
            intent.setData(uri);
            parent.parent.sphinx.showView(R.id.activity_take_screenshot, intent);
        }
    }
}
