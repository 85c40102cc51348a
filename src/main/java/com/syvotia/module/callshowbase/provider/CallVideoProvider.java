/*
 * A content provider that exposes one SQLite table through query, insert and delete, passing the
 * caller's projection, selection, arguments and sort order straight to the database. The Uri is
 * ignored except that insert appends the new row id to it. The database is opened once in onCreate
 * and shared by every later call. Database exceptions are caught and printed, so callers get a
 * null cursor, a null Uri or -1 instead of an exception. getType returns null, and update changes
 * nothing and returns 0.
 */
package com.syvotia.module.callshowbase.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CallVideoProvider extends ContentProvider {
    private static final String TAG = "CallVideoProvider";
    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        // Opening here lets DataBaseHelper create the table on first use, before any query or
        // insert runs.
        mDatabase = new DataBaseHelper(getContext()).getWritableDatabase();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = null;
        try {
            // No Uri matching: every Uri reads the same table, and a null selection returns all
            // rows.
            cursor = mDatabase.query(DataBaseHelper.USER_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Log.d(TAG, "insert values = " + values);
        long rowId = -1;
        try {
            rowId = mDatabase.insert(DataBaseHelper.USER_TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the insert fails, otherwise the Uri with the new row ID appended.
        return rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        Log.d(TAG, "delete_old_video_number values = " + s);
        // -1 is returned only when delete throws; a delete that matches no rows returns 0.
        int result = -1;
        try {
            result = mDatabase.delete(DataBaseHelper.USER_TABLE_NAME, s, strings);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }
}
