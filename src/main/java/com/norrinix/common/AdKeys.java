/*
 * Collects the string keys and int codes used to store and read ad data in maps, JSON and
 * configuration. Nested interfaces group the touch coordinates, cached-file fields, action types,
 * request types and switch types, and the remaining keys sit at the top level. Interface fields
 * are implicitly public static final, so each one is a compile-time constant copied into the code
 * that uses it. Changing a value therefore requires rebuilding every user of it.
 */
package com.norrinix.common;

public interface AdKeys {

    /**
     * Key names for the press and release coordinates of a touch.
     */
    public interface TouchKeys {
        public static final String downX = "downX";
        public static final String downY = "downY";
        public static final String upX = "upX";
        public static final String upY = "upY";
        /**
         * Unlike the keys around it, this is an int value to compare against rather than a key
         * name.
         */
        public static final int downNone = -999;
    }
    /**
     * Field names of a cached file record: source url, md5, local file, width, height and type.
     */
    public interface FileKeys {
        public static final String url = "url";
        public static final String md5 = "md5";
        public static final String file = "file";
        public static final String width = "width";
        public static final String height = "height";
        public static final String type = "type";
    }

    /**
     * Codes 1 to 7 plus -1. actionSevenAlt shares the value 7 with actionSeven, so the two cannot
     * be told apart at run time, and a switch listing both would not compile as duplicate cases.
     */
    public interface ActionTypes {
        public static final int actionOne = 1;
        public static final int actionTwo = 2;
        public static final int actionThree = 3;
        public static final int actionFour = 4;
        public static final int actionFive = 5;
        public static final int actionSix = 6;
        public static final int actionSeven = 7;
        public static final int actionNone = -1;
        public static final int actionSevenAlt = 7;
    }

    /**
     * Request codes 1 to 5. Unlike ActionTypes, this group has no value for none.
     */
    public interface RequestTypes {
        public static final int requestOne = 1;
        public static final int requestTwo = 2;
        public static final int requestThree = 3;
        public static final int requestFour = 4;
        public static final int requestFive = 5;
    }

    /**
     * Declared without public, but members of an interface are implicitly public, so this is as
     * visible as its siblings.
     */
    interface SwitchTypes {
        int switchOne = 1;
        int switchTwo = 2;
    }

    //重试次数
    String retryTimes = "retry_times";
    /**
     * The field names differ from the stored strings (silentIn holds "silent_i"), so search for
     * both the name and the string when tracing a key.
     */
    String silentIn = "silent_i";
    String silentOut = "silent_o";
    String networkType = "network_type";
    String outLockerStyle = "out_locker_style";
    String outDesktopStyle = "out_desktop_style";
    String outLockerRequestType = "out_locker_request_type";
    String outDesktopRequestType = "out_desktop_request_type";
    String typeSplashFullScreen = "type_splash_full_screen";
    String imgSize = "imgSize";
    String imgWidth = "imgWidth";
    String imgHeight = "imgHeight";
    //icon的位置
    String iconPos = "icon_pos";
    //icon的大小
    String iconSize = "icon_size";
    //icon的样式
    String iconStyle = "icon_style";
    //跳过按钮的位置
    String skipBtnPos = "skip_btn_pos";
    //跳过按钮的大小
    String skipBtnSize = "skip_btn_size";
    String appDetailPage = "app_detail_page";
    String ost = "ost";
    //优先级
    String priority = "priority";
    //下载的apk的路径
    String appDownloadFile = "appDownloadFile";
    String huayiAdSrc = "huayi_ad_src";
    String downloadUrl = "download_url";
    String uuid = "uuid";
    String expireTime = "expire_time";
    String silentEffective = "silent_effective";
    String title = "title";
    String desc = "desc";
    String videoUrl = "videoUrl";
    String videoDuration = "videoDuration";
    String btnText = "btnText";
    /**
     * Maps to lowercase "btnurl", unlike the camel-case keys around it. Lookups are
     * case-sensitive, so use the constant rather than a typed string.
     */
    String btnUrl = "btnurl";
    String actionType = "actionType";
    String adLogUrl = "adLogUrl";
    String adSourceUrl = "adSourceUrl";
    String adSourceText = "ad_source_text";
    String imgUrl = "imgUrl";
    String smallImgUrl = "smallImgUrl";
    String isRenderComponent = "isRenderComponent";
    String hasComponent = "hasComponent";
    String appName = "appName";
    String appPackageName = "appPackageName";
    String appVersionCode = "appVersionCode";
    String isDeepLink = "isDeepLink";
    String deepLinkUrl = "deepLinkUrl";
    String imgUrls = "imgUrls";
    String adPosId = "adPosId";
    String contentType = "contentType";
    String isAppDetailPageAutoDownload = "isAppDetailPageAutoDownload";
    String adStatus = "ad_status";
    String imageList = "imageList";
    String imgFile = "imgFile";
    String smallImgFile = "smallImgFile";
    String imgFiles = "imgFiles";
    String btnIconUrl = "btnIconUrl";
    String adSourceBitmap = "adSourceBitmap";
    String defaultType = "default";
    String activityType = "activity";
    String viewType = "view";
    String huayiDspAppId = "huayi_dsp_app_id";
    String huayiDspSpaceId = "huayi_dsp_space_id";

    /**
     * "ComponentName" and, further down, "AdRequestPolicy" start with a capital letter, unlike
     * their neighbors.
     */
    String componentName = "ComponentName";
    String isAvail = "isAvail";
    String isOpenAppDetailPage = "isOpenAppDetailPage";
    String requestId = "request_id";
    String polAdsReq = "pol_ads_req";
    //目标点
    String to = "ad_to";
    String adName = "adName";
    String appSize = "appSize";
    String appIconUrl = "appIconUrl";
    String brandName = "brandName";
    String adType = "adType";
    String adLocalAppId = "adLocalAppId";
    String adLocalPosId = "adLocalPosId";
    String ppto = "ppto";
    String reaperAdSense = "reaper_ad_sense";
    /**
     * The source codes are strings, while typeCodeThree is an int. The strings compare with equals
     * and the int with ==.
     */
    String sourceOne = "1";
    String sourceTwo = "2";
    int typeCodeThree = 3;
    String canCache = "canCache";
    String adCacheStartTime = "adCacheStartTime";
    String adRequestPolicy = "AdRequestPolicy";
    String adCallback = "ad_callback";
    String policyId = "policy_id";
    String adsAdvType = "ads_adv_type";
    String pictureTextLayout = "pictureTextLayout";
    String cmTo = "cm_to";
    String clickFrom = "click_from";
    String isComponentClicked = "isComponentClicked";
    String downloadProgress = "download_progress";
    String cacheKey = "_CACHE_KEY_";
    String adsenseUniId = "adsense_uni_id";
    String showOpenCd = "show_open_cd";
    String csjSiInterval = "csj_si_interval";
}
