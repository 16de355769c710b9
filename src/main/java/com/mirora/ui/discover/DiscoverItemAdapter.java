/*
 * Binds Yingxun items to list rows for a DianyingDetailBinder, inflating a row only when none is
 * recycled. The texts, grid rows and filter buttons of each row are filled through static helpers
 * on the binder. One DiscoverItemClickListener2 per bind handles all five buttons of the row. The
 * binder's lastRequestPosition lets a click request a scroll that the next bind applies.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.model.Yingxun;

import java.util.List;

public final class DiscoverItemAdapter extends ArrayAdapter {
    final DianyingDetailBinder owner;
    
    public DiscoverItemAdapter(DianyingDetailBinder binder, Context context, List list) {
        super(context, 2130903060, list);
        owner = binder;
    }
    
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        Yingxun yingxun;
        if (view == null) {
            // Only the layout is skipped on reuse; every child view is looked up again on each
            // call.
            view = owner.inflater.inflate(2130903060, parent, false);
        }
        
        View viewIndentPr = view.findViewById(2131099853);
        viewIndentPr.setPadding(0, 0, 0, 0);

        TextView itemName = (TextView)view.findViewById(2131099753);
        TextView itemDesc = (TextView)view.findViewById(2131099755);
        TextView itemRating = (TextView)view.findViewById(2131099833);
        TextView itemAddr = (TextView)view.findViewById(2131099837);
        TextView itemDistDesc = (TextView)view.findViewById(2131099835);
        Button itemFilterBtn1 = (Button)view.findViewById(2131099858);
        Button itemFilterBtn2 = (Button)view.findViewById(2131099857);
        Button itemFilterBtn3 = (Button)view.findViewById(2131099856);
        ImageView itemImage = (ImageView)view.findViewById(2131099854);
        ViewGroup itemArrow = (ViewGroup)view.findViewById(2131099855);
        
        ViewGroup llCtrl = (ViewGroup)view.findViewById(2131099859);
        View itemLocateBtn = view.findViewById(2131099836);
        View itemShareBtn = view.findViewById(2131099834);
        View itemBottomArea = view.findViewById(2131099860);
        
        DianyingDetailBinder.alignDividerBelow(itemArrow, itemImage);

        yingxun = (Yingxun)getItem(position);
        // Values are read under these local names and passed by position to bindItemViews, and
        // position + 1 makes the row number 1-based.
        String photoUrl = yingxun.getOpenTime();
        String filterText1 = yingxun.getAddress();
        String filterText2 = yingxun.getTelephone();
        String name = yingxun.getName();

        DianyingDetailBinder.bindItemViews(owner.activity, position + 1, name, photoUrl, filterText1, filterText2, itemName, itemRating, itemDesc, itemShareBtn, itemLocateBtn, itemDistDesc, itemAddr, 2130838215, 2130838215);
        
        // The address text is stored as the content description, which DiscoverItemClickListener2
        // reads when the locate button is clicked.
        itemAddr.setContentDescription(itemAddr.getText());
        DianyingDetailBinder.buildGridRows(yingxun, owner.activity, owner.inflater, llCtrl);
        DianyingDetailBinder.updateFilterButtons(yingxun, itemFilterBtn1, itemFilterBtn2, itemFilterBtn3, itemImage, itemBottomArea);
        
        // Zero means no scroll position is pending. Any other value is applied during this bind
        // and then reset by resetLastRequestPosition.
        if(owner.lastRequestPosition != 0) {
                owner.listView.setSelectionFromTop(owner.lastRequestPosition, 0);
                owner.resetLastRequestPosition();
        }

        // A new listener is made on each bind and captures this row's item and position, so a
        // recycled view never acts on an earlier item.
        DiscoverItemClickListener2 listener2 = new DiscoverItemClickListener2(this, yingxun, position, itemAddr);
        
        itemFilterBtn1.setOnClickListener(listener2);
        itemFilterBtn2.setOnClickListener(listener2);
        itemFilterBtn3.setOnClickListener(listener2);
        itemShareBtn.setOnClickListener(listener2);
        itemLocateBtn.setOnClickListener(listener2);
        
        return view;
    }    
}
