/*
 * Represents a place as a tag record plus a few cached fields, and stores it in the merchant
 * content provider. Reading a record runs init, which copies the commonly used tags into fields.
 * Each setter writes both the field and the record, so the record is what buildValues encodes and
 * saves. Stored copies are found by uuid, or by name and position, are refreshed by onShow and
 * onCommentLoaded, and are read back by fetch and fromCursor, which also restore the row columns.
 * Equality and hashing both use getIdentifier.
 */
package com.mirora.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.app.AppState;
import com.mirora.model.data.DataReader;
import com.mirora.provider.MerchantUris;
import com.mirora.util.Codec;
import com.mirora.util.ContentQuery;

import java.io.IOException;
import java.util.List;

/**
 * A point of interest (a place, shop, hotel, cinema or a point picked on the map), read from its
 * tag-tree record. Every field lives in the record (see the TAG_ constants), so a POI is stored
 * in the merchant table as its encoded record: column _data, with poi_name and poi_id to find it
 * again, _alias for a user-given name, and the row columns of BaseModel (_id, parent_id,
 * store_type, _datetime). Store type 1 is a favourite, 2 a route end point, 3 the viewing
 * history.
 */
public final class Poi2 extends BaseModel {

    /**
     * Builds a Poi2 from each record of a POI list, such as the hotels of a keyword suggestion.
     */
    public static final MessageFactory FACTORY = new Poi2Factory();

    // Tag table of the record. The text fields shown as detail rows and tag values (6, 8 to 11,
    // 15, 16, 19, 25 to 27, 38, 39, 44, 45, 47 to 58) are read with getField and named by
    // getFieldName; the hotel tags 80 to 89 are read by Gallery2 from the same record.
    public static final byte TAG_UUID = 0;
    public static final byte TAG_NAME = 1;
    public static final byte TAG_TYPE = 2;
    public static final byte TAG_ADDRESS = 3;
    /** The position is two grid values: 4 for the latitude, 5 for the longitude. */
    public static final byte TAG_POSITION_LAT = 4;
    public static final byte TAG_POSITION_LON = 5;
    /**
     * Phone and price have no cached field; getPhone and getPrice read the record on each call.
     */
    public static final byte TAG_PHONE = 6;
    public static final byte TAG_CATEGORY = 7;
    public static final byte TAG_PRICE = 8;
    public static final byte TAG_GRADE = 12;
    public static final byte TAG_DISTANCE = 13;
    public static final byte TAG_DESCRIPTION = 14;
    public static final byte TAG_TAG_TEXT = 17;
    public static final byte TAG_BUSINESS_INFO = 18;
    public static final byte TAG_POI_TAGS = 20;
    public static final byte TAG_IMAGE_FLAG = 22;
    public static final byte TAG_DEAL_INFO = 23;
    public static final byte TAG_STATUS_TEXT = 24;
    public static final byte TAG_COMMENT_COUNT = 28;
    public static final byte TAG_PHOTO_URL = 29;
    public static final byte TAG_HOT = 30;
    public static final byte TAG_DISTANCE_TEXT = 31;
    public static final byte TAG_COMMENT_STATUS = 32;
    public static final byte TAG_FAVOURITE_MARK = 33;
    public static final byte TAG_WANT_GO_MARK = 34;
    public static final byte TAG_MODE = 35;
    public static final byte TAG_CITY_ID = 36;
    public static final byte TAG_CINEMA_INFO = 37;
    public static final byte TAG_INFO_SECTIONS = 41;
    public static final byte TAG_CONTACTS = 42;
    public static final byte TAG_EXCLUDED = 43;
    public static final byte TAG_FACILITIES = 85;
    public static final byte TAG_FAVOR_COMMENT = 86;
    public static final byte TAG_CITY_NAME = 88;
    public static final byte TAG_BUSINESS = 89;

    /** City of the POI, 0 when unknown (the position then gives the city). */
    public int cityId;

    private String uuid;

    private String name;

    private int type;

    private String address;

    private Position position;

    private String category;

    private long grade;

    /**
     * Starts at -1, unknown, because the no-argument constructor never runs init.
     */
    private long distance = -1;

    private List poiTags;

    /**
     * Built lazily by getGallery and dropped on every init, so a record replaced or merged by init
     * is read afresh.
     */
    private Gallery2 gallery;

    /** Where the POI came from: 1 a result list entry still to be completed by a detail query. */
    private int sourceType;

    /** 1 while the POI still has to be looked up by name and position, 0 once done. */
    private int queryState;

    private int index;

    private DataQuery commentQuery;

    /** The dishes with their filters (dty 24), for the dishes block and the dish screen. */
    private DataQuery dishQuery;

    /** The dish list (dty 22) of the dish panel. */
    private DataQuery dishListQuery;

    /** The films showing at this cinema, from the cinema's film query. */
    private List dianyingList;

    /** The signed-in user's own comment on this POI. */
    private Poi myComment;

    /** The comment this POI was built from, when it came from a comment list. */
    private Poi original;

    public Poi2() {
        // Starts with an empty record and without init, so the cached fields keep Java defaults
        // and distance keeps its -1 initializer until setters fill them.
        data = new DataReader();
    }

    public Poi2(DataReader reader) {
        super(reader);
        // Clear is true here, so the reader becomes the record and missing tags take init's fixed
        // defaults.
        init(reader, true);
    }

    /**
     * With clear true the record is replaced and absent fields take their defaults. With clear
     * false the reader's tags are merged into the current record (an update), so fields the
     * reader lacks keep their values.
     */
    @Override
    public final void init(DataReader reader, boolean clear) {
        // With clear false, the update is first written into the current record, so super.init
        // sees the merged record; for example, a current record with a name and address plus an
        // update holding only a new name keeps the address.
        super.init(clear ? reader : merge(data, reader), clear);
        // When merging, each default is the old field value, so a field set before but absent from
        // the merged record keeps it; when clearing, fixed defaults apply.
        uuid = getString(TAG_UUID, clear ? null : uuid);
        name = getString(TAG_NAME, clear ? null : name);
        type = (int) getLong(TAG_TYPE, clear ? 0 : type);
        address = getString(TAG_ADDRESS, clear ? null : address);
        position = getPosition(TAG_POSITION_LAT, TAG_POSITION_LON, clear ? null : position);
        category = getString(TAG_CATEGORY, clear ? null : category);
        grade = getLong(TAG_GRADE, clear ? 0 : grade);
        // Distance defaults to -1, unknown, on a clear, matching getDistance and refresh.
        distance = getLong(TAG_DISTANCE, clear ? -1 : distance);
        cityId = (int) getLong(TAG_CITY_ID, clear ? 0 : cityId);
        poiTags = getList(TAG_POI_TAGS, PoiTag.FACTORY, clear ? null : poiTags);
        // Rebuilt from the new record on the next getGallery.
        gallery = null;
    }

    /**
     * The current record with the update's tags written over it (an update keeps the tags it
     * lacks); the update itself when there is no current record.
     */
    static DataReader merge(DataReader current, DataReader update) {
        // With either side missing the other is returned, and merging a record into itself changes
        // nothing; for example, merge(null, r) returns r.
        if (current == null || update == null || current == update) {
            return update != null ? update : current;
        }
        // Only the tags present in the update are copied, so current keeps its other tags; the
        // current record is changed in place and returned.
        byte[] tags = update.tags();
        for (int i = 0; i < tags.length; i++) {
            current.put(tags[i], update.get(tags[i]));
        }
        return current;
    }

    public final String getUUID() {
        return uuid;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
        // Written to the record too, so buildValues, copy and a later merging init see the new
        // name; the other setters follow the same pattern.
        data.put(TAG_NAME, name);
    }

    /**
     * The kind of POI (for example 1 a hotel, 14 a cinema); 1 also for a point picked on the map.
     */
    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
        data.put(TAG_TYPE, Integer.valueOf(type));
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
        data.put(TAG_ADDRESS, address);
    }

    public final Position getPosition() {
        return position;
    }

    /**
     * Stores the position as grid values (see Position(long, long)).
     */
    public final void setPosition(Position position) {
        // A null position removes both grid tags, so a later init also reads no position.
        if (position == null) {
            this.position = null;
            data.remove(TAG_POSITION_LAT);
            data.remove(TAG_POSITION_LON);
            return;
        }
        // Each coordinate is scaled by GRID_SCALE and rounded to the nearest whole grid unit, the
        // form init reads back through getPosition; the given Position object itself is kept in
        // the field.
        long lat = Math.round(position.getLatitude() * com.mirora.Prefs.GRID_SCALE);
        long lon = Math.round(position.getLongitude() * com.mirora.Prefs.GRID_SCALE);
        data.put(TAG_POSITION_LAT, Long.valueOf(lat));
        data.put(TAG_POSITION_LON, Long.valueOf(lon));
        this.position = position;
    }

    public final String getPhone() {
        return getString(TAG_PHONE);
    }

    /**
     * The category text, for example "Food Chinese".
     */
    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
        data.put(TAG_CATEGORY, category);
    }

    public final void setCityName(String cityName) {
        data.put(TAG_CITY_NAME, cityName);
    }

    /**
     * Average price per person, -1 when unknown.
     */
    public final long getPrice() {
        return getLong(TAG_PRICE, -1L);
    }

    /**
     * Rating from 0 to 10 (twice the stars shown).
     */
    public final long getGrade() {
        return grade;
    }

    public final void setGrade(long grade) {
        this.grade = grade;
        data.put(TAG_GRADE, Long.valueOf(grade));
    }

    /**
     * Distance in metres from the user's last location, -1 when unknown.
     */
    public final long getDistance() {
        return distance;
    }

    /**
     * The server's distance text, shown in the photo list mode.
     */
    public final String getDistanceText() {
        return getString(TAG_DISTANCE_TEXT);
    }

    /**
     * Recomputes the distance from the user's last known location; -1 without one.
     */
    public final void refresh() {
        // Reset first, so a POI without a position, or with no known location, reads as -1.
        distance = -1;
        if (position != null && AppState.lastLocation != null) {
            // A Position is built from the last location's latitude and longitude so
            // distanceMeters gets two Position values; the metre result is truncated to a whole
            // number.
            Position here = new Position(AppState.lastLocation.getLatitude(), AppState.lastLocation.getLongitude());
            distance = (long) Position.distanceMeters(here, position);
        }
        // Written to the record even when it is -1, so a stored or copied POI carries the
        // recomputed distance.
        data.put(TAG_DISTANCE, Long.valueOf(distance));
    }

    public final String getDescription() {
        return getString(TAG_DESCRIPTION);
    }

    /**
     * "|"-separated tag words, for example recommended dishes.
     */
    public final String getTagText() {
        return getString(TAG_TAG_TEXT);
    }

    /**
     * The business status line (opening state); a leading slogan marks a promotion.
     */
    public final String getBusinessInfo() {
        return getString(TAG_BUSINESS_INFO);
    }

    public final String getStatusText() {
        return getString(TAG_STATUS_TEXT);
    }

    public final List getPoiTags() {
        return poiTags;
    }

    /**
     * The hotel part of the record (images, rooms, brand).
     */
    public final Gallery2 getGallery() {
        if (gallery == null) {
            gallery = new Gallery2(data);
        }
        return gallery;
    }

    public final long getImageFlag() {
        return getLong(TAG_IMAGE_FLAG, 0L);
    }

    /**
     * The deal offered at this POI, null when there is none.
     */
    public final String getDealInfo() {
        return getString(TAG_DEAL_INFO);
    }

    /**
     * True for a POI that gets no nearby recommendations.
     */
    public final boolean isExcluded() {
        // Only the value 1 counts as true, here and in isHot, hasFavouriteMark and hasWantGoMark;
        // a missing tag or any other number gives false.
        return getLong(TAG_EXCLUDED, 0L) == 1L;
    }

    public final boolean isHot() {
        return getLong(TAG_HOT, 0L) == 1L;
    }

    public final long getCommentCount() {
        return getLong(TAG_COMMENT_COUNT, 0L);
    }

    public final void setCommentCount(long count) {
        // Changes only the record; there is no cached field for the comment count.
        data.put(TAG_COMMENT_COUNT, Long.valueOf(count));
    }

    /**
     * Below 0 the user may not comment on this POI.
     */
    public final long getCommentStatus() {
        return getLong(TAG_COMMENT_STATUS, 0L);
    }

    public final String getPhotoUrl() {
        return getString(TAG_PHOTO_URL);
    }

    public final boolean hasFavouriteMark() {
        return getLong(TAG_FAVOURITE_MARK, 0L) == 1L;
    }

    public final boolean hasWantGoMark() {
        return getLong(TAG_WANT_GO_MARK, 0L) == 1L;
    }

    /**
     * 1 in annotation mode; -1 after the server refused the detail (code 603).
     */
    public final long getMode() {
        return getLong(TAG_MODE, 0L);
    }

    public final void setMode(long mode) {
        data.put(TAG_MODE, Long.valueOf(mode));
    }

    public final String getFacilities() {
        return getString(TAG_FACILITIES);
    }

    public final String getBusiness() {
        return getString(TAG_BUSINESS);
    }

    /**
     * The featured comment carried by the record, null when there is none.
     */
    public final Poi getFavorComment() {
        return (Poi) getObject(TAG_FAVOR_COMMENT, Poi.factory);
    }

    /**
     * The review summary of a cinema, null for other POIs.
     */
    public final CinemaInfo getCinemaInfo() {
        return (CinemaInfo) getObject(TAG_CINEMA_INFO, CinemaInfo.FACTORY);
    }

    public final List getInfoSections() {
        // The list is fetched through getList on every call and is not kept in a field like the
        // POI tags read by init.
        return getList(TAG_INFO_SECTIONS, InfoSection.FACTORY);
    }

    public final List getContactInfos() {
        return getList(TAG_CONTACTS, ContactInfo.FACTORY);
    }

    public final List getDianyingList() {
        return dianyingList;
    }

    public final void setDianyingList(List dianyingList) {
        this.dianyingList = dianyingList;
    }

    /**
     * The text of a field tag (a detail row or a tag value); null when absent.
     */
    public final String getField(byte tag) {
        // Any tag can be passed; nothing limits it to the field tags listed in the tag table.
        return getString(tag);
    }

    /**
     * The label of a field tag, ending with its separator (the string-array poi_field_names holds
     * one label per tag, by tag number); empty for a tag without a label.
     */
    public static String getFieldName(Context context, byte tag) {
        // The string array is loaded from the resources on every call.
        String[] names = context.getResources().getStringArray(R.array.poi_field_names);
        // Masking with 0xff turns a negative byte into 128 to 255 instead of a negative index; for
        // example, tag 47 gives index 47 and the byte -1 gives 255.
        int index = tag & 0xff;
        // Tags past the end of the array give empty text instead of an
        // ArrayIndexOutOfBoundsException.
        if (index >= names.length) {
            return "";
        }
        return names[index];
    }

    public final int getSourceType() {
        return sourceType;
    }

    public final void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public final int getQueryState() {
        return queryState;
    }

    public final void setQueryState(int queryState) {
        this.queryState = queryState;
    }

    /**
     * The position of the result page this POI came from.
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    public final DataQuery getCommentQuery() {
        return commentQuery;
    }

    public final void setCommentQuery(DataQuery commentQuery) {
        this.commentQuery = commentQuery;
    }

    public final DataQuery getDishQuery() {
        return dishQuery;
    }

    public final void setDishQuery(DataQuery dishQuery) {
        this.dishQuery = dishQuery;
    }

    public final DataQuery getDishListQuery() {
        return dishListQuery;
    }

    public final void setDishListQuery(DataQuery dishListQuery) {
        this.dishListQuery = dishListQuery;
    }

    public final Poi getMyComment() {
        return myComment;
    }

    public final void setMyComment(Poi comment) {
        this.myComment = comment;
    }

    public final Poi getOriginal() {
        return original;
    }

    public final void setOriginal(Poi comment) {
        this.original = comment;
    }

    public final String getAlias() {
        // alias is a BaseModel field, filled from the _alias column by fromCursor and written to
        // the row by save and updateAlias.
        return alias;
    }

    public final void setAlias(String alias) {
        // Changes only the object; updateAlias writes the new alias into the stored row.
        this.alias = alias;
    }

    /**
     * The alias the user gave the POI, or else its name.
     */
    public final String getDisplayName() {
        // An empty alias counts as none, so the name is shown.
        return TextUtils.isEmpty(alias) ? name : alias;
    }

    /**
     * Identifies the place: its uuid, or its name and position when it has none.
     */
    public final String getIdentifier() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // Without a uuid, the identifier is the name, an @, and the grid latitude and longitude
        // joined by a comma, with nothing after the @ when there is no position; for example, the
        // name Cafe at grid 100,200 gives Cafe@100,200.
        return name + "@" + (position != null ? Math.round(position.getLatitude() * com.mirora.Prefs.GRID_SCALE) + ","
                + Math.round(position.getLongitude() * com.mirora.Prefs.GRID_SCALE) : "");
    }

    /**
     * A new POI with a copy of this record and the same source, alias and city.
     */
    public final Poi2 copy() {
        Poi2 poi = new Poi2();
        try {
            // Encoding and then decoding the record gives the copy its own record, so setters on
            // either POI leave the other alone.
            poi.init((DataReader) Codec.decode(Codec.encode(data)), true);
        } catch (IOException e) {
            // If the round trip fails, the copy keeps only the name and position.
            poi.init(new DataReader(), true);
            poi.setName(name);
            poi.setPosition(position);
        }
        // Source type and alias live outside the record, and cityId may have been assigned without
        // touching tag 36, so all three are copied by hand after init.
        poi.cityId = cityId;
        poi.sourceType = sourceType;
        poi.alias = alias;
        return poi;
    }

    /**
     * Records the POI as viewed: the stored history copy is refreshed and moved to now, or a new
     * history row is stored.
     */
    public final void onShow(Context context) {
        // An existing history row for the same place is looked for before deciding to update or
        // insert, so viewing a place again updates that row instead of adding a second one.
        BaseModel stored = findStored(context, STORE_HISTORY);
        if (stored != null) {
            ContentValues values = buildValues();
            // Setting _datetime to the current time marks when the place was last viewed.
            values.put("_datetime", System.currentTimeMillis());
            ContentQuery.update(context, context.getContentResolver(),
                    ContentUris.withAppendedId(MerchantUris.CONTENT_URI, stored.id), values);
        } else {
            // There is no stored copy yet, so a new row is inserted under the history store type.
            save(context, STORE_HISTORY);
        }
    }

    /**
     * Once the comments are loaded the stored favourite and history copies take the current
     * record, so their lists show the latest grade and comment count.
     */
    public final void onCommentLoaded(Context context) {
        // The values are built once and written to each matching row; they hold no alias column,
        // so stored aliases stay as they are.
        ContentValues values = buildValues();
        // Stepping by two from the favourite type to the history type visits types 1 and 3 of the
        // class comment and skips 2, the route end points.
        for (int storeType = STORE_FAVORITE; storeType <= STORE_HISTORY; storeType += 2) {
            BaseModel stored = findStored(context, storeType);
            if (stored != null) {
                ContentQuery.update(context, context.getContentResolver(),
                        ContentUris.withAppendedId(MerchantUris.CONTENT_URI, stored.id), values);
            }
        }
    }

    private ContentValues buildValues() {
        ContentValues values = new ContentValues();
        try {
            // If encoding fails, _data is left out; save checks for it, while the update paths
            // then write only the name and id.
            values.put("_data", Codec.encode(data));
        } catch (IOException e) {
        }
        values.put("poi_name", name);
        values.put("poi_id", uuid);
        return values;
    }

    /**
     * Stores the POI under a store type with no owning row; returns the row's uri or null.
     */
    @Override
    public final Uri save(Context context, int storeType) {
        ContentValues values = buildValues();
        // Nothing is inserted without an encoded record, since fromCursor could not decode such a
        // row back into a POI.
        if (!values.containsKey("_data")) {
            return null;
        }
        // An empty or null alias is left out of the insert values.
        if (!TextUtils.isEmpty(alias)) {
            values.put("_alias", alias);
        }
        return insert(context, MerchantUris.CONTENT_URI, values, storeType, 0);
    }

    /**
     * Writes the alias into the stored row; returns the number of rows changed.
     */
    public final int updateAlias(Context context) {
        ContentValues values = new ContentValues();
        // Writes only the _alias column of the row with this POI's id, which fromCursor fills from
        // _id; a null alias is written as null.
        values.put("_alias", alias);
        return ContentQuery.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(MerchantUris.CONTENT_URI, id), values);
    }

    /**
     * The stored row with the same uuid (or, without one, the same name) under a store type.
     */
    @Override
    public final BaseModel findStored(Context context, int storeType) {
        String selection;
        String[] args;
        // The uuid is tried first; the name is used only when the uuid is null or empty, and with
        // neither there is nothing to match.
        if (!TextUtils.isEmpty(uuid)) {
            selection = "store_type=? AND poi_id=?";
            args = new String[] {String.valueOf(storeType), uuid};
        } else if (name != null) {
            selection = "store_type=? AND poi_name=?";
            args = new String[] {String.valueOf(storeType), name};
        } else {
            return null;
        }
        Poi2 found = null;
        // Rows come newest first by _id, so the most recent matching copy is the one returned.
        Cursor cursor = context.getContentResolver().query(MerchantUris.CONTENT_URI, null, selection, args, "_id DESC");
        if (cursor != null) {
            // The loop stops at the first accepted row or at the end of the cursor.
            for (boolean more = cursor.moveToFirst(); more && found == null; more = cursor.moveToNext()) {
                Poi2 poi = fromCursor(context, cursor);
                // Without a uuid the position decides between places of the same name.
                if (poi != null && (!TextUtils.isEmpty(uuid) || equalPositions(poi.position, position))) {
                    found = poi;
                }
            }
            cursor.close();
        }
        return found;
    }

    private static boolean equalPositions(Position a, Position b) {
        // Positions match when both are null, or when both round to the same grid units that
        // setPosition stores, even if the doubles themselves differ slightly.
        return a == null ? b == null : b != null
                && Math.round(a.getLatitude() * com.mirora.Prefs.GRID_SCALE)
                        == Math.round(b.getLatitude() * com.mirora.Prefs.GRID_SCALE)
                && Math.round(a.getLongitude() * com.mirora.Prefs.GRID_SCALE)
                        == Math.round(b.getLongitude() * com.mirora.Prefs.GRID_SCALE);
    }

    /**
     * Deletes the stored row: through its owner when it has one, otherwise the row itself.
     */
    @Override
    public final int delete(Context context) {
        // A row with an owner is left to BaseModel.delete; a parentId of -1 means no owner.
        if (parentId != -1) {
            return super.delete(context);
        }
        int count = 0;
        // Without a stored row id there is nothing to delete, and 0 is returned.
        if (id != -1) {
            count = ContentQuery.delete(context, context.getContentResolver(),
                    ContentUris.withAppendedId(MerchantUris.CONTENT_URI, id), null);
        }
        // The id is cleared either way, so the object no longer points at a row and a second
        // delete returns 0.
        id = -1;
        return count;
    }

    /**
     * The stored POI of a row id, or null.
     */
    public static Poi2 fetch(Context context, long rowId) {
        Poi2 poi = null;
        Cursor cursor = ContentQuery.query(context, context.getContentResolver(),
                ContentUris.withAppendedId(MerchantUris.CONTENT_URI, rowId), null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                poi = fromCursor(context, cursor);
            }
            cursor.close();
        }
        return poi;
    }

    /**
     * The POI of the cursor's current row (the cursor is not moved); null for an empty cursor or a
     * record that cannot be decoded.
     */
    public static Poi2 fromCursor(Context context, Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        Poi2 poi;
        try {
            // Any exception while reading or decoding the _data column gives null instead of a
            // partial POI.
            poi = new Poi2((DataReader) Codec.decode(cursor.getBlob(cursor.getColumnIndex("_data"))));
        } catch (Exception e) {
            return null;
        }
        // The row columns come from the cursor, not the record, so a POI read here knows its row
        // for updateAlias and delete.
        poi.id = cursor.getLong(cursor.getColumnIndex("_id"));
        poi.parentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
        poi.storeType = cursor.getInt(cursor.getColumnIndex("store_type"));
        poi.dateTime = cursor.getLong(cursor.getColumnIndex("_datetime"));
        int aliasColumn = cursor.getColumnIndex("_alias");
        // _alias is read only when the cursor has that column, since getColumnIndex returns -1 for
        // a column missing from the projection.
        if (aliasColumn >= 0) {
            poi.alias = cursor.getString(aliasColumn);
        }
        return poi;
    }

    /**
     * Two POIs are equal when their identifiers match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Poi2)) {
            return false;
        }
        // Equality follows getIdentifier, so two POIs without uuids are equal when their names and
        // grid positions match, for example two copies of the same map point.
        return getIdentifier().equals(((Poi2) o).getIdentifier());
    }

    @Override
    public final int hashCode() {
        // Uses the same identifier as equals, so setName or setPosition on a POI without a uuid
        // changes its hash; change such a POI only while it is outside hash-based collections.
        return getIdentifier().hashCode();
    }
}
