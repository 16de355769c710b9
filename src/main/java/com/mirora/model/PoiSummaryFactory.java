/*
 * Factory behind PoiSummary.FACTORY; it builds one PoiSummary per reader.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class PoiSummaryFactory implements MessageFactory {

  @Override
  public final Object create(DataReader reader) {
    return new PoiSummary(reader);
  }
}
