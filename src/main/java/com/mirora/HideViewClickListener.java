/*
 * Runs the same tip-closing steps as the dismiss handler, logging FBBU under the log prefix
 * instead, and then also opens another Sphinx view.
 */
package com.mirora;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener {

    final Sphinx sphinx;

    HideViewClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(View view) {
        sphinx.dismissTip();
        sphinx.featureTipView.setVisibility(View.GONE);
        sphinx.statistics.logFields((new StringBuilder()).append(sphinx.logPrefix).append("FBBU").toString());
        sphinx.showView(2131099690);
    }
}
