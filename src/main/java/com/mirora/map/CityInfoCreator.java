/*
 * Parcelable creator that rebuilds CityInfo objects from a parcel and allocates CityInfo arrays
 * during Android unmarshalling.
 */
package com.mirora.map;

import android.os.Parcel;
import android.os.Parcelable;

final class CityInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CityInfo(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CityInfo[i];
    }
}
