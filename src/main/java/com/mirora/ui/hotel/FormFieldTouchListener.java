/*
 * Logs which guarantee form field the user tapped by appending a per-field code to the owning
 * fragment's tag and passing it to the fragment's cache. Views with any other id are ignored, and
 * the touch is never consumed.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

final class FormFieldTouchListener implements View.OnTouchListener {

    final HotelGuaranteeFragment owner;
    
    FormFieldTouchListener(HotelGuaranteeFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up action logs, so one tap is recorded once rather than for every move
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
            case R.id.id_edit:
                owner.cache.logFields(owner.tag + "BC");
                break;
            case R.id.name_edit:
                owner.cache.logFields(owner.tag + "BD");
                break;
            case R.id.security_code_edit:
                owner.cache.logFields(owner.tag + "BE");
    
                break;
            case R.id.phone_edit:
                owner.cache.logFields(owner.tag + "BI");
        
                break;
            }
        }
    
        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // work as usual.
        return false;
    }
}
