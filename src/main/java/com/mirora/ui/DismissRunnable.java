/*
 * Dismisses the panel's popup when run; BasePanel.dismissPopup posts it only while a popup is
 * showing.
 */
package com.mirora.ui;

final class DismissRunnable implements Runnable {
    final BasePanel panel;

    DismissRunnable(BasePanel basePanel) {
        this.panel = basePanel;
    }

    @Override
    public final void run() {
        panel.popup.dismiss();
    }
}
