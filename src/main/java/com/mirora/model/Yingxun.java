/*
 * Models one cinema entry. init decodes the record into fields once and builds the showtime list
 * with Changci.FACTORY, and the format counts scan that list on each call. The state is not part
 * of the record: it survives parcelling only because writeToParcel writes it after the encoded
 * record and the parcel constructor reads it back in the same order. toPoi copies the cinema's
 * identity into a new Poi2.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.android.location.Position;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;

import java.io.IOException;
import java.util.List;

/**
 * A cinema showing a film, read from the film's record (or alone, in a cinema list): tag 32 the
 * cinema's POI id, 38 name, 39 opening hours, 40 address, 41 telephone, 42 and 43 the position
 * (grid latitude and longitude), 44 the showtimes (Changci list). The state is the picked format
 * filter (1 IMAX, 2 3D, 4 digital, 0 none).
 */
public final class Yingxun extends BaseModel2 implements Parcelable {

    public static final MessageFactory FACTORY = new YingxunFactory();

    public static final Parcelable.Creator<Yingxun> CREATOR = new Parcelable.Creator<Yingxun>() {
        public Yingxun createFromParcel(Parcel in) {
            return new Yingxun(in);
        }

        public Yingxun[] newArray(int size) {
            return new Yingxun[size];
        }
    };

    private String uid;

    private String name;

    private String openTime;

    private String address;

    private String telephone;

    private Position position;

    private List changciList;

    private int state;

    public Yingxun(DataReader reader) {
        super(reader);
        // With clear set to true, every field comes from this record alone, and null is the
        // default for an absent tag.
        init(reader, true);
    }

    /**
     * The record is parcelled in its encoded form, followed by the state.
     */
    private Yingxun(Parcel in) {
        DataReader reader;
        try {
            // Reads the byte array that writeToParcel wrote; if decoding fails, an empty record
            // takes its place, and the state is still read next, so the parcel's read order is
            // kept.
            reader = (DataReader) Codec.decode(in.createByteArray());
        } catch (IOException e) {
            reader = new DataReader();
        }
        init(reader, true);
        // Read after the record, matching the write order in writeToParcel.
        state = in.readInt();
    }

    @Override
    public final void init(DataReader reader, boolean clear) {
        // Each field's default is null when clear is true and its current value otherwise, so with
        // clear false a tag absent from reader leaves that field as it was, and a partial record
        // can update a cinema.
        super.init(reader, clear);
        uid = getString((byte) 32, clear ? null : uid);
        name = getString((byte) 38, clear ? null : name);
        openTime = getString((byte) 39, clear ? null : openTime);
        address = getString((byte) 40, clear ? null : address);
        telephone = getString((byte) 41, clear ? null : telephone);
        // One position is built from two tags, 42 and 43, read together.
        position = getPosition((byte) 42, (byte) 43, clear ? null : position);
        changciList = getList((byte) 44, Changci.FACTORY, clear ? null : changciList);
    }

    /**
     * The cinema's POI id, also the id of its schedule.
     */
    public final String getUid() {
        return uid;
    }

    public final String getName() {
        return name;
    }

    public final String getOpenTime() {
        return openTime;
    }

    public final String getAddress() {
        return address;
    }

    public final String getTelephone() {
        return telephone;
    }

    public final Position getPosition() {
        return position;
    }

    public final List getChangciList() {
        return changciList;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getImaxCount() {
        return countFlag(1);
    }

    public final int get3dCount() {
        return countFlag(2);
    }

    public final int getDigitalCount() {
        return countFlag(4);
    }

    private int countFlag(long flag) {
        int count = 0;
        // Without a showtime list every count is 0.
        if (changciList != null) {
            for (int i = 0, size = changciList.size(); i < size; i++) {
                // A showtime counts when any bit of flag is set in its flags, and flags of 0 count
                // for nothing. Example: flags 3 count for getImaxCount and get3dCount, because 3&1
                // and 3&2 are non-zero, but not for getDigitalCount, because 3&4 is 0.
                if ((((Changci) changciList.get(i)).getFlags() & flag) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The cinema as a POI of the given source type.
     */
    public final Poi2 toPoi(int sourceType) {
        DataReader reader = new DataReader();
        // Only the id, name, address and phone go into the POI's record, and position and source
        // type are set through Poi2's setters afterwards. Opening hours and showtimes are not
        // carried over.
        reader.put(Poi2.TAG_UUID, uid);
        reader.put(Poi2.TAG_NAME, name);
        reader.put(Poi2.TAG_ADDRESS, address);
        reader.put(Poi2.TAG_PHONE, telephone);
        Poi2 poi = new Poi2(reader);
        poi.setPosition(position);
        poi.setSourceType(sourceType);
        return poi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        byte[] bytes;
        try {
            // The whole record is encoded rather than the fields, so tags beyond the ones read
            // here also survive the parcel; a missing record is written as an empty one.
            bytes = Codec.encode(data != null ? data : new DataReader());
        } catch (IOException e) {
            // Even when encoding fails, an array and then the state are still written, so the
            // reading side's order stays aligned.
            bytes = new byte[0];
        }
        dest.writeByteArray(bytes);
        dest.writeInt(state);
    }

    /**
     * One showtime: tag 1 the time ("19:30"), 2 the format ("2D", "3D", "IMAX"), 3 flags (1 IMAX,
     * 2 3D, 4 digital, 0x100 highlighted).
     */
    public static final class Changci extends BaseModel2 {

        /**
         * Used by init to build the showtime list under tag 44.
         */
        public static final MessageFactory FACTORY = new ChangciFactory();

        public Changci(DataReader reader) {
            super(reader);
        }

        public final String getTime() {
            return getString((byte) 1);
        }

        public final String getType() {
            return getString((byte) 2);
        }

        public final long getFlags() {
            // Missing flags read as 0, which countFlag never counts.
            return getLong((byte) 3, 0L);
        }
    }

    /**
     * Builds a Changci from each showtime record.
     */
    static final class ChangciFactory implements MessageFactory {

        @Override
        public final Object create(DataReader reader) {
            return new Changci(reader);
        }
    }
}
