/*
 * Scrolls the owning TrafficAlarmFragment's list so the given position sits at the top edge, with
 * zero offset, when the runnable is run.
 */
package com.mirora.ui.traffic;

final class ScrollToPositionRunnable implements Runnable {
    
    TrafficAlarmFragment owner;
    int position;
    int top = 0;
    
    ScrollToPositionRunnable(TrafficAlarmFragment app, int pos) {
        owner = app;
        position = pos;
    }
    
    @Override
    public void run() {
        owner.listView.setSelectionFromTop(position, top);
    }
}
