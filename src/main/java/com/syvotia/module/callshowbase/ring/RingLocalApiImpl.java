/*
 * Reads and writes the device's default and current ringtone, SMS tone and notification sound for
 * each SIM slot, through one lazily created shared instance. Default tone names come from system
 * properties, with a fixed prefix put in front. Current ringtones go through RingtoneFacade. On
 * Sprd platforms SMS tones go to a Settings.System key. On other platforms they go into four
 * scene-mode objects, which are fetched and written back by reflection on a system service object.
 * The service object and its SceneMode helper are fixed at construction, and the selected ring URI
 * is the only field that changes afterwards.
 */
package com.syvotia.module.callshowbase.ring;

import android.content.Context;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.syvotia.module.callshowbase.util.PlatformUtil;
import com.syvotia.module.callshowbase.util.ReflectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 本地铃声设置接口管理
 */
public class RingLocalApiImpl implements RingLocalApi {
    private static final String TAG = "RingLocalApiImpl";

    private static final String GlobalKeys_SYS_SERVICE = "qihooSystem";
    private static final String GlobalKeys_COOLPAD_SYS_SERVICE = "coolpadSystem";

    private static final String CLASS_NAME_SCENE_MODE = "com.yulong.android.server.systeminterface.bean.SceneMode";

    private static final String CLASS_NAME_QIKU_SCENE_MODE = "com.dalrira.android.server.systeminterface.bean.SceneMode";

    /**
     * The context from the first getInstance call, kept for the life of the singleton and used for
     * every content resolver access here.
     */
    private final Context mAppCxt;

    private final RingtoneFacade mRingtoneFacade;

    private final Object mSystemManager;

    /**
     * Held in memory only: setSelectRingUri sets it, getSelectRingUri reads it, and nothing here
     * persists it.
     */
    private Uri mSelectUri;

    private final SceneMode mSceneMode;

    private final static String SIGN = "\"";
    private static final String[] MEDIA_COLUMNS = new String[]{MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.TITLE, SIGN + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + SIGN,
            MediaStore.Audio.Media.TITLE_KEY, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ALBUM};

    private RingLocalApiImpl(Context context) {
        mAppCxt = context;
        mRingtoneFacade = new RingtoneFacade(mAppCxt);
        // The service name depends on API level: GlobalKeys_SYS_SERVICE from M onward, when
        // isBeforeAndroidM is false, and GlobalKeys_COOLPAD_SYS_SERVICE before M.
        // Context.getSystemService is called through ReflectUtil.
        Object systemManager = ReflectUtil.invoke(mAppCxt,
                "getSystemService",
                new Class[]{String.class},
                new Object[]{ !PlatformUtil.isBeforeAndroidM()?GlobalKeys_SYS_SERVICE : GlobalKeys_COOLPAD_SYS_SERVICE });
        // A null lookup is replaced by a bare Object, so mSystemManager and the SceneMode built
        // from it are never null, and SceneMode's null guards do not trigger for this instance;
        // what reflective calls then do on the bare Object depends on ReflectUtil.
        mSystemManager = systemManager == null ? new Object() : systemManager;
        mSceneMode = new SceneMode(mSystemManager);
    }

    /**
     * Double-checked lazy creation: only the context passed on the first call is stored, and the
     * contexts passed by later callers are ignored.
     */
    public static RingLocalApi getInstance(Context context) {
        if (sINSTANCE == null) {
            synchronized (RingLocalApiImpl.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new RingLocalApiImpl(context);
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * Returns the count that FileInputStream.available() reports for an existing regular file, and
     * 0 for a missing path, a directory or an open/read failure; the stream is closed in finally
     * on every path.
     */
    private long getRingFileSize(File file) {
        long s = 0;
        if (file.exists() && !file.isDirectory()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                s = fis.available();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("getRingFileSize", e.toString());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return s;
    }

    /**
     * An empty or null key returns false before the resolver is touched; any exception from the
     * provider, such as a refused settings write permission, is printed and turned into false.
     */
    public static boolean setSystemSetting(Context context, String key, String uri) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            Log.d(TAG, "setSystemSetting key = " + key + "uri path = " + uri);
            return Settings.System.putString(context.getApplicationContext().getContentResolver(), key, uri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getDefaultNotification() {
        // Returns PREFIX_NOTIFICATION followed by the file name in ro.config.notification_sound,
        // or followed by the built-in fallback name when that property is unset.
        String name = SystemProperties.get("ro.config.notification_sound", "Message04.ogg");
        return RingConstants.Prefix.PREFIX_NOTIFICATION + name;
    }

    @Override
    public String getDefaultRingtoneBySlot(int slotId) {
        // Slots other than 0 and 1 leave name empty, so for them the result is PREFIX_RINGTONE
        // alone.
        String name = "";
        if (slotId == 0) {
            name = SystemProperties.get("ro.config.ringtone", "QIKU_Tone.ogg");
        } else if (slotId == 1) {
            name = SystemProperties.get("ro.config.ringtone_2", "Curiosity.ogg");
        }
        return RingConstants.Prefix.PREFIX_RINGTONE + name;
    }

    @Override
    public String getDefaultSMSRingBySlot(int slotId) {
        // UNDEFINE is the fallback that marks an unset per-slot property. Slots other than 0 and 1
        // keep name empty, which is not the marker, so they return PREFIX_SMS_RING alone.
        String name = "";
        if (slotId == 0) {
            name = SystemProperties.get("ro.config.smstone", "UNDEFINE");
        } else if (slotId == 1) {
            name = SystemProperties.get("ro.config.smstone_2", "UNDEFINE");
        }
        if (!"UNDEFINE".equalsIgnoreCase(name)) {
            return RingConstants.Prefix.PREFIX_SMS_RING + name;
        }
        // Reached only for slot 0 or 1 with an unset property. Before Oreo, Qiku platforms use a
        // fixed name per slot and other platforms reuse the notification sound property; from Oreo
        // the notification sound property is used with a different fallback. Example: slot 1 on a
        // pre-Oreo Qiku platform gives PREFIX_SMS_RING plus Default_SMS_tone2.ogg.
        if (!PlatformUtil.isOreo()) {
            if (PlatformUtil.isQikuPlatform()) {
                name = slotId == 0 ? "Default_SMS_tone1.ogg" : "Default_SMS_tone2.ogg";
                return RingConstants.Prefix.PREFIX_SMS_RING + name;
            } else {
                name = SystemProperties.get("ro.config.notification_sound", "Message02.ogg");
                return RingConstants.Prefix.PREFIX_SMS_RING + name;
            }
        } else {
            name = SystemProperties.get("ro.config.notification_sound", "Default_SMS_Tone1.ogg");
            return RingConstants.Prefix.PREFIX_SMS_RING + name;
        }
    }

    @Override
    public Uri getRingtoneBySlot(int slot) {
        Log.i(TAG, "getRingtoneBySlot : slot = " + slot);
        return mRingtoneFacade.getRingtoneBySlot(slot);
    }

    @Override
    public Uri getSMSRingBySlot(int slot) {
        // Sprd platforms read the Settings.System key "messagetone" plus the slot number. Other
        // platforms call the per-slot getter on the service object, and any slot other than 0 or 1
        // leaves smsRing null.
        String smsRing = null;
        if (PlatformUtil.isSprdPlatform()) {
            smsRing = Settings.System.getString(mAppCxt.getContentResolver(), "messagetone" + slot);
        } else {
            if (slot == 0) {
                smsRing = (String) ReflectUtil.invoke(mSystemManager, "getCurrentSMSFirst", new Class[0]);
            } else if (slot == 1) {
                smsRing = (String) ReflectUtil.invoke(mSystemManager, "getCurrentSMSSecond", new Class[0]);
            }
        }
        Log.i(TAG, "getSMSRingBySlot slot = " + slot + " smsRing = " + (smsRing == null ? "" : smsRing));
        // A null reading becomes Uri.parse of an empty string, so callers receive an empty Uri
        // rather than null.
        return Uri.parse(smsRing == null ? "" : smsRing);
    }

    @Override
    public Uri getSelectRingUri() {
        return mSelectUri;
    }

    @Override
    public Uri getSystemNotification() {
        String notification = Settings.System.getString(mAppCxt.getContentResolver(), Settings.System.NOTIFICATION_SOUND);
        // Settings.System.getString returns null for an unset key, and that null is passed
        // through.
        return notification != null ? Uri.parse(notification) : null;
    }

    @Override
    public void setRingtoneBySlot(int slot, Uri uri) {
        Log.i(TAG, "setRingtoneBySlot : slot = " + slot + " uri = " + uri);
        // Exceptions from the platform-specific implementation are printed and dropped, so the
        // caller gets no sign that the write failed.
        try {
            mRingtoneFacade.setRingtoneBySlot(slot, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setSMSRingBySlot(int slot, Uri smsRing) {
        // result changes only on the Sprd path, so the reflective path returns true whatever the
        // scene-mode calls did. smsRing must be non-null, since both paths call toString on it.
        boolean result = true;
        if (PlatformUtil.isSprdPlatform()) {
            // Any nonzero slot maps to messagetone1.
            String key = slot == 0 ? "messagetone0" : "messagetone1";
            result = setSystemSetting(mAppCxt, key, smsRing.toString());
        } else {
            Object[] sceneModes;
            // Reads all four scene modes, sets the same SMS tone on each through the slot's
            // setter, then writes all four back. The write-back has to come after the setter
            // calls, because setSceneMode is what stores the changed objects.
            if ((sceneModes = mSceneMode.getSceneMode()) != null) {
                String smsKey = slot == 0 ? "setSmsMusicFirst" : "setSmsMusicSecond";
                for (Object obj : sceneModes) {
                    ReflectUtil.invoke(obj, smsKey, new Class[]{String.class}, new Object[]{smsRing.toString()});
                }
                mSceneMode.setSceneMode(sceneModes);
            }
        }
        return result;
    }

    @Override
    public void setSelectRingUri(Uri uri) {
        mSelectUri = uri;
    }

    @Override
    public void setSystemNotification(Uri notification) {
        // notification must be non-null; its string form is written and the putString result is
        // not checked.
        Settings.System.putString(mAppCxt.getContentResolver(), Settings.System.NOTIFICATION_SOUND, notification.toString());
    }

    /**
     * Moves the four scene modes between this class and the service object by integer key, through
     * reflection. In both directions, array index 0 to 3 stands for STANDARD, EXTERNAL, VIP and
     * PHONE, in that order.
     */
    private static class SceneMode {
        Object systemManager;

        enum SceneModeKey {
            /**
             * These are the integer keys passed to the service's getSceneMode and setSceneMode:
             * STANDARD=1, EXTERNAL=4, VIP=6, PHONE=7.
             */
            STANDARD(1), EXTERNAL(4), VIP(6), PHONE(7);

            private int key;

            SceneModeKey(int key) {
                this.key = key;
            }

            /**
             * Linear search over the constants; a key outside 1, 4, 6 and 7, for example 2, throws
             * RuntimeException.
             */
            public SceneModeKey fromKey(int key) {
                for (SceneModeKey sceneModeKey : values()) {
                    if (sceneModeKey.getKey() == key) {
                        return sceneModeKey;
                    }
                }
                throw new RuntimeException("Error key: " + key);
            }

            int getKey() {
                return key;
            }
        }

        SceneMode(Object systemManager) {
            this.systemManager = systemManager;
        }


        /**
         * Returns a new four-element array, one entry per key in enum order, each holding whatever
         * ReflectUtil.invoke returns for that key; it returns null only when systemManager is
         * null.
         */
        private Object[] getSceneMode() {
            if (systemManager == null) return null;
            return new Object[]{
                    ReflectUtil.invoke(systemManager, "getSceneMode", new Class[]{int.class}, new Object[]{SceneModeKey.STANDARD.getKey()}),
                    ReflectUtil.invoke(systemManager, "getSceneMode", new Class[]{int.class}, new Object[]{SceneModeKey.EXTERNAL.getKey()}),
                    ReflectUtil.invoke(systemManager, "getSceneMode", new Class[]{int.class}, new Object[]{SceneModeKey.VIP.getKey()}),
                    ReflectUtil.invoke(systemManager, "getSceneMode", new Class[]{int.class}, new Object[]{SceneModeKey.PHONE.getKey()})
            };
        }

        /**
         * Picks the class used as setSceneMode's second parameter type, by API level. After M it
         * loads CLASS_NAME_QIKU_SCENE_MODE, before M it loads CLASS_NAME_SCENE_MODE, and on M it
         * takes whichever of the two loads first. Load failures are logged rather than thrown, and
         * the method then returns null.
         */
        private Class<?> loadSceneModeClass() {
            Class<?> sceneModeClazz = null;
            try {
                if (PlatformUtil.isAfterAndroidM()) {
                    sceneModeClazz = Class.forName(CLASS_NAME_QIKU_SCENE_MODE);
                } else if (PlatformUtil.isBeforeAndroidM()) {
                    sceneModeClazz = Class.forName(CLASS_NAME_SCENE_MODE);
                } else if (PlatformUtil.isAndroidM()) {
                    // On M either class may exist: try the yulong one first, then the qiku one
                    try {
                        sceneModeClazz = Class.forName(CLASS_NAME_SCENE_MODE);
                    } catch (Exception e) {
                        try {
                            sceneModeClazz = Class.forName(CLASS_NAME_QIKU_SCENE_MODE);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "initialize sceneMode class exception -> " + e);
            }
            return sceneModeClazz;
        }

        /**
         * Writes objects[0] to objects[3] back under keys 1, 4, 6 and 7, in that order. The array
         * needs at least four entries, as getSceneMode's result has, or indexing throws. The class
         * is loaded again on every call.
         */
        private void setSceneMode(Object[] objects) {
            if (systemManager == null || objects == null) return;
            Class<?> sceneModeClazz = loadSceneModeClass();
            Log.d(TAG, "sceneModeClazz = " + sceneModeClazz);
            ReflectUtil.invoke(systemManager, "setSceneMode",
                    new Class[]{int.class, sceneModeClazz}, new Object[]{SceneModeKey.STANDARD.getKey(),
                    objects[0]});
            ReflectUtil.invoke(systemManager, "setSceneMode",
                    new Class[]{int.class, sceneModeClazz}, new Object[]{SceneModeKey.EXTERNAL.getKey(),
                    objects[1]});
            ReflectUtil.invoke(systemManager, "setSceneMode",
                    new Class[]{int.class, sceneModeClazz}, new Object[]{SceneModeKey.VIP.getKey(),
                    objects[2]});
            ReflectUtil.invoke(systemManager, "setSceneMode",
                    new Class[]{int.class, sceneModeClazz}, new Object[]{SceneModeKey.PHONE.getKey(),
                    objects[3]});
        }
    }

    private static RingLocalApiImpl sINSTANCE;

}
