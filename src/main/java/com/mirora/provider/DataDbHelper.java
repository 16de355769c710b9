/*
 * Creates the whole local schema in one step on first open and hands out one helper per
 * application context. Favourite and history rows own POI and route rows through parent_id
 * together with store_type. Triggers remove the owned rows when an owner or a route is deleted, so
 * callers delete only the top row. The action cache is keyed by name, slot and key together, while
 * every other table uses an autoincrement _id.
 */
package com.mirora.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database "mirora.db": favourites and history (with their POI and route rows),
 * destination alarms, search and trip history, saved places, the action cache and downloaded
 * apps. One shared instance serves DataProvider and the DAOs. Hotel orders keep their own
 * database (HotelOrderDbHelper).
 */
public final class DataDbHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "mirora.db";

    /**
     * Raising this number makes the framework call onUpgrade on existing databases, and that
     * method as written alters no table; onCreate runs only for a new database.
     */
    static final int DB_VERSION = 1;

    static final String TABLE_FAVORITE = "favorite";
    static final String TABLE_HISTORY = "history";
    static final String TABLE_POI = "poi";
    static final String TABLE_ROUTE = "route";
    static final String TABLE_ALARM = "alarm";
    static final String TABLE_SEARCH_HISTORY = "search_history";
    static final String TABLE_TRIP_HISTORY = "trip_history";
    static final String TABLE_PLACE_HISTORY = "place_history";
    static final String TABLE_CACHE = "action_cache";
    static final String TABLE_DOWNLOAD = "download";

    /**
     * Guarded by the class lock that getInstance holds.
     */
    private static DataDbHelper instance;

    /**
     * Kept to tell whether the shared instance belongs to the caller's application.
     */
    private final Context appContext;

    private DataDbHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * The shared helper of the running application (a new application, as in tests, gets a new
     * one).
     */
    public static synchronized DataDbHelper getInstance(Context context) {
        // Falls back to the given context when it has no application context, so a helper is still
        // built.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // An identity comparison: a different application object replaces the helper instead of
        // reusing one opened for another context.
        if (instance == null || instance.appContext != appContext) {
            instance = new DataDbHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Owners of stored routes and POIs: favourites (store_type 1) and history (store_type 3).
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_alias TEXT, favorite_type INTEGER NOT NULL DEFAULT 0, _datetime INTEGER NOT NULL DEFAULT 0)");
        // History owns the POI and route rows with store_type 3.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_type INTEGER NOT NULL DEFAULT 0, _datetime INTEGER NOT NULL DEFAULT 0)");
        // POIs: store_type 1 favourite, 2 end point of a stored route, 3 history.
        db.execSQL("CREATE TABLE " + TABLE_POI + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "parent_id INTEGER NOT NULL DEFAULT -1, store_type INTEGER NOT NULL DEFAULT 0, "
                + "_alias TEXT, poi_name TEXT, poi_id TEXT, _datetime INTEGER NOT NULL DEFAULT 0, _data BLOB)");
        // Route plans (RouteSection) and bus lines, each under a favourite or history row.
        db.execSQL("CREATE TABLE " + TABLE_ROUTE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "parent_id INTEGER NOT NULL DEFAULT -1, store_type INTEGER NOT NULL DEFAULT 0, "
                + "total_length INTEGER NOT NULL DEFAULT 0, _type INTEGER NOT NULL DEFAULT 0, "
                + "start INTEGER, \"end\" INTEGER, times INTEGER, _datetime INTEGER NOT NULL DEFAULT 0, _data BLOB)");
        // tk_range is 1000 when an alarm is inserted without one.
        db.execSQL("CREATE TABLE " + TABLE_ALARM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tk_name TEXT, tk_position TEXT, tk_range INTEGER NOT NULL DEFAULT 1000, "
                + "tk_ringtone TEXT, tk_ringtone_name TEXT, tk_status INTEGER NOT NULL DEFAULT 0)");
        // Every column except city, lat and lon is required, so a search entry must carry a mode,
        // key type, name and time.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mode INTEGER NOT NULL, key_type INTEGER NOT NULL, name TEXT NOT NULL, city TEXT, "
                + "lat REAL, lon REAL, _datetime INTEGER NOT NULL)");
        // end is quoted because END is an SQL keyword, and both end points are required blobs.
        db.execSQL("CREATE TABLE " + TABLE_TRIP_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "start BLOB NOT NULL, \"end\" BLOB NOT NULL, _datetime INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_PLACE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, _type INTEGER NOT NULL, _data BLOB, _datetime INTEGER NOT NULL)");
        // There is no _id here: the composite primary key makes each (name, slot, key) unique, so
        // inserting the same triple again fails unless a conflict policy replaces the row.
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (name TEXT NOT NULL, slot INTEGER NOT NULL, "
                + "key TEXT NOT NULL, _datetime INTEGER NOT NULL, PRIMARY KEY (name, slot, key))");
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "app_id TEXT NOT NULL, file_name TEXT NOT NULL, _data BLOB, _datetime INTEGER NOT NULL)");

        // Deleting an owner deletes what it owns; deleting a route deletes its end points.
        db.execSQL("CREATE TRIGGER favorite_cleanup AFTER DELETE ON " + TABLE_FAVORITE + " BEGIN "
                + "DELETE FROM " + TABLE_ROUTE + " WHERE parent_id=OLD._id AND store_type=1; "
                + "DELETE FROM " + TABLE_POI + " WHERE parent_id=OLD._id AND store_type=1; END");
        // Matching store_type as well as parent_id keeps a favourite and a history row with the
        // same _id from deleting each other's children.
        db.execSQL("CREATE TRIGGER history_cleanup AFTER DELETE ON " + TABLE_HISTORY + " BEGIN "
                + "DELETE FROM " + TABLE_ROUTE + " WHERE parent_id=OLD._id AND store_type=3; "
                + "DELETE FROM " + TABLE_POI + " WHERE parent_id=OLD._id AND store_type=3; END");
        // A route's start and end hold the _id of store_type 2 POI rows. Routes deleted by the
        // owner triggers also fire this trigger, so their end points go too.
        db.execSQL("CREATE TRIGGER route_cleanup AFTER DELETE ON " + TABLE_ROUTE + " BEGIN "
                + "DELETE FROM " + TABLE_POI + " WHERE store_type=2 AND (_id=OLD.start OR _id=OLD.\"end\"); END");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the first schema; there is nothing to migrate yet.
    }
}
