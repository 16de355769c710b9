/*
 * Holds a link url and its image in two places, the fields and the record under tags 1 and 2, and
 * keeps them in step: the reader constructor fills the fields from the record, and each setter
 * updates the field and the record together. The parcel constructor also goes through the setters,
 * so it rebuilds both. FACTORY builds instances from records, and CREATOR builds them from
 * parcels.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.model.data.DataReader;

/**
 * An image with the page it links to: tag 1 the link url, tag 2 the image (a TKDrawable record).
 */
public final class UrlTKDrawable extends BaseModel2 implements Parcelable {

    public static final MessageFactory FACTORY = new UrlTKDrawableFactory();

    public static final Parcelable.Creator<UrlTKDrawable> CREATOR = new Parcelable.Creator<UrlTKDrawable>() {
        public UrlTKDrawable createFromParcel(Parcel in) {
            return new UrlTKDrawable(in);
        }

        public UrlTKDrawable[] newArray(int size) {
            return new UrlTKDrawable[size];
        }
    };

    private String url;

    private TKDrawable drawable;

    public UrlTKDrawable() {
        // Starts with an empty record so that the setters have somewhere to write.
        data = new DataReader();
    }

    public UrlTKDrawable(DataReader reader) {
        super(reader);
        url = getString((byte) 1);
        drawable = (TKDrawable) getObject((byte) 2, TKDrawable.factory);
    }

    /**
     * Reads what writeToParcel wrote: the url, then the image.
     */
    private UrlTKDrawable(Parcel in) {
        // this() must run first, because setUrl and setDrawable write into the record it creates.
        this();
        setUrl(in.readString());
        setDrawable((TKDrawable) in.readParcelable(TKDrawable.class.getClassLoader()));
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
        data.put((byte) 1, url);
    }

    public final TKDrawable getDrawable() {
        return drawable;
    }

    public final void setDrawable(TKDrawable drawable) {
        this.drawable = drawable;
        // Only the image's own record goes into the tree, and a null image removes tag 2, since
        // DataReader.put drops a tag on null.
        data.put((byte) 2, drawable != null ? drawable.getData() : null);
    }

    /**
     * A fresh copy of the image, so that each view loads it with its own callback; null without
     * an image.
     */
    public final TKDrawable copy() {
        return drawable != null ? (TKDrawable) drawable.clone() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(drawable, flags);
    }
}
