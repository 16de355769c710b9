/*
 * Handles the history panel's clear button: it clears the owner's history, notifies the adapter,
 * switches between list and empty text, then logs the owner's tag plus "BA" ("BCBA" for this
 * panel).
 */
package com.mirora.ui.traffic;

import android.view.View;

final class HistoryClearClickListener implements View.OnClickListener {
    final TrafficHistoryFragment2 owner;

    HistoryClearClickListener(TrafficHistoryFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        owner.history.clearHistory();
        owner.adapter.notifyDataSetChanged();
        owner.updateEmptyState();
        owner.cache.logFields((new StringBuilder(String.valueOf(owner.tag))).append("BA").toString());
    }
}
