/*
 * Binds Dish items into rows of one of two layouts for DishActivity, which receives every click.
 * Each row's favorite area carries keyed tags for the dish, its icon, its count text and its
 * position. The image carries the dish. With these tags the activity's shared click handler can
 * tell what was tapped. The image comes from the dish's preview in the layout whose rows are fixed
 * at 148 dp wide, and from its thumbnail otherwise.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.model.Dish;
import com.mirora.model.TKDrawable;
import com.mirora.model.UrlTKDrawable;
import com.mirora.util.DialogUtil;

import java.util.List;

final class DishListAdapter extends ArrayAdapter
{
  final DishActivity activity;
  int layoutId;

  public DishListAdapter(DishActivity paramDishActivity, Context paramContext, int paramInt, List paramList)
  {
    super(paramContext, paramInt, paramList);
    this.activity = paramDishActivity;
    this.layoutId = paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Recycled rows are reused as they are, so every piece of view state below is set on each
    // call, not only for new rows.
    if (paramView == null)
      paramView = this.activity.inflater.inflate(this.layoutId, paramViewGroup, false);
    TextView localTextView1 = (TextView)paramView.findViewById(2131099753);
    TextView localTextView2 = (TextView)paramView.findViewById(2131100247);
    TextView localTextView3 = (TextView)paramView.findViewById(2131099807);
    View localView = paramView.findViewById(2131100178);
    TextView localTextView4 = (TextView)paramView.findViewById(2131100180);
    ImageView localImageView1 = (ImageView)paramView.findViewById(2131100179);
    ImageView localImageView2 = (ImageView)paramView.findViewById(2131099839);
    Dish localDish = (Dish)getItem(paramInt);
    localView.setTag(2131100178, localDish);
    localView.setTag(2131100179, localImageView1);
    localView.setTag(2131100180, localTextView4);
    localView.setTag(2131099955, Integer.valueOf(paramInt));
    localView.setOnClickListener(this.activity);
    localView.setClickable(true);
    // Clears any animation left on a recycled row's favorite icon.
    localImageView1.setAnimation(null);
    localImageView2.setTag(2131099839, localDish);
    localImageView2.setOnClickListener(this.activity);
    UrlTKDrawable localUrlTKDrawable;
    if (2130903155 == this.layoutId)
      localUrlTKDrawable = localDish.getPreview();
    else
      localUrlTKDrawable = localDish.getThumbnail();
    TKDrawable localTKDrawable = null;
    Drawable localDrawable = null;
    if (localUrlTKDrawable != null)
    {
      // A copy of the dish's drawable is loaded with the activity's imageCallback. A null result
      // leaves the image empty until the fallback below.
      localTKDrawable = localUrlTKDrawable.copy();
      if (localTKDrawable != null)
      {
        localDrawable = localTKDrawable.loadDrawable(this.activity.activityContext, this.activity.imageCallback, this.activity.toString());
        if (localDrawable != null)
          localImageView2.setImageDrawable(localDrawable);
        else
          localImageView2.setImageDrawable(null);
      }
    }
    // A dish with no drawable source at all gets one placeholder. A source whose load returned
    // null gets a different placeholder.
    if (localTKDrawable == null)
      localImageView2.setImageDrawable(this.activity.getResources().getDrawable(2130837587));
    else if (localDrawable == null)
      localImageView2.setImageDrawable(this.activity.getResources().getDrawable(2130837555));
    String str = String.valueOf(localDish.getFavoriteCount());
    if (localDish.isFavorited())
      localImageView1.setImageResource(2130837958);
    else
      localImageView1.setImageResource(2130837959);
    localTextView4.setText(str);
    localTextView2.setVisibility(4);
    localTextView1.setText(localDish.getAddress());
    localTextView3.setText(localDish.getPhone());
    if (2130903155 == this.layoutId)
    {
      int j = DialogUtil.dipToPx(this.activity.activityContext, 148.0F);
      paramView.getLayoutParams().width = j;
    }
    else if (paramInt == -1 + getCount())
    {
      int i = this.activity.dimens.itemHeight - 2 * this.activity.dimens.dividerHeight;
      paramView.setPadding(0, 0, 0, i);
    }
    else
    {
      paramView.setPadding(0, 0, 0, 0);
    }
    return paramView;
  }
}
