/*
 * Tracks the first visible row of the dish list in DishActivity.currentIndex. Only when that row
 * changes does it pass the row's dish flag to setFlag. The row index is used directly as an index
 * into the activity's dishes list.
 */
package com.mirora.ui.poi;

import android.widget.AbsListView;

import com.mirora.model.Dish;

final class DishScrollListener
  implements AbsListView.OnScrollListener
{
  final DishActivity activity;

  DishScrollListener(DishActivity paramDishActivity)
  {
    this.activity = paramDishActivity;
  }

  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.activity.currentIndex != paramInt1)
    {
      this.activity.currentIndex = paramInt1;
      Dish localDish = (Dish)this.activity.dishes.get(this.activity.currentIndex);
      this.activity.setFlag(localDish.flag);
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
  }
}
