/*
 * Wraps one deal record: most fields are read straight from their tags on each call, while the two
 * pictures and the shop summary are built once per init. The constructor runs init with clearing.
 * A later init without clearing merges the new tags into the old record, so the pictures keep
 * their old values when the new data lacks them. The shop POI is made lazily from the summary and
 * dropped on every init. The shop list, the order reply, the tags and the filter name are held
 * only for callers that set them.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * A group-buying deal. Tag 0 its id, 1 name, 2 category name, 3 number of deals in the category,
 * 4 cover picture (a TKDrawable), 5 brief, 6 price, 7 original price and 8 discount (texts),
 * 9 number sold, 11 merchant id (see Shangjia), 12 summary, 13 detail page url, 14 order page url,
 * 15 tip, 16 order key, 17 status (1 sold out), 18 csd flag, 19 group tag text, 21 shop name,
 * 22 shop address, 23 distance text, 29 description text, 30 description picture (a TKDrawable); the shop's
 * summary uses tags 80 to 92 of the same record (see PoiSummary).
 */
public final class Deal extends DiscoverRecord {

    /**
     * Shared factory that list readers use to turn each record into a Deal.
     */
    public static final MessageFactory FACTORY = new DealFactory();

    private TKDrawable coverDrawable;

    private TKDrawable descriptionDrawable;

    private PoiSummary poiSummary;

    private Poi2 poi;

    private DataQuery dataQuery;

    private WebResponse webResponse;

    private List tags;

    private String extra;

    /**
     * The first init clears, since there is no earlier state to merge into.
     */
    public Deal(DataReader reader) {
        super(reader);
        init(reader, true);
    }

    @Override
    public final void init(DataReader reader, boolean clear) {
        super.init(reader, clear);
        // When not clearing, the current drawable is passed as the fallback, so an update lacking
        // tag 4 keeps the picture already held.
        coverDrawable = (TKDrawable) getObject((byte) 4, TKDrawable.factory, clear ? null : coverDrawable);
        descriptionDrawable = (TKDrawable) getObject((byte) 30, TKDrawable.factory, clear ? null : descriptionDrawable);
        // Rebuilt after super.init, so the summary reads the merged record's tags 80 to 92.
        poiSummary = new PoiSummary(data);
        // Dropped so that getPoi rebuilds it from the new summary on its next call.
        poi = null;
    }

    public final String getCategoryName() {
        return getString((byte) 2);
    }

    public final long getCategoryCount() {
        return getLong((byte) 3, 0L);
    }

    public final TKDrawable getCoverDrawable() {
        return coverDrawable;
    }

    public final String getBrief() {
        return getString((byte) 5);
    }

    public final String getPrice() {
        return getString((byte) 6);
    }

    public final String getOriginalPrice() {
        return getString((byte) 7);
    }

    public final String getDiscount() {
        return getString((byte) 8);
    }

    public final long getSaleCount() {
        return getLong((byte) 9, 0L);
    }

    public final long getMerchantId() {
        return getLong((byte) 11, 0L);
    }

    public final String getSummary() {
        return getString((byte) 12);
    }

    public final String getDetailUrl() {
        return getString((byte) 13);
    }

    public final String getOrderUrl() {
        return getString((byte) 14);
    }

    public final String getTip() {
        return getString((byte) 15);
    }

    public final String getOrderKey() {
        return getString((byte) 16);
    }

    public final long getStatus() {
        // 1 means sold out; 0 when tag 17 is absent.
        return getLong((byte) 17, 0L);
    }

    public final long getCsdFlag() {
        return getLong((byte) 18, 0L);
    }

    public final String getTuanTag() {
        return getString((byte) 19);
    }

    public final String getShopName() {
        return getString((byte) 21);
    }

    public final String getAddress() {
        return getString((byte) 22);
    }

    public final String getDistance() {
        return getString((byte) 23);
    }

    public final String getDescription() {
        return getString((byte) 29);
    }

    public final TKDrawable getDescriptionDrawable() {
        return descriptionDrawable;
    }

    public final PoiSummary getPoiSummary() {
        return poiSummary;
    }

    /**
     * The shop as a POI (its summary's city, category and position, named after the shop).
     */
    @Override
    public final Poi2 getPoi() {
        // Built once per init, so later calls return the same object and a caller's changes to it
        // last until the next init.
        if (poi == null) {
            poi = poiSummary.getPoi();
            // The summary may carry no name, and then the shop name of tag 21 fills in; a name the
            // summary does give is kept.
            if (poi.getName() == null) {
                poi.setName(getShopName());
            }
        }
        return poi;
    }

    /**
     * The first page of the deal's shop list, kept to show it again without a new request.
     */
    public final DataQuery getDataQuery() {
        return dataQuery;
    }

    public final void setDataQuery(DataQuery dataQuery) {
        this.dataQuery = dataQuery;
    }

    /**
     * The order page reply, kept once the order was created.
     */
    public final WebResponse getWebResponse() {
        return webResponse;
    }

    public final void setWebResponse(WebResponse webResponse) {
        this.webResponse = webResponse;
    }

    /**
     * The tags of the deal's shop, from a tag query.
     */
    public final void setTags(List tags) {
        this.tags = tags;
    }

    /**
     * The name of the list filter the deal was found under, set by the discover list.
     */
    public final void setExtra(String extra) {
        this.extra = extra;
    }
}
