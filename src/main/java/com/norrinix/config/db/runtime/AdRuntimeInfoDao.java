/*
 * Reads, clears and appends ad request records through a ContentResolver at the RUNTIME_INFO URI,
 * converting between AdRuntimeInfo objects and the columns ad_r_id, ad_r_t, ad_r_d, ad_p and
 * modify_d. The resolver is fetched once in the constructor and used for the writes, while findAll
 * asks the context for a resolver on each call. Failures are logged and swallowed, so callers get
 * null from findAll and no signal at all from the writes.
 */
package com.norrinix.config.db.runtime;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.fenlero.immo.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告运行时信息数据处理实现类
 * 对象处理数据类：AdRuntimeInfo
 */
public class AdRuntimeInfoDao { // NOSONAR
    private final String tag = "RuntimeInfoImpl";
    private volatile Context context;
    private ContentResolver resolver;
    private final Uri uri = PropertyContract.RUNTIME_INFO_URI;

    public AdRuntimeInfoDao(Context context) {
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    /**
     * 查询所有数据
     * @param condition 查询条件语句（未使用）
     * @return 运行时信息
     */
    public List<AdRuntimeInfo> findAll(String condition) {
        // Rows are ordered by the id column, descending; a null cursor from the provider is
        // reported as null rather than as an empty list.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null,
                "id" + " desc ");
        if (cursor == null) {
            return null;
        }
        try {
            List<AdRuntimeInfo> runtimeInfos = null;
            // Column indexes are resolved once before iterating; a missing column throws, and the
            // catch turns that into a null result instead of a partial list.
            int adRequestIdColumn = cursor.getColumnIndexOrThrow("ad_r_id");
            int adRequestTimeColumn = cursor.getColumnIndexOrThrow("ad_r_t");
            int adResultDetailColumn = cursor.getColumnIndexOrThrow("ad_r_d");
            int adPositionColumn = cursor.getColumnIndexOrThrow("ad_p");
            int modifyDateColumn = cursor.getColumnIndexOrThrow("modify_d");
            runtimeInfos = new ArrayList<AdRuntimeInfo>();
            while (cursor.moveToNext()) {
                AdRuntimeInfo runtimeInfo = new AdRuntimeInfo();
                runtimeInfo.setAdRequestId(cursor.getString(adRequestIdColumn));
                runtimeInfo.setAdRequestTime(cursor.getString(adRequestTimeColumn));
                runtimeInfo.setAdResultDetail(cursor.getString(adResultDetailColumn));
                runtimeInfo.setAdPosition(cursor.getString(adPositionColumn));
                runtimeInfo.setModifyDate(cursor.getString(modifyDateColumn));
                runtimeInfos.add(runtimeInfo);
            }
            return runtimeInfos;
        } catch (Exception e) {
            Logger.error(tag, "error:" + e.getMessage());
            return null;
        } finally {
            // Once past the null check, the cursor is closed on every path, including the normal
            // return of the built list.
            cursor.close();
        }
    }

    /**
     * 清除当前表内所有数据
     */
    public void deleteAll() {
        try {
            resolver.delete(uri, null, null);
        } catch (Exception e) {
            Logger.error(tag, "deleteAllData error:" + e.getMessage());
        }
    }
    /**
     * 插入新数据
     * @param runtimeInfo 运行时信息
     */
    public void insert(AdRuntimeInfo runtimeInfo) {//NOSONAR
        // Only the five data columns are written and the object's own id is not put into the
        // values; a null runtimeInfo raises a NullPointerException that the catch logs.
        try {
            ContentValues values = new ContentValues();
            values.put("ad_r_id", runtimeInfo.getAdRequestId());
            values.put("ad_r_t", runtimeInfo.getAdRequestTime());
            values.put("ad_r_d", runtimeInfo.getAdResultDetail());
            values.put("ad_p", runtimeInfo.getAdPosition());
            values.put("modify_d", runtimeInfo.getModifyDate());
            resolver.insert(uri, values);
            Logger.debug(tag, "insert completed");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "RuntimeInfoImpl insert error:" + e.getMessage());
        }
    }

}
