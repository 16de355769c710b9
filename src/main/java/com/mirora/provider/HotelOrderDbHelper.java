/*
 * Opens the hotelOrderDB SQLite database, creating its one order table and migrating it from
 * schema version 1 to 2.
 */
package com.mirora.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class HotelOrderDbHelper extends SQLiteOpenHelper {

    HotelOrderDbHelper(Context context) {
        // Version 2 makes SQLiteOpenHelper call onUpgrade for databases stored at version 1.
        super(context, "hotelOrderDB", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("Create");
        // New databases get tk_deleted here directly, matching what the upgrade adds.
        String create = "create table if not exists hotelOrder( "
                + "tk_id TEXT PRIMARY KEY, "
                + "tk_create_time INTEGER(20) not null,"
                + "tk_deleted INTEGER(1) not null default 0,"
                + "tk_content BLOB not null"
                + ");";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("Upgrade: " + oldVersion + " " + newVersion);
        // Only the 1-to-2 step adds the tk_deleted column; other version pairs leave the schema
        // unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            System.out.println("Execute sql");
            String codeLockSql = "alter table hotelOrder add column "
                    + "tk_deleted INTEGER(1) not null default 0;";
            db.execSQL(codeLockSql);
        }else{
            System.out.println("Not execute sql!");
        }
    }

}
