/*
 * Factory behind DetailItem.FACTORY; it builds one DetailItem per reader.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class DetailItemFactory implements MessageFactory {

  @Override
  public final Object create(DataReader reader) {
    return new DetailItem(reader);
  }
}
