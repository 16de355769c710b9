/*
 * Parcelable creator that rebuilds Alarm objects from a Parcel and allocates Alarm arrays of the
 * requested size.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlarmCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(final Parcel source) {
		return new Alarm(source);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new Alarm[size];
	}

}
