/*
 * A named BasePanel subtype that adds nothing of its own: the constructor only hands the hosting
 * Sphinx to BasePanel.
 */
package com.mirora.ui;

import com.mirora.Sphinx;

/**
 * Base of the plain content panels (the dish list, the custom category editor): a BasePanel built
 * with the Sphinx that hosts it, with BasePanel's life cycle (init, createView, findViews,
 * bindListeners, enterPage, leavePage, hide) and request hooks (unbindListener, clearListener).
 */
public class BaseFragment extends BasePanel {

    public BaseFragment(Sphinx sphinx) {
        super(sphinx);
    }
}
