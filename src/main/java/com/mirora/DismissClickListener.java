/*
 * Closes the feature tip on click: Sphinx dismisses its tip, the tip view is hidden, and event
 * FBBV is logged after the Sphinx log prefix.
 */
package com.mirora;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final Sphinx sphinx;

    DismissClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(View view) {
        sphinx.dismissTip();
        sphinx.featureTipView.setVisibility(View.GONE);
        sphinx.statistics.logFields((new StringBuilder()).append(sphinx.logPrefix).append("FBBV").toString());
    }
}
