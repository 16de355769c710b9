package com.mirora.ui.poi;

final class DishPageChangeListener
  implements android.support.v4.view.ab
{
  final DishActivity activity;

  DishPageChangeListener(DishActivity paramDishActivity)
  {
    this.activity = paramDishActivity;
  }

  @Override
  public final void a()
  {
  }

  @Override
  public final void a(int paramInt)
  {
    // The scroll state is reset before selectPage runs, so the page is selected with a cleared
    // scroll.
    DishActivity.resetScroll(this.activity);
    this.activity.selectPage(paramInt);
  }

  @Override
  public final void a(int paramInt1, int paramInt2)
  {
  }
}
