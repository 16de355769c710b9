/*
 * A point-of-interest summary read from tags 80 to 92 of a DataReader. init with clear set to true
 * falls back to null or 0 for each field; with clear set to false, it falls back to the current
 * values. getPoi lazily builds a cached Poi2 from the city, category and position. toPoi builds a
 * fresh Poi2 each call. Equality compares only the key. PoiSummaryFactory serves as FACTORY.
 */
package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.DataReader;

public final class PoiSummary extends BaseModel {
  public static MessageFactory FACTORY = new PoiSummaryFactory();
  private String key;
  private long timestamp;
  private String name;
  private String address;
  private String district;
  private String zipCode;
  private Position position;
  private String cityName;
  private String telephone;
  private String website;
  private String category;
  private String remark;
  private Poi2 meta;

  public PoiSummary() {
  }

  public PoiSummary(DataReader reader) {
    super(reader);
    init(reader, true);
  }

  public final String getName() {
    return this.name;
  }

  public final String getCityName() {
    return this.cityName;
  }

  @Override
  public void init(DataReader reader, boolean clear) {
    super.init(reader, clear);
    // Each second argument is the fallback handed to the getter: null or 0 when clearing,
    // otherwise the field's current value.
    this.key = getString((byte)80, clear ? null : this.key);
    this.timestamp = getLong((byte)81, clear ? 0L : this.timestamp);
    this.name = getString((byte)82, clear ? null : this.name);
    this.address = getString((byte)83, clear ? null : this.address);
    this.district = getString((byte)84, clear ? null : this.district);
    this.zipCode = getString((byte)85, clear ? null : this.zipCode);
    // The position is built from two tags, 86 and 87.
    this.position = getPosition((byte)86, (byte)87, clear ? null : this.position);
    this.cityName = getString((byte)88, clear ? null : this.cityName);
    this.telephone = getString((byte)89, clear ? null : this.telephone);
    this.website = getString((byte)90, clear ? null : this.website);
    this.category = getString((byte)91, clear ? null : this.category);
    this.remark = getString((byte)92, clear ? null : this.remark);
  }

  public final String getTelephone() {
    return this.telephone;
  }

  public final String getCategory() {
    return this.category;
  }

  public final String getRemark() {
    return this.remark;
  }

  public final Position getPosition() {
    return this.position;
  }

  @Override
  public final boolean equals(Object o) {
    // Null and objects of other classes are never equal to this one.
    if (o != null) {
      if (!(o instanceof PoiSummary)) {
        return false;
      }
      PoiSummary poiSummary = (PoiSummary)o;
      // The result is true when the keys are equal, or when both keys are null. For example, keys
      // "a" and "a" match, while null and "a" do not match in either order.
      return ((poiSummary.key == null) || (poiSummary.key.equals(this.key))) && ((poiSummary.key != null) || (poiSummary.key == this.key));
    }
    return false;
  }

  @Override
  public final Poi2 getPoi() {
    // Built once from the fields at the time of the first call. init never resets meta, so a later
    // init does not change it.
    if (this.meta == null) {
      this.meta = new Poi2();
      this.meta.setCityName(this.cityName);
      this.meta.setCategory(this.category);
      this.meta.setPosition(this.position);
    }
    return this.meta;
  }

  /**
   * A new POI of the given source type with the shop's name, address, telephone, category, city
   * and position.
   */
  public final Poi2 toPoi(int sourceType) {
    // Key, district, zip code, website and remark are not carried into the new Poi2.
    DataReader reader = new DataReader();
    reader.put(Poi2.TAG_NAME, this.name);
    reader.put(Poi2.TAG_ADDRESS, this.address);
    reader.put(Poi2.TAG_PHONE, this.telephone);
    reader.put(Poi2.TAG_CATEGORY, this.category);
    Poi2 poi = new Poi2(reader);
    poi.setCityName(this.cityName);
    poi.setPosition(this.position);
    poi.setSourceType(sourceType);
    return poi;
  }
}
