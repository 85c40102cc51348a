/*
 * Gathers integer codes, action strings and default sound file names shared by the ringtone code,
 * and builds system media paths from the running SDK level. The nested interfaces group the
 * constants: DefaultResource holds file names, Prefix joins getSystemMediaDir with audio
 * subfolders, and Property holds system property keys.
 */
package com.syvotia.module.callshowbase.ring;

import android.os.Build;

public class RingConstants {

    /**
     * 铃声相关
     */
    public static final int RING_ALL = -1;
    /**
     * The slot values 0 and 1 match the slot == 0 test in MtkRingtoneInterface.
     */
    public static final int SIM_SLOT_1 = 0;
    public static final int SIM_SLOT_2 = 1;
    public static final int COMING_SOUND = 0; // 来电铃声
    public static final int COMING_SOUND_1 = 1;
    public static final int COMING_SOUND_2 = 2;
    public static final int NOTIFICATION_SOUND = 3; // 通知声音
    public static final int NOTIFICATION_SOUND_1 = 4;
    public static final int NOTIFICATION_SOUND_2 = 5;
    public static final int CONTACTS_COMING_SOUND = 6;       //联系人来电
    public static final int CONTACTS_NOTIFICATION_SOUND = 7; //联系人通知
    public static final int CALENDAR_SOUND = 8; //日历
    public static final int ALARM_SOUND = 9;    //闹铃
    public static final int CALC_SOUND = 10; //计算器
    /**
     * The sound codes are not declared in numeric order: COMING_SOUND_ALL is 11,
     * DEFAULT_NOTIFICATION is 12 and NOTIFICATION_SOUND_ALL is 13. A new code must be checked
     * against all of them, and against RING_ALL at -1, to stay distinct.
     */
    public static final int COMING_SOUND_ALL = 11; // 来电铃声
    public static final int NOTIFICATION_SOUND_ALL = 13; // 通知声音
    public static final int DEFAULT_NOTIFICATION = 12; //默认通知
    public static final String KUYING_MUSIC_PERFIX = "zhuti_kuying_";
    public static final String RING_KEY = "ring_key";
    public static final String BROADCAST_SMS_RING = "com.dalrira.mms.NEW_MESSAGE_EXTERNAL";
    public static final String BROADCAST_DELETE_RING = "com.dalrira.android.show.deletering";
    public static final String START_UP_ACTION = "com.garvora.notification.START_UP";
    public static final String NEXT_ACTION = "com.garvora.notification.MUSIC_NEXT";
    public static final String PREV_ACTION = "com.garvora.notification.MUSIC_PREV";
    public static final String PLAY_PAUSE_ACTION = "com.garvora.notification.MUSIC_PLAY_PAUSE";
    public static final String REMOVE_ACTION = "com.garvora.notification.REMOVE_NOTIFY";
    public static final String FORCE_STOP = "com.garvora.notification.FORCE_STOP";

    public static final int REQ_CODE_ADD_EXTRA_AUDIO = 1;
    public static final int REQ_CODE_OPERATOR_AUDIO = 2;

    public interface DefaultResource {
        String DEF_SMS_UNDEFINE = "UNDEFINE";
        String DEF_SMS_QIKU_1 = "Default_SMS_tone1.ogg";
        String DEF_SMS_QIKU_2 = "Default_SMS_tone2.ogg";
        String DEF_SMS_LE_1 = "Message01.ogg";
        String DEF_SMS_LE_2 = "Message02.ogg";
        /**
         * These two names differ from the pair above only in the capital T of Tone. On a
         * case-sensitive file system they name different files.
         */
        String DEF_SMS_AFTER_O_1 = "Default_SMS_Tone1.ogg";
        String DEF_SMS_AFTER_O_2 = "Default_SMS_Tone2.ogg";
        String DEF_NOTIFICATION = "Message04.ogg";
        String DEF_RINGTONE_1 = "QIKU_Tone.ogg";
        String DEF_RINGTONE_2 = "Curiosity.ogg";
    }

    public static String getSystemMediaDir() {
        // API level 28 (P) and below gives /system/media/, and anything newer gives
        // /system/product/media/.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return "/system/media/";
        } else {
            return "/system/product/media/";
        }
    }

    public interface Prefix {
        /**
         * Interface fields are static, so these paths are computed once, when Prefix is first
         * initialized. On API 29, PREFIX_RINGTONE is /system/product/media/audio/ringtones/. The
         * SMS and notification prefixes resolve to the same folder.
         */
        String PREFIX_RINGTONE = getSystemMediaDir() + "audio/ringtones/";
        String PREFIX_SMS_RING = getSystemMediaDir() + "audio/notifications/";
        String PREFIX_NOTIFICATION = getSystemMediaDir() + "audio/notifications/";
    }

    public interface Property {
        String PROPERTY_RINGTONE_1 = "ro.config.ringtone";
        String PROPERTY_RINGTONE_2 = "ro.config.ringtone_2";
        String PROPERTY_NOTIFICATION = "ro.config.notification_sound";
        String PROPERTY_SMS_1 = "ro.config.smstone";
        String PROPERTY_SMS_2 = "ro.config.smstone_2";
    }
}
