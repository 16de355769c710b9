/*
 * No code of its own: HideSoftInputTouchListener does the keyboard closing, bound here to the map
 * download activity's result list.
 */
package com.mirora.ui.more;

import com.mirora.ui.HideSoftInputTouchListener;

/**
 * Touch on the add-city search result list: the keyboard is closed when the finger goes down so the whole
 * list can be seen. The touch is not consumed.
 */
final class SearchListTouchListener extends HideSoftInputTouchListener {

    SearchListTouchListener(MapDownloadActivity activity) {
        super(activity);
    }
}
