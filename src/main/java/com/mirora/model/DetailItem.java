/*
 * Builds a place item from a DataReader, reading its title from tag 121 and its Poi2 from tag 120.
 * getPoi returns that stored Poi2. toPoi returns the result of its copy() with a source type set,
 * or null when there is no Poi2.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class DetailItem extends BaseModel {
  public static MessageFactory FACTORY = new DetailItemFactory();
  private Poi2 meta;
  private String title;

  public DetailItem(DataReader reader) {
    super(reader);
    init(reader, true);
  }

  public final String getTitle() {
    return this.title;
  }

  @Override
  public void init(DataReader reader, boolean clear) {
    super.init(reader, clear);
    // When clear is false, the current title is the fallback passed to getString; when clear is
    // true, the fallback is null.
    this.title = getString((byte)121, clear ? null : this.title);
    this.meta = ((Poi2)getObject((byte)120, Poi2.FACTORY));
    // The type is set to 1 only on a clearing init, and only when tag 120 held a Poi2.
    if ((clear) && (this.meta != null))
      this.meta.setType(1);
  }

  @Override
  public final Poi2 getPoi() {
    return this.meta;
  }

  /**
   * A copy of the place's POI with the given source type, or null when the item has none.
   */
  public final Poi2 toPoi(int sourceType) {
    if (this.meta == null) {
      return null;
    }
    // setSourceType is called on the result of copy(), not on meta itself.
    Poi2 poi = this.meta.copy();
    poi.setSourceType(sourceType);
    return poi;
  }
}
