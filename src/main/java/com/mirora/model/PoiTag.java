/*
 * Holds one POI tag read from a record. Tags 1 to 5 are copied into fields in the constructor,
 * while the deal record under tag 6 is looked up again on each getDealData call.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * A tag of a POI: tag 1 the data type of what it links to ("2" a deal, "13" a show, "14" an
 * exhibition, "22" dishes, which also names the detail block that shows it), 2 its icon value
 * ("2" credit card, "24" deal), 3 its label, 4 the linked item's id, 5 the dish id, 6 the linked
 * deal's record.
 */
public final class PoiTag extends BaseModel2 {

    /**
     * Shared factory that builds a PoiTag for each record by way of PoiTagFactory.
     */
    public static final MessageFactory FACTORY = new PoiTagFactory();

    private final String type;

    private final String value;

    private final String name;

    private final String dataId;

    private final String dishId;

    public PoiTag(DataReader reader) {
        super(reader);
        type = getString((byte) 1);
        value = getString((byte) 2);
        name = getString((byte) 3);
        dataId = getString((byte) 4);
        dishId = getString((byte) 5);
    }

    public final String getType() {
        return type;
    }

    public final String getValue() {
        return value;
    }

    public final String getName() {
        return name;
    }

    public final String getDataId() {
        return dataId;
    }

    public final String getDishId() {
        return dishId;
    }

    /**
     * The linked deal's record, or an empty one.
     */
    public final DataReader getDealData() {
        DataReader deal = data.getChild((byte) 6);
        // Returns an empty reader instead of null, so callers can read the deal without a null
        // check.
        return deal != null ? deal : new DataReader();
    }
}
