/*
 * Reads and writes notes in the SQLite table CustomTag, whose columns are _id, tag, tag_name and
 * date, through one SQLiteDatabase handle. DB_Open fills that handle and DB_Close releases it.
 * Insert and Update_tag stamp date with the current time in milliseconds. getAllTagList turns
 * every row, highest _id first, into a CustomTag, with the date formatted as text.
 */
package com.obmetra.globle.voicesearch.note;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Wraps table CustomTag in database "MYTAG", version 1. db stays null until DB_Open runs, so call
 * DB_Open before any other method.
 */
public class TagDatabase {

    private final Context context;

    private final CustomDataBaseHelper dbhelper;

    private SQLiteDatabase db;

    /** Constructor **/
    public TagDatabase(Context ctx) {
        this.context = ctx;
        this.dbhelper = new CustomDataBaseHelper(this.context, DataBaseInfo.DATABASE, null, DataBaseInfo.DATABASE_VERSION);
    }

    /**Database close **/
    public void DB_Close() {
        // db is null before DB_Open, so calling this first throws NullPointerException.
        db.close();
    }

    /**Open database **/
    public void DB_Open() throws SQLiteException {
        try {
            // If a writable database cannot be opened, this falls back to read-only. Writes then
            // throw SQLiteException; only Insert catches it, returning -1.
            db = dbhelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            Log.v("Open database exception caught", ex.getMessage());
            db = dbhelper.getReadableDatabase();
        }
    }

    /**Insert note to database**/
    public long Insert(String note_name, String note_note) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("tag", note_name);
            cv.put("tag_name", note_note);
            // The date is stored as epoch milliseconds. getAllTagList converts it into readable
            // text.
            cv.put("date", System.currentTimeMillis());
            // insert returns the new row's id, or -1 when the row could not be inserted.
            return db.insert("CustomTag", null, cv);
        } catch (SQLiteException mSQLiteException) {
            Log.v("Veritabanina ekleme isleminde hata tespit edildi !", mSQLiteException.getMessage());
            return -1;
        }
    }

    /**Update note by ID**/
    public void Update_tag(int getID, String getTag, String getTag_name) {
        ContentValues updateVals = new ContentValues();
        updateVals.put("tag", getTag);
        updateVals.put("tag_name", getTag_name);
        updateVals.put("date", System.currentTimeMillis());
        // The id is bound as a parameter. An id with no row updates nothing, and no error is
        // raised.
        String where = "_id=?";
        String whereArgs[] = {String.valueOf(getID)};
        db.update("CustomTag", updateVals, where, whereArgs);
    }

    public Cursor getAllTagCursor() {
        // Sorting by "_id desc" puts rows with higher ids first.
        return db.query("CustomTag", null, null, null, null, null, "_id desc");
    }

    /**List of tag **/
    public ArrayList<CustomTag> getAllTagList(){
        ArrayList<CustomTag> customTagArrayList = new ArrayList<CustomTag>();
        Cursor mc = getAllTagCursor();
        // For an empty table, moveToFirst returns false, so an empty list comes back and the
        // cursor is still closed.
        if (mc.moveToFirst()) {
            do {
                int _id = mc.getInt(mc.getColumnIndex("_id"));
                String tag = mc.getString(mc.getColumnIndex("tag"));
                String tag_name = mc.getString(mc.getColumnIndex("tag_name"));
                // getTime() returns the same milliseconds that were read, and DateFormat.format
                // accepts a Number as milliseconds. The text uses the default locale's date-time
                // style and time zone.
                String date = DateFormat.getDateTimeInstance().format(new Date(mc.getLong(mc.getColumnIndex("date"))).getTime());

                CustomTag customTag = new CustomTag(_id, tag, tag_name, date);
                customTagArrayList.add(customTag);

            } while (mc.moveToNext());
        }
        mc.close();
        return customTagArrayList;
    }

    public void Delete_tag(int getID) {
        // The int id is concatenated straight into the where clause. An id with no matching row
        // deletes nothing.
        db.delete("CustomTag", "_id" + "=" + getID, null);
    }
}
