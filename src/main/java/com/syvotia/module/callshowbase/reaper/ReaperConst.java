/*
 * Holds the ad SDK app credentials and the ad position ids that the rest of the module passes to
 * ReaperAdSDK. The ids are chosen once per process, in the static block, by app channel. A channel
 * ending in "toutiao" gets one set, and every other channel gets the set the fields already start
 * with. The static block runs when the class is first used, so getAppChannel must already return
 * the final channel by then. The fields are static but not final so that the block can overwrite
 * them. Callers should read the fields directly each time they need an id.
 */
package com.syvotia.module.callshowbase.reaper;

import com.syvotia.module.callshowbase.util.ApplicationUtil;

public class ReaperConst {
    public static final String REAPER_APP_ID = "YOUR_APP_ID";
    public static final String REAPER_APP_KEY = "YOUR_APP_KEY";

    /**
     * These initial values are the same as the ones in the default branch below, so reading a
     * field gives the same result whichever sets it.
     */
    public static String AD_POSITION_ID_CALLVIDEO_HOMEPAGE = "2719";
    public static String AD_POSITION_ID_WALLPAPER_REWARDED_VIDEO = "2722";
    public static String AD_POSITION_ID_VIDEO_REWARDED_VIDEO = "2723";
    public static String AD_POSITION_ID_WALLPAPER_SETTINGS_COMPLETED = "2724";
    public static String AD_POSITION_ID_VIDEO_SETTINGS_COMPLETED = "2725";
    public static String AD_POSITION_ID_RING_REWARDED_VIDEO = "2726";
    public static String AD_POSITION_ID_RING_SETTINGS_COMPLETED = "2727";
    public static String AD_POSITION_ID_VIDEO_FEED_FULL_SCREEN = "2720";
    public static String AD_POSITION_ID_VIDEO_FEED_BACK_REWARDED = "2927";
    public static String AD_POSITION_ID_EXIT_DIALOG = "3018";

    static {
        // 按渠道选择广告位ID
        if (ApplicationUtil.getAppChannel().endsWith("toutiao")) {
            // Each field in this branch pairs by name with the same field in the default branch.
            AD_POSITION_ID_CALLVIDEO_HOMEPAGE = "3142";//来电秀首页
            AD_POSITION_ID_WALLPAPER_REWARDED_VIDEO = "3145";//壁纸带动画效果激励视频
            AD_POSITION_ID_VIDEO_REWARDED_VIDEO = "3146";//开通会员去广告去水印激励视频
            AD_POSITION_ID_WALLPAPER_SETTINGS_COMPLETED = "3147";//壁纸带动画效果设置完成广告
            AD_POSITION_ID_VIDEO_SETTINGS_COMPLETED = "3148";//开通会员去广告去水印设置完成广告
            AD_POSITION_ID_RING_REWARDED_VIDEO = "3149";//铃声去广告激励视频
            AD_POSITION_ID_RING_SETTINGS_COMPLETED = "3150";//铃声去广告设置完成广告
            AD_POSITION_ID_VIDEO_FEED_FULL_SCREEN = "3143";//来电秀视频详情页信息流广告
            AD_POSITION_ID_VIDEO_FEED_BACK_REWARDED = "3153";//激励视频返回弹窗播放
            AD_POSITION_ID_EXIT_DIALOG = "3154";//退出弹窗广告
        } else {
            // Non-toutiao channels end up with the same ids the field initializers already gave
            // them.
            AD_POSITION_ID_CALLVIDEO_HOMEPAGE = "2719";//来电秀首页
            AD_POSITION_ID_WALLPAPER_REWARDED_VIDEO = "2722";//壁纸带动画效果激励视频
            AD_POSITION_ID_VIDEO_REWARDED_VIDEO = "2723";//开通会员去广告去水印激励视频
            AD_POSITION_ID_WALLPAPER_SETTINGS_COMPLETED = "2724";//壁纸带动画效果设置完成广告
            AD_POSITION_ID_VIDEO_SETTINGS_COMPLETED = "2725";//开通会员去广告去水印设置完成广告
            AD_POSITION_ID_RING_REWARDED_VIDEO = "2726";//铃声去广告激励视频
            AD_POSITION_ID_RING_SETTINGS_COMPLETED = "2727";//铃声去广告设置完成广告
            AD_POSITION_ID_VIDEO_FEED_FULL_SCREEN = "2720";//来电秀视频详情页信息流广告
            AD_POSITION_ID_VIDEO_FEED_BACK_REWARDED = "2927";//激励视频返回弹窗播放
            AD_POSITION_ID_EXIT_DIALOG = "3018";//退出弹窗广告
        }
    }
}
