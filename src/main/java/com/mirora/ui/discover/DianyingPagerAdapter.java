package com.mirora.ui.discover;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Reports count pages but reuses the views in items. Page p shows items.get(p % items.size()), so
 * with three views page 4 uses the view at index 1.
 */
public final class DianyingPagerAdapter extends android.support.v4.view.i {
	
	public int count = 0;
	public List items;

	@Override
	public final int a() {
		return count;
	}

	@Override
	public final int a(Object object) {
		return super.a(object);
	}

	@Override
	public final Object a(View container, int position) {
		// The view is removed before it is added so a reused view is not attached twice. An
		// exception from either step is ignored and the view is still returned.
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
	public final boolean a(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	@Override
	public final void b(View paramView, int paramInt) {
	}
	
	public DianyingPagerAdapter(List beans) {
		items = beans;
	}
	
	public DianyingPagerAdapter() {
	}
}
