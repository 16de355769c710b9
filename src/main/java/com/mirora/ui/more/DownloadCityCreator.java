/*
 * Parcelable creator that rebuilds DownloadCity objects through its (Parcel, byte) constructor and
 * allocates typed DownloadCity arrays.
 */
package com.mirora.ui.more;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

final class DownloadCityCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    return new DownloadCity(in, (byte) 0);
  }

  @Override
  public final Object[] newArray(int size) {
    return new DownloadCity[size];
  }
}
