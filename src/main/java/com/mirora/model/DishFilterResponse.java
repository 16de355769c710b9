/*
 * Response holding dishes parsed from key 1 and filters parsed from a JSON string under key 2. The
 * filters form a two-level DishFilter tree: top-level filters, each with classifications, and each
 * classification with dish ids.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DishFilterResponse extends BaseModel2 {

    private List filters;
    
    private List dishes;
    
    public DishFilterResponse(DataReader json) {
        super(json);
        
        dishes = getList(((byte) 1), Dish.dishFactory);
        
        String filtersJson = getString((byte) 2);
        // filters stays null when key 2 is absent; otherwise it starts empty and gains one entry
        // per parsed top-level object.
        if (filtersJson != null) {
            filters = new ArrayList();
            try {
                JSONArray array = new JSONArray(filtersJson);
                
                for (int i = 0, size = array.length(); i < size; i++) {
                    JSONObject jo = (JSONObject) array.get(i);
                    DishFilter filter = new DishFilter();
                    // getInt, getString and getJSONArray throw JSONException on a missing or
                    // mistyped key, which ends all parsing; filters then keeps only the entries
                    // completed before the failure.
                    filter.id = jo.getInt("sift_id");
                    filter.name = jo.getString("sift_name");
                    JSONArray clsArr = jo.getJSONArray("classsfication_list");
                    List cls = new ArrayList();
                    // An empty classification array leaves filter.classifications null rather than
                    // an empty list.
                    if (clsArr != null && clsArr.length() > 0) {
                        for (int x = 0, xsize = clsArr.length(); x < xsize; x++) {
                            JSONObject clo = (JSONObject) clsArr.get(x);
                            DishFilter dishF = new DishFilter();
                            dishF.id = clo.getInt("classfication_id");
                            dishF.name = clo.getString("classfication_name");
                            JSONArray dishArr = clo.getJSONArray("dishes_list");
                            // Likewise, an empty dish array leaves dishIds null; each id is stored
                            // as a boxed Long.
                            if (dishArr != null && dishArr.length() > 0) {
                                List dishes = new ArrayList();
                                for (int y = 0, ysize = dishArr.length(); y < ysize; y++) {
                                    dishes.add(dishArr.getLong(y));
                                }
                                dishF.dishIds = dishes;
                            }
                            cls.add(dishF);
                        }
                        filter.classifications = cls;
                    }
                    filters.add(filter);
                }
            } catch (JSONException e) {
            }
        }
    }

    public final List getDishes() {
        return dishes;
    }

    public final List getFilters() {
        return filters;
    }

}
