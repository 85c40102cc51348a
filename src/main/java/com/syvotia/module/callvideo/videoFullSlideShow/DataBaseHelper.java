/*
 * Opens call_show_video.db and creates its single table the first time the database is opened;
 * CallVideoProvider reaches that table through USER_TABLE_NAME.
 */
package com.syvotia.module.callvideo.videoFullSlideShow;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "call_show_video.db";
    /**
     * onUpgrade does nothing, so an existing database keeps its current table when this number
     * rises.
     */
    private static final int DATABASE_VERSION = 4;
    public static final String USER_TABLE_NAME = "call_show_video";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        /**
         * id int 自增便于索引
         * phoneNumber String 号码
         * phoneName String 联系人 空就显示陌生电话
         * videoPath String 本地文件 保存一份到本地
         * gifPath String
         **/
        String sql = "CREATE TABLE IF NOT EXISTS " + USER_TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, phone_number TEXT, phone_name TEXT, video_path TEXT, gif_path TEXT)";
        Log.d("DataBaseHelper", "sql = " + sql);
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
