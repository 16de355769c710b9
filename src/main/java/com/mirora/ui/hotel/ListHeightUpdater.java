/*
 * Posted Runnable that sets the year and month list heights through YearMonthPicker.fixListHeight
 * on the UI thread.
 */
package com.mirora.ui.hotel;

final class ListHeightUpdater implements Runnable {
    
    final YearMonthPicker owner;
    
    ListHeightUpdater(YearMonthPicker yearMonthPicker) {
        owner = yearMonthPicker;
    }

    public final void run() {
        owner.fixListHeight(owner.yearList);
        owner.fixListHeight(owner.monthList);
    }
}
