/*
 * Copies ad position ids from configuration entries into the static fields of ReaperConst.
 * AdConfigManager.updateAdPositionId walks a list of AdConfigsBean and matches each modulePosId
 * against its fixed set of keys. On a match, it overwrites the corresponding ReaperConst field
 * with the entry's advPositionId as a string. initConfig accepts a JSON element but only logs it.
 */
package com.syvotia.module.callshowbase.config;

import android.util.Log;

import com.syvotia.module.callshowbase.reaper.ReaperConst;
import com.google.gson.JsonElement;

import java.util.List;

public class ConfigManager {

    public static final boolean CLOUD_CONFIG = false;
    private static final String TAG = "CallShowConfigManager";

    private static ConfigBean sConfigBean;


    /**
     * Only logs the element; no parsing or state change happens here.
     */
    public static void initConfig(JsonElement jsonElement) {
        Log.d(TAG, "initConfig jsonElement=" + jsonElement);
    }

    private static class AdConfigManager {
        /**
         * Each key below is the modulePosId text that selects which ReaperConst field an incoming
         * entry overwrites. The constant names repeat the name of the ReaperConst field each key
         * feeds.
         */
        private static final String AD_POSITION_ID_CALLVIDEO_HOMEPAGE = "12_banner_adv_101";
        private static final String AD_POSITION_ID_WALLPAPER_REWARDED_VIDEO = "12_rewarded_adv_102";
        private static final String AD_POSITION_ID_VIDEO_REWARDED_VIDEO = "12_rewarded_adv_103";
        private static final String AD_POSITION_ID_WALLPAPER_SETTINGS_COMPLETED = "12_banner_adv_104";
        private static final String AD_POSITION_ID_VIDEO_SETTINGS_COMPLETED = "12_banner_adv_105";
        private static final String AD_POSITION_ID_VIDEO_FEED_FULL_SCREEN = "12_draw_adv_106";
        private static final String AD_POSITION_ID_VIDEO_FEED_BACK_REWARDED = "12_rewarded_adv_107";
        private static final String AD_POSITION_ID_RING_REWARDED_VIDEO = "12_rewarded_adv_201";
        private static final String AD_POSITION_ID_RING_SETTINGS_COMPLETED = "12_banner_adv_202";
        private static final String AD_POSITION_ID_EXIT_DIALOG = "12_banner_adv_301";

        /**
         * A null list is ignored. Each entry's modulePosId must be non-null, because a switch on a
         * null String throws NullPointerException and the remaining entries are then never
         * reached.
         */
        private static void updateAdPositionId(List<ConfigBean.CallShowTasksBean.AdConfigsBean> adConfigsBeans) {
            if (adConfigsBeans == null) {
                return;
            }
            for (ConfigBean.CallShowTasksBean.AdConfigsBean adConfigsBean : adConfigsBeans) {
                String modulePosId = adConfigsBean.getModulePosId();
                // The numeric id is stored as decimal text, so advPositionId 5021 becomes "5021".
                String advPositionId = String.valueOf(adConfigsBean.getAdvPositionId());
                Log.d(TAG, "updateAdPositionId modulePosId=" + modulePosId + " advPositionId=" + advPositionId);
                // A key not in the list falls to default and changes nothing. If two entries share
                // a key, the later one wins, because each match simply reassigns the field.
                // Example: modulePosId "12_banner_adv_104" with advPositionId 7 sets
                // ReaperConst.AD_POSITION_ID_WALLPAPER_SETTINGS_COMPLETED to "7".
                switch (modulePosId) {
                    case AD_POSITION_ID_CALLVIDEO_HOMEPAGE:
                        ReaperConst.AD_POSITION_ID_CALLVIDEO_HOMEPAGE = advPositionId;
                        break;
                    case AD_POSITION_ID_WALLPAPER_REWARDED_VIDEO:
                        ReaperConst.AD_POSITION_ID_WALLPAPER_REWARDED_VIDEO = advPositionId;
                        break;
                    case AD_POSITION_ID_VIDEO_REWARDED_VIDEO:
                        ReaperConst.AD_POSITION_ID_VIDEO_REWARDED_VIDEO = advPositionId;
                        break;
                    case AD_POSITION_ID_WALLPAPER_SETTINGS_COMPLETED:
                        ReaperConst.AD_POSITION_ID_WALLPAPER_SETTINGS_COMPLETED = advPositionId;
                        break;
                    case AD_POSITION_ID_VIDEO_SETTINGS_COMPLETED:
                        ReaperConst.AD_POSITION_ID_VIDEO_SETTINGS_COMPLETED = advPositionId;
                        break;
                    case AD_POSITION_ID_RING_REWARDED_VIDEO:
                        ReaperConst.AD_POSITION_ID_RING_REWARDED_VIDEO = advPositionId;
                        break;
                    case AD_POSITION_ID_RING_SETTINGS_COMPLETED:
                        ReaperConst.AD_POSITION_ID_RING_SETTINGS_COMPLETED = advPositionId;
                        break;
                    case AD_POSITION_ID_VIDEO_FEED_FULL_SCREEN:
                        ReaperConst.AD_POSITION_ID_VIDEO_FEED_FULL_SCREEN = advPositionId;
                        break;
                    case AD_POSITION_ID_VIDEO_FEED_BACK_REWARDED:
                        ReaperConst.AD_POSITION_ID_VIDEO_FEED_BACK_REWARDED = advPositionId;
                        break;
                    case AD_POSITION_ID_EXIT_DIALOG:
                        ReaperConst.AD_POSITION_ID_EXIT_DIALOG = advPositionId;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
