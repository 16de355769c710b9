package com.mirora.ui.discover;

import com.mirora.Sphinx;
import com.mirora.ui.BasePanel;

/**
 * Base of the discover panels (the discover list, the film and cinema listing, the card pagers):
 * a BasePanel built with the Sphinx that hosts it, with BasePanel's life cycle and request hooks.
 */
public class DiscoverBaseFragment extends BasePanel {

    public DiscoverBaseFragment(Sphinx sphinx) {
        super(sphinx);
    }
}
