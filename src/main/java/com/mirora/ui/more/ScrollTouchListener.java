/*
 * Adds no behaviour of its own: the keyboard-closing touch handling comes entirely from
 * HideSoftInputTouchListener, bound here to the feedback activity.
 */
package com.mirora.ui.more;

import com.mirora.ui.HideSoftInputTouchListener;

/**
 * Touch on the feedback screen's scroll area: a finger down closes the soft keyboard so the form
 * can be scrolled freely. The touch is not consumed.
 */
final class ScrollTouchListener extends HideSoftInputTouchListener {

    ScrollTouchListener(FeedbackActivity activity) {
        super(activity);
    }
}
