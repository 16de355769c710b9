/*
 * Scrolls the result list back to its first row; handleResult posts it for each first-page result.
 */
package com.mirora.ui.poi;

final class ResetSelectionRunnable implements Runnable {
    final PoiResultFragment outer;

    ResetSelectionRunnable(PoiResultFragment that) {
        this.outer = that;
    }
    
    @Override
    public void run() {
        // 滚动至列表头部
        outer.listView.setSelectionFromTop(0, 0);
    }
}
