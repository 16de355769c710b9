/*
 * Parcelable creator that rebuilds a TKDrawable from a Parcel and makes TKDrawable arrays of the
 * requested size.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TKDrawableCreator implements Parcelable.Creator {
    TKDrawableCreator() {
    }

    public TKDrawable createFromParcel(Parcel in) {
        return new TKDrawable(in);
    }

    public TKDrawable[] newArray(int size) {
        return new TKDrawable[size];
    }
}
