/*
 * Keeps a LinearLayout's children in step with a list. setItems walks the items by index and
 * reuses the child at that index, or inflates and appends a new row. The subclass's bindView then
 * fills that row or returns a replacement, and children past the list's end are removed. Rows are
 * matched to items by index alone, so any other child in the container would be bound as a row or
 * removed.
 */
package com.mirora.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out as rows of a LinearLayout (not a scrolling list): each row is made from the
 * row layout and filled by bindView; rows already there are used again.
 */
public abstract class ItemListAdapter {

    protected final Context context;
    protected final LinearLayout container;
    protected final int layoutId;
    protected final LayoutInflater inflater;
    /**
     * Holds the list given to setItems itself, not a copy, so later changes to it show in getItems
     * but not on screen until setItems runs again.
     */
    private List items = new ArrayList();

    public ItemListAdapter(Context context, LinearLayout container, int layoutId) {
        this.context = context;
        this.container = container;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Fills {@code view} (a row made from the row layout) for {@code item}; a returned view other
     * than null takes the row's place.
     */
    public abstract View bindView(Object item, View view, int position);

    /**
     * Shows {@code list} (null for none): one row per item, extra rows removed.
     */
    public void setItems(List list) {
        items = list == null ? new ArrayList() : list;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            View row = i < container.getChildCount() ? container.getChildAt(i) : null;
            if (row == null) {
                // Inflated with the container for its layout params but not attached, so the
                // single addView here places it.
                row = inflater.inflate(layoutId, container, false);
                container.addView(row);
            }
            View bound = bindView(items.get(i), row, i);
            if (bound != null && bound != row) {
                container.removeViewAt(i);
                container.addView(bound, i);
            }
        }
        while (container.getChildCount() > size) {
            container.removeViewAt(container.getChildCount() - 1);
        }
    }

    public List getItems() {
        return items;
    }

    /** The row of item {@code position}, or null. */
    public View getItemView(int position) {
        return position < container.getChildCount() ? container.getChildAt(position) : null;
    }
}
