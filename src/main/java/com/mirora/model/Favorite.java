/*
 * Stores favorites in the FavoriteContract provider through ContentQuery. save inserts the type
 * and a timestamp and takes the new id from the returned URI. updateAlias writes the alias to that
 * id. fromCursor reads the current row and calls prepareSnapshot, which rebuilds the saved data
 * from rows stored under the id. Type 2 becomes a bus-line query built from EventItems, and any
 * other type becomes a route PoiRecord built from RouteSections. A row that cannot be rebuilt is
 * deleted. equals compares the first stored item or section, so it needs snapshots built by
 * fromCursor.
 */
package com.mirora.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirora.provider.FavoriteContract;
import com.mirora.util.ContentQuery;

import java.util.List;

public final class Favorite extends BaseModel {
	
    /**
     * Set only by prepareSnapshot, and only for types other than 2. It stays null otherwise.
     */
    private PoiRecord poiSnapshot = null;
    
    /**
     * Set only by prepareSnapshot for type 2.
     */
    private BusLineQuery routeSnapshot = null;
    
	private int favoriteType;
	
	public BusLineQuery getBusLineQuery() {
		return routeSnapshot;
	}
	
	public void setAlias(String name) {
		alias = name;
	}
	
	@Override
	public boolean exists(Context context) {
		boolean result = false;
		// An id of -1 marks an unsaved or deleted favorite, and then no query is made.
		if (id != -1) {
			Cursor c = ContentQuery.query(context, context.getContentResolver(), FavoriteContract.CONTENT_URI, "(_id=" + id + ")", null);
			if (c != null) {
				if (c.getCount() > 0) {
					result = true;
				}
				c.close();
			}
		}
		return result;
	}
	
	@Override
	public int delete(Context context) {
		int count = ContentQuery.delete(context, context.getContentResolver(), FavoriteContract.CONTENT_URI, "_id=" + id);
		// Resetting the id makes a later exists call return false without querying.
		id = -1l;
		return count;
	}

	public static Favorite fromCursor(Context context, Cursor c) {
		Favorite favorite = null;
		// A null or empty cursor gives null. The cursor is read at its current position and is
		// never moved here, so the caller must position it on a row first.
		if (c != null && c.getCount() > 0) {
			favorite = new Favorite();
			favorite.id = c.getLong(c.getColumnIndex("_id"));
			String name = c.getString(c.getColumnIndex("_alias"));
			// An empty stored alias leaves the inherited alias untouched.
			if (!TextUtils.isEmpty(name)) {
			    favorite.alias = name;
			}
			favorite.favoriteType = (int)(c.getInt(c.getColumnIndex("favorite_type")));
			favorite.dateTime = c.getLong(c.getColumnIndex("_datetime"));
			// A false result deletes the row, so a favorite that can't be rebuilt is dropped and
			// null is returned.
			if (favorite.prepareSnapshot(context)) {
                return favorite;
            } else {
                // The stored favorite can no longer be loaded, so remove it
                Uri uri = FavoriteContract.CONTENT_URI;
                String selection = "_id=" + favorite.id;
                ContentQuery.delete(context, context.getContentResolver(), uri, selection);
                favorite = null;
            }
		}
		return favorite;
	}
	
    public PoiRecord getPoiRecord() {
        return poiSnapshot;
    }
	
	public int getFavoriteType() {
		return favoriteType;
	}
	
	/**
	 * Only the type and the timestamp are written here; the alias is stored separately by
	 * updateAlias once the id is known.
	 */
	public Uri save(Context context, int favoriteType) {
		ContentValues values = new ContentValues();
		this.favoriteType = favoriteType; 
		values.put("favorite_type", this.favoriteType);
		values.put("_datetime", System.currentTimeMillis());
		Uri uri = ContentQuery.insert(context, context.getContentResolver(), FavoriteContract.CONTENT_URI, values);
		if (uri != null) {
			// The id is parsed from the second path segment, so a path of /favorites/42 gives id
			// 42. A segment that is not numeric, or is too big for an int, makes parseInt throw
			// NumberFormatException.
			id = Integer.parseInt(uri.getPathSegments().get(1)); 					
		}
		return uri;
	}
    
    private boolean prepareSnapshot(Context context) {
        boolean result = true;
        try {
            if (favoriteType == 2) {
                routeSnapshot = new BusLineQuery(context);
                ExtraInfo2 response = new ExtraInfo2();
                // Items are loaded by this favorite's id, so prepareSnapshot needs the id that
                // fromCursor has already set.
                List<EventItem> itemList = EventItem.queryList(context, id, 1);
                response.setItems(itemList);
                // An empty list throws here at get(0). The catch below turns that into false.
                routeSnapshot.setParams(itemList.get(0).getKeyword(), 0, true, -1, null);
                // The response is prepared and completed before it is attached to the query.
                response.prepare();
                response.complete();
                routeSnapshot.setResult(response);
                return !itemList.isEmpty();
            } else {
                TravelPlan travelPlan = new TravelPlan();
                
                // As with the items above, an empty list fails at get(0) and ends in the catch.
                List<RouteSection> segmentList = RouteSection.queryList(context, id, 1);
                travelPlan.setSegments(segmentList);
                travelPlan.setStartPoint(segmentList.get(0).getStartPoint());
                travelPlan.setEndPoint(segmentList.get(0).getEndPoint());
                travelPlan.setStartName(segmentList.get(0).getStartPoint().getDisplayName());
                travelPlan.setEndName(segmentList.get(0).getEndPoint().getDisplayName());
                travelPlan.setType(1);
                
                // Maps the favorite type to a route type: 4 gives 2, 3 gives 3, and 5 gives 1. Any
                // other value, such as 1, keeps the default of 2.
                int type = 2;
                if (4 == favoriteType) {
                    type = 2;
                } else if (3 == favoriteType) {
                    type = 3;
                } else if (5 == favoriteType) {
                    type = 1;
                }
                
                // The same mapped type is stamped on the first section and passed to setup below.
                segmentList.get(0).setType(type);

                poiSnapshot = new PoiRecord(context);
                poiSnapshot.setup(segmentList.get(0).getStartPoint(), segmentList.get(0).getEndPoint(), type, 0, null);
                poiSnapshot.setResult(travelPlan);
                
                result = !segmentList.isEmpty();
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
    
    public String getAlias() {
        return alias;
    }
    
    public int updateAlias(Context context) {
        ContentValues values = new ContentValues();
        values.put("_alias", alias);
        // The id comes from save or fromCursor. An unsaved favorite would send -1 as the id.
        Uri uri = ContentUris.withAppendedId(FavoriteContract.CONTENT_URI, id);
        int count = ContentQuery.update(context, context.getContentResolver(), uri, values);
        return count;
    }
    
	@Override
	public boolean equals(Object o) {
	    if (this == o) {
            return true;
        }
	    if (!(o instanceof Favorite)) {
	        return false;
	    }
	    Favorite f = (Favorite) o;
	    // Favorites of different types are never equal.
	    if (this.favoriteType != f.favoriteType) {
            return false;
        }
	    
	    if (favoriteType == 2) {
            EventItem thisItem;
            EventItem fItem;
            
            thisItem = (EventItem)routeSnapshot.getResult().getItems().get(0);
            fItem = (EventItem)f.routeSnapshot.getResult().getItems().get(0);
            // If fItem is null, the two are equal only when thisItem is also null. Otherwise
            // EventItem.equals decides.
            if (fItem != null ? !fItem.equals(thisItem) : thisItem != fItem) {
                return false;
            } else {
                return true;
            }
        } else {
            RouteSection thisSection, fSection;

            thisSection = (RouteSection)poiSnapshot.getTravelPlan().getSegments().get(0);
            fSection = (RouteSection)f.poiSnapshot.getTravelPlan().getSegments().get(0);
            if (fSection != null ? !fSection.equals(thisSection) : thisSection != fSection) {
                return false;
            } else {
                return true;
            }
        }
	}
}
