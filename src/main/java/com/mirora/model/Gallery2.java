/*
 * Reads the picture and hotel part of a POI record once, at construction: the list picture, both
 * picture lists and the rooms. The brand, the picture count and the long description are read from
 * the record on each call. Poi2.getGallery builds one from its own record and builds it again
 * after init has replaced the record.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * The picture and hotel part of a POI record, read from the POI's own record: tag 80 the hotel
 * brand, 81 the list picture (a TKDrawable), 82 the pictures and 91 the same pictures at full
 * size (UrlTKDrawable lists), 83 the long description, 84 the rooms (HotelRoom list), 90 the
 * number of pictures.
 */
public final class Gallery2 extends BaseModel2 {

    private final TKDrawable image;

    private final List images;

    private final List originalImages;

    private final List rooms;

    public Gallery2(DataReader reader) {
        super(reader);
        image = (TKDrawable) getObject((byte) 81, TKDrawable.factory);
        images = getList((byte) 82, UrlTKDrawable.FACTORY);
        originalImages = getList((byte) 91, UrlTKDrawable.FACTORY);
        rooms = getList((byte) 84, HotelRoom.FACTORY);
    }

    public final long getBrand() {
        return getLong((byte) 80, 0L);
    }

    public final TKDrawable getImage() {
        return image;
    }

    public final long getImageCount() {
        // The server's count under tag 90 wins; without it the number of pictures read is used,
        // and 0 when there is no picture list.
        return getLong((byte) 90, images != null ? images.size() : 0L);
    }

    public final String getLongDescription() {
        return getString((byte) 83);
    }

    public final List getImages() {
        return images;
    }

    public final List getOriginalImages() {
        return originalImages;
    }

    /**
     * The rooms, null until a room query filled them.
     */
    public final List getRooms() {
        return rooms;
    }
}
