/*
 * Holds one point of interest as named fields mirrored in a tag-keyed DataReader record. The
 * DataReader constructor and init read tags into fields, getData rebuilds the record from the
 * fields whenever it is null, and every setter except setCommended writes both the field and the
 * record. Commended state comes from a shared Cache, looked up by uniqueKey during init, and
 * commendPriority feeds priorityComparator. getPoi adapts the fields into a cached Poi2, and
 * buildCommendQuery builds a request for a Poi2's UUID.
 */
package com.mirora.model;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.app.AppState;
import com.mapengine.core.error.MapException;
import com.mirora.android.app.TKApplication;
import com.mirora.model.data.DataReader;

import java.util.Comparator;

public final class Poi extends BaseModel {
    
    /**
     * Shared comparator instances for sorting Poi lists; priorityComparator puts POIs with a
     * positive commendPriority first.
     */
    public static Comparator priorityComparator = new PoiPriorityComparator();
    public static Comparator nameComparator = new PoiNameComparator();
    public static Comparator nameReverseComparator = new PoiNameReverseComparator();
    /**
     * Lets generic code build a Poi from a DataReader record through PoiFactory.
     */
    public static MessageFactory factory = new PoiFactory();
    /**
     * Built on the first getPoi call and kept. Nothing in this class clears it, so later field
     * changes do not reach a Poi2 that already exists.
     */
    private Poi2 poiInfo;
    
    private String uniqueKey;
    
    private String name;
    
    private String cityName;
    
    private String phone;
    
    /**
     * Most defaults here (6, 3, 0, -1) are the values getData leaves out of the record.
     * favoriteTime differs, because getData omits it only at -1.
     */
    private long cacheDays = 6L;
    
    private String title;
    
    private long favoriteTime = 0L;
    
    private long lastEditTime = 3L;
    
    private long lastDownloadTime = 3L;
    
    private long recentTag = 3L;
    
    private String extraText;
    
    private long visibility = 3L;
    
    private long priority = 3L;
    
    private String promotion;
    
    private long score;
    
    private long popularity;
    
    private String addressText;
    
    private long tagId = -1;
    
    private String categoryCode;

    private String extraInfo;
    
    private String sourceKey;
    
    private String remark;
    
    private long clickCount = 0;
    
    private boolean commended = false;
    
    /**
     * Shared by all instances and created on the first getCommendStore call.
     */
    private static Cache commendStore = null;
    
    public Poi() {
        super();
    }

    public Poi(DataReader dataReader) {
        super(dataReader);
        // With init true, any tag absent from the reader takes its field default.
        init(dataReader, true);
    }
    
    @Override
    public final Object clone() {
        // Gives the same result as copy, including null when building the copy fails.
        return copy();
    }

    /**
     * With init true, a missing tag takes the field default (cacheDays 6, tagId -1). With init
     * false, a missing tag keeps the current value, and the cached record is dropped so that
     * getData rebuilds it.
     */
    @Override
    public final void init(DataReader dataReader, boolean init) {
        super.init(dataReader, init);
        // These tag numbers must match those in getData and the setters. This method reads no tag
        // 5 and no tags 22 to 30.
        uniqueKey = getString((byte) 0, init ? null : uniqueKey);
        name = getString((byte) 1, init ? null : name);
        cityName = getString((byte) 2, init ? null : cityName);
        phone = getString((byte) 3, init ? null : phone);
        cacheDays = getLong((byte) 4, init ? 6L : cacheDays);
        title = getString((byte) 6, init ? null : title);
        favoriteTime = getLong((byte) 7, init ? 0L : favoriteTime);
        lastEditTime = getLong((byte) 8, init ? 3L : lastEditTime);
        lastDownloadTime = getLong((byte) 9, init ? 3L : lastDownloadTime);
        recentTag = getLong((byte) 10, init ? 3L : recentTag);
        extraText = getString((byte) 11, init ? null : extraText);
        visibility = getLong((byte) 12, init ? 3L : visibility);
        priority = getLong((byte) 13, init ? 3L : priority);
        promotion = getString((byte) 14, init ? null : promotion);
        score = getLong((byte) 15, init ? 0L : score);
        popularity = getLong((byte) 16, init ? 0L : popularity);
        addressText = getString((byte) 17, init ? null : addressText);
        tagId = getLong((byte) 18, init ? -1L : tagId);
        categoryCode = getString((byte) 19, init ? null : categoryCode);
        extraInfo = getString((byte) 20, init ? null : extraInfo);
        sourceKey = getString((byte) 21, init ? null : sourceKey);
        remark = getString((byte) 31, init ? null : remark);
        clickCount = getLong((byte) 32, init ? 0L : clickCount);
        if (!init) {
            data = null;
        }
        
        // A positive time for uniqueKey with argument 0 wins and calls markCommended, which can
        // also raise clickCount. Otherwise commended follows the lookup with argument 1 and
        // clickCount is left alone. Both lookups need uniqueKey, so it is read above first.
        Cache store = getCommendStore();
        TKApplication.getInstance();
        if (store.getTime(uniqueKey, 0) > 0) {
            markCommended();
        } else {
            Cache recentStore = getCommendStore();
            TKApplication.getInstance();
            commended = recentStore.getTime(uniqueKey, 1) > 0;
        }
    }
    
    public final Poi copy() {
        // Builds a new Poi by reading back the record from getData, so the copy repeats the
        // commend-store lookup in its own init. A MapException leaves the result null.
        Poi img = null;

        try {
            if (false) {
                throw (MapException) null;
            }
            img = new Poi(getData());
        } catch (MapException e) {
        }
        
        return img;
    }


    @Override
    public final DataReader getData() {
        // Built only while data is null. A field equal to its default, or an empty string, is
        // skipped: priority 3 leaves tag 13 out, while priority 5 writes it.
        if (data == null) {
            data = new DataReader();

            if (!TextUtils.isEmpty(uniqueKey)) {data.putString((byte) 0, uniqueKey);}
            if (!TextUtils.isEmpty(name)) {data.putString((byte) 1, name);}
            if (!TextUtils.isEmpty(cityName)) {data.putString((byte) 2, cityName);}
            if (!TextUtils.isEmpty(phone)) {data.putString((byte) 3, phone);}
            if (cacheDays != 6L) { data.putLong((byte) 4, cacheDays);}
            if (!TextUtils.isEmpty(title)) {data.putString((byte) 6, title);}
            // Tag 7 is skipped only for -1, so the default 0 is written.
            if ((favoriteTime != -1L))  {data.putLong((byte) 7, favoriteTime);}
            if ((lastEditTime != 3L)) { data.putLong((byte) 8, lastEditTime);}
            if (lastDownloadTime != 3L) { data.putLong((byte) 9, lastDownloadTime);}
            if (recentTag != 3L) { data.putLong((byte) 10, recentTag);}
            if (!TextUtils.isEmpty(extraText)) {data.putString((byte) 11, extraText);}
            if (visibility != 3L) { data.putLong((byte) 12, visibility);}
            if (priority != 3L) { data.putLong((byte) 13, priority);}
            if (!TextUtils.isEmpty(promotion)) {data.putString((byte) 14, promotion);}
            if (score != 0) { data.putLong((byte) 15, score);}
            if (popularity != 0) { data.putLong((byte) 16, popularity);}
            if (!TextUtils.isEmpty(addressText)) {data.putString((byte) 17, addressText);}
            if (tagId != -1) { data.putLong((byte) 18, tagId);}
            if (!TextUtils.isEmpty(categoryCode)) {data.putString((byte) 19, categoryCode);}
            if (!TextUtils.isEmpty(extraInfo)) {data.putString((byte) 20, extraInfo);}
            if (!TextUtils.isEmpty(sourceKey)) {data.putString((byte) 21, sourceKey);}
            if (!TextUtils.isEmpty(remark)) {data.putString((byte) 31, remark);}
            if (clickCount != 0) { data.putLong((byte) 32, clickCount);}
        }

        return data;
    }

    /**
     * Each setter calls getData first, so the record exists before the tag is written.
     */
    public final void setUniqueKey(String uniqueKey) {
        // Unlike getData, this writes tag 0 even when the value is empty.
        this.uniqueKey = uniqueKey;
        getData().putString((byte) 0, uniqueKey);
    }
    
    public final String getUniqueKey() {
        return uniqueKey;
    }

    public final void setName(String name) {
        this.name = name;
        getData().putString((byte) 1, name);
    }

    public final String getName() {
        return name;
    }
    
    public final void setCityName(String cityName) {
        this.cityName = cityName;
        getData().putString((byte) 2, cityName);
    }

    public final String getCityName() {
        return cityName;
    }
    
    public final void setPhone(String phone) {
        this.phone = phone;
        getData().putString((byte) 3, phone);
    }

    public final String getPhone() {
        return phone;
    }
    
    public final long getCacheDays() {
        return cacheDays;
    }
    
    public final void setCacheDays(long cacheDays) {
        this.cacheDays = cacheDays;
        getData().putLong((byte) 4, cacheDays);
    }
    
    public final void setTagId(long id) {
        // commendPriority compares tagId with the signed-in user's id.
        tagId = id;
        getData().putLong((byte) 18, tagId);
    }
    
    public final void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
        getData().putLong((byte) 7, this.favoriteTime);
    }
    
    public final long getFavoriteTime() {
        return favoriteTime;
    }
    
    public final void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
        getData().putLong((byte) 8, this.lastEditTime);
    }
    
    public final long getLastEditTime() {
        return lastEditTime;
    }

    @Override
    public final Poi2 getPoi() {
        // Maps title to name, addressText to address, score to grade and popularity to comment
        // count. An empty string leaves the matching Poi2 field unset.
        if (poiInfo == null) {
            poiInfo = new Poi2();
            if (! TextUtils.isEmpty(title)) {
                poiInfo.setName(title);
            }
            if (! TextUtils.isEmpty(addressText)) {
                poiInfo.setAddress(addressText);
            }
            poiInfo.setGrade(score);
            poiInfo.setCommentCount(popularity);
            poiInfo.setOriginal(this);
            // categoryCode reaches cityId only if it parses as an int: "12" gives 12, while "ab"
            // throws and cityId keeps its Poi2 value.
            if (! TextUtils.isEmpty(categoryCode)) {
                try {
                    poiInfo.cityId = Integer.parseInt(categoryCode);
                } catch (Exception e) {
                }
            }
        }
        return poiInfo;
    }
    
    public final void setLastDownloadTime(long lastDownloadTime) {
        this.lastDownloadTime = lastDownloadTime;
        getData().putLong((byte) 9, this.lastDownloadTime);
    }
    
    public final long getLastDownloadTime() {
        return lastDownloadTime;
    }

    public final void setRecentTag(long recentTag) {
        this.recentTag = recentTag;
        getData().putLong((byte) 10, this.recentTag);
    }
    
    public final long getRecentTag() {
        return recentTag;
    }
    
    public final void setExtraText(String extraText) {
        this.extraText = extraText;
        // A null or empty value removes tag 11 instead of storing "", which matches getData.
        if (TextUtils.isEmpty(extraText)) {
            getData().remove((byte) 11);
        } else {
            getData().putString((byte) 11, this.extraText);
        }
    }
    
    public final String getExtraText() {
        return extraText;
    }

    public final void setVisibility(long visibility) {
        this.visibility = visibility;
        getData().putLong((byte) 12, this.visibility);
    }
    
    public final long getVisibility() {
        return visibility;
    }

    public final void setPriority(long priority) {
        this.priority = priority;
        getData().putLong((byte) 13, this.priority);
    }
    
    public final long getPriority() {
        return priority;
    }
    
    public final void setPromotion(String promotion) {
        this.promotion = promotion;
        // Uses the same empty-value rule as setExtraText, for tag 14.
        if (TextUtils.isEmpty(promotion)) {
            getData().remove((byte) 14);
        } else {
            getData().putString((byte) 14, this.promotion);
        }
    }
    
    public final String getPromotion() {
        return promotion;
    }
    
    public final long getScore() {
        return score;
    }
    
    public final String getAddress() {
        return addressText;
    }
    
    public final String getExtraInfo() {
        return extraInfo;
    }

    public final String getCategoryCode() {
        return categoryCode;
    }
    
    public final void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
        getData().putString((byte) 21, this.sourceKey);
    }
    
    public final void setClickCount(long clickCount) {
        this.clickCount = clickCount;
        getData().putLong((byte) 32, this.clickCount);
    }

    public final long getClickCount() {
        return clickCount;
    }

    public final void setCommended(boolean commended) {
        // Unlike markCommended, this never changes clickCount.
        this.commended = commended;
    }

    public final boolean isCommended() {
        return commended;
    }
    
    /**
     * Drops the cached record, so the next getData builds it again from the current fields (the
     * click count that markCommended raises is not written into the record).
     */
    public final void refresh() {
        data = null;
    }

    public final void markCommended() {
        // The count rises only on the change from not commended to commended: clickCount 4 becomes
        // 5, and a second call leaves it at 5.
        if (!this.commended) {
            ++this.clickCount;
        }
        this.commended = true;
    }
    
    public static DataQuery buildCommendQuery(Context context, Poi2 info) {
        DataQuery dataQuery = new DataQuery(context);
        
        dataQuery.addParameter("dty", "11");
        // The POI id sent with dty 11 comes from the given Poi2, not from this object.
        dataQuery.addParameter("poiid", info.getUUID());
        dataQuery.addParameter("ref", "POI");
        dataQuery.setup(-1, -1, null, false, false, info);
        
        return dataQuery;
    }
    
    @Override
    public final boolean equals(Object object) {
        // Equality depends only on uniqueKey. Two null keys are equal, a null and a non-null key
        // are not, and otherwise String.equals decides. Two POIs with key "a" and different names
        // are therefore equal.
        if (object != null && object instanceof Poi) {
            Poi other = (Poi) object;
            if ((other.uniqueKey == null || other.uniqueKey.equals(uniqueKey))
                    && (other.uniqueKey != null || other.uniqueKey == uniqueKey)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public static long commendPriority(Poi poi) {
        // Returns 1 when a user is set, its id is not -1 and it equals tagId. Returns 2 when there
        // is no such id, tagId is -1 and sourceKey equals AppState.appKey. Otherwise, and for a
        // null poi, returns 0. Example: user id 7 and tagId 7 give 1.
        long userId = -1;
        long priority = 0;
        
        if (poi != null) {
            String sourceKey = AppState.appKey;
            Hint user = AppState.user;
            if (user != null) {
                userId = user.getId();
            }
            if (userId != -1 && poi.tagId == userId) {
                priority = 1;
            } else if (userId == -1 && poi.tagId == -1 && sourceKey != null && sourceKey.equals(poi.sourceKey)) {
                priority = 2;
            }
        }
        
        return priority;
    }
    
    public static Cache getCommendStore() {
        // Created once on first use and then reused by every caller.
        if (commendStore == null) {
            commendStore = new Cache("commend", "11");
        }
        return commendStore;
    }
    
}
