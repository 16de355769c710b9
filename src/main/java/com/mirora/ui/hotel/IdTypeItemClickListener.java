/*
 * Handles a tap in the ID type dialog: it records the position as the fragment's idTypeIndex,
 * shows the matching choiceList label on the ID type button and closes the dialog. The button's
 * label is what submit later sends as the ID type.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirora.R;

import java.util.List;

final class IdTypeItemClickListener implements AdapterView.OnItemClickListener {
    /* 
     * dialog：对话框
     * choiceList：真正的选项列表值
     * listView：列表
     */
    final HotelGuaranteeFragment owner;
    final ListView listView;
    final ArrayAdapter adapter;
    final List choiceList;
    final Dialog dialog;

    IdTypeItemClickListener(HotelGuaranteeFragment owner, ListView listView, 
            ArrayAdapter adapter, List choiceList, Dialog dialog) {
        this.owner = owner;
        this.listView = listView;
        this.adapter = adapter;
        this.choiceList = choiceList;
        this.dialog = dialog;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        listView.setAdapter(adapter);
        // The stored index is what IdTypeAdapter marks the next time the dialog opens.
        owner.idTypeIndex = position;
        owner.idTypeButton.setText((CharSequence) choiceList.get(position));
        owner.idTypeButton.setTextColor(owner.getResources().getColor(R.color.default_text_color));
        dialog.dismiss();
    }
}
