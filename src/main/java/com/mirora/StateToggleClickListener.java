/*
 * Toggles the location state on click, first leaving rotate mode when the my-location mode is 3.
 */
package com.mirora;

import android.view.View;

final class StateToggleClickListener implements View.OnClickListener {

    final Sphinx sphinx;

    StateToggleClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(View view) {
        if (sphinx.myLocation.mode == 3) {
            sphinx.leaveRotateMode();
        }
        sphinx.toggleLocationState();
    }

}
