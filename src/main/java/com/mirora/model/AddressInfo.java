/*
 * Holds an address decoded from a tagged DataReader and renders it as one comma-joined line. The
 * static factory lets generic readers build instances.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;
import com.mirora.util.DialogUtil;

public final class AddressInfo extends BaseModel2 {
    public static MessageFactory factory = new AddressInfoFactory();

    public AddressInfo(DataReader reader) {
        super(reader);

        city = reader.getString((byte) 1);
        district = reader.getString((byte) (1 << 1));
        name = reader.getString((byte) (1 << 1 | 1));
    }

    private String city;

    private String district;

    private String name;

    public String toDisplayString() {
        // Output order is name, city, district, which differs from the read order.
        return DialogUtil.join(",", new String[] { name, city, district });
    }
}
