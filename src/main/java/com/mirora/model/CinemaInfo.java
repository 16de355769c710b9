/*
 * Reads a cinema entry from its tree; scalar fields are read from data on every call, while the
 * picture and the POI are built once in init. init also serves later updates: with clear false,
 * the new tree is combined with the kept one through Poi2.merge, and absent nested objects keep
 * their values. The data query is not part of the tree and changes only through setDataQuery.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * A cinema entry of the discover lists, also the review summary of a cinema POI: tag 0 its id,
 * 1 name, 2 title, 3 subtitle, 4 picture (an UrlTKDrawable), 5 description, 6 summary, 7 review
 * count, 8 price text, 9 sale text, 10 address, 11 the cinema's POI (a Poi2 record).
 */
public final class CinemaInfo extends BaseModel {

    public static final MessageFactory FACTORY = new CinemaInfoFactory();

    private UrlTKDrawable image;

    private Poi2 poi;

    private DataQuery dataQuery;

    public CinemaInfo(DataReader reader) {
        super(reader);
        // The base constructor already keeps the reader; init is what builds the picture and the
        // POI from it.
        init(reader, true);
    }

    @Override
    public final void init(DataReader reader, boolean clear) {
        // On an update, data still holds the previous tree at this point, so the merge sees both
        // the old and the new tree.
        super.init(clear ? reader : Poi2.merge(data, reader), clear);
        // With clear false, a missing picture keeps the current one; with clear true, it becomes
        // null.
        image = (UrlTKDrawable) getObject((byte) 4, UrlTKDrawable.FACTORY, clear ? null : image);
        poi = (Poi2) getObject((byte) 11, Poi2.FACTORY, clear ? null : poi);
    }

    public final String getUid() {
        return getString((byte) 0);
    }

    public final String getName() {
        return getString((byte) 1);
    }

    public final String getTitle() {
        return getString((byte) 2);
    }

    public final String getSubtitle() {
        return getString((byte) 3);
    }

    public final UrlTKDrawable getImage() {
        return image;
    }

    public final String getDescription() {
        return getString((byte) 5);
    }

    public final String getSummary() {
        return getString((byte) 6);
    }

    public final long getCount() {
        return getLong((byte) 7, 0L);
    }

    public final String getPrice() {
        return getString((byte) 8);
    }

    public final String getSaleInfo() {
        return getString((byte) 9);
    }

    public final String getAddress() {
        return getString((byte) 10);
    }

    @Override
    public final Poi2 getPoi() {
        return poi;
    }

    /**
     * The first page of the cinema's item list, kept to show it again without a new request.
     */
    public final DataQuery getDataQuery() {
        return dataQuery;
    }

    public final void setDataQuery(DataQuery dataQuery) {
        this.dataQuery = dataQuery;
    }
}
