/*
 * Process-wide facade over the runtime property provider, the base component table and the ad
 * runtime info table, plus the static PropertyContract.propertySwitch flag that gates writes here
 * and in QdasReporter. setPropertySwitch writes the flag directly, and refreshPropertySwitch
 * re-reads it from the provider, both on demand in isPropertySwitchOpened and, after
 * registerObserver, on every property URI change. Each change posts a message holding a weak
 * context reference to a handler on the ReaperHandlerThread looper. All public instance methods
 * except clearAllRuntimeInfo synchronize on the single instance.
 */
package com.norrinix.config.db.runtime;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenlero.immo.Logger;
import com.norrinix.common.ReaperHandlerThread;
import com.norrinix.config.ConfigManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 数据存储实现类
 * |- 存储至 property（运行时属性，包括 debug 开关设置等信息）
 * |- 存储至 component （保存基础配置信息和二级目录）
 * |- 存储至 runtime info （保存宿主应用运行时的广告请求信息）
 */
public class RuntimeInfoManager { // NOSONAR
    private static RuntimeInfoManager runtimeInfo;
    private static final int MSG_PROPERTY_CHANGED = 0;
    private final String tag = "RuntimeBaseInfoImpl";
    private RuntimePropertyHandler runtimePropertyHandler;
    private RuntimeInfoManager() {
        runtimePropertyHandler = new RuntimePropertyHandler();
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still
     * share one object and one handler.
     */
    public static RuntimeInfoManager getInstance(){
        synchronized (RuntimeInfoManager.class) {
            if(runtimeInfo == null){
                runtimeInfo = new RuntimeInfoManager();
            }
            return runtimeInfo;
        }
    }
    /**
     * 执行属性状态的获取任务
     */
    private static void refreshPropertySwitch(Context context) {
        // Maps the stored runtime_switch value to the flag: exactly "1" gives 1, while an empty
        // value or any other text such as "true" gives 0; if reading throws, the flag keeps its
        // previous value.
        try {
            RuntimePropertyProvider impl = new RuntimePropertyProvider(context);
            String value = impl.getPropertyValue(RuntimeProperty.KEY_RUNTIME_SWITCH);
            if(TextUtils.isEmpty(value)){
                Logger.debug("RuntimeBaseInfoImpl", "operatePropertyStatus value == null");
                PropertyContract.propertySwitch = 0;
                return;
            }
            PropertyContract.propertySwitch = "1".equals(value) ? 1 : 0;
        } catch (Exception e) {
            Logger.error("RuntimeBaseInfoImpl", "operatePropertyStatus error:" + e.getMessage());
        }
    }

    public synchronized String getRuntimeProperty(Context context, String key) {
        return new RuntimePropertyProvider(context).getPropertyValue(key);
    }

    /**
     * The property clear runs first; if it throws, the two table clears after it are skipped,
     * while the DAO clears log their own failures.
     */
    public void clearAllRuntimeInfo(Context context) {
        try {
            new RuntimePropertyProvider(context).deleteAllProperties();
            new AdRuntimeInfoDao(context).deleteAll();
            new BaseComponentDao(context).deleteAll();
        } catch (Exception e) {
            Logger.error(tag, "cleanAllRuntimeInfo error:" + e.getMessage());
        }
    }

    /**
     * Persists the switch and then sets the in-memory flag to the same value, so gated writes
     * react at once without waiting for the observer; if persisting throws, the flag is left
     * unchanged.
     */
    public synchronized void setPropertySwitch(Context context, int propertySwitchStatus) {
        try {
            Logger.debug(tag, "insertPropertySwitchStatus:" + propertySwitchStatus);
            // Running on the main thread is only logged; the provider call still goes ahead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.debug(tag, "insertPropertySwitchStatus operate in main thread");
            }
            new RuntimePropertyProvider(context).setRuntimeSwitch(propertySwitchStatus);
            PropertyContract.propertySwitch = propertySwitchStatus;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "insertPropertySwitchStatus:" + e.getMessage());
        }
    }

        public synchronized void clearQdasData(Context context) {
        PropertyContract.clearQdasData(context);
    }

    public synchronized void registerObserver(Context context) {
        try {
            if (context == null){
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.debug(tag, "RuntimePropertyImpl operate in main thread");
            }
            Uri propertyUri = PropertyContract.RUNTIME_PROPERTY_URI;
            // notifyForDescendants is true, so changes under the property URI are reported too;
            // every call adds another observer, and repeated calls mean repeated refreshes for a
            // single change.
            context.getContentResolver().registerContentObserver(propertyUri, true, new PropertyObserver(runtimePropertyHandler, new WeakReference<>(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean isPropertySwitchOpened(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.debug(tag, "propertySwitchOpened operate in main thread");
        }
        // The flag is re-read from the provider on every call, so the answer follows the stored
        // value even if the observer has not fired yet.
        refreshPropertySwitch(context); // force get value from database
        return 1 == PropertyContract.propertySwitch;
    }

    public synchronized void saveProperty(Context context, String key, String property) {
        // The value goes to ConfigManager first and is persisted after; if persisting throws,
        // ConfigManager already holds the new value.
        ConfigManager.getInstance().setProperty(key, property);
        new RuntimePropertyProvider(context).saveProperty(key, property);
    }

    public synchronized List<RuntimeProperty> queryRuntimeProperties(Context context) {
        return new RuntimePropertyProvider(context).getAllProperties();
    }

    public synchronized void insertBaseComponents(Context context, List<BaseComponentInfo> baseComponentInfos) {
        try {
            // Writes are skipped while the flag is 0; the flag is the last cached value and is not
            // refreshed here.
            if (PropertyContract.propertySwitch == 0) {
                Logger.debug(tag, "Ignore insert base component info.");
                return;
            }
            if (context == null || baseComponentInfos == null || baseComponentInfos.size() == 0) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.debug(tag, "BaseComponentImpl operate in main thread");
            }
            BaseComponentDao impl = new BaseComponentDao(context);
            // insertAll replaces the whole base component table with this list.
            impl.insertAll(baseComponentInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insertBaseComponent(Context context, BaseComponentInfo baseComponentInfo) {
        try {
            if (PropertyContract.propertySwitch == 0) {
                Logger.debug(tag, "Ignore insert base component info.");
                return;
            }
            if (context == null || baseComponentInfo == null) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.debug(tag, "BaseComponentImpl operate in main thread");
            }
            BaseComponentDao impl = new BaseComponentDao(context);
            // A single record is upserted, and the other rows stay in place.
            impl.upsert(baseComponentInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insertRuntimeInfo(Context context, AdRuntimeInfo AdRuntimeInfo) {
        try {
            // Same gate as the other inserts: nothing is stored while the cached flag is 0.
            if (PropertyContract.propertySwitch == 0) {
                Logger.debug(tag, "Ignore insert runtime info.");
                return;
            }
            if (context == null || AdRuntimeInfo == null) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.debug(tag, "RuntimeInfoImpl operate in main thread");
            }
            AdRuntimeInfoDao impl = new AdRuntimeInfoDao(context);
            impl.insert(AdRuntimeInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

// ------------------------------------------------------------------------
// RuntimePropertyHandler

    /**
     * RuntimeProperty 状态处理器
     */
    private static class RuntimePropertyHandler extends Handler {
        private final String TAG = "RuntimePropertyHandler";

        public RuntimePropertyHandler() {
            // Bound to the shared ReaperHandlerThread looper, so refreshes run off the caller's
            // thread, one after another.
            super(ReaperHandlerThread.getInstance().getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PROPERTY_CHANGED) {
                try {
                    // The message carries a weak context reference; if that context has been
                    // collected, the refresh is skipped.
                    if (msg.obj instanceof WeakReference) {
                        Context context = (Context) ((WeakReference<?>) msg.obj).get();
                        if (context == null) {
                            return;
                        }
                        refreshPropertySwitch(context);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "RuntimePropertyHandler error:" + e.getMessage());
                }
            }
        }
    }

    private class PropertyObserver extends ContentObserver {
        android.os.Handler handler;
        WeakReference<Context> contextRef;

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public PropertyObserver(android.os.Handler handler, WeakReference<Context> contextRef) {
            // The handler given to super is the same RuntimePropertyHandler, so onChange callbacks
            // also arrive on the ReaperHandlerThread looper.
            super(handler);
            this.handler = handler;
            this.contextRef = contextRef;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.debug(tag, "onChange uri: " + uri.toString());
            super.onChange(selfChange, uri);
            if (runtimePropertyHandler != null) {
                Message msg = runtimePropertyHandler.obtainMessage();
                msg.obj = contextRef;
                msg.what = MSG_PROPERTY_CHANGED;
                runtimePropertyHandler.sendMessage(msg);
            }
        }
    }
}
