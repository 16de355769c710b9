package com.mirora.ui.poi;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public final class DishPagerAdapter extends android.support.v4.view.i
{
  List items;

  public DishPagerAdapter(List paramList)
  {
    this.items = paramList;
  }

  @Override
  public final int a()
  {
    return this.items.size();
  }

  @Override
  public final int a(Object paramObject)
  {
    return super.a(paramObject);
  }

  /**
   * The page view itself is returned as the key, which is why a(View, Object) can compare by
   * identity.
   */
  @Override
  public final Object a(ViewGroup paramViewGroup, int paramInt)
  {
    paramViewGroup.addView((View)this.items.get(paramInt), new LinearLayout.LayoutParams(-1, -1));
    return this.items.get(paramInt);
  }

  @Override
  public final boolean a(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }

  /**
   * The container is cast to ViewPager, so this adapter only works inside one.
   */
  @Override
  public final void b(View paramView, int paramInt)
  {
    ((ViewPager)paramView).removeView((View)this.items.get(paramInt));
  }
}
