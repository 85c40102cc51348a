package com.syvotia.task.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.Keep;

import com.syvotia.common.utils.BLog;
import com.syvotia.task.databasetask.data.TaskDataContract;
import com.syvotia.task.model.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
public class LoginInfoDao {

    private static final String TAG = "LoginInfoDao";

    /**
     * Returns every row in provider order; the list is empty when the table is empty or the query
     * throws.
     */
    public static List<LoginInfo> getLoginInfos(Context context) {
        List<LoginInfo> loginInfos = new ArrayList<LoginInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(TaskDataContract.Login.CONTENT_URI, null, null, null, null);
            while (cursor.moveToNext()) {
                loginInfos.add(getLoginInfoFromCursor(context, cursor));
            }
        } catch (Exception e) {
            BLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return loginInfos;
    }

    /**
     * If several rows match, the last one read wins; if none match, a new default LoginInfo is
     * returned rather than null.
     */
    public static LoginInfo getLoginInfoByAccountId(Context context, int accountId) {
        LoginInfo loginInfo = new LoginInfo();
        Cursor cursor = null;
        try {
            String selection = "accountId = ?";
            // Selection arguments must be strings, so an id of 42 becomes "42".
            String selectionArgs[] = {accountId + ""};
            cursor = context.getContentResolver().query(TaskDataContract.Login.CONTENT_URI, null, selection, selectionArgs, null);
            while (cursor.moveToNext()) {
                loginInfo = getLoginInfoFromCursor(context, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return loginInfo;
    }

    /**
     * Not wrapped in try, so any resolver exception reaches the caller.
     */
    public static void deleteLoginInfoByAccountId(Context context, long accountId) {
        String selection = "accountId = ?";
        String selectionArgs[] = {accountId + ""};
        context.getContentResolver().delete(TaskDataContract.Login.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Only the currently logged-in account's token is blanked; other rows keep theirs.
     */
    public static void setGTokenEmpty(Context context) {
        ContentValues values = new ContentValues();
        LoginInfo loginInfo = getCurrentLoginInfo(context);
        values.put("gToken", "");
        String selection = "accountId = ?";
        String selectionArgs[] = {String.valueOf(loginInfo.getAccountId())};
        context.getContentResolver().update(TaskDataContract.Login.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * First marks the current row logged out with an empty token, then issues a delete on the
     * separate logout URI, which the provider handles. Exceptions are not caught here.
     */
    public static void loginOut(Context context) {
        ContentValues values = new ContentValues();
        LoginInfo loginInfo = getCurrentLoginInfo(context);
        values.put("gToken", "");
        values.put("isLogin", 0);
        String selection = "accountId = ?";
        String selectionArgs[] = {String.valueOf(loginInfo.getAccountId())};
        context.getContentResolver().update(TaskDataContract.Login.CONTENT_URI, values, selection, selectionArgs);
        context.getContentResolver().delete(TaskDataContract.Login.CONTENT_URI_LOGIN_OUT, "", null);
    }

    /**
     * Finds the row with isLogin equal to 1; if more than one matches, the last read wins. With
     * none, or on error, a fresh LoginInfo is returned, so the result is never null.
     */
    public static LoginInfo getCurrentLoginInfo(Context context) {
        LoginInfo loginInfo = new LoginInfo();
        Cursor cursor = null;
        try {
            String selection = "isLogin = ?";
            String selectionArgs[] = {String.valueOf(1)};
            cursor = context.getContentResolver().query(TaskDataContract.Login.CONTENT_URI, null, selection, selectionArgs, null);
            // Unlike the other queries, this one checks for a null cursor before iterating, so a
            // null result leaves the default LoginInfo.
            while (cursor != null && cursor.moveToNext()) {
                loginInfo = getLoginInfoFromCursor(context, cursor);
            }
        } catch (Exception e) {
            BLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return loginInfo;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, and the calling
     * query methods catch it in their try blocks.
     */
    private synchronized static LoginInfo getLoginInfoFromCursor(Context context, Cursor cursor) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setOpenId(cursor.getString(cursor.getColumnIndexOrThrow("openId")));
        loginInfo.setPlatform(cursor.getInt(cursor.getColumnIndexOrThrow("platform")));
        loginInfo.setData(cursor.getString(cursor.getColumnIndexOrThrow("data")));
        loginInfo.setAccountId(cursor.getInt(cursor.getColumnIndexOrThrow("accountId")));
        loginInfo.setIsNew(cursor.getInt(cursor.getColumnIndexOrThrow("isNew")));
        loginInfo.setgToken(cursor.getString(cursor.getColumnIndexOrThrow("gToken")));
        loginInfo.setIsLogin(cursor.getInt(cursor.getColumnIndexOrThrow("isLogin")));
        return loginInfo;
    }

    /**
     * Reads the account id through getCurrentLoginInfo, so each call runs a provider query.
     */
    public synchronized static int getAccountId(Context context) {
        LoginInfo loginInfo = getCurrentLoginInfo(context);
        if (loginInfo == null) {
            return 0;
        } else {
            return loginInfo.getAccountId();
        }
    }

    /**
     * Also runs a fresh query on each call and returns the gToken of the row with isLogin 1.
     */
    public synchronized static String getGToken(Context context) {
        LoginInfo loginInfo = getCurrentLoginInfo(context);
        if (loginInfo == null) {
            return "";
        } else {
            return loginInfo.getgToken();
        }
    }

    /**
     * Writes by update first and inserts only if nothing matched. For accountId 42 with no row,
     * update returns 0 and the values are inserted; with an existing row, update returns 1 and no
     * insert happens.
     */
    public static void insertOrUpdateLoginInfo(Context context, LoginInfo loginInfo) {

        ContentValues values = new ContentValues();
        values.put("appId", loginInfo.getAppId());
        values.put("openId", loginInfo.getOpenId());
        values.put("platform", loginInfo.getPlatform());
        values.put("data", loginInfo.getData());
        values.put("accountId", loginInfo.getAccountId());
        values.put("gToken", loginInfo.getgToken());
        values.put("isLogin", loginInfo.getIsLogin());
        values.put("isNew", loginInfo.getIsNew());
        values.put("registeredTime", loginInfo.getRegisteredTime());

        String selection = "accountId = ?";
        String selectionArgs[] = {String.valueOf(loginInfo.getAccountId())};
        try {
            int update = context.getContentResolver().update(TaskDataContract.Login.CONTENT_URI, values, selection, selectionArgs);
            BLog.d(TAG, "loginInfo.update is " + update);
            if (update <= 0) {
                Log.e(TAG, "loginInfo.insert ");
                context.getContentResolver().insert(TaskDataContract.Login.CONTENT_URI, values);
            }
        } catch (Exception e) {
            // Failures in either update or insert are logged and swallowed, so the caller gets no
            // signal.
            BLog.e(TAG, "insertOrUpdateLoginInfo error is " + e.getMessage());
        }
    }

}
