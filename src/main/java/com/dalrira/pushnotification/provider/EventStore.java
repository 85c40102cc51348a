package com.dalrira.pushnotification.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalrira.pushnotification.model.PushConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached push configs in PushProvider, one row per task id, read back in the order they were last
 * saved.
 */
public class EventStore {

    private static final Gson gson = new Gson();

    public static List<PushConfig> loadAll(Context context) {
        List<PushConfig> configs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ProviderHelper.getEventsUri(context),
                new String[]{PushProvider.COLUMN_CONFIG}, null, null, PushProvider.COLUMN_ID);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    configs.add(gson.fromJson(cursor.getString(0), PushConfig.class));
                }
            } finally {
                cursor.close();
            }
        }
        return configs;
    }

    public static void save(Context context, PushConfig config) {
        ContentValues values = new ContentValues();
        values.put(PushProvider.COLUMN_TASK_ID, config.getTaskId());
        values.put(PushProvider.COLUMN_CONFIG, gson.toJson(config));
        context.getContentResolver().insert(ProviderHelper.getEventsUri(context), values);
    }

    public static void remove(Context context, long taskId) {
        context.getContentResolver().delete(ProviderHelper.getEventsUri(context),
                PushProvider.COLUMN_TASK_ID + "=?", new String[]{String.valueOf(taskId)});
    }
}
