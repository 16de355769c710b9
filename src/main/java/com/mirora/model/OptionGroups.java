/*
 * Titled group holding two independent option lists, read from the arrays under keys 18 and 19 and
 * converted into FilterOption objects.
 */
package com.mirora.model;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;

import java.util.ArrayList;
import java.util.List;

public final class OptionGroups extends BaseModel2 {

    String title;
    
    private List listA;

    private List listB;
    
    public OptionGroups(DataReader json) {
        super(json);
        
        title = getString((byte) 1);
        
        // Both lists are created up front, so a missing key yields an empty list rather than null.
        listA = new ArrayList();
        if (data.has((byte) 18)) {
            ArrayReader array = data.getArray((byte) 18);
            for (int i = 0, size = array.size(); i < size; i++) {
                FilterOption option = new FilterOption((DataReader) array.get(i));
                // Ids are array positions and restart at 0 for listB, so an option in each list
                // can share an id; equals then tells the two apart only by parentId and name.
                option.id = i;
                listA.add(option);
            }
        }
        
        listB = new ArrayList();
        if (data.has((byte) 19)) {
            ArrayReader array = data.getArray((byte) 19);
            for (int i = 0, size = array.size(); i < size; i++) {
                FilterOption option = new FilterOption((DataReader) array.get(i));
                option.id = i;
                listB.add(option);
            }
        }
    }

    public final String getTitle() {
        return title;
    }

    public final List getListA() {
        return listA;
    }

    public final List getListB() {
        return listB;
    }

    @Override
    public final DataReader getData() {
        return data;
    }

}
