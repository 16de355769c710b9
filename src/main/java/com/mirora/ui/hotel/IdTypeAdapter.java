/*
 * Draws the ID type list for the guarantee form, giving each row from the base adapter a selected
 * or unselected icon by comparing its position with the owning fragment's idTypeIndex.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirora.R;
import com.mirora.widget.BaseListAdapter;

import java.util.List;

/*
 * 选择证件类型的列表适配器
 * 选择证件类型时的小黑点绘制
 */
public final class IdTypeAdapter extends BaseListAdapter {
    final HotelGuaranteeFragment owner;

    public IdTypeAdapter(HotelGuaranteeFragment owner, Context context, List objects) {
        super(context, objects);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView image = (ImageView)view.findViewById(R.id.single_icon_imv);
        // Both branches set a drawable because a recycled row may still show another row's icon.
        if (position == owner.idTypeIndex) {
            image.setImageDrawable(owner.getResources().getDrawable(R.drawable.select));
        } else {
            image.setImageDrawable(owner.getResources().getDrawable(R.drawable.unselect));
        }
        return view;
    }

}
