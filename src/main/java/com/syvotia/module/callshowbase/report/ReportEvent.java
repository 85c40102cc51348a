/*
 * Shared event names, parameter keys and parameter values for analytics reports, plus helpers that
 * turn raw inputs into report values. Callers pick an EVENT_ constant as the event name and pair a
 * KEY_ constant with a VALUE_ constant or a helper's result as its parameters, which are then
 * passed to ReportUtil.onEvent. The helpers are pure functions: getValueTime buckets a duration in
 * milliseconds, and the three id mappers turn a category or channel id into a short page name,
 * falling back to an "other" label that keeps the unknown id. Several constants in different
 * groups share the same string, such as "page", "default" and "confirm_setting".
 */
package com.syvotia.module.callshowbase.report;

public class ReportEvent {

    /************** 通用 ***************/
    public static final String KEY_TIME = "time";
    /**
     * Values for KEY_TIME, as returned by getValueTime.
     */
    public static final String VALUE_TIME_FINISH = "finish";
    public static final String VALUE_TIME_ZERO = "0s";
    public static final String VALUE_TIME_LESS_3S = "less3s";
    public static final String VALUE_TIME_3S_6S = "3-6s";
    public static final String VALUE_TIME_MORE_6S = "6+s";

    /**
     * Buckets a duration in milliseconds: negative gives "finish", exactly 0 gives "0s", 1–2999
     * gives "less3s", 3000–5999 gives "3-6s", and 6000 or more gives "6+s"; e.g. 4500 falls into
     * "3-6s".
     */
    public static String getValueTime(long time) {
        // A negative time is treated as a separate case checked before zero, so it never lands in
        // a time bucket.
        if (time < 0) {
            return VALUE_TIME_FINISH;
        } else if (time == 0) {
            return VALUE_TIME_ZERO;
        } else if (time < 3 * 1000) {
            return VALUE_TIME_LESS_3S;
        } else if (time < 6 * 1000) {
            return VALUE_TIME_3S_6S;
        } else {
            return VALUE_TIME_MORE_6S;
        }
    }

    /**
     * Generic outcome values, not tied to one event.
     */
    public static final String VALUE_SUCCESS = "success";
    public static final String VALUE_FAIL = "fail";

    /**
     * Same strings as VALUE_RING_SETTING_TYPE_DEFAULT and VALUE_RING_SETTING_TYPE_SPECIFIC below.
     */
    public static final String VALUE_DEFAULT = "default";
    public static final String VALUE_SPECIFIC = "specific";

    public static final String EVENT_DYN_SHOW = "dyn_show";
    /**
     * KEY_DYN_PAGE takes VALUE_NEW to VALUE_OTHER; getValueCallVideoShowPage returns most of these
     * from a channel id.
     */
    public static final String KEY_DYN_PAGE = "page";
    public static final String VALUE_NEW = "new";
    public static final String VALUE_COOL = "cool";
    public static final String VALUE_WOMAN = "woman";
    public static final String VALUE_MAN = "man";
    public static final String VALUE_CARTOON = "cartoon";
    public static final String VALUE_FUNNY = "funny";
    public static final String VALUE_HOT = "hot";
    public static final String VALUE_OTHER = "other";
    public static final String EVENT_DYN_SETTING = "dyn_setting";
    public static final String KEY_DYN_TYPE = "type";
    public static final String VALUE_DYNRING = "dynring";
    public static final String VALUE_SYSTEMRING = "systemring";
    public static final String EVENT_VIDEO_REFRESH = "video_refresh";
    public static final String EVENT_VIDEO_PARSE = "parse";
    /**
     * KEY_RING_SHOW_PAGE values; the category ones are produced by getValueRingShowPage, while the
     * setting, success and searching values are for other screens.
     */
    public static final String EVENT_RING_SHOW = "ring_show";
    public static final String KEY_RING_SHOW_PAGE = "page";
    public static final String VALUE_RING_SHOW_PAGE_NEW = "new";
    public static final String VALUE_RING_SHOW_PAGE_CLASSIC = "classic";
    public static final String VALUE_RING_SHOW_PAGE_POPULAR = "popular";
    public static final String VALUE_RING_SHOW_PAGE_PURE = "pure";
    public static final String VALUE_RING_SHOW_PAGE_HOT = "hot";
    public static final String VALUE_RING_SHOW_PAGE_DOUYIN = "douyin";
    public static final String VALUE_RING_SHOW_PAGE_MANDARIN = "mandarin";
    public static final String VALUE_RING_SHOW_PAGE_WESTERN = "western";
    public static final String VALUE_RING_SHOW_PAGE_ANCIENT = "ancient";
    public static final String VALUE_RING_SHOW_PAGE_ELECTRIC = "electric";
    public static final String VALUE_RING_SHOW_PAGE_FUNNY = "funny";
    public static final String VALUE_RING_SHOW_PAGE_OTHER = "other";
    public static final String VALUE_RING_SHOW_PAGE_SETTING_RING = "setting_ring";
    public static final String VALUE_RING_SHOW_PAGE_SUCCESS_RING = "success_ring";
    public static final String VALUE_RING_SHOW_PAGE_SEARCHING = "searching";
    /**
     * KEY_AD_RECOMMEND takes either "on" or "off".
     */
    public static final String EVENT_AD_RECOMMEND = "ad_recommend";
    public static final String KEY_AD_RECOMMEND = "state";
    public static final String VALUE_AD_RECOMMEND_ON = "on";
    public static final String VALUE_AD_RECOMMEND_OFF = "off";

    /**
     * Maps each of eleven listed item ids to its page name; any other id returns "other" with the
     * id appended and no separator, e.g. "123" gives "other123". A null id throws
     * NullPointerException, as a switch on a String does.
     */
    public static String getValueRingShowPage(String itemId) {
        switch (itemId) {
            case "310301": {
                return VALUE_RING_SHOW_PAGE_NEW;
            }
            case "317141": {
                return VALUE_RING_SHOW_PAGE_CLASSIC;
            }
            case "317137": {
                return VALUE_RING_SHOW_PAGE_POPULAR;
            }
            case "317157": {
                return VALUE_RING_SHOW_PAGE_PURE;
            }
            case "317133": {
                return VALUE_RING_SHOW_PAGE_DOUYIN;
            }
            case "317201": {
                return VALUE_RING_SHOW_PAGE_MANDARIN;
            }
            case "317209": {
                return VALUE_RING_SHOW_PAGE_WESTERN;
            }
            case "317153": {
                return VALUE_RING_SHOW_PAGE_ANCIENT;
            }
            case "317149": {
                return VALUE_RING_SHOW_PAGE_ELECTRIC;
            }
            case "317145": {
                return VALUE_RING_SHOW_PAGE_FUNNY;
            }
            case "315497": {
                return VALUE_RING_SHOW_PAGE_HOT;
            }
            default: {
                return VALUE_OTHER + itemId;
            }
        }
    }

    /**
     * KEY_RING_CLICK_POSITION values name where in the UI the click happened.
     */
    public static final String EVENT_RING_CLICK = "ring_click";
    public static final String KEY_RING_CLICK_POSITION = "position";
    public static final String VALUE_RING_CLICK_POSITION_HOTSPOT = "hotspot";
    public static final String VALUE_RING_CLICK_POSITION_SEARCH = "search";
    public static final String VALUE_RING_CLICK_POSITION_SETTING_RINGTONE = "setting_ringtone";
    public static final String VALUE_RING_CLICK_POSITION_SETTING_RING = "setting_ring";
    public static final String VALUE_RING_CLICK_POSITION_CONFIRM_SEARCH = "confirm_search";
    public static final String VALUE_RING_CLICK_POSITION_CONFIRM_SETTING = "confirm_setting";
    /**
     * KEY_RING_FROM_CATEGORY takes the result of getValueRingFrom.
     */
    public static final String EVENT_RING_FROM = "ring_from";
    public static final String KEY_RING_FROM_CATEGORY = "category";
    /**
     * Keys sent with dyn_click; KEY_DYN_SHOW uses the same "show" string as other keys but is a
     * separate constant.
     */
    public static final String EVENT_DYN_CLICK = "dyn_click";
    public static final String KEY_DYN_CATEGORY = "category";
    public static final String KEY_DYN_LABEL = "label";
    public static final String KEY_DYN_NAME = "name";
    public static final String KEY_DYN_CLICK = "click";
    public static final String KEY_DYN_POSITION = "position";
    public static final String KEY_DYN_SHOW = "show";
    public static final String VALUE_RING_FROM_NEW = "new";
    public static final String VALUE_RING_FROM_CLASSIC = "classic";
    public static final String VALUE_RING_FROM_POPULAR = "popular";
    public static final String VALUE_RING_FROM_PURE = "pure";
    public static final String VALUE_RING_FROM_HOT = "hot";
    public static final String VALUE_RING_FROM_DOUYIN = "douyin";
    public static final String VALUE_RING_FROM_MANDARIN = "mandarin";
    public static final String VALUE_RING_FROM_WESTERN = "western";
    public static final String VALUE_RING_FROM_ANCIENT = "ancient";
    public static final String VALUE_RING_FROM_ELECTRIC = "electric";
    public static final String VALUE_RING_FROM_FUNNY = "funny";
    public static final String VALUE_RING_FROM_SEARCH = "search";
    public static final String VALUE_RING_FROM_OTHER = "other";

    /**
     * Same id table as getValueRingShowPage, with one extra case: the literal "search" maps to
     * "search". Unknown ids give "other" plus the id with no separator, and a null id throws
     * NullPointerException.
     */
    public static String getValueRingFrom(String itemId) {
        switch (itemId) {
            case "310301": {
                return VALUE_RING_FROM_NEW;
            }
            case "317141": {
                return VALUE_RING_FROM_CLASSIC;
            }
            case "317137": {
                return VALUE_RING_FROM_POPULAR;
            }
            case "317157": {
                return VALUE_RING_FROM_PURE;
            }
            case "317133": {
                return VALUE_RING_FROM_DOUYIN;
            }
            case "317201": {
                return VALUE_RING_FROM_MANDARIN;
            }
            case "317209": {
                return VALUE_RING_FROM_WESTERN;
            }
            case "317153": {
                return VALUE_RING_FROM_ANCIENT;
            }
            case "317149": {
                return VALUE_RING_FROM_ELECTRIC;
            }
            case "317145": {
                return VALUE_RING_FROM_FUNNY;
            }
            case "315497": {
                return VALUE_RING_FROM_HOT;
            }
            case "search": {
                return VALUE_RING_FROM_SEARCH;
            }
            default: {
                return VALUE_OTHER + itemId;
            }
        }
    }

    /**
     * Values for KEY_RING_SETTING_TYPE with the ring_setting event.
     */
    public static final String VALUE_RING_SETTING_TYPE_DEFAULT = "default";
    public static final String VALUE_RING_SETTING_TYPE_SPECIFIC = "specific";
    public static final String EVENT_RING_SETTING = "ring_setting";
    public static final String KEY_RING_SETTING_TYPE = "type";
    public static final String EVENT_LISTEN_RING = "listen_ring";
    public static final String EVENT_WATCH_VIDEO = "watch_video";
    /**
     * The *_from events take setting or success values to tell where the flow was entered from.
     */
    public static final String EVENT_DYN_WALLPAPER_FROM = "wallpaper_from";
    public static final String VALUE_SETTING_WALLPAPER = "setting_wallpaper";
    public static final String VALUE_SUCCESS_WALLPAPER = "success_wallpaper";
    public static final String EVENT_DYN_DETAILSHOW = "dyn_detailshow";
    public static final String EVENT_DYN_CALLPAGE_OFF = "callpage_off";
    public static final String EVENT_DYN_DYN_FROM = "dyn_from";
    public static final String VALUE_SETTING_DYN = "setting_dyn";
    public static final String VALUE_SECCESS_DYN = "seccess_dyn";
    /**
     * The urlcreation event carries KEY_URL_CREATION_BUTTON with VALUE_CONFIRM_SETTING or
     * VALUE_VIEW, and KEY_URL_CREATION_RESULT, which can take VALUE_SUCCESS or VALUE_FAIL.
     */
    public static final String EVENT_URL_CREATION_CLICK = "urlcreation";
    public static final String KEY_URL_CREATION_BUTTON = "button";
    public static final String VALUE_CONFIRM_SETTING = "confirm_setting";
    public static final String VALUE_VIEW = "view";
    public static final String KEY_URL_CREATION_RESULT = "result";

    /**
     * Maps eight listed channel ids to page values; unlike the two ring mappers, the fallback puts
     * an underscore between "other" and the id, e.g. "999" gives "other_999". A null channel id
     * throws NullPointerException.
     */
    public static String getValueCallVideoShowPage(String channelId) {
        switch (channelId) {
            case "315897": {
                return VALUE_NEW;
            }
            case "315869": {
                return VALUE_COOL;
            }
            case "318037": {
                return VALUE_WOMAN;
            }
            case "318033": {
                return VALUE_MAN;
            }
            case "315865": {
                return VALUE_CARTOON;
            }
            case "314757": {
                return VALUE_FUNNY;
            }
            case "315893": {
                return VALUE_HOT;
            }
            case "314717": {
                return VALUE_VIEW;
            }
            default: {
                return VALUE_OTHER + "_" + channelId;
            }
        }
    }

    /************* 统计 ***********/
    public static final String EVENT_LOADING = "loading";

    /**
     * 本地上传
     */
    public static final String EVENT_LOCAL_CLICK = "local";

    /**
     * 个人中心点击
     */
    public static final String EVENT_ME_CLICK = "me_click";
    /**
     * Values below go with KEY_ME_CLICK_POSITION on the me_click event.
     */
    public static final String KEY_ME_CLICK_POSITION = "position";
    // 取消确认
    public static final String VALUE_ME_CLICK_POSITION_CANCEL_CONFIRM = "cancel_confirm";
    public static final String VALUE_ME_CLICK_POSITION_CANCEL = "cancel";
    // 使用中
    public static final String VALUE_ME_CLICK_POSITION_INCALL = "incall";
    public static final String VALUE_ME_CLICK_POSITION_USING = "using";
    // 用户协议
    public static final String VALUE_ME_CLICK_POSITION_USER_TERM = "userterm";
    // 隐私政策
    public static final String VALUE_ME_CLICK_POSITION_PRIVACY = "privacypolicy";

    /**
     * 个人中心 使用中页面
     */
    public static final String EVENT_ME_PAGESHOW = "using_show";
    /**
     * Values below go with KEY_ME_PAGESHOW_USING on the using_show event, one per using page.
     */
    public static final String KEY_ME_PAGESHOW_USING = "page";
    public static final String VALUE_ME_PAGESHOW_USING_RING = "ring";
    public static final String VALUE_ME_PAGESHOW_USING_DYN = "dyn";
    public static final String VALUE_ME_PAGESHOW_USING_WALLPAPER = "wallpaper";
}
