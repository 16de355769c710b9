/*
 * Runnable that refreshes the activity's adapter matching its mediaType: the grid adapter for 0,
 * the list adapter for 1; any other value does nothing.
 */
package com.mirora.ui.common;

final class ViewImageRefresher implements Runnable {

    final ViewImageActivity activity;
    
    ViewImageRefresher(ViewImageActivity paramViewImageActivity) {
        this.activity = paramViewImageActivity;
    }

    @Override
    public final void run() {
        if (this.activity.mediaType == 0) {
            this.activity.gridAdapter.notifyDataSetChanged();
        } else if (this.activity.mediaType == 1){
            this.activity.listAdapter.notifyDataSetChanged();
        }
    }
}
