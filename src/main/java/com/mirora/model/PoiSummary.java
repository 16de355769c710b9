package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.DataReader;

/**
 * A POI summary decoded from tags 80 to 92.
 */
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
    load(reader, true);
  }

  public final String getCityName() {
    return this.cityName;
  }

  @Override
  public void load(DataReader reader, boolean clear) {
    super.load(reader, clear);
    this.key = readString((byte)80, clear ? null : this.key);
    this.timestamp = readLong((byte)81, clear ? 0L : this.timestamp);
    this.name = readString((byte)82, clear ? null : this.name);
    this.address = readString((byte)83, clear ? null : this.address);
    this.district = readString((byte)84, clear ? null : this.district);
    this.zipCode = readString((byte)85, clear ? null : this.zipCode);
    // The position is built from two tags, 86 and 87.
    this.position = readPosition((byte)86, (byte)87, clear ? null : this.position);
    this.cityName = readString((byte)88, clear ? null : this.cityName);
    this.telephone = readString((byte)89, clear ? null : this.telephone);
    this.website = readString((byte)90, clear ? null : this.website);
    this.category = readString((byte)91, clear ? null : this.category);
    this.remark = readString((byte)92, clear ? null : this.remark);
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
    if (o != null) {
      if (!(o instanceof PoiSummary)) {
        return false;
      }
      PoiSummary poiSummary = (PoiSummary)o;
      // Equal exactly when the keys are equal; two null keys also count as equal.
      return ((poiSummary.key == null) || (poiSummary.key.equals(this.key))) && ((poiSummary.key != null) || (poiSummary.key == this.key));
    }
    return false;
  }

  @Override
  public final Poi2 getMeta() {
    // Built once from the current city, category and position. Later loads do not refresh it.
    if (this.meta == null) {
      this.meta = new Poi2();
      this.meta.setCityName(this.cityName);
      this.meta.setCategory(this.category);
      this.meta.setPosition(this.position);
    }
    return this.meta;
  }
}
