/*
 * Opens call_show_video.db at schema version 4 and creates the one table that CallVideoProvider
 * reads and writes. The table has an autoincrement _id and text columns for phone number, name,
 * video path and gif path. onUpgrade is empty, so raising the version leaves an existing table and
 * its rows unchanged.
 */
package com.syvotia.module.callshowbase.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "call_show_video.db";

    private static final int DATABASE_VERSION = 4;

    public final static String USER_TABLE_NAME = "call_show_video";

    public DataBaseHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS makes the statement do nothing if the table already exists.
        sql.append("CREATE TABLE IF NOT EXISTS " + USER_TABLE_NAME + "(");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("phone_number TEXT, ");
        sql.append("phone_name TEXT, ");
        sql.append("video_path TEXT, ");
        sql.append("gif_path TEXT");
        sql.append(")");
        Log.d("DataBaseHelper", "sql = " + sql.toString());
        sqLiteDatabase.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
