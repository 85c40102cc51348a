/*
 * Keeps per-contact ringtone choices in one SQLite table, whose rows are matched by contact name
 * plus phone number. Every public method calls init first, which lazily opens one writable
 * database held in static fields and reused by all later calls. put updates the rows matching the
 * name and number when isExist finds one and inserts otherwise. getRingImgUrl reads the image URL
 * by name, number and ring URL, and remove deletes by name and number.
 */
package com.syvotia.module.callring.ring;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

public class RingDBHelper {
    /**
     * Static, so the helper and database are shared process-wide and built from the context of the
     * first caller.
     */
    private static SQLiteOpenHelper mSqLiteOpenHelper;
    private static SQLiteDatabase mSqLiteDatabase;

    private static final String CONTACT_NAME = "contact_name";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String RING_URL = "ring_url";
    private static final String RING_NAME = "ring_name";
    private static final String RING_IMG_URL = "ring_img_url";
    private static final String EXTRA_DATA = "extra_data";

    /**
     * Version is fixed at 1 and onUpgrade is empty, so the schema comes only from onCreate, which
     * runs when the database file is first created.
     */
    private static class RingSQLiteOpenHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "callring.db";
        private static final int DATABASE_VERSION = 1;
        static final String TABLE = "contacts_ring_info";


        RingSQLiteOpenHelper(@Nullable Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }


        /**
         * The _id column autoincrements and every other column is TEXT; the extra_data column is
         * created here but no method in this class writes it.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //SQL语句
            String sql = "CREATE TABLE IF NOT EXISTS " + TABLE +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    CONTACT_NAME + " TEXT," +
                    PHONE_NUMBER + " TEXT," +
                    RING_URL + " TEXT," +
                    RING_NAME + " TEXT," +
                    RING_IMG_URL + " TEXT," +
                    EXTRA_DATA + " TEXT)";
            Log.d("DataBaseHelper", "sql = " + sql);

            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }

    /**
     * The null check makes creation happen once; getWritableDatabase opens the database and, on
     * first use, triggers onCreate to build the table.
     */
    private static void init(Context context) {
        if (mSqLiteOpenHelper == null) {
            mSqLiteOpenHelper = new RingSQLiteOpenHelper(context);
            mSqLiteDatabase = mSqLiteOpenHelper.getWritableDatabase();
        }
    }

    /**
     * Returns true when the query yields at least one row. Any exception is printed and reported
     * as false, which would make put insert.
     */
    private static boolean isExist(Context context, String selection, String[] args) {
        init(context);
        boolean isExist = false;
        try (Cursor cursor = mSqLiteDatabase.query(RingSQLiteOpenHelper.TABLE, null, selection, args, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * Acts as an upsert on the name and number pair. Calling it twice with the same pair and a
     * different ring_url leaves the existing rows updated to the second URL, and the update
     * changes every row that matches.
     */
    public static void put(Context context, String contact_name, String phone_number, String ring_url, String ring_name, String ring_img_url) {
        init(context);

        ContentValues values = new ContentValues();
        values.put(CONTACT_NAME, contact_name);
        values.put(PHONE_NUMBER, phone_number);
        values.put(RING_URL, ring_url);
        values.put(RING_NAME, ring_name);
        values.put(RING_IMG_URL, ring_img_url);

        String[] whereArgs = {contact_name, phone_number};
        String whereClause = CONTACT_NAME + "=? AND " + PHONE_NUMBER + "=?";
        if (isExist(context, whereClause, whereArgs)) {
            mSqLiteDatabase.update(RingSQLiteOpenHelper.TABLE, values, whereClause, whereArgs);
        } else {
            mSqLiteDatabase.insert(RingSQLiteOpenHelper.TABLE, null, values);
        }
    }

    /**
     * Returns null when no row matches all three values or the query throws; if several rows
     * match, the first row's value is returned.
     */
    public static String getRingImgUrl(Context context, String contact_name, String phone_number, String ring_url) {
        init(context);

        String ring_img_url = null;
        String[] columns = {RING_IMG_URL};
        String selection = CONTACT_NAME + "=? AND " + PHONE_NUMBER + "=? AND " + RING_URL + "=?";
        String[] selectionArgs = {contact_name, phone_number, ring_url};
        try (Cursor cursor = mSqLiteDatabase.query(RingSQLiteOpenHelper.TABLE, columns, selection, selectionArgs, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ring_img_url = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ring_img_url;
    }

    /**
     * Deletes every row for the name and number pair; no match leaves the table unchanged.
     */
    public static void remove(Context context, String contact_name, String phone_number) {

        init(context);

        String[] whereArgs = {contact_name, phone_number};
        String whereClause = CONTACT_NAME + "=? AND " + PHONE_NUMBER + "=?";
        mSqLiteDatabase.delete(RingSQLiteOpenHelper.TABLE, whereClause, whereArgs);
    }

}
