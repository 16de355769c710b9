/*
 * Base of shows and exhibitions. init reads the picture, place name, address and position once and
 * keeps them in fields, while the other texts are read from their tags on each call. Because
 * DiscoverRecord merges tags on an update, each cached field falls back to its previous value when
 * the new data lacks it. getPoi builds a POI from the cached place lazily, and that POI is dropped
 * on each init.
 */
package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.DataReader;

/**
 * A show or exhibition of the discover lists (see Yanchu, Zhanlan). Tag 0 its id, 1 name, 4 picture (a TKDrawable), 5 detail text (asked for separately),
 * 6 distance text, 7 rating (0 to 10), 8 time, 10 place name, 11 address, 12 price text,
 * 13 and 14 the place's position (grid latitude and longitude), 15 introduction, 16 subtitle,
 * 18 score text, 25 sale text.
 */
public abstract class DiscoverEvent extends DiscoverRecord {

    private TKDrawable picture;

    private String placeName;

    private String address;

    private Position position;

    private Poi2 poi;

    /**
     * Package-private, so only classes in this package can subclass it; the first init clears.
     */
    DiscoverEvent(DataReader reader) {
        super(reader);
        init(reader, true);
    }

    @Override
    public final void init(DataReader reader, boolean clear) {
        super.init(reader, clear);
        picture = (TKDrawable) getObject((byte) 4, TKDrawable.factory, clear ? null : picture);
        placeName = getString((byte) 10, clear ? null : placeName);
        address = getString((byte) 11, clear ? null : address);
        // Combines the grid latitude of tag 13 and the longitude of tag 14 into one Position, with
        // the previous one as the fallback when not clearing.
        position = getPosition((byte) 13, (byte) 14, clear ? null : position);
        // Reset so that getPoi builds the POI from the fields just read.
        poi = null;
    }

    public final TKDrawable getPicture() {
        return picture;
    }

    public final String getDetailText() {
        return getString((byte) 5);
    }

    public final String getDistance() {
        return getString((byte) 6);
    }

    public final long getRating() {
        // 0 when tag 7 is absent.
        return getLong((byte) 7, 0L);
    }

    public final String getTimeInfo() {
        return getString((byte) 8);
    }

    public final String getPlaceName() {
        return placeName;
    }

    public final String getAddress() {
        return address;
    }

    public final String getPrice() {
        return getString((byte) 12);
    }

    public final Position getPosition() {
        return position;
    }

    public final String getIntroduction() {
        return getString((byte) 15);
    }

    public final String getSubtitle() {
        return getString((byte) 16);
    }

    public final String getScore() {
        return getString((byte) 18);
    }

    public final String getSaleInfo() {
        return getString((byte) 25);
    }

    /**
     * The place as a POI (name, address, position), made once per record.
     */
    @Override
    public final Poi2 getPoi() {
        // The POI is cached until the next init, so a caller's changes to it persist across calls.
        if (poi == null) {
            poi = new Poi2();
            poi.setName(placeName);
            poi.setAddress(address);
            poi.setPosition(position);
        }
        return poi;
    }
}
