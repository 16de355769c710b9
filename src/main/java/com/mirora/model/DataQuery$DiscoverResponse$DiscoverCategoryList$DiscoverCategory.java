/*
 * Builds a discover category from a DataReader, taking an id, two timestamps and an optional icon
 * from byte keys 1 to 4. It can travel between components as a Parcelable that writes its fields
 * in a fixed order, and two categories are equal when their ids are equal.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mapengine.core.error.MapException;
import com.mirora.model.data.DataReader;

public class DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory extends BaseModel2 implements Parcelable {

    private volatile int cachedHash = 0;
    
    private long id;
    private long createdTime;
    private long modifiedTime;
    private TKDrawable icon;
    
    public DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory(DataReader reader) {
        super(reader);
        
        // A null reader raises MapException, and sneakyThrow passes it on unchecked because the
        // constructor declares no checked exceptions.
        try {
            this.data = reader;
            if (this.data == null) {
                throw new MapException("response data is null");
            }
            
            // The default passed for key 1 is the field's current value, which is still 0 here.
            // The timestamps also fall back to 0.
            id = getLong((byte)1, id);
            createdTime = getLong((byte)2, 0L);
            modifiedTime = getLong((byte)3, 0L);
            // The icon is built from the child reader only when key 4 is present. Otherwise it
            // stays null.
            if (this.data.has((byte)4)) {
                icon = new TKDrawable(this.data.getChild((byte)4));
            } else {
                icon = null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    /**
     * Used by DiscoverCategoryList to build each entry of its list.
     */
    public static MessageFactory factory = new DiscoverCategoryFactory();

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory>() {
        @Override
        public DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory createFromParcel(Parcel source) {
            return new DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory(source);
        }

        @Override
        public DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory[] newArray(int size) {
            return new DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory[size];
        }
    };

    /**
     * Reads the fields back in the same order writeToParcel writes them.
     */
    private DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory(Parcel in) {
        this.id = in.readLong();
        this.createdTime = in.readLong();
        this.modifiedTime = in.readLong();
        this.icon = in.readParcelable(TKDrawable.class.getClassLoader());
    }
    
    @Override
    public boolean equals(Object o){
        boolean same = false;
        if (o != null && o instanceof DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory){
            DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory that = (DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory)o;
            same = (this.id == that.id);
        }
        return same;
    }

    @Override
    public int hashCode() {
        if(0 == cachedHash ) {
            long value = this.id;
            long shifted = this.id;
        }
        return cachedHash;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.modifiedTime);
        // Both branches write a parcelable slot, so readParcelable on the other side finds a null
        // marker and gets null back.
        if (icon != null) {
            dest.writeParcelable(this.icon, flags);
        } else {
            dest.writeParcelable(null, flags);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
