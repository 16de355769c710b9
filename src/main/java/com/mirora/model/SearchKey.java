/*
 * Search key made of type, name, optional position and city, with equals and hashCode that ignore
 * position and treat every nonzero type alike. copy and clone give a key with its own Position,
 * and toParams turns the key into a Poi2.
 */
package com.mirora.model;

import com.mirora.android.location.Position;

public final class SearchKey {
    /**
     * Defaults to 1, so a key from the no-arg constructor counts as a nonzero type.
     */
    public int type = 1;
    public String name;
    public Position position;
    public String city;
    /**
     * Cached hash code; 0 means not yet computed.
     */
    private volatile int hash = 0;
    
    public SearchKey() {
    }

    public SearchKey(int type, String name) {
        this(type, name, null);
    }

    public SearchKey(int type, String name, Position position) {
        this(type, name, position, null);
    }

    public SearchKey(int type, String name, Position position, String city) {
        this.type = type;
        this.name = name;
        this.position = position;
        this.city = city;
    }

    /**
     * Position is duplicated through Position.copy; type, name and city are assigned as they are.
     */
    public SearchKey copy() {
        final SearchKey copy = new SearchKey(type, name);
        if (position != null) {
            copy.position = position.copy();
        }
        copy.city = city;
        return copy;
    }

    public Poi2 toParams() {
        final Poi2 poi = new Poi2();
        poi.setName(name);
        poi.setPosition(position);
        poi.setCityName(city);
        return poi;
    }

    public Object clone() {
        return copy();
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof SearchKey)) {
            return false;
        }

        SearchKey another = (SearchKey) object;
        // Types match when equal or both nonzero: keys of type 1 and 5 can be equal, keys of type
        // 0 and 1 cannot. Names must both be null or equal, and likewise for cities.
        return (type == another.type || (type != 0 && another.type != 0))
                && ((name != null && name.equals(another.name)) || (name == null && name == another.name))
                && ((city != null && city.equals(another.city)) || (city == null && city == another.city));
    }

    @Override
    public int hashCode() {
        // Uses only whether type is zero, which matches equals. Type 1 with null name and city
        // gives 17 + 37 = 54. The value is stored on the first call, so fields changed afterwards
        // are not reflected.
        if (hash == 0) {
            int result = 17;
            int type_code = type != 0 ? 1 : 0;
            result += type_code * 37;
            if (name != null) {
                result += name.hashCode();
            }
            if (city != null) {
                result += city.hashCode();
            }
            hash = result;
        }
        return hash;
    }

    @Override
    public String toString() {
        return name;
    }
}
