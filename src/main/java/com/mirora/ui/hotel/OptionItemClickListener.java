/*
 * Applies a choice from the guarantee option dialog: it stores the position in optionIndex, copies
 * the matching optionList label onto the option button, logs the choice with code BB and closes
 * the dialog. The button's label is what submit later validates and sends as the first value.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirora.R;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {

    final HotelGuaranteeFragment owner;
    final ListView listView;
    final ArrayAdapter adapter;
    final Dialog dialog;

    OptionItemClickListener(HotelGuaranteeFragment owner, ListView listView, 
            ArrayAdapter adapter, Dialog dialog) {
        this.owner = owner;
        this.listView = listView;
        this.adapter = adapter;
        this.dialog = dialog;
    }
    /*
     * 担保时选择类型的对话框事件处理
     * 修改optionIndex，修改optionButton的文字和颜色，然后关掉对话框
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        listView.setAdapter(adapter);
        owner.optionIndex = position;
        // position indexes optionList because OptionAdapter was built from that same list when the
        // dialog opened.
        owner.optionButton.setText((CharSequence) owner.optionList.get(position));
        /*
         * BB 点击选项，参数为选中的选项
         */
        owner.cache.logFields(owner.tag + "BB", owner.optionList.get(position));
        owner.optionButton.setTextColor(owner.getResources().getColor(R.color.default_text_color));
        dialog.dismiss();
    }
}
