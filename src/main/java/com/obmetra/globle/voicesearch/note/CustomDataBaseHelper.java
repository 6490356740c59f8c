/*
 * Creates and upgrades the SQLite schema for stored notes: one CustomTag table with an
 * autoincrement _id, non-null tag and tag_name text columns, and a date column. The database name
 * and version come from the caller, not from DataBaseInfo.
 */
package com.obmetra.globle.voicesearch.note;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CustomDataBaseHelper extends SQLiteOpenHelper {

    private static final String CREATE_TABLE = "create table CustomTag ("
            + DataBaseInfo.KEY_ID + " integer primary key autoincrement, "
            + DataBaseInfo.TAG + " text not null, "
            + DataBaseInfo.TAG_NAME + " text not null, "
            + DataBaseInfo.DATE + " long" + ");";

    public CustomDataBaseHelper(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // If creation fails, the error is only logged under "Tablo", and the helper carries on
            // without the table.
            db.execSQL(CREATE_TABLE);
        } catch (SQLiteException e) {
            Log.v("Tablo", e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops CustomTag and recreates it empty, so every stored note is
        // discarded rather than migrated.
        db.execSQL("drop table if exists " + "CustomTag");
        onCreate(db);
    }

}
