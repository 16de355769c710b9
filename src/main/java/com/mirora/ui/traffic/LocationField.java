/*
 * Wraps a button that shows a chosen place's name and keeps the matching Poi2 beside it.
 * setLocation updates both and asks the owning query fragment to refresh its query button, while
 * clear resets both without that callback. Readers get the place through ensureLocation, which
 * stores a fresh Poi2 when the button is blank, or through getLocation, which returns a copy.
 */
package com.mirora.ui.traffic;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mirora.model.Poi2;

final class LocationField {
    final TrafficQueryFragment owner;
    Button button;
    Poi2 location;

    public LocationField(TrafficQueryFragment fragment, Button button2) {
        owner = fragment;
        button = button2;
        location = null;
    }

    public final String getText() {
        return this.button.getText().toString().trim();
    }

    public final void setClickListener(View.OnClickListener onclicklistener) {
        this.button.setOnClickListener(onclicklistener);
    }

    public final void setLocation(Poi2 poi2) {
        if(poi2 != null && !TextUtils.isEmpty(poi2.getName()))
            button.setText(poi2.getName());
        else
            button.setText(null);
        // A place whose name equals the owner's defaultStartName gets a resource color; any other
        // place, and null, gets opaque black.
        if(poi2 != null && owner.defaultStartName.equals(poi2.getName()))
            button.setTextColor(owner.getResources().getColor(2131165224));
        else
            button.setTextColor(0xff000000);
        location = poi2;
        owner.updateQueryButton();
    }

    public final void setHint(String s) {
        this.button.setHint(s);
    }

    public final boolean isEmpty() {
        // The text is trimmed, so text of only spaces counts as empty here, while ensureLocation
        // and getLocation test the untrimmed text.
        return TextUtils.isEmpty(this.button.getText().toString().trim());
    }

    public final Poi2 ensureLocation() {
        if(TextUtils.isEmpty(this.button.getText()))
            location = new Poi2();
        return location;
    }

    public final Poi2 getLocation() {
        if(TextUtils.isEmpty(this.button.getText()))
            return new Poi2();
        else
            return location.copy();
    }

    public final void clear() {
        button.setText(null);
        location = null;
    }
}
