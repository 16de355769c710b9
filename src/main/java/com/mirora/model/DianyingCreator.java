/*
 * Parcelable creator that rebuilds Dianying objects from a Parcel and allocates Dianying arrays of
 * the requested size.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DianyingCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(final Parcel source) {
		return new Dianying(source);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new Dianying[size];
	}

}
