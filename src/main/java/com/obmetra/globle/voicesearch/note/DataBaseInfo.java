/*
 * Constant names for the MYTAG database, its CustomTag table and columns, and schema version 1;
 * CustomDataBaseHelper builds its create statement from them.
 */
package com.obmetra.globle.voicesearch.note;

public class DataBaseInfo {
    public static final String DATABASE = "MYTAG";
    public static final String TABLE_NAME = "CustomTag";
    public static final String KEY_ID = "_id";
    public static final String TAG = "tag";
    public static final String TAG_NAME = "tag_name";
    public static final String DATE = "date";
    public static final int DATABASE_VERSION = 1;
}
