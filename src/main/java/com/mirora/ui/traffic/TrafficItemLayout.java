/*
 * Row view for the stop list that inflates the item layout into itself. On ACTION_DOWN it stores
 * itself in fragment.resultAdapter, where the touch and scroll listeners read the last touched row
 * and its tag.
 */
package com.mirora.ui.traffic;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mirora.app.AppState;
import com.mirora.R;

final class TrafficItemLayout extends RelativeLayout {
	
    final BusLineResultFragment fragment;
    
    public TrafficItemLayout(BusLineResultFragment busLineResultFragment, Context context) {
        super(context);
        fragment = busLineResultFragment;
        
        fragment.inflater.inflate(R.layout.traffic_list_item_layout, this, true);
        setBackgroundResource(R.drawable.traffic_result_list_item_background);
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.resultAdapter = this;
            // On FROYO or older, the row also marks itself selected when pressed.
            if(AppState.sdkVersion <= Build.VERSION_CODES.FROYO) {
                setSelected(true);
            }
        }
        
        // Passes every event to RelativeLayout, so normal press and click handling still runs.
        return super.onTouchEvent(motionEvent);
    }
}
