/*
 * Forwards page selection from a ViewPager to DishActivity. On each new page it calls
 * DishActivity.resetScroll and then selectPage with the new index, in that order, and it ignores
 * scroll events.
 */
package com.mirora.ui.poi;

import android.support.v4.view.ViewPager;

final class DishPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final DishActivity activity;

  DishPageChangeListener(DishActivity paramDishActivity)
  {
    this.activity = paramDishActivity;
  }

  @Override
  public final void onPageScrollStateChanged(int paramState)
  {
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    DishActivity.resetScroll(this.activity);
    this.activity.selectPage(paramInt);
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramOffset, int paramInt2)
  {
  }
}
