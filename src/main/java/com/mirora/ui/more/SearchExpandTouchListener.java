/*
 * All behaviour is inherited from HideSoftInputTouchListener; this class only binds it to the map
 * download activity for the province list.
 */
package com.mirora.ui.more;

import com.mirora.ui.HideSoftInputTouchListener;

/**
 * Touch on the add-city province list: the keyboard is closed when the finger goes down so the whole
 * list can be seen. The touch is not consumed.
 */
final class SearchExpandTouchListener extends HideSoftInputTouchListener {

    SearchExpandTouchListener(MapDownloadActivity activity) {
        super(activity);
    }
}
