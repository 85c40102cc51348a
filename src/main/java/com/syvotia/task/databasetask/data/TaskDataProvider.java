package com.syvotia.task.databasetask.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * SQLite store behind {@link TaskDataContract}: one table of logins (openId, platform, data,
 * accountId, isNew, gToken, isLogin, appId, registeredTime).
 */
public class TaskDataProvider extends ContentProvider {
    private static final int LOGIN = 1;
    private static final int LOGIN_OUT = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(TaskDataContract.AUTHORITY, TaskDataContract.Login.TABLE_NAME, LOGIN);
        MATCHER.addURI(TaskDataContract.AUTHORITY, TaskDataContract.Login.PATH_LOGIN_OUT, LOGIN_OUT);
    }

    private DbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkLoginUri(uri);
        Cursor cursor = dbHelper.getReadableDatabase().query(TaskDataContract.Login.TABLE_NAME,
                projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        checkLoginUri(uri);
        return "vnd.android.cursor.dir/vnd." + TaskDataContract.AUTHORITY + "." + TaskDataContract.Login.TABLE_NAME;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkLoginUri(uri);
        long id = dbHelper.getWritableDatabase().insert(TaskDataContract.Login.TABLE_NAME, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        if (MATCHER.match(uri) == LOGIN_OUT) {
            count = dbHelper.getWritableDatabase().delete(TaskDataContract.Login.TABLE_NAME,
                    "isLogin = ?", new String[]{"0"});
        } else {
            checkLoginUri(uri);
            count = dbHelper.getWritableDatabase().delete(TaskDataContract.Login.TABLE_NAME, selection, selectionArgs);
        }
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkLoginUri(uri);
        int count = dbHelper.getWritableDatabase().update(TaskDataContract.Login.TABLE_NAME, values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    private void checkLoginUri(Uri uri) {
        if (MATCHER.match(uri) != LOGIN) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(TaskDataContract.Login.CONTENT_URI, null);
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "task.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TaskDataContract.Login.TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "appId TEXT, "
                    + "openId TEXT, "
                    + "platform INTEGER, "
                    + "data TEXT, "
                    + "accountId INTEGER, "
                    + "gToken TEXT, "
                    + "isLogin INTEGER DEFAULT 0, "
                    + "isNew INTEGER DEFAULT 0, "
                    + "registeredTime INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
