/*
 * Pages over a fixed list of reused views. count is set from outside, position modulo the list
 * size picks the view, and destroyItem leaves views attached, so each view is simply moved to
 * whichever position needs it.
 */
package com.mirora.ui.discover;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class DianyingPagerAdapter extends PagerAdapter {
	
	/**
	 * Public and set externally; it can exceed items.size() because positions wrap.
	 */
	public int count = 0;
	public List items;

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		// Removing the view first detaches it from an earlier position, since addView throws if a
		// child already has a parent; failures are swallowed. An empty items list makes the modulo
		// in the return throw.
		try {
			((ViewPager)container).removeView((View)items.get(position % items.size()));
		} catch (Exception e) {
		}
		try {
			((ViewPager)container).addView((View)items.get(position % items.size()));
		} catch (Exception e) {
		}
		return items.get(position % items.size());
	}

	@Override
	public final boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	@Override
	public final void destroyItem(View paramView, int paramInt, Object paramObject) {
	}
	
	public DianyingPagerAdapter(List beans) {
		items = beans;
	}
	
	public DianyingPagerAdapter() {
	}
}
