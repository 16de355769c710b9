/*
 * Draws the guarantee option list, giving each row from the base adapter a selected or unselected
 * icon by comparing its position with the owning fragment's optionIndex.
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
 * 选择担保类型的列表适配器
 * 选择担保类型时的小黑点绘制
 */
public final class OptionAdapter extends BaseListAdapter {
    final HotelGuaranteeFragment owner;

    public OptionAdapter(HotelGuaranteeFragment owner, Context context, List objects) {
        super(context, objects);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView image = (ImageView)view.findViewById(R.id.single_icon_imv);
        // With optionIndex at -1, as after showOrderInfo, no row matches and every icon shows
        // unselected; both branches are needed for recycled rows.
        if (position == owner.optionIndex) {
            image.setImageDrawable(owner.getResources().getDrawable(R.drawable.select));
        } else {
            image.setImageDrawable(owner.getResources().getDrawable(R.drawable.unselect));
        }
        return view;
    }

}
