/*
 * Adapts one ad server to the SDK's request pipeline. createRequestExecutor gives a
 * HuaYiRequestTask the request, and the task POSTs a JSON description of the app, user, device,
 * network and ad slot, encrypted by CryptoUtils. parseResponseBody decrypts the reply and turns
 * each returned ad into an AdDataCache. parseAdCreative stores what later steps need as extras on
 * that cache: the request size, the click and download URLs, the URL and download types, and
 * per-event lists of tracking URLs. On a click, loadAd resolves the landing or download URL from
 * those extras; reportEvent later picks the tracking list for an event, fills its macros and hits
 * each URL, retrying a failed URL once. init must run first, because it chooses the host and loads
 * the app fields and user agent that every request carries.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlero.immo.CryptoUtils;
import com.fenlero.immo.Logger;
import com.fenlero.immo.AppLaunchChecker;
import com.fenlero.immo.ResponseCloser;
import com.fenlero.immo.UrlMacros;
import com.norrinix.ad.AdDataCache;
import com.norrinix.ad.AdEventType;
import com.norrinix.cache.downloader.ApkInstaller;
import com.norrinix.common.Device;
import com.norrinix.common.SplashAdSize;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.SplashNormalPolicy;
import com.norrinix.reaper.BumpVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HuaYiWrapper extends RequestAPIWrapper {

    /**
     * SDK_VERSION is a compile-time constant, so this forward reference is legal and the tag reads
     * "QKHuaYiSDKWrapper_1.33".
     */
    private static final String LOG_TAG = "QKHuaYiSDKWrapper_"
            + HuaYiWrapper.SDK_VERSION; // 组合log，方便排查

    /**
     * Sent as api_version in the request body, returned by getVersion and built into LOG_TAG;
     * sdk_version in the body carries BumpVersion.value() instead.
     */
    private static final String SDK_VERSION = "1.33";
    private static final String SDK_VERSION_CODE = "46";
    private static final String SCHEME = "http";
    public static final   int    TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final String VALUE_0 = "0";
    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";
    public static final String VALUE_7 = "7";
    public static final String VALUE_8 = "8";
    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;
    public static final int ACTION_TYPE_4 = 4;

    /**
     * Tracking entries with event_type "0" are templates: parseAdCreative replaces
     * EVENT_TYPE_PLACEHOLDER in them with one of these codes, which yields one URL per event.
     */
    public static final   String EVENT_TYPE_0  = "0";
    public static final String EVENT_TYPE_PLACEHOLDER = "__EVENTTYPE__";
    public static final String EVENT_TYPE_1  = "1";
    public static final String EVENT_TYPE_2  = "2";
    public static final String EVENT_TYPE_3  = "3";
    public static final String EVENT_TYPE_4  = "4";
    public static final String EVENT_TYPE_5  = "5";
    public static final String EVENT_TYPE_6  = "6";
    public static final String EVENT_TYPE_7  = "7";
    public static final String EVENT_TYPE_8  = "8";
    public static final String EVENT_TYPE_9  = "9";
    public static final String EVENT_TYPE_10 = "10";
    public static final String EVENT_TYPE_11 = "11";
    public static final String EVENT_TYPE_12 = "12";

    /**
     * Values of an event_track entry's plat field; they select which UrlMacros expansion
     * parseAdCreative applies to that entry's notify URL.
     */
    public static final String PLAT_ADMASTER = "ADMASTER";
    public static final String PLAT_MIAOZHEN = "MIAOZHEN";

    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int DEFAULT_OPTION = 1;

    private static final int CAP_FLAG_256 = 1 << 8;

    /**
     * getCapSet ORs one of these bits into cap_set for each shopping app it finds installed; for
     * example, only the first and third apps present gives 1 | 4 = 5.
     */
    private static final int CAP_SET_TB = 1; // 淘宝支持标志位
    private static final int CAP_SET_JD = 1 << 1; // 京东支持标志位
    private static final int CAP_SET_PDD = 1 << 2; // 拼多多支持标志位
    private static final int CAP_SET_SN = 1 << 3; //苏宁

    // 淘宝包名
    private static final String PKG_TAOBAO  = "com.taobao.taobao";
    // 京东包名
    private static final String PKG_JD      = "com.jingdong.app.mall";
    // 拼多多包名
    private static final String PKG_PDD     = "com.xunmeng.pinduoduo";
    private static final String PKG_SUNING  = "com.suning.mobile.ebuy";  //苏宁

    /**
     * Extras keys: parseAdCreative stores tracking-URL lists and click data under them, and
     * reportAdEvent and resolveClickUrl read them back, so both sides must use the same constant.
     */
    private static final String START_DOWNLOAD_URLS_KEY = "huayi_start_download_urls";


    public static final String PARAM_VER = "ver";
    public static final String API_VERSION_VALUE = "1";
    public static final String PARAM_APP_ID = "appId";

    private static final String JSON_MEDIA_TYPE = "application/json";
    private static final String AD_SCAN_URL_KEY = "huayi_ad_scan_url";
    private static final String AD_DOWN_URL_KEY = "huayi_ad_down_url";
    private static final String PULL_ADS_PATH = "sdkPullAds.do";
    private static final String SHOW_URLS_KEY = "huayi_show_urls";
    private static final String SDK_TYPE = "reaper";
    private static final String API_PATH = "api";
    private static final String DOWNLOADED_URLS_KEY = "huayi_downloaded_urls";
    private static final String CLICK_URLS_KEY = "huayi_click_urls";
    private static final String INSTALLED_URLS_KEY = "huayi_installed_urls";
    private static final String START_INSTALLED_URLS_KEY = "huayi_start_installed_urls";
    private static final String OPEN_URLS_KEY = "huayi_open_urls";
    private static final String CLOSE_URLS_KEY = "huayi_close_urls";
    private static final String ACTIVE_URLS_KEY = "huayi_active_urls";
    private static final String OPEN_DEEPLINK_URLS_KEY = "huayi_open_deeplink_urls";
    private static final String OPEN_WEBVIEW_URLS_KEY = "huayi_open_webview_urls";
    private static final String APP_DOWNLOAD_ID_KEY = "huayi_app_download_id";

    /**
     * Hold raw fields of the creative JSON; resolveClickUrl reads url_type and down_type to decide
     * whether a click URL needs a second request.
     */
    private static final String URL_TYPE_KEY = "url_type";
    private static final String INTRO_URL_KEY = "intro_url";
    private static final String DOWN_TYPE_KEY = "down_type";

    /**
     * The request size is stored per ad so that the __REQ_WIDTH__-style macros can be filled at
     * click time. The click size is cached from the clicked view so that later calls without a
     * view can reuse it.
     */
    private static final String REQUEST_WIDTH_KEY = "huayi_request_width";
    private static final String REQUEST_HEIGHT_KEY = "huayi_request_height";
    private static final String CLICK_WIDTH_KEY = "huayi_click_width";
    private static final String CLICK_HEIGHT_KEY = "huayi_click_height";
    /**
     * buildRequestUrl picks this host or testHost according to debugMode.
     */
    private static String prodHost = "prod.adserver.example";
    private static String testHost =
            "test.adserver.example";
    // 是否是debug模式
    public static boolean debugMode = false;
    /**
     * Filled by loadPackageInfo during init; they stay null when package info cannot be read.
     */
    private String versionName;
    private String versionCode;
    private String packageName;
    private String appName;
    /**
     * Used by this class for the click-detail lookup in requestAdDetailUrl and for the tracking
     * hits in requestTrackUrl.
     */
    private OkHttpClient httpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
    private PackageManager packageManager;
    /**
     * WebView user agent set by loadPackageInfo. It is sent in the body as ua and browser_ua, and
     * HuaYiRequestTask reads it for the User-Agent header.
     */
    String userAgent;

    public HuaYiWrapper(Context context){
        super(context);
    }

    final HttpUrl buildRequestUrl(AdRequest adRequest) {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme(SCHEME)
                .host(debugMode ? testHost : prodHost)
                .addPathSegment(API_PATH)
                .addPathSegment(PULL_ADS_PATH)
                .addQueryParameter(PARAM_VER, API_VERSION_VALUE)
                .addQueryParameter(PARAM_APP_ID, adRequest.getAppId());
        Logger.debug(LOG_TAG, "url = " + urlBuilder.toString());
        return urlBuilder.build();
    }

    /**
     * Serialises the request parameters, encrypts them with the key and IV that CryptoUtils.KEY_ID
     * selects, and wraps the ciphertext as the POST body. When encryption yields null, an IO error
     * is recorded on a fresh result collector and null is returned instead of a body.
     */
    final RequestBody buildRequestBody(AdRequest adRequest) {
        JSONObject request = buildRequestParams(adRequest);
        String data = null;
        if (request != null) {
            Logger.debug(LOG_TAG, "spliceRequestAdBody , params = " + request.toString());
            data = CryptoUtils.encrypt(request.toString(), CryptoUtils.KEY_ID,
                    CryptoUtils.KEYS.get(CryptoUtils.KEY_ID), CryptoUtils.IVS.get(CryptoUtils.KEY_ID));
            Logger.debug(LOG_TAG, "spliceRequestAdBody , encpydata = " + data);
        }

        if (data == null) {
            AdResponse.AdResultCollector resultCollector = adRequest.newResultCollector();
            setIoError(resultCollector);
            return null;
        }

        return RequestBody.create(MediaType.parse(JSON_MEDIA_TYPE), data.getBytes());
    }

    /**
     * 功能描述：构建请求参数
     *
     * @param adRequest: 请求广告对象
     * @return Json类型参数
     */
    private JSONObject buildRequestParams(AdRequest adRequest) {
        // Besides the fields set here, the root object also receives a top-level bid, which
        // buildDeviceIdArray writes into it as a side effect.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sdk_type", SDK_TYPE);
        jsonObject.put("api_version", SDK_VERSION);
        jsonObject.put("ua", userAgent);
        jsonObject.put("browser_ua", userAgent);
        jsonObject.put("sdk_version_code", SDK_VERSION_CODE);
        jsonObject.put("sdk_version", BumpVersion.value());

        jsonObject.put("app", buildAppInfo(adRequest));
        jsonObject.put("user", buildUserInfo());
        // The root object is passed in so that bid lands beside app, user and device at the top
        // level, not inside device.
        jsonObject.put("device", buildDeviceInfo(jsonObject));
        jsonObject.put("network", buildNetworkInfo());
        // A one-element array: each request asks for exactly one ad space.
        JSONArray array = buildAdspaces(adRequest);
        jsonObject.put("adspaces", array);
        jsonObject.put("is_debug",false);
        return jsonObject;
    }

    /**
     * Describes the single slot being requested. For a splash slot (adspace type 2), the size
     * starts as the full screen. When the policy is a SplashNormalPolicy with a positive view
     * height, the size becomes what SplashAdSize picks for that view. Other slot types send the
     * width and height given on the request.
     */
    private JSONArray buildAdspaces(AdRequest adRequest) {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("adspace_id", adRequest.getAdSpaceId());
        int adspaceType = toAdspaceType(adRequest);
        jsonObject.put("adspace_type", adspaceType);
        jsonObject.put("allowed_html", false);
        int width;
        int height;
        // 开屏广告位
        if (adspaceType == 2) {
            width = Device.getScreenWidth(context);
            height = Device.getScreenHeight(context);
            AdRequestPolicy policy = adRequest.getPolicy();
            if (policy instanceof SplashNormalPolicy) {
                SplashNormalPolicy splashNormalPolicy = (SplashNormalPolicy) policy;
                int adWidth = splashNormalPolicy.getViewWidth();
                int adHeight = splashNormalPolicy.getViewHeight();
                if (adHeight > 0) {
                    SplashAdSize size = SplashAdSize.
                            getOptimalSplashAdSize(context, adWidth, adHeight);
                    width = size.getWidth();
                    height = size.getHeight();
                }
            }

        } else {
            width = adRequest.getWidth();
            height = adRequest.getHeight();

        }
        jsonObject.put("width", width);
        jsonObject.put("height", height);
        jsonObject.put("impression_num", 1);
        jsonObject.put("open_type", 0);
        List<Integer> array = new ArrayList<Integer>(2);
        array.add(2);
        array.add(3);
        array.add(7);
        jsonObject.put("interaction_type", array);

        ArrayList<Integer> asset = buildInteractionTypes();

        jsonObject.put("asset", asset);
        jsonObject.put("adspace_position", 0);
        jsonObject.put("keywords", "");
        jsonObject.put("page_id", "");
        jsonObject.put("session_data", "");
        jsonObject.put("impression_time", 8);
        // Bitmask of installed shopping apps, recomputed on every request rather than cached.
        jsonObject.put("cap_set", getCapSet(context));

        jsonArray.add(jsonObject);
        return jsonArray;
    }

    /**
     * Checks each of the four package names with ApkInstaller and ORs that app's bit into the
     * result. The label string exists only for the debug log. Example: with the first and fourth
     * apps installed, the log reads CAP_SET_TB_INSTALLED | CAP_SET_SN_INSTALLED and the return is
     * 1 | 8 = 9. With none installed it returns 0.
     */
    private static int getCapSet(Context application) {
        int capSet = 0;
        StringBuffer installPkgs = new StringBuffer();
        if (ApkInstaller.isAppInstalled(application,PKG_TAOBAO)) {
            installPkgs.append("CAP_SET_TB_INSTALLED");
            capSet |= CAP_SET_TB;
        }
        if (ApkInstaller.isAppInstalled(application,PKG_JD)) {
            // The separator is added only when a label is already present, so the string never
            // starts with " | ".
            if (installPkgs.length() > 0 ) {
                installPkgs.append(" | ");
            }
            installPkgs.append("CAP_SET_JD_INSTALLED");
            capSet |= CAP_SET_JD;
        }
        if (ApkInstaller.isAppInstalled(application,PKG_PDD)) {
            if (installPkgs.length() > 0 ) {
                installPkgs.append(" | ");
            }
            installPkgs.append("CAP_SET_PDD_INSTALLED");
            capSet |= CAP_SET_PDD;
        }
        if (ApkInstaller.isAppInstalled(application,PKG_SUNING)) {
            if (installPkgs.length() > 0 ) {
                installPkgs.append(" | ");
            }
            installPkgs.append("CAP_SET_SN_INSTALLED");
            capSet |= CAP_SET_SN;
        }

        Logger.debug(LOG_TAG,"getCapSet. " + installPkgs.toString());
        return capSet;
    }

    /**
     * Turns a server error code into a failed result named AD_LOAD_SUCCESS_NO_AD. The code picks a
     * label, and any code not listed gives an empty label. For example, code 5 with message "x"
     * gives "SPACE_UNEXIST, requestId: <id>, code: 5, msg: x". The callers in this class pass the
     * ad space id as requestId.
     */
    protected AdResponse buildErrorResponse(AdResponse.AdResultCollector resultCollector,
                                            String requestId, int errorCodeStr, String message) {
        String errorCode = String.valueOf(errorCodeStr);
        Logger.error(LOG_TAG, "onLoadSuccessNoAd : code: " + errorCode + " , msg : " + message);
        String errorFormat;
        switch (errorCodeStr) {
            case 1:
                errorFormat = "Protocol error";
                break;
            case 2:
                errorFormat = "APPLICATION_ERROR";
                break;
            case 3:
                errorFormat = "NO_RESULT";
                break;
            case 4:
                errorFormat = "BLACKLIST_ERROR";
                break;
            case 5:
                errorFormat = "SPACE_UNEXIST";
                break;
            case 6:
                errorFormat = "SPACE_UNMATCH";
                break;
            case 7:
                errorFormat = "SPACE_STATUS";
                break;
            case 8:
                errorFormat = "SPACE_FLOWDAYLIMIT";
                break;
            case 80:
                errorFormat = "MEDIAID_UNEXIST";
                break;
            case 81:
                errorFormat = "Key error";
                break;
            case 82:
                errorFormat = "Decryption failure";
                break;
            default:
                errorFormat = "";
                break;
        }
        String errorMsg = String.format("%s, requestId: %s, code: %s, msg: %s", errorFormat, requestId, String.valueOf(errorCodeStr), message);

        return resultCollector.setSuccess(false).setEventName("AD_LOAD_SUCCESS_NO_AD")
                .setErrorCode(errorCode).setErrorMessage(errorMsg).build();
    }

    /**
     * Sent as the slot's asset list, the four codes 1 to 4.
     */
    private ArrayList<Integer> buildInteractionTypes() {
        ArrayList<Integer> list = new ArrayList<>(4);
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        return list;
    }

    /**
     * These fields come from loadPackageInfo, so they are null if init has not run. app_version
     * carries the numeric version code, not the version name.
     */
    private JSONObject buildAppInfo(AdRequest adRequest) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_id", adRequest.getAppId());
        jsonObject.put("app_name", appName);
        jsonObject.put("package_name", packageName);
        jsonObject.put("app_version", versionCode);
        jsonObject.put("channel_id", "");
        jsonObject.put("category", "");
        jsonObject.put("app_keywords", "");
        return jsonObject;
    }

    private JSONObject buildUserInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", UserInfoProvider.getInstance(context).getUserId());
        return jsonObject;
    }

    /**
     * os_type and device_type are fixed at 2. screen_orientation is 2 in landscape and 1
     * otherwise. screen_density is truncated to an int, so a density of 2.75 is sent as 2.
     */
    private JSONObject buildDeviceInfo(JSONObject baseInfo) {
        JSONObject jsonObject = new JSONObject();
        // This call also writes bid into baseInfo.
        JSONArray deviceIdArray = buildDeviceIdArray(baseInfo);
        jsonObject.put("device_id", deviceIdArray);
        jsonObject.put("os_type", 2);
        jsonObject.put("os_version", Device.getOsVersion());
        jsonObject.put("os_api_level", Device.getApiLevel());
        jsonObject.put("brand", Device.getBrand());
        jsonObject.put("model", Device.getModel());
        jsonObject.put("channel", Device.getChannel());
        jsonObject.put("device_type", 2);
        jsonObject.put("language", Device.getLanguage());
        jsonObject.put("screen_width", Device.getScreenWidth(context));
        jsonObject.put("screen_height", Device.getScreenHeight(context));
        jsonObject.put("screen_height", Device.getScreenHeight(context));
        jsonObject.put("screen_density", (int) Device.getScreenDensity(context));
        jsonObject.put("screen_orientation", Device.isLandscape(context) ? 2 : 1);
        jsonObject.put("jailbreaked", false);
        jsonObject.put("os_api_level", Device.getApiLevel());
        jsonObject.put("webv_ua", Device.getWebViewUserAgent(context));
        jsonObject.put("oaid ", Device.getOaid());
        return jsonObject;
    }

    //获取自己定义的deviceId
    private JSONArray buildDeviceIdArray(JSONObject baseInfo) {
        // Each identifier that Device returns non-empty becomes one entry of device_id,
        // device_id_type and hash_type, in the order IMEI, IMSI, MEID, m1 (twice), OAID. Missing
        // identifiers are skipped, so the array can be empty. Every added value is also appended
        // to stringBuilder, which feeds bid.
        JSONArray array = new JSONArray();
        DeviceIdInfo info;
        StringBuilder stringBuilder = new StringBuilder();
        //get imei
        String imei = Device.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            info = new DeviceIdInfo();
            info.deviceId = imei;
            info.deviceIdType = DeviceIdInfo.ID_TYPE_3;
            info.hashType = DeviceIdInfo.HASH_TYPE_0;
            stringBuilder.append(info.deviceId);
            array.add(info.toJson());
        }
        //get imsi
        String imsi = Device.getImsi(context);
        if (!TextUtils.isEmpty(imsi)) {
            info = new DeviceIdInfo();
            info.deviceId = imsi;
            info.deviceIdType = DeviceIdInfo.ID_TYPE_8;
            info.hashType = DeviceIdInfo.HASH_TYPE_0;
            stringBuilder.append(info.deviceId);
            array.add(info.toJson());
        }
        //get meid
        String meid = Device.getMeid(context);
        if (!TextUtils.isEmpty(meid)) {
            info = new DeviceIdInfo();
            info.deviceId = meid;
            info.deviceIdType = DeviceIdInfo.ID_TYPE_4;
            info.hashType = DeviceIdInfo.HASH_TYPE_0;
            stringBuilder.append(info.deviceId);
            array.add(info.toJson());
        }
        //get m1
        String m1 = Device.getM1(context);
        Logger.debug(LOG_TAG, "m1 = " + m1);
        if (!TextUtils.isEmpty(m1)) {
            // m1 is sent only in hashed form: the lowercased CryptoUtils.md5 result as type 1
            // here, and the lowercased CryptoUtils.sha1 result as type 9 below. A null hash skips
            // that entry.
            String md5m1 = CryptoUtils.md5(m1);
            if (md5m1 != null) {
                md5m1 = md5m1.toLowerCase();
                info = new DeviceIdInfo();
                info.deviceId = md5m1;
                info.deviceIdType = DeviceIdInfo.ID_TYPE_1;
                info.hashType = DeviceIdInfo.HASH_TYPE_0;
                stringBuilder.append(info.deviceId);
                array.add(info.toJson());
            }

        }

        if (!TextUtils.isEmpty(m1)) {
            info = new DeviceIdInfo();
            String sha1M1 = CryptoUtils.sha1(m1);
            if (sha1M1 != null) {
                sha1M1 = sha1M1.toLowerCase();
                info.deviceId = sha1M1;
                info.deviceIdType = DeviceIdInfo.ID_TYPE_9;
                info.hashType = DeviceIdInfo.HASH_TYPE_0;

                stringBuilder.append(info.deviceId);
                array.add(info.toJson());
            }
        }

        String oaid = Device.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            info = new DeviceIdInfo();
            info.deviceId = oaid;
            info.deviceIdType = DeviceIdInfo.ID_TYPE_10;
            info.hashType = DeviceIdInfo.HASH_TYPE_0;
            stringBuilder.append(info.deviceId);
            array.add(info.toJson());
        }
        // bid is CryptoUtils.md5 of all collected IDs followed by System.nanoTime(), so it differs
        // on every request even for the same device. It is written into the root request object,
        // not the device object.
        long timestamp = System.nanoTime();
        stringBuilder.append(timestamp);
        String bid = CryptoUtils.md5(stringBuilder.toString());
        baseInfo.put("bid", bid);
        return array;
    }

    /**
     * is_abroad parses a system property that defaults to "0"; a value that is not an integer
     * falls back to 0. With an IMSI, carrier_id is the code getCarrierId derives from its prefix
     * and real_carrier_id is the raw IMSI. Without one, they are 0 and the empty string.
     */
    private JSONObject buildNetworkInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ip", Device.getIp(context));
        jsonObject.put("network_type", getNetworkType());
        String mobileAbroad = Device.getSystemProperty("persist.qiku.operators.isabroad", "0");
        try {
            jsonObject.put("is_abroad", Integer.parseInt(mobileAbroad));
        } catch (Exception exception) {
            jsonObject.put("is_abroad", 0);
        }
        String imsi = Device.getImsi(context);
        if (!TextUtils.isEmpty(imsi)) {
            String carrierId = String.valueOf(getCarrierId(imsi));
            jsonObject.put("carrier_id", Integer.valueOf(carrierId));
        } else {
            jsonObject.put("carrier_id", 0);
            imsi = "";
        }
        jsonObject.put("real_carrier_id", imsi);
        return jsonObject;
    }

    /**
     * Codes sent as carrier_id; getCarrierId returns 0 for any prefix it does not list.
     */
    public static final int CARRIER_CM = 70120;
    public static final int CARRIER_CT = 70121;
    public static final int CARRIER_CU = 70123;

    /**
     * Matches the first five digits of the IMSI. For example, "460011234567890" starts with
     * "46001" and gives CARRIER_CU (70123). A null or unlisted IMSI gives 0.
     */
    private static int getCarrierId(String imsi) {
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                //CM
                return CARRIER_CM;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                //CU
                return CARRIER_CU;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                //CT
                return CARRIER_CT;
            }
        }
        return 0;
    }

    /**
     * Maps Device's enum to the wire code: WiFi 1, 2G 2, 3G 3, 4G 4, and any other type 0.
     */
    private int getNetworkType() {
        Device.NetworkType type = Device.getNetworkType(context);
        switch (type) {
        case NETWORK_WIFI:
            return 1;
        case NETWORK_2G:
            return 2;
        case NETWORK_3G:
            return 3;
        case NETWORK_4G:
            return 4;
        default:
            return 0;
        }
    }

    /**
     * Each ad load gets its own task bound to this wrapper, so the task can use the wrapper's user
     * agent, URL and body builders and result helpers.
     */
    @Override
    protected AdRequestExecutor createRequestExecutor(AdRequest adRequest) {
        return new HuaYiRequestTask(this, context, adRequest);
    }

    /**
     * Supplies the hooks AdRequestExecutor works with: the request to send, parsing of a normal
     * reply, a test for status 400, and parsing of a reply read as unencrypted JSON error fields.
     */
    class HuaYiRequestTask extends AdRequestExecutor{

        /**
         * The same object as the enclosing instance; used to reach its user agent and result
         * builders.
         */
        final HuaYiWrapper owner;
        HuaYiRequestTask(HuaYiWrapper owner, Context context, AdRequest adRequest){
            super(context, adRequest);
            this.owner = owner;
        }

        @Override
        protected AdResponse parseResponse(AdRequest adRequest,Response response) throws
                IOException {
            return parseResponseBody(adRequest,response);
        }

        @Override
        protected Request buildRequest() {
            // The Content-Encrypt header tells the server that the JSON-typed body holds the
            // encrypted text from buildRequestBody.
            return new Request.Builder()
                    .addHeader("content-type", "application/json")
                    .addHeader("Content-Encrypt", "AES")
                    .addHeader("User-Agent", owner.userAgent)
                    .url(buildRequestUrl(adRequest))
                    .post(buildRequestBody(adRequest))
                    .build();
        }

        @Override
        protected AdResponse parseRetryResponse(AdRequest adRequest, Response response) {
            // Unlike parseResponseBody, this path does not decrypt the body: it parses it directly
            // as JSON and turns error_code and error_msg into a failed result. A body that parses
            // to null yields the no-body result, and a read failure yields the exception result.
            AdResponse.AdResultCollector resultCollector = adRequest.newResultCollector();
            try {
                byte[] bytes = response.body().bytes();
                String resBody = new String(bytes);
                Logger.debug(LOG_TAG,"resBody:" + resBody);
                JSONObject appResponse = JSON.parseObject(resBody);
                if (appResponse == null) {
                    return owner.buildNoBodyResult(resultCollector);
                }
                int errorCode = appResponse.getIntValue("error_code");
                String errorMsg = appResponse.getString("error_msg");
                return owner.buildErrorResponse(resultCollector,adRequest.getAdSpaceId(),errorCode,errorMsg);
            } catch (IOException e) {
                e.printStackTrace();
                return owner.buildExceptionResult(adRequest,e);
            }
        }

        @Override
        protected boolean shouldRetry(Response response) {
            // Only status 400 is flagged here; other failure codes are not.
            return response.code() == 400;
        }
    }

    /**
     * Reads the whole body, decrypts it with the same key and IV used for the request, and parses
     * the plaintext as JSON. parseAdCreative turns each object in ads into an AdDataCache, which
     * is added to the collector. Ads for which it returns null are dropped. If no ad survives, the
     * reply's error fields go to buildErrorResponse; otherwise the result is marked successful.
     */
    private AdResponse parseResponseBody(AdRequest adRequest, Response response) throws
            IOException {
        AdResponse.AdResultCollector adResultCollector = adRequest.newResultCollector();
        byte[] bytes = response.body().bytes();
        String resBody = new String(bytes);
        Logger.debug(LOG_TAG,"resBody:" + resBody);
        String decodeResBody = CryptoUtils.decrypt(resBody, CryptoUtils.KEY_ID,
                CryptoUtils.KEYS.get(CryptoUtils.KEY_ID), CryptoUtils.IVS.get(CryptoUtils.KEY_ID));
        // A null decrypt result ends with the decode-failure result before any JSON parsing.
        if (decodeResBody == null) {
            return buildDecodeFailure(adResultCollector);
        }
        Logger.debug(LOG_TAG,"resBody after decode:" + decodeResBody);
        JSONObject appResponse = JSON.parseObject(decodeResBody);
        if (appResponse == null) {
            return buildNoBodyResult(adResultCollector);
        }
        JSONArray adsArray=appResponse.getJSONArray("ads");
        if (adsArray != null && !adsArray.isEmpty()) {
            for (int i = 0; i < adsArray.size(); i++) {
                JSONObject adJson=(JSONObject)adsArray.get(i);
                if(adJson!=null){
                    AdDataCache adInfo = parseAdCreative(adRequest,(JSONObject)
                            adsArray.get(i));
                    if (adInfo != null) {
                        Logger.debug(LOG_TAG,"adInfo = " + adInfo.toString());
                        adResultCollector.addAdInfo(adInfo);
                    }
                }
            }
        }
        //如果广告为空，设置返回错误码和错误详细信息
        if (adResultCollector.isAdEmpty()) {
            // A missing error_code reads as 0, which has no label in buildErrorResponse, so the
            // message then starts with an empty label.
            int errorCode = appResponse.getIntValue("error_code");
            String errorMsg = appResponse.getString("error_msg");
            buildErrorResponse(adResultCollector,adRequest.getAdSpaceId(),errorCode,errorMsg);
        } else {
            adResultCollector.setSuccess(true);
        }

        return adResultCollector.build();
    }

    /**
     * 解析广告创意
     *
     * @param creativeJson creativeJson
     */
    private AdDataCache parseAdCreative(AdRequest adRequest,JSONObject creativeJson) {
        // Builds one AdDataCache from an ad object, reading only the first element of its creative
        // array. Returns null when there is no creative. Also returns null when the creative has
        // neither a click URL nor a download URL and its deeplink is missing or cannot be resolved
        // on this device.
        if (creativeJson == null) {
            return null;
        }

        AdDataCache cacheData = adRequest.newAdInfo();
        //存储原始的宽高
        cacheData.putExtra(REQUEST_WIDTH_KEY, adRequest.getWidth());
        cacheData.putExtra(REQUEST_HEIGHT_KEY, adRequest.getHeight());
        JSONArray creativeArray = creativeJson.getJSONArray("creative");
        if (creativeArray == null || creativeArray.size() == 0) {
            return null;
        }
        // Only creative[0] is used; any further creatives in the array are ignored.
        JSONObject jsonObject = creativeArray.getJSONObject(0);
        String adSrc = jsonObject.getString("adSrc");
        String dspAppId = jsonObject.getString("dspAppId");
        String dspSpaceId = jsonObject.getString("dspSpaceId");
        Logger.debug(LOG_TAG, "convertResponse adSrc: " + adSrc + ", dspAppId: "
                + dspAppId + ", dspSpaceId: " + dspSpaceId);
        // The source and DSP ids are only stored; nothing else in this class reads them back.
        cacheData.putExtra("huayi_ad_src", adSrc);
        cacheData.putExtra("huayi_dsp_app_id", dspAppId);
        cacheData.putExtra("huayi_dsp_space_id", dspSpaceId);
        // Kept as a string so it can be compared with VALUE_3 when tracking templates are expanded
        // below.
        String interactionType = jsonObject.getString("interaction_type");

        String scanUrl = null;
        // 1: 页面点击
        JSONObject interactionObject = jsonObject.getJSONObject("interaction_object");
        // An interaction object makes this a click ad (action type 1) even when its url is empty.
        // A download object below can still change it to type 2.
        if (interactionObject != null) {
            cacheData.setActionType(1);
            String url = interactionObject.getString("url");
            int urlType = interactionObject.getIntValue(URL_TYPE_KEY);
            cacheData.putExtra(URL_TYPE_KEY, urlType);
            String intro_url = interactionObject.getString(INTRO_URL_KEY);
            cacheData.putExtra(INTRO_URL_KEY,intro_url);
            Logger.debug(LOG_TAG,"convertResponse url_type = " + urlType +
                    " , intro_url = " + intro_url);
            // For url_type 2, UrlMacros appends touch parameters before the URL is stored.
            if (!TextUtils.isEmpty(url) && urlType == 2) {
                url = UrlMacros.appendTouchParams(url);
            }

            if (!TextUtils.isEmpty(url)) {
                //点击url
                cacheData.putExtra(AD_SCAN_URL_KEY, url);
                cacheData.setTargetUrl(url);
                scanUrl = url;
            }

            // The deeplink is recorded independently of the URL, so one ad can carry both.
            String deeplink = interactionObject.getString("deeplink");
            if (!TextUtils.isEmpty(deeplink)) {
                cacheData.setDeepLinkUrl(deeplink);
                cacheData.setHasDeepLink(true);
            }

        }

        //2: 下载
        String requestDownUrl = null;
        JSONObject downloadObject = jsonObject.getJSONObject("download_object");
        // The assignment inside the condition keeps requestDownUrl for the fallback test below. A
        // download object whose url is empty is ignored entirely.
        if (downloadObject != null && !TextUtils.isEmpty(requestDownUrl = downloadObject.getString("url"))) {
            // This overrides the action type and target URL set by the interaction object, so a
            // creative with both objects becomes a download ad that points at the download URL.
            cacheData.setActionType(2);
            //downUrl
            cacheData.putExtra(AD_DOWN_URL_KEY, requestDownUrl);
            cacheData.setTargetUrl(requestDownUrl);
            //openSilence
            cacheData.setOpenSilence(downloadObject.getBooleanValue("open_silence"));

            //downType
            cacheData.putExtra(DOWN_TYPE_KEY,downloadObject.getIntValue("down_type"));
            cacheData.setInstallSilence(downloadObject.getBooleanValue("install_silence"));
            String pkgName = downloadObject.getString("package_name");
            // checkInstalled is called only when the creative names a package.
            if (!TextUtils.isEmpty(pkgName)) {
                cacheData.setPackageName(pkgName);
                cacheData.checkInstalled(context);
            }
        }

        // Fallback for creatives with only a deeplink: the ad is kept only if AppLaunchChecker can
        // resolve the deeplink; otherwise it is dropped by returning null.
        if (TextUtils.isEmpty(scanUrl) && TextUtils.isEmpty(requestDownUrl)) {
            String deepLinkUrl = cacheData.getDeepLinkUrl();
            if (TextUtils.isEmpty(deepLinkUrl)
                    || !AppLaunchChecker.canResolve(context, deepLinkUrl)) {
                Logger.error(LOG_TAG, "only deepLinkUrl,but not resolveAction");
                return null;
            }
        }

        //3: 广告物料
        JSONObject admObject = jsonObject.getJSONObject("adm");
        if (admObject != null) {
            // One style code sets both the info type and the template type. For example, style 12
            // gives info type 5 and template 7, and an unknown style gives -1 for both.
            int style = admObject.getIntValue("style");
            cacheData.setAdInfoType(toAdInfoType(style));
            cacheData.setTemplateType(toActionType(style));

            JSONObject nativObject = admObject.getJSONObject("nativ");
            if(nativObject!=null){
                //标题
                JSONObject titleObject=nativObject.getJSONObject("title");
                if(titleObject!=null) {
                    String title = titleObject.getString("text");
                    cacheData.setTitle(title);
                }
                //文案描述
                String desc=nativObject.getString("desc");
                if (!TextUtils.isEmpty(desc)) {
                    cacheData.setDesc(desc);
                }
                String source=nativObject.getString("source");
                if (!TextUtils.isEmpty(source)) {
                    cacheData.setSource(source);
                }
                //按钮文字
                String btnTxt=nativObject.getString("buttonTxt");
                if (!TextUtils.isEmpty(btnTxt)) {
                    cacheData.setButtonText(btnTxt);
                }

                //图片列表
                JSONArray imagesArray=nativObject.getJSONArray("imgList");

                // Each image object with a non-empty url becomes an ImageItem. A width or height
                // that is missing or not positive falls back to the request size.
                if(imagesArray!=null&&imagesArray.size()>0) {
                    List<String> imageUrls = new ArrayList<>();
                    for(Object imgObj: imagesArray){
                        if(imgObj instanceof JSONObject){
                            JSONObject imgJson=(JSONObject)imgObj;

                            String url= imgJson.getString("url");
                            if(TextUtils.isEmpty(url)){
                                continue;
                            }

                            int width=imgJson.getIntValue("width");
                            if(width<=0){
                                width = adRequest.getWidth();
                            }

                            int height=imgJson.getIntValue("height");
                            if(height<=0){
                                height = adRequest.getHeight();
                            }

                            //3: 开屏图片  2: ICON链接 , 1： 普通图片（可为多图）
                            int type = imgJson.getIntValue("type");
                            String md5 = imgJson.getString("md5");
                            AdDataCache.ImageItem imageItem = new AdDataCache.ImageItem(url, width, height);
                            if(!TextUtils.isEmpty(md5)){
                                imageItem.setMd5(md5);
                            }
                            // The item's type is the server type minus one (1, 2 and 3 become 0, 1
                            // and 2). Only type 1 images join imageUrls and set the image size, so
                            // the last one sets the size. Types 2 and 3 set the icon and splash
                            // URLs. Other types are still added as items, with no type set here.
                            switch (type){

                                case 1:
                                    imageUrls.add(url);
                                    imageItem.setType(0);
                                    cacheData.setImageSize(width,height);
                                    break;
                                case 2:
                                    imageItem.setType(1);
                                    //icon
                                    cacheData.setIconUrl(url);
                                    break;
                                case 3:
                                    imageItem.setType(2);
                                    cacheData.setSplashImageUrl(url);
                                    break;
                                default:
                                    break;
                            }

                            cacheData.addImage(imageItem);
                        }
                    }
                    // Exactly one type 1 image is stored as a single URL. Zero or several are
                    // stored as a list, so an ad with only an icon gets an empty image list.
                    if (imageUrls.size() == 1) {
                        //string类型图片路径
                        cacheData.setImageUrl(imageUrls.get(0));
                    } else {
                        //图片路径列表
                        cacheData.setImageUrls(imageUrls);
                    }
                }

            }
        }

        // Each event_track entry yields one or more URLs, grouped into per-event lists that
        // reportAdEvent later reads by key. The lists are stored only when this array is
        // non-empty, so an ad without tracking has none of these extras.
        JSONArray eventTrackArray = jsonObject.getJSONArray("event_track");
        if (eventTrackArray != null && eventTrackArray.size() > 0) {
            //获取event_track
            List<String> showUrls = new ArrayList<>();
            List<String> clickUrls = new ArrayList<>();
            List<String> startDownloadUrls = new ArrayList<>();
            List<String> downloadedUrls = new ArrayList<>();
            List<String> startInstalledUrls = new ArrayList<>();
            List<String> installedUrls = new ArrayList<>();
            List<String> closeUrls = new ArrayList<>();
            List<String> activeUrls = new ArrayList<>();
            List<String> openDeepLinkUrls = new ArrayList<>();
            List<String> openUrls = new ArrayList<>();
            //12: 打开web
            List<String> openWebviewUrls = new ArrayList<>();
            for (Object jsonFlag : eventTrackArray) {
                if (jsonFlag instanceof JSONObject) {
                    JSONObject eventTrackJson = (JSONObject) jsonFlag;
                    String eventType = eventTrackJson.getString("event_type");
                    int urlType = eventTrackJson.getIntValue(URL_TYPE_KEY);
                    String notifyUrl = eventTrackJson.getString("notify_url");
                    String platform = eventTrackJson.getString("plat");

                    // Platform macros are expanded first, and url_type 2 then appends the click
                    // id. Template entries get both steps before their placeholder is replaced.
                    if(PLAT_ADMASTER.equals(platform)){
                        //admaster第二方监测
                        notifyUrl = UrlMacros.expandMacros(context, notifyUrl);
                    }
                    else if(PLAT_MIAOZHEN.equals(platform)){//mz第二方监测
                        notifyUrl = UrlMacros.expandAppMacros(context, notifyUrl);
                    }

                    if (urlType == 2) {
                        //透传接入方的clickid
                        notifyUrl = UrlMacros.appendClickId(notifyUrl);
                    }
                    // Template entry: replacing __EVENTTYPE__ produces show (1), click (2), close
                    // (11) and open-webview (12) URLs. For a download ad or interaction_type "3",
                    // it also produces codes 3, 4, 5, 6, 8, 9 and 10. Example: a URL ending in
                    // e=__EVENTTYPE__ becomes e=1 in the show list and e=2 in the click list.
                    if (EVENT_TYPE_0.equals(eventType)) {
                        if(!TextUtils.isEmpty(notifyUrl)) {
                            showUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_1));
                            clickUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_2));
                            if(cacheData.isDownloadAd() || VALUE_3.equals(interactionType)){
                                startDownloadUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_3));
                                downloadedUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_4));
                                installedUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_5));
                                activeUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_6));
                                startInstalledUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_8));
                                openDeepLinkUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_9));
                                openUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_10));

                            }
                            closeUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_11));
                            openWebviewUrls.add(notifyUrl.replace(EVENT_TYPE_PLACEHOLDER,EVENT_TYPE_12));
                        }
                        // The continue keeps a template from also matching the specific event
                        // codes below.
                        continue;
                    }
                    // Specific entries are added as given, even when notify_url is empty;
                    // reportTrackUrls skips empty URLs when reporting. Codes 7 and 11 have no
                    // branch here, so entries with those codes are not stored.
                    if (EVENT_TYPE_1.equals(eventType)) {
                        showUrls.add(notifyUrl);
                    } else if (EVENT_TYPE_2.equals(eventType)) {
                        clickUrls.add(notifyUrl);
                    } else if (EVENT_TYPE_3.equals(eventType)) {
                        startDownloadUrls.add(notifyUrl);
                    } else if (EVENT_TYPE_4.equals(eventType)) {
                        downloadedUrls.add(notifyUrl);
                    } else if (EVENT_TYPE_5.equals(eventType)) {
                        installedUrls.add(notifyUrl);
                    } else if (EVENT_TYPE_6.equals(eventType)) {
                        activeUrls.add(notifyUrl);
                    } else if (EVENT_TYPE_8.equals(eventType)) {
                        startInstalledUrls.add(notifyUrl);
                    } else if (EVENT_TYPE_9.equals(eventType)) {
                        openDeepLinkUrls.add(notifyUrl);
                    } else if (EVENT_TYPE_10.equals(eventType)) {
                        openUrls.add(notifyUrl);
                    } else if (EVENT_TYPE_12.equals(eventType)) {
                        openWebviewUrls.add(notifyUrl);
                    }
                }
            }

            cacheData.putExtra(SHOW_URLS_KEY, showUrls);
            cacheData.putExtra(CLICK_URLS_KEY, clickUrls);

            cacheData.putExtra(START_DOWNLOAD_URLS_KEY, startDownloadUrls);
            cacheData.putExtra(DOWNLOADED_URLS_KEY, downloadedUrls);

            cacheData.putExtra(START_INSTALLED_URLS_KEY, startInstalledUrls);
            cacheData.putExtra(INSTALLED_URLS_KEY, installedUrls);

            cacheData.putExtra(OPEN_URLS_KEY, openUrls);
            cacheData.putExtra(OPEN_DEEPLINK_URLS_KEY, openDeepLinkUrls);

            cacheData.putExtra(ACTIVE_URLS_KEY, activeUrls);
            cacheData.putExtra(CLOSE_URLS_KEY, closeUrls);

            cacheData.putExtra(OPEN_WEBVIEW_URLS_KEY, openWebviewUrls);

        }
        return cacheData;
    }

    /**
     * adm style 转换为素材类型
     */
    private int toAdInfoType(int style) {
        // The result goes to setAdInfoType. Styles 11, 13 to 16, 21 and 31 share info type 3;
        // styles 1 and 12 get 2 and 5.
        Logger.debug(LOG_TAG, "getAdInfoType. adType:" + style);
        switch (style) {
        case 1:
            return 2;
        case 11:
        case 13:
        case 14:
        case 15:
        case 16:
        case 21:
        case 31:
            return 3;
        case 12:
            return 5;
        default:
            return -1;
        }
    }

    /**
     * adm style 转换 ActionType
     */
    private int toActionType(int style) {
        // Styles that share an info type can still get distinct template codes: 13 to 16 become 1
        // to 4, while style 31, which has info type 3, has no template code and gives -1.
        switch (style) {
        case 1:
            return 5;
        case 11:
            return 6;
        case 12:
        case 21:
            return 7;
        case 13:
            return 1;
        case 14:
            return 2;
        case 15:
            return 3;
        case 16:
            return 4;
        default:
            return -1;
        }
    }

    /**
     * Maps the request's slot name to the wire adspace_type. buildAdspaces treats 2 as a splash
     * slot and sizes it from the screen. An unknown name is sent as -1.
     */
    private int toAdspaceType(AdRequest adRequest) {
        String adspace = adRequest.getAdSpaceType();
        if ("banner_adv".equals(adspace)) {
            return 1;
        } else if ("openapp_adv".equals(adspace)) {
            return 2;
        } else if ("insert_adv".equals(adspace)) {
            return 3;
        } else if ("original_adv".equals(adspace)) {
            return 4;
        }
        return -1;
    }

    @Override
    public String getVersion() {
        return SDK_VERSION;
    }

    /**
     * Logs the event name and delegates. The returned requester is null when the event has no
     * tracking URLs to send.
     */
    @Override
    public AdRequester2 reportEvent(int eventType, AdDataCache adInfo) {
        Logger.debug(LOG_TAG,
                "adEvent " + AdEventType.getName(eventType) + " adInfo "
                        + adInfo);
        return reportAdEvent(eventType,adInfo);
    }

    @Override
    public String getAdapterName() {
        return "huayi";
    }

    @Override
    public boolean supportsBidding() {
        return false;
    }

    @Override
    public boolean supportsPreload() {
        return false;
    }

    /**
     * Must run before ads are requested. It reads the debug.reaper.huayi.test property to pick the
     * host, then loads the app fields and user agent that buildRequestParams and the request
     * header use.
     */
    @Override
    public void init(Map<String, Object> params) {
        // 获取当前模式
        debugMode = Device.getBooleanProperty(
                "debug.reaper." + this.getAdapterName() + ".test",
                false);
        loadPackageInfo();
    }

    /**
     * Reads this app's version, label, package name and WebView user agent. If package info cannot
     * be found, it returns early and leaves all of these fields, userAgent included, unset. If
     * only the label fails to load, only appName stays unset.
     */
    private void loadPackageInfo() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        this.versionName = packageInfo.versionName;
        versionCode = String.valueOf(packageInfo.versionCode);
        this.packageManager = context.getPackageManager();
        try {
            appName = context.getApplicationInfo().loadLabel(this.packageManager).toString();
        } catch (Exception e) {
        }
        packageName = context.getPackageName();
        userAgent = Device.getWebViewUserAgent(context);
    }

    /**
     * Resolves the click URL, stores it as the target and hands it to the listener; an unusable ad
     * gives the empty string. resolveClickUrl can make a blocking network call for some download
     * ads, so on Android this has to run off the main thread.
     */
    @Override
    public void loadAd(AdDataCache adInfo, AdListener listener) {
        String requestUrl = resolveClickUrl(adInfo);
        adInfo.setTargetUrl(requestUrl);
        listener.onUrlReady(requestUrl);
    }

    /**
     * Behaves the same as loadAd.
     */
    @Override
    public void loadAd2(AdDataCache adInfo, AdListener listener) {
        String requestUrl = resolveClickUrl(adInfo);
        adInfo.setTargetUrl(requestUrl);
        listener.onUrlReady(requestUrl);
    }

    /**
     * Takes the download URL for action type 2 and the click URL otherwise, then fills size, touch
     * and timing macros. Touch coordinates come from the click params and default to -999. The
     * click size comes from the clicked view and is cached in the extras. Download ads with
     * url_type 1 or 2, or down_type 1, are resolved once more through requestAdDetailUrl, whose
     * result, possibly empty, is returned instead.
     */
    private String resolveClickUrl(AdDataCache data) {
        String clickUrl = (String) (data.getActionType() == 2 ?
                data.getExtra(AD_DOWN_URL_KEY) : data.getExtra(AD_SCAN_URL_KEY));

        if(TextUtils.isEmpty(clickUrl)){
            Logger.error(LOG_TAG, "[requestUrlInner] click_link is null");
            return "";
        }

        Logger.debug(LOG_TAG, "requestUrlInner original click_link:" + clickUrl);
        // These macros take the request size stored by parseAdCreative, so __WIDTH__ and
        // __HEIGHT__ here mean the requested size. The clicked view's size goes into %%WIDTH%% and
        // %%HEIGHT%% below.
        clickUrl = clickUrl
                .replace("__REQ_WIDTH__",String.valueOf(data.getExtra(REQUEST_WIDTH_KEY)))
                .replace("__REQ_HEIGHT__",String.valueOf(data.getExtra(REQUEST_HEIGHT_KEY)))
                .replace("__WIDTH__",String.valueOf(data.getExtra(REQUEST_WIDTH_KEY)))
                .replace("__HEIGHT__",String.valueOf(data.getExtra(REQUEST_HEIGHT_KEY)));

        int clickWidth = 0;
        int clickHeight = 0;
        Map<String,Object> clickData = data.getClickParams();
        View view = clickData != null ? (View) clickData.get("view") : null;
        // The view's size is saved so that a later call without a view, such as replaceClickUrls
        // for the same ad, fills %%WIDTH%% and %%HEIGHT%% with the same numbers.
        if (view != null) {
            clickWidth = view.getWidth();
            clickHeight = view.getHeight();
            data.putExtra(CLICK_WIDTH_KEY,clickWidth);
            data.putExtra(CLICK_HEIGHT_KEY,clickHeight);
        } else {
            Object clickWidthObject = data.getExtra(CLICK_WIDTH_KEY);
            if (clickWidthObject != null) {
                clickWidth = (int) clickWidthObject;
            }
            Object clickHeightObject = data.getExtra(CLICK_HEIGHT_KEY);
            if (clickHeightObject != null) {
                clickHeight = (int) clickHeightObject;
            }
        }

        // The timing macros get a random interval of 40 to 159 ms that ends now. For example, a
        // draw of 60 with endTime 1000000 gives startTime 999940 and %%EVENT_TIME%% 60.
        long endTime = System.currentTimeMillis();
        int itemWidth = new Random().nextInt(120) + 40;
        long startTime = endTime - itemWidth;
        Logger.print("onAdClicked width: " + clickWidth + " height: " + clickHeight +
                " startTime: " + startTime + " intervalTime: " + itemWidth + " endTime: " + endTime);

        // -999 marks a coordinate that the click params did not supply.
        int downX = -999;
        int downY = -999;
        int upX = -999;
        int upY = -999;
        if (clickData != null) {
            if (clickData.containsKey("downX")) {
                downX = (int) clickData.get("downX");
            }
            if (clickData.containsKey("downY")) {
                downY = (int) clickData.get("downY");
            }
            if (clickData.containsKey("upX")) {
                upX = (int) clickData.get("upX");
            }
            if (clickData.containsKey("upY")) {
                upY = (int) clickData.get("upY");
            }
        }

        clickUrl = clickUrl
                .replace("%%DOWNX%%", String.valueOf(downX))
                .replace("%%DOWNY%%", String.valueOf(downY))
                .replace("%%UPX%%" , String.valueOf(upX))
                .replace("%%UPY%%", String.valueOf(upY))

                .replace("__DOWN_X__",String.valueOf(downX))
                .replace("__DOWN_Y__",String.valueOf(downY))
                .replace("__UP_X__" , String.valueOf(upX))
                .replace("__UP_Y__", String.valueOf(upY))

                .replace("%%WIDTH%%",String.valueOf(clickWidth))
                .replace("%%HEIGHT%%",String.valueOf(clickHeight))
                .replace("%%EVENT_TIME_START%%",String.valueOf(startTime))
                .replace("%%EVENT_TIME_END%%",String.valueOf(endTime))
                .replace("%%EVENT_TIME%%",String.valueOf(itemWidth));
        Logger.debug(LOG_TAG, "requestUrlInner " + clickUrl);
        // url_type and down_type are used only when stored as Integer; otherwise they stay 0.
        int urlType = 0;
        int downType = 0;
        Object urlTypeObj = data.getExtra(URL_TYPE_KEY);
        if (urlTypeObj instanceof Integer) {
            urlType = (int) urlTypeObj;
        }

        Object downTypeObj = data.getExtra(DOWN_TYPE_KEY);
        if(downTypeObj instanceof Integer) {
            downType = (int) downTypeObj;
        }
        Logger.debug(LOG_TAG, "requestUrlInner url_type = " + urlTypeObj +
                " , downType = " + downType);
        // Only download ads can trigger the second request. For example, action type 2 with
        // url_type 0 and down_type 1 still triggers it, while a click ad with url_type 2 returns
        // its URL directly.
        if (data.getActionType() == 2 && (urlType == 1
                || urlType == 2 || downType == 1)) {
            return requestAdDetailUrl(clickUrl,data);
        } else {
            return clickUrl;
        }
    }

    /**
     * Sends a GET to the filled click URL with the shared client and derives the download link
     * from the reply. A large body is taken as the file itself, and the final URL after redirects
     * is returned. A small body is read as JSON: data.dstlink becomes the download URL, and
     * data.clickid is kept for the app-event tracking macros. Failures, empty bodies and a missing
     * data object give an empty string.
     */
    private String requestAdDetailUrl(String clickUrl,AdDataCache data) {
        Logger.debug(LOG_TAG, "requestAdDetailUrl " + clickUrl);
        String url_result = "";
        Response response = null;
        Request request = new Request.Builder()
                .url(clickUrl)
                .build();
        try {
            response = httpClient.newCall(request).execute();
            // Only 2xx replies are examined; any other status is logged and gives the empty
            // result.
            if (response != null && response.isSuccessful()) {
                boolean isRedirect = response.isRedirect();
                String lastUrl = response.request().url().toString();
                Logger.debug(LOG_TAG, "adInfo requestAdDetailUrl response success code "
                        + response.code() + ", isRedirect:" + isRedirect);

                Logger.debug(LOG_TAG, "adInfo requestAdDetailUrl requestUrl: " + lastUrl);

                int code = response.code();
                ResponseBody bodyObj = response.body();

                if(data.getActionType() == 1 && code == 302){
                    Logger.debug(LOG_TAG, "adInfo get action type is browser and code is 302");
                    url_result = bodyObj.string();
                    Logger.debug(LOG_TAG, "browser url " + url_result);
                } else if(data.getActionType() == 2 && code == 200) {//点击下载
                    Logger.debug(LOG_TAG, "adInfo get action type is download and code is 200");
                    long contentLength = bodyObj.contentLength();
                    Logger.debug(LOG_TAG,
                            "adInfo requestAdDetailUrl. contentLength: " + contentLength);
                    // More than 10000 bytes is treated as the file. A length of -1 (unknown) falls
                    // through to the JSON path. For example, 5 MB returns lastUrl, while 300 bytes
                    // is parsed.
                    if (contentLength > 10000L) {
                        url_result = lastUrl;
                    } else {
                        //JSON结构,下载链接和点击id
                        String result = bodyObj.string();
                        if (TextUtils.isEmpty(result)) {
                            Logger
                                    .debug(LOG_TAG, "adInfo requestAdDetailUrl. result is empty.");
                            return "";
                        }
                        JSONObject appResponse = JSON.parseObject(result);
                        if(appResponse!=null) {
                            int errorCode = appResponse.getIntValue("ret");
                            JSONObject data_obj = appResponse.getJSONObject("data");
                            if (data_obj == null) {
                                return "";
                            }
                            url_result= data_obj.getString("dstlink");
                            if (!TextUtils.isEmpty(url_result)) {
                                data.setDownloadUrl(url_result);
                            }
                            // replaceAppEventUrls later puts this value into __CLICK_ID__.
                            String appDownloadId =  data_obj.getString("clickid");
                            if (!TextUtils.isEmpty(appDownloadId)) {
                                data.putExtra(APP_DOWNLOAD_ID_KEY,appDownloadId);
                            }
                        } else {
                            Logger.debug(LOG_TAG, "adInfo requestAdDetailUrl. appResponse is null.");
                        }
                    }
                }
            } else if (response != null){
                Logger.error(LOG_TAG, "requestAdDetailUrl fail response get code " +
                        response.code() + " msg " + response.message());
            }
        } catch (IOException e) {
            Logger.error(LOG_TAG, "requestAdDetailUrl error. exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The response is closed on every path, including the early returns above.
            ResponseCloser.closeQuietly(response);
        }
        Logger.debug(LOG_TAG, "adInfo requestAdDetailUrl. url_result: " + url_result);
        return url_result;
    }

    /**
     * Fills the same touch, size and timing macros as resolveClickUrl into each click tracking URL
     * and returns a new list. The random interval is drawn once per call, so all URLs in one
     * report share it, but it is independent of the interval used for the click URL.
     */
    private List<String> replaceClickUrls(AdDataCache data, List<String> urls) {
        int downX = -999;
        int downY = -999;
        int upX = -999;
        int upY = -999;
        int clickWidth = 0;
        int clickHeight = 0;
        Map<String,Object> clickData = data.getClickParams();
        if (clickData != null) {
            if (clickData.containsKey("downX")) {
                downX = (int) clickData.get("downX");
            }
            if (clickData.containsKey("downY")) {
                downY = (int) clickData.get("downY");
            }
            if (clickData.containsKey("upX")) {
                upX = (int) clickData.get("upX");
            }
            if (clickData.containsKey("upY")) {
                upY = (int) clickData.get("upY");
            }
        }
        View view = clickData != null ? (View) clickData.get("view") : null;
        if (view != null) {
            clickWidth = view.getWidth();
            clickHeight = view.getHeight();
            data.putExtra(CLICK_WIDTH_KEY,clickWidth);
            data.putExtra(CLICK_HEIGHT_KEY,clickHeight);
        } else {
            Object clickWidthObject = data.getExtra(CLICK_WIDTH_KEY);
            if (clickWidthObject != null) {
                clickWidth = (int) clickWidthObject;
            }
            Object clickHeightObject = data.getExtra(CLICK_HEIGHT_KEY);
            if (clickHeightObject != null) {
                clickHeight = (int) clickHeightObject;
            }
        }

        long endTime = System.currentTimeMillis();
        int itemWidth = new Random().nextInt(120) + 40;
        long startTime = endTime - itemWidth;
        Logger.print("onAdClicked width: " + clickWidth + " height: " + clickHeight +
                " startTime: " + startTime + " intervalTime: " + itemWidth + " endTime: " + endTime);

        List<String> resultUrls = new ArrayList<>();
        for (String url : urls) {
            Logger.debug(LOG_TAG, "replaceClickUrls original url:" + url);
            url = url
                    .replace("%%DOWNX%%", String.valueOf(downX))
                    .replace("%%DOWNY%%", String.valueOf(downY))
                    .replace("%%UPX%%" , String.valueOf(upX))
                    .replace("%%UPY%%", String.valueOf(upY))

                    .replace("__DOWN_X__",String.valueOf(downX))
                    .replace("__DOWN_Y__",String.valueOf(downY))
                    .replace("__UP_X__" , String.valueOf(upX))
                    .replace("__UP_Y__", String.valueOf(upY))

                    .replace("%%WIDTH%%",String.valueOf(clickWidth))
                    .replace("%%HEIGHT%%",String.valueOf(clickHeight))
                    .replace("%%EVENT_TIME_START%%",String.valueOf(startTime))
                    .replace("%%EVENT_TIME_END%%",String.valueOf(endTime))
                    .replace("%%EVENT_TIME%%",String.valueOf(itemWidth));
            Logger.debug(LOG_TAG, "replaceClickUrls replaced url:" + url);
            resultUrls.add(url);
        }
        return resultUrls;
    }

    /**
     * Sets __RESULTCODE__ in each open-webview tracking URL from the ad's webview outcome: 0 when
     * it opened, 1 otherwise.
     */
    private List<String> replaceOpenWebviewUrls(AdDataCache data, List<String> urls) {
        boolean webviewResult = data.isOpenWebViewSuccess();
        Logger.print("replaceOpenWebviewUrls isOpenWebviewSuccess: " + webviewResult);

        List<String> resultUrls = new ArrayList<>();
        //replace__RESULTCODE__为0是正常打开或1是异常打开
        for (String url : urls) {
            url = url
                    .replace("__RESULTCODE__",webviewResult ? "0" : "1");
            resultUrls.add(url);
        }
        return resultUrls;
    }

    /**
     * Fills the app-event macros. __ACTION_ID__ comes from the event: 110 gives 5, 112 gives 7,
     * 116 gives 6, and any other code gives -1. __CLICK_ID__ comes from the clickid saved by
     * requestAdDetailUrl, and __INSTALL_PKGNAME__ from the package name. A placeholder whose value
     * is empty stays in the URL as is.
     */
    private List<String> replaceAppEventUrls(AdDataCache data, int eventType, List<String> urls) {

        String appDownloadId = (String) data.getExtra(APP_DOWNLOAD_ID_KEY);
        int actionId;

        switch (eventType) {
        case 110:
            actionId = 5;
            break;
        case 112:
            actionId = 7;
            break;
        case 116:
            actionId = 6;
            break;
        default:
            actionId = -1;
            break;
        }

        Logger.print("replaceAppEventUrls clickId: " + appDownloadId + ", actionId: " + actionId);
        List<String> resultUrls = new ArrayList<>();
        for (String url : urls) {
            Logger.debug(LOG_TAG, "replaceAppEventUrls original url:" + url);
            url = url
                    .replace("__ACTION_ID__" ,String.valueOf(actionId));
            if (!TextUtils.isEmpty(appDownloadId)) {
                url = url.replace("__CLICK_ID__" , appDownloadId);
            }
            String pkgName = data.getPackageName();
            if (!TextUtils.isEmpty(pkgName)) {
                url = url.replace("__INSTALL_PKGNAME__", pkgName);
            }
            Logger.debug(LOG_TAG, "replaceAppEventUrls replaced url:" + url);
            resultUrls.add(url);
        }
        return resultUrls;
    }

    /**
     * Looks up the tracking list stored for the event code. For click, webview and the three app
     * events 110, 112 and 116, it fills the list's macros before reporting; 115, 118, 119 and 120
     * are sent as stored. A code with no case, or a list that is missing or empty, is only logged
     * and returns null.
     */
    private AdRequester2 reportAdEvent(int eventType, AdDataCache adInfo) {
        AdRequester2 requester = null;
        List<String> trackUrls = null;
        switch (eventType) {
        case 0:
            trackUrls = (List<String>) adInfo.getExtra(SHOW_URLS_KEY);
            break;
        case 1:
            trackUrls = (List<String>) adInfo.getExtra(CLICK_URLS_KEY);
            trackUrls = replaceClickUrls(adInfo,trackUrls);
            break;
        case 2:
            trackUrls = (List<String>) adInfo.getExtra(CLOSE_URLS_KEY);
            break;
        case 5:
            //打开webview
            trackUrls = (List<String>) adInfo.getExtra(OPEN_WEBVIEW_URLS_KEY);
            trackUrls = replaceOpenWebviewUrls(adInfo, trackUrls);
            break;
        case 110:
            trackUrls = (List<String>) adInfo.getExtra(START_DOWNLOAD_URLS_KEY);
            trackUrls = replaceAppEventUrls(adInfo, eventType, trackUrls);
            break;
        case 112:
            trackUrls = (List<String>) adInfo.getExtra(DOWNLOADED_URLS_KEY);
            trackUrls = replaceAppEventUrls(adInfo, eventType, trackUrls);
            break;
        case 115:
            trackUrls = (List<String>) adInfo.getExtra(START_INSTALLED_URLS_KEY);
            break;
        case 116:
            trackUrls = (List<String>) adInfo.getExtra(INSTALLED_URLS_KEY);
            trackUrls = replaceAppEventUrls(adInfo, eventType, trackUrls);
            break;
        case 118:
            trackUrls = (List<String>) adInfo.getExtra(ACTIVE_URLS_KEY);
            break;
        case 119:
            trackUrls = (List<String>) adInfo.getExtra(OPEN_URLS_KEY);
            break;
        case 120:
            trackUrls = (List<String>) adInfo.getExtra(OPEN_DEEPLINK_URLS_KEY);
            break;
        default:
            break;
        }
        String errMsg = null;
        if(trackUrls == null || trackUrls.size() == 0){
            errMsg = "ignore event type " + AdEventType.getName(eventType);
        } else {
            requester = reportTrackUrls(trackUrls,eventType);
            errMsg = "adInfo " + adInfo.getAdId()
                    + " report event " + AdEventType.getName(eventType)
                    + " report succeed " + requester;
        }
        Logger.debug(LOG_TAG, errMsg);
        return requester;
    }

    /**
     * 功能描述：上报所有的监控链接
     *
     * @param trackUrls trackUrls
     * @return AdRequester
     */
    private AdRequester2 reportTrackUrls(List<String> trackUrls,int adEvent) {
        // Reports each non-empty URL in order, repeating a failed one once, and collects each
        // final outcome into one AdRequester2. A null list gives null.
        if (trackUrls == null) {
            return null;
        }
        AdRequester2.Builder builder = new AdRequester2.Builder();
        for (String trackUrl : trackUrls) {
            if (TextUtils.isEmpty(trackUrl)) {
                continue;
            }
            AdRequester2 requester = requestTrackUrl(trackUrl,adEvent);
            //上报失败则重试一次
            if (!requester.isSuccess()) {
                requester = requestTrackUrl(trackUrl,adEvent);
            }
            builder.addResult(requester);
        }
        return builder.build();
    }

    /**
     * 功能描述：监控链接上传
     *
     * @param trackUrl trackUrl
     * @return AdRequester
     */
    private AdRequester2 requestTrackUrl(String trackUrl,int adEvent){
        // Sends one GET and records the outcome. The builder starts as failed, so any path that
        // returns early reports a failure.
        AdRequester2.Builder builder = new AdRequester2.Builder(trackUrl);
        builder.setSuccess(false);
        Response response = null;
        Request request = new Request.Builder()
                .url(trackUrl)
                .build();
        try {
            response = httpClient.newCall(request).execute();
            // For this one host, success is judged from the JSON body's ret field rather than the
            // HTTP status, with 0 meaning success. A body that parses to null returns the failure
            // with no code. Any other host succeeds on a 2xx status.
            if(TextUtils.equals(request.url().host(),"t.gdt.qq.com")){//广点通检测监控
                String resultInfo = response.body().string();
                JSONObject appResponse = JSON.parseObject(resultInfo);
                if (appResponse == null) {
                    return builder.build();
                }
                int errorCode = appResponse.getIntValue("ret");
                String resultCode = String.valueOf(errorCode);
                String resultMsg = appResponse.getString("msg");
                builder.setResultCode(resultCode).setResultMessage(resultMsg);
                if (errorCode == 0) {
                    builder.setSuccess(true);
                    Logger.debug(LOG_TAG,"Event report requestTrackUrl succeed adEvent is " +
                            AdEventType.getName(adEvent) + ", trackUrl: " + trackUrl);
                } else {
                    builder.setResultMessage(resultMsg).setResultCode(resultCode);
                    Logger.debug(LOG_TAG,"Event report requestTrackUrl failed adEvent is " +
                            AdEventType.getName(adEvent));
                }
            } else {
                if (response.isSuccessful()) {
                    Logger.debug(LOG_TAG,"Event report requestTrackUrl succeed adEvent is " +
                            AdEventType.getName(adEvent) + ", trackUrl: " + trackUrl);
                    builder.setSuccess(true);
                } else {
                    Logger.debug(LOG_TAG,"Event report requestTrackUrl failed adEvent is " +
                            AdEventType.getName(adEvent));
                    builder.setResultMessage(response.message()).setResultCode(String.valueOf(response.code()));
                }
            }

        } catch (IOException e) {
            // A network error is reported with code -1, the message "no net" and the exception
            // text as the detail.
            Logger.error(LOG_TAG, "report event failed " + e.toString());
            String resultMsg = e.toString();
            String resultCode = "-1";
            String resultInfo = "no net";
            //设置上报错误的异常信息
            builder.setResultCode(resultCode)
                    .setResultMessage(resultInfo)
                    .setErrorDetail(resultMsg);
            e.printStackTrace();
        } finally {
            ResponseCloser.closeQuietly(response);
        }
        return builder.build();
    }

    /**
     * One entry of the request's device_id array. buildDeviceIdArray fills the three public fields
     * and serialises them with toJson.
     */
    public static class DeviceIdInfo {
        public static final int ID_TYPE_0 = 0;
        public static final int ID_TYPE_1 = 1;
        public static final int ID_TYPE_2 = 2;
        public static final int ID_TYPE_3 = 3;
        public static final int ID_TYPE_4 = 4;
        public static final int ID_TYPE_5 = 5;
        public static final int ID_TYPE_6 = 6;
        public static final int ID_TYPE_7 = 7;
        public static final int ID_TYPE_8 = 8;
        public static final int ID_TYPE_9 = 9;
        public static final int ID_TYPE_10 = 10;
        public static final int HASH_TYPE_0 = 0;
        public static final int HASH_TYPE_1 = 1;
        public static final int HASH_TYPE_2 = 2;
        public static final int HASH_TYPE_3 = 3;
        public String deviceId;
        public int deviceIdType;
        public int hashType;

        /**
         * A null deviceId is written as the empty string; the type and hash type are written as
         * numbers.
         */
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("device_id", deviceId == null ? "" : deviceId);
                object.put("device_id_type", Integer.valueOf(deviceIdType));
                object.put("hash_type", Integer.valueOf(hashType));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        /**
         * Reads the three fields back, each in its own try so that one failure does not stop the
         * others. With fastjson, a missing int key reads as 0 and a missing device_id as null.
         */
        public void fromJson(JSONObject object) {
            try {
                deviceId = object.getString("device_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                deviceIdType = object.getIntValue("device_id_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                hashType = object.getIntValue("hash_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
