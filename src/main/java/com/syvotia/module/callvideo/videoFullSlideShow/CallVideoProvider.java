/*
 * Lets other components read and change the call_show_video table through a ContentProvider. Every
 * operation targets that one table whatever the uri, passing selection, arguments and sort order
 * straight to SQLite. Delete, insert and query catch database errors and return -1, null or a null
 * cursor in their place. update always reports 0 rows, and getType gives no MIME type.
 */
package com.syvotia.module.callvideo.videoFullSlideShow;

import android.content.ContentProvider;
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
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // -1 separates a failed delete from one that matched 0 rows.
        int result = -1;
        try {
            result = mDatabase.delete(DataBaseHelper.USER_TABLE_NAME, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Log.d(TAG, "values = " + values);
        long rowId = -1;
        try {
            rowId = mDatabase.insert(DataBaseHelper.USER_TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the incoming uri if the insert succeeded, null otherwise; no row id is appended.
        return rowId == -1 ? null : uri;
    }

    @Override
    public boolean onCreate() {
        DataBaseHelper helper = new DataBaseHelper(getContext());
        // The writable database is opened once when the provider is created, and every later call
        // uses it.
        mDatabase = helper.getWritableDatabase();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(DataBaseHelper.USER_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
