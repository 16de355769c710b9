/*
 * Parcel creator for Position: createFromParcel rebuilds one instance through the Position(Parcel)
 * constructor, and newArray returns a typed Position array with every slot null.
 */
package com.mirora.android.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes Positions back from parcels (see Position(Parcel)).
 */
final class PositionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new Position(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Position[size];
    }
}
