/*
 * Serves a list of ready-made page views to a ViewPager, one page per item, each added to the
 * container at match-parent width and height.
 */
package com.mirora.ui.poi;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public final class DishPagerAdapter extends PagerAdapter
{
  List items;

  public DishPagerAdapter(List paramList)
  {
    // The list passed in is kept, not copied, so its current size is the page count.
    this.items = paramList;
  }

  @Override
  public final int getCount()
  {
    return this.items.size();
  }

  @Override
  public final int getItemPosition(Object paramObject)
  {
    // The default result tells the pager to keep existing pages where they are, even if the list
    // has changed.
    return super.getItemPosition(paramObject);
  }

  /**
   * The page view itself is returned as the key, which is why isViewFromObject can compare by
   * identity.
   */
  @Override
  public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    paramViewGroup.addView((View)this.items.get(paramInt), new LinearLayout.LayoutParams(-1, -1));
    return this.items.get(paramInt);
  }

  @Override
  public final boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }

  @Override
  public final void destroyItem(View paramView, int paramInt, Object paramObject)
  {
    ((ViewPager)paramView).removeView((View)this.items.get(paramInt));
  }
}
