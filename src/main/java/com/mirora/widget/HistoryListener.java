/*
 * Callback for a suggestion row's fill button: it gets the row's key and position.
 */
package com.mirora.widget;

import com.mirora.model.SearchKey;

/**
 * Told when the user takes a suggestion row's text into the search box (SuggestHelper).
 */
public interface HistoryListener {
    void onItemSelected(SearchKey key, int position);
}
