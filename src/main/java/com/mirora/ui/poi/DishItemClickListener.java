/*
 * Handles a tap on a category row: scrolls the dish list so the position stored in that filter's
 * state field sits at the top, then selects the category.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.DishFilter;

final class DishItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        DishFilter dishfilter = (DishFilter)activity.filters.get(i);
        activity.listView.setSelectionFromTop(dishfilter.state, 0);
        activity.selectCategory(i);
    }

    DishItemClickListener(DishActivity dishactivity)
    {
        super();
        activity = dishactivity;
    }

    final DishActivity activity;
}
