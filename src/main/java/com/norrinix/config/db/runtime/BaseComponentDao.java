/*
 * Stores base component records (id, level, parent_id, detail, modify_d) through a ContentResolver
 * at the BASE_COMPONENT URI. upsert first asks isExists and then either updates the row matching
 * the id or inserts a new one. insertAll replaces the whole table: it calls deleteAll and then
 * applies one batch of inserts under the BASE_COMPONENT authority. findAll reads every row back
 * into BaseComponentInfo objects, and errors throughout are logged and swallowed.
 */
package com.norrinix.config.db.runtime;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.fenlero.immo.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础控件信息数据处理实现类
 */
public class BaseComponentDao { // NOSONAR
    private final String tag = "BaseComponentImpl";
    private volatile Context context;
    private ContentResolver resolver;
    private final Uri uri = PropertyContract.BASE_COMPONENT_URI;

    public BaseComponentDao(Context context) {
        this.context = context;
        resolver = this.context.getContentResolver();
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
     * 插入新数据（操作：检查、更新、插入）
     * （包括全局基础配置信息、二级目录）
     * @param baseComponentInfo 保存基础控件信息
     */
    public void upsert(BaseComponentInfo baseComponentInfo) {
        // Null input is ignored silently. The existence check and the write are separate provider
        // calls, so the choice between update and insert reflects the table as it was when
        // isExists ran.
        if (baseComponentInfo == null) return;
        try {
            String baseComponentId = baseComponentInfo.getId();
            boolean rowExists = isExists(baseComponentId);
            Logger.debug(tag, "dataExists:" + rowExists);

            ContentValues values = new ContentValues();
            values.put("id", baseComponentId);
            values.put("level", baseComponentInfo.getLevel());
            values.put("parent_id", baseComponentInfo.getParentId());
            values.put("detail", baseComponentInfo.getDetail());
            values.put("modify_d", baseComponentInfo.getModifyDate());
            // Example: if id "a1" is already stored, the row where id = "a1" is updated with all
            // five values, id included; otherwise a new row with id "a1" is inserted.
            if (rowExists) {//存在则更新
                String whereClause = "id" + " = ? ";
                String[] whereArgs = new String[]{baseComponentId};
                resolver.update(uri, values, whereClause,
                        whereArgs);
            } else {
                resolver.insert(uri, values);
            }

            Logger.debug(tag, "insert completed");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "BaseComponentImpl insert error:" + e.getMessage());
        }
    }

    /**
     * 重新保存基础配置信息（包括全局和二级信息）
     */
    public void insertAll(List<BaseComponentInfo> baseComponentInfos) {
        try {
            // A null or empty list returns before deleteAll, so the existing rows are kept rather
            // than wiped.
            if (baseComponentInfos == null || baseComponentInfos.size() == 0) {
                return;
            }
            // The delete is its own call ahead of the batch; if applyBatch then fails, the table
            // stays empty, because the exception is only logged.
            deleteAll();
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (BaseComponentInfo baseComponentInfo : baseComponentInfos) {
                ContentValues values = new ContentValues();
                values.put("id", baseComponentInfo.getId());
                values.put("level", baseComponentInfo.getLevel());
                values.put("parent_id", baseComponentInfo.getParentId());
                values.put("detail", baseComponentInfo.getDetail());
                values.put("modify_d", baseComponentInfo.getModifyDate());
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
                builder.withValues(values);
                ops.add(builder.build());

            }
            // All inserts reach the provider in one applyBatch call, one ContentProviderOperation
            // per list element, in list order.
            resolver.applyBatch(PropertyContract.BASE_COMPONENT_AUTHORITY, ops);
            Logger.debug(tag, "insert completed");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "BaseComponentImpl insert error:" + e.getMessage());
        }
    }

    /**
     * 判断设置项是否存在
     * @param baseComponentId 基础控件信息 Id
     * @return 是否存在
     */
    public boolean isExists(String baseComponentId) {
        // Only the id column is projected, since just the row count matters; any query error is
        // reported as false, which makes upsert try an insert.
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"id"};
            String selection = "id" + " = ? ";
            String[] selectionArgs = new String[]{baseComponentId};
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    "id" + " desc ");
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            Logger.error(tag, "dataExists error:" + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询所有数据，查询失败时返回 null
     * @return 基础控件信息 列表
     */
    public List<BaseComponentInfo> findAll() {
        // Works like the ad runtime findAll: a null cursor or a missing column yields null, an
        // empty table yields an empty list, and rows come sorted by id, descending.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null,
                "id" + " desc ");
        if(cursor == null){ return null; }
        try {
            List<BaseComponentInfo> baseComponentInfos = null;
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int levelColumn = cursor.getColumnIndexOrThrow("level");
            int parentIdColumn = cursor.getColumnIndexOrThrow("parent_id");
            int detailColumn = cursor.getColumnIndexOrThrow("detail");
            int modifyDateColumn = cursor.getColumnIndexOrThrow("modify_d");
            baseComponentInfos = new ArrayList<>();
            while (cursor.moveToNext()) {
                BaseComponentInfo baseComponentInfo = new BaseComponentInfo();
                baseComponentInfo.setDetail(cursor.getString(detailColumn));
                baseComponentInfo.setId(cursor.getString(idColumn));
                baseComponentInfo.setLevel(cursor.getString(levelColumn));
                baseComponentInfo.setParentId(cursor.getString(parentIdColumn));
                baseComponentInfo.setModifyDate(cursor.getString(modifyDateColumn));
                baseComponentInfos.add(baseComponentInfo);
            }
            return baseComponentInfos;
        } catch (Exception e) {
            Logger.error(tag, "error:" + e.getMessage());
            return null;
        } finally {
            cursor.close();
        }
    }



}
