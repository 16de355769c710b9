/*
 * Titled group of filter options parsed from the array under key 17.
 */
package com.mirora.model;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;

import java.util.ArrayList;
import java.util.List;

public final class OptionGroup extends BaseModel2 {

    String title;

    private List options;
    
    public int total;
    
    public OptionGroup(DataReader json) {
        super(json);
        
        // The list is created before parsing, so getOptions returns an empty list rather than null
        // when key 17 is absent.
        options = new ArrayList();
        
        title = getString((byte) 1);
        if (data.has((byte) 17)) {
            ArrayReader array = data.getArray((byte) 17);
            for (int i = 0, size = array.size(); i < size; i++) {
                FilterOption option = new FilterOption((DataReader) array.get(i));
                // Each option's id is set to its array position, so the third element gets id 2
                // and ids are unique within this group.
                option.id = i;
                options.add(option);
            }
        }
    }

    public final String getTitle() {
        return title;
    }

    public final List getOptions() {
        return options;
    }

    @Override
    public final DataReader getData() {
    	return data;
    }
    
}
