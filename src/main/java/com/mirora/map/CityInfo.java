/*
 * Parcelable value for a city list entry that may nest other entries. writeToParcel and the Parcel
 * constructor must keep the same field order, and both recurse into cityList with the count
 * written first. copy() is deep for nested entries but shares the Position object. GeoUtil builds
 * these entries and hands out copies of them.
 */
package com.mirora.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.android.location.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * A city (or a province, or a header in a city list): id, Chinese and English names, its
 * province, its centre and the zoom level to show it at, and the cities listed under it. A city
 * is available when it is one the map knows (see GeoUtil.getCityInfo); an empty CityInfo is not.
 * order is free for the lists that sort cities (and mark their header rows).
 */
public final class CityInfo implements Parcelable {
    /**
     * TYPE_CITY is the default; GeoUtil.provinces sets TYPE_PROVINCE on the entries it creates for
     * each province.
     */
    public static final int TYPE_CITY = 0;
    public static final int TYPE_PROVINCE = 1;

    /**
     * Android requires a public static field named CREATOR on every Parcelable.
     */
    public static final Parcelable.Creator CREATOR = new CityInfoCreator();

    /**
     * -1 marks an empty entry, and isAvailable rejects any id that is not above 0.
     */
    private int id = -1;
    private String name;
    private String enName;
    private String provinceName;
    private String provinceEnName;
    private Position position;
    private int zoomLevel = -1;
    private int type = TYPE_CITY;
    /**
     * A raw list of CityInfo; it is never null, so callers may add to it directly.
     */
    private List cityList = new ArrayList();
    public int order = 0;

    public CityInfo() {
    }

    /**
     * GeoUtil uses this constructor; the new entry keeps TYPE_CITY and an empty city list until it
     * is changed.
     */
    CityInfo(int id, String name, String enName, String provinceName, String provinceEnName, Position position,
            int zoomLevel) {
        this.id = id;
        this.name = name;
        this.enName = enName;
        this.provinceName = provinceName;
        this.provinceEnName = provinceEnName;
        this.position = position;
        this.zoomLevel = zoomLevel;
    }

    /**
     * Reads what writeToParcel wrote; the byte only tells this constructor apart.
     */
    CityInfo(Parcel parcel, byte unused) {
        id = parcel.readInt();
        name = parcel.readString();
        enName = parcel.readString();
        provinceName = parcel.readString();
        provinceEnName = parcel.readString();
        // An int flag written before the coordinates says whether a position follows: 0 means
        // null. Latitude is read first because Java evaluates arguments left to right, which
        // matches the write order.
        if (parcel.readInt() != 0) {
            position = new Position(parcel.readDouble(), parcel.readDouble());
        }
        zoomLevel = parcel.readInt();
        type = parcel.readInt();
        order = parcel.readInt();
        // Nested entries are read recursively, and each one consumes its own fields and children.
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            cityList.add(new CityInfo(parcel, (byte) 0));
        }
    }

    /**
     * True for the id of a city the map knows.
     */
    public static boolean isSupported(int cityId) {
        // This returns false for every id until GeoUtil has loaded its cities.
        return GeoUtil.getCityName(cityId) != null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The English (pinyin) name; city lists sort and group by it.
     */
    public String getEnName() {
        return enName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceEnName() {
        return provinceEnName;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The cities listed under this entry; the list can be changed.
     */
    public List getCityList() {
        // The live list is returned, so changes made through it alter this entry and are included
        // when it is parcelled.
        return cityList;
    }

    public boolean isAvailable() {
        // An empty entry fails on its -1 id; GeoUtil's province entries use ids from 500 up and a
        // city's position, so they pass.
        return id > 0 && name != null && position != null;
    }

    /**
     * A copy with its own city list (holding copies of the listed cities).
     */
    public CityInfo copy() {
        // The Position object is shared by reference and only the list is rebuilt.
        CityInfo copy = new CityInfo(id, name, enName, provinceName, provinceEnName, position, zoomLevel);
        copy.type = type;
        copy.order = order;
        // Each nested entry is copied recursively, so changing the copy's list leaves the original
        // untouched.
        for (int i = 0; i < cityList.size(); i++) {
            copy.cityList.add(((CityInfo) cityList.get(i)).copy());
        }
        return copy;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(enName);
        parcel.writeString(provinceName);
        parcel.writeString(provinceEnName);
        // A 0 or 1 flag stands in front of the coordinates because a double cannot mark null.
        if (position == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(position.getLatitude());
            parcel.writeDouble(position.getLongitude());
        }
        parcel.writeInt(zoomLevel);
        parcel.writeInt(type);
        parcel.writeInt(order);
        // The count goes first so the reading constructor knows how many nested entries follow.
        parcel.writeInt(cityList.size());
        for (int i = 0; i < cityList.size(); i++) {
            ((CityInfo) cityList.get(i)).writeToParcel(parcel, flags);
        }
    }

    @Override
    public String toString() {
        // Returns the name, which is null for an empty entry.
        return name;
    }
}
