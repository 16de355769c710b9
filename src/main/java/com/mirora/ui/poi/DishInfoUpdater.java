/*
 * Fills the dish panel's description text from the current POI, and hides the section when there
 * is no POI. With pending set, it joins the address of each dish from the stored dish query's
 * filter response, with two spaces after each one, and makes the list area clickable. Without
 * pending, the area is not clickable and the text shows a POI field, or a fixed string if that
 * field is empty. The fixed string and a non-clickable area are also used when pending is set but
 * no dishes came back.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mirora.model.DataQuery;
import com.mirora.model.Dish;
import com.mirora.model.DishFilterResponse;
import com.mirora.model.DishQueryResponse;

import java.util.List;

final class DishInfoUpdater extends SectionPanel
{
  final DishInfoPanel panel;

  DishInfoUpdater(DishInfoPanel paramDishInfoPanel, LinearLayout paramLinearLayout, View paramView)
  {
    super(paramLinearLayout, paramView);
    this.panel = paramDishInfoPanel;
  }

  @Override
  public final void refresh()
  {
    if (this.panel.currentPoi == null)
    {
      hide();
      return;
    }
    show();
    if (this.panel.pending)
    {
      DataQuery localDataQuery = this.panel.currentPoi.getDishQuery();
      if (localDataQuery != null)
      {
        DishQueryResponse localDishQueryResponse = (DishQueryResponse)localDataQuery.getResponse();
        if (localDishQueryResponse != null)
        {
          DishFilterResponse localDishFilterResponse = localDishQueryResponse.getDishFilterResponse();
          if (localDishFilterResponse != null)
          {
            List localList = localDishFilterResponse.getDishes();
            if ((localList != null) && (localList.size() > 0))
            {
              StringBuilder localStringBuilder = new StringBuilder();
              int i = localList.size();
              for (int j = 0; j < i; j++)
              {
                localStringBuilder.append(((Dish)localList.get(j)).getAddress());
                localStringBuilder.append("  ");
              }
              this.panel.listContainer.setClickable(true);
              this.panel.descView.setText(localStringBuilder.toString());
              return;
            }
          }
        }
      }
      // Reached when any step of the response chain is null or the dish list is empty. The
      // fallback text then replaces whatever an earlier refresh showed.
      this.panel.listContainer.setClickable(false);
      this.panel.descView.setText(2131297362);
    }
    else
    {
      this.panel.listContainer.setClickable(false);
      String str = this.panel.currentPoi.getField((byte)17);
      if (!TextUtils.isEmpty(str))
        this.panel.descView.setText(str);
      else
        this.panel.descView.setText(2131297362);
    }
  }
}
