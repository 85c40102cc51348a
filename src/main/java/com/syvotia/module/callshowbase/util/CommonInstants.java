package com.syvotia.module.callshowbase.util;

import com.syvotia.module.callshowbase.configcenter.CloudKey;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;

import java.util.HashMap;

/**
 * State shared across the call-show screens and services of the process.
 */
public class CommonInstants {
    /** Contacts picked for a call-show video: key phone number, value picked. */
    public HashMap<String, Boolean> mHashMap = new HashMap<>();
    /** Names of the picked contacts by phone number. */
    public HashMap<String, String> mHashName = new HashMap<>();
    /** A video (or rewarded video ad) is playing; ring previews stay silent meanwhile. */
    public boolean mIsVideoPlaying;
    /** The incoming-call video is on screen. */
    public boolean mIsCallPhoneShowing;

    private static class SingleTon {
        private static final CommonInstants sInstance = new CommonInstants();
    }

    private CommonInstants() {
    }

    public static CommonInstants getInstance() {
        return SingleTon.sInstance;
    }

    /**
     * Whether the device runs the vendor's own system, whose RingtoneManager sets a ringtone per
     * SIM.
     */
    public static boolean isFriendSystem() {
        return PlatformUtil.isLEPLUSPlatform();
    }

    public void setVideoPlayState(boolean playing) {
        mIsVideoPlaying = playing;
    }

    public void setCallPhoneShowingState(boolean showing) {
        mIsCallPhoneShowing = showing;
    }

    /**
     * Whether the call services run in the foreground, as the cloud config's power-consumption
     * switch says (on unless the config turns it off).
     */
    public boolean useForground() {
        String value = PreferenceUtil.getSharedPreference(ApplicationUtil.getApplication(), "cloud_control")
                .getString(CloudKey.JSN_ENABLE_POWER_CONSUMPTION_NOTIFICATION_KEY, "true");
        return Boolean.parseBoolean(value);
    }
}
