/*
 * A single-method callback interface delivering one android.net.Uri.
 */
package com.mirora.map;

import android.net.Uri;

/**
 * Receives the URI of a captured map picture.
 */
public interface MapUriListener {
    void onMapUri(Uri uri);
}
