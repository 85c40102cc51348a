package com.norrinix.config;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlero.immo.AppLaunchChecker;
import com.fenlero.immo.ByteCipher;
import com.fenlero.immo.CipherFactory;
import com.fenlero.immo.CryptoUtils;
import com.fenlero.immo.DeepLinkDao;
import com.fenlero.immo.LockScreenManager;
import com.fenlero.immo.Logger;
import com.fenlero.immo.OpenDeepLinkEvent;
import com.fenlero.immo.ResponseCloser;
import com.fenlero.immo.ResultEvent;
import com.fenlero.immo.TrackEvent;
import com.norrinix.ad.AdDataCache;
import com.norrinix.common.AsyncHandler2;
import com.norrinix.common.Device;
import com.norrinix.wrapper.AdOkHttpClient;
import com.norrinix.wrapper.AdRequester2;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeepLinkHttpHelper {
    private static final String TAG = "DeepLinkHttpHelper";
    private static final String EMPTY_VALUE = "";
    private static final String EXTRA_EMPTY_VALUE = "";
    private static final String JSON_MEDIA_TYPE = "application/json;charset=utf-8";
    private static final String SCHEME = "http";
    private static final String PROD_HOST = "";
    private static final String TEST_HOST = "test.server.example";

    //sdk 版本号，语义化版本控制，格式为“主版本号.次版本号.修订号”
    private static final String SDK_VERSION = "1.0.2";
    private static final String RESULT_CODE_SUCCESS = "1";
    private static final String RESULT_CODE_FAILURE = "2";
    private static final String REASON_CODE_SUCCESS = "1001";
    private static final String REASON_CODE_FAILURE = "2004";

    private static final String SAMPLE_PACKAGE_NAME = "com.norrinix.reaper.sample";

    //渠道号
    private static final String PROD_APP_ID = "";
    private static final String TEST_APP_ID = "115";

    private static final String PROD_REQUEST_KEY = "";
    private static final String TEST_REQUEST_KEY = "";

    private static final String PROD_TRACK_KEY = "";
    private static final String TEST_TRACK_KEY = "YOUR_TEST_TRACK_KEY";

    private static final long DEEP_LINK_VALID_MILLIS = 3600000L;

    private Context context;
    private boolean testEnv;
    private ByteCipher requestCipher, trackCipher;
    private OkHttpClient client = AdOkHttpClient.INSTANCE.getOkHttpClient();

    public static class DeepLinkInfo {
        public static final String PACKAGE_NAME_KEY = "package_name";
        public static final String APP_NAME_KEY = "app_name";
        public static final String AGENT_ID_KEY = "agent_id";
        public static final String AGENT_NAME_KEY = "agent_name";
        public static final String MATERIAL_ID_KEY = "material_id";
        public static final String DEEPLINK_KEY = "deeplink";
        public static final String PULL_COUNT_KEY = "pull_count";

        String packageName;
        String appName;
        String agentId;
        String agentName;
        String materialId;
        String deeplink;
        String pullCount;

        public static DeepLinkInfo fromJson(JSONObject json) {
            DeepLinkInfo info = null;
            if (json != null) {
                info = new DeepLinkInfo();

                info.setPackageName(json.getString(PACKAGE_NAME_KEY));
                info.setAppName(json.getString(APP_NAME_KEY));
                info.setAgentId(json.getString(AGENT_ID_KEY));
                info.setAgentName(json.getString(AGENT_NAME_KEY));
                info.setMaterialId(json.getString(MATERIAL_ID_KEY));
                info.setDeeplink(json.getString(DEEPLINK_KEY));
                info.setPullCount(json.getString(PULL_COUNT_KEY));
            }
            return info;
        }

        public static DeepLinkInfo parse(String json) {
            DeepLinkInfo info = null;
            if (!TextUtils.isEmpty(json)) {
                info = fromJson(JSON.parseObject(json));
            }
            Logger.log(TAG, "parseString. " + info);
            return info;
        }

        public String getAgentId() {
            return agentId;
        }

        public void setAgentId(String agentId) {
            this.agentId = agentId;
        }

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public String getMaterialId() {
            return materialId;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPullCount() {
            return pullCount;
        }

        public void setPullCount(String pullCount) {
            this.pullCount = pullCount;
        }

        @Override
        public String toString() {
            JSONObject json = new JSONObject();

            json.put(PACKAGE_NAME_KEY, getPackageName());
            json.put(APP_NAME_KEY, getAppName());
            json.put(AGENT_ID_KEY, getAgentId());
            json.put(AGENT_NAME_KEY, getAgentName());
            json.put(MATERIAL_ID_KEY, getMaterialId());
            json.put(DEEPLINK_KEY, getDeeplink());
            json.put(PULL_COUNT_KEY, getPullCount());

            return json.toString();
        }
    }

    public static class DeepLinkResult {
        String source;
        String packageName;
        long requestTime;
        JSONObject transData;
        DeepLinkInfo deepLink;

        public static DeepLinkResult create(String packageName, String source, String requestTime, String transData, String deepLink) {
            DeepLinkResult result = new DeepLinkResult();

            result.source = source;
            result.packageName = packageName;
            result.transData = JSON.parseObject(transData);
            result.deepLink = DeepLinkInfo.parse(deepLink);
            result.requestTime = Long.parseLong(requestTime);
            return result;
        }

        public DeepLinkInfo getDeepLink() {
            return deepLink;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getSource() {
            return source;
        }

        public long getRequestTime() {
            return requestTime;
        }

        public JSONObject getTransData() {
            return transData;
        }

        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("package_name", getPackageName());
            values.put("", getSource());
            values.put("trans_data", getTransData().toString());
            values.put("pull_comm_deeplink", getDeepLink().toString());
            values.put("request_time", String.valueOf(getRequestTime()));
            return values;
        }

        @Override
        public String toString() {
            JSONObject json = new JSONObject();

            json.put("", source);
            json.put("PackageName", packageName);
            json.put("RequestTime", requestTime);
            json.put("TransData", transData);
            if (deepLink != null) {
                json.put("DeepLink", deepLink);
            }
            return json.toString();
        }

    }

    public interface DeepLinkCallback {
        void onResult(DeepLinkResult result);

        void onError(String errMsg);
    }

    public static abstract class AbstractDeepLinkCallback implements DeepLinkCallback {
        private static final String TAG = "AbstractDeepLinkCallback";

        protected AdDataCache ad;
        protected Context context;
        protected DeepLinkHttpHelper helper;

        public AbstractDeepLinkCallback(Context context, AdDataCache ad, DeepLinkHttpHelper helper) {
            this.ad = ad;
            this.context = context;
            this.helper = helper;
        }

        public void openApp2() {
            Logger.log(TAG, "[openApp] do nothing.");
        }

        public abstract void openDeepLink2(String deepLink);

        @Override
        public void onResult(DeepLinkResult result) {
            Logger.log(TAG, "[result] result: " + result);

            ResultEvent rEvent = new ResultEvent();
            rEvent.ad = ad;
            rEvent.markSuccess();
            LockScreenManager.getInstance().handleEvent(context, rEvent);

            DeepLinkInfo deepLink = result.getDeepLink();
            if (deepLink != null) {
                Logger.log(TAG, "[result] deepLink is not null");
                String dlStr = deepLink.getDeeplink();
                String reason;
                OpenDeepLinkEvent oEvent = new OpenDeepLinkEvent();
                oEvent.ad = ad;
                if (!TextUtils.isEmpty(dlStr)) {
                    Logger.log(TAG, "[result] deepLink is not empty");
                    if (AppLaunchChecker.canResolve(context, dlStr)) {
                        Logger.log(TAG, "[result] has resolve, call openDeepLink()");
                        oEvent.markSuccess();
                        LockScreenManager.getInstance().handleEvent(context, oEvent);
                        openDeepLink2(dlStr);
                        helper.trackDeepLink(ad, result, true);
                        return;
                    } else {
                        Logger.log(TAG, "[result] no resolve result, call openApp()");
                        reason = "no resolve result";
                    }
                } else {
                    Logger.log(TAG, "[result] deepLink is empty, call openApp()");
                    reason = "deeplink is empty";
                }
                oEvent.markFailure(reason);
                LockScreenManager.getInstance().handleEvent(context, oEvent);
                openApp2();
                helper.trackDeepLink(ad, result, false);
            } else {
                Logger.log(TAG, "[result] deepLink is null, call openApp()");
                openApp2();
            }
        }

        @Override
        public void onError(String errMsg) {
            Logger.log(TAG, "[fail] errMsg: " + errMsg + ", call openApp()");

            ResultEvent rEvent = new ResultEvent();
            rEvent.ad = ad;
            rEvent.markFailure(errMsg);
            LockScreenManager.getInstance().handleEvent(context, rEvent);
            openApp2();
        }
    }

    private void fetchDeepLink(final String packageName, final DeepLinkCallback callback) {
        AsyncHandler2.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .addHeader("content-type", JSON_MEDIA_TYPE)
                        .addHeader("User-Agent", Device.getUserAgent(context))
                        .url(buildRequestUrl())
                        .post(buildPullRequestBody(packageName))
                        .build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                    if (response != null) {
                        Logger.log(TAG, "[requestDeepLink] response:" + response.toString());
                        if (response.isSuccessful()) {
                            int code = response.code();
                            if (code == 200) {
                                byte[] decryptRes = requestCipher.decrypt(response.body().bytes());
                                String decrypted = new String(decryptRes);
                                handleResponse(packageName, callback, decrypted);
                            } else {
                                callback.onError("response code: " + code + " , packageName: " + packageName);
                            }
                        } else {
                            callback.onError("response is not successful, packageName: " + packageName);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(e.getLocalizedMessage());
                } finally {
                    ResponseCloser.close(response);
                }
            }
        });
    }

    private HttpUrl buildRequestUrl() {
        return new HttpUrl.Builder()
                .scheme(SCHEME)
                .host(testEnv ? TEST_HOST : PROD_HOST)
                .addPathSegments("")
                .addQueryParameter("", testEnv ? TEST_APP_ID : PROD_APP_ID)
                .addQueryParameter("", SDK_VERSION)
                .addQueryParameter("", String.valueOf(System.currentTimeMillis()))
                .build();
    }

    private void handleResponse(String packageName, DeepLinkCallback callback, String res) {
        String errMsg;
        JSONObject errJson = new JSONObject();

        JSONObject json = null;
        try {
            json = JSON.parseObject(res);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (json != null) {
            String resultCode = json.getString("");
            String resultMsg = json.getString("");

            if (TextUtils.equals(resultCode, "0")) {
                DeepLinkInfo dlInfo = null;
                DeepLinkResult result = new DeepLinkResult();
                result.source = testEnv ? TEST_APP_ID : "4";
                result.packageName = packageName;
                result.transData = json.getJSONObject("trans_data");
                JSONObject pullWayConfigJson = json.getJSONObject("pull_way_config");
                if (pullWayConfigJson != null) {
                    JSONArray pullAppLaunch = pullWayConfigJson.getJSONArray("pull_app_launch");
                    if (pullAppLaunch == null || pullAppLaunch.isEmpty()) {
                        errMsg = "pullAppLaunch is null or pullAppLaunch is empty, packageName: " + packageName;
                    } else {
                        JSONObject pullCommDeepLinkJson = pullAppLaunch.getJSONObject(0);
                        if (pullCommDeepLinkJson != null) {
                            Logger.log(TAG, "[requestDeepLink] pullCommDeepLinkJson is : " + pullCommDeepLinkJson.toString());
                            dlInfo = DeepLinkInfo.fromJson(pullCommDeepLinkJson);
                            errMsg = "";
                        } else {
                            errMsg = "pullCommDeepLinkJson is null, packageName: " + packageName;
                        }
                    }
                } else {
                    errMsg = "pullWayConfig is null, packageName: " + packageName;
                }
                if (dlInfo != null) {
                    result.deepLink = dlInfo;
                    DeepLinkDao dao;
                    Logger.log(TAG, "[requestDeepLink] convertResponse, result: " + result.toString());
                    callback.onResult(result);
                    dao = DeepLinkDao.getInstance(context);
                    dao.save(result);
                    return;
                } else {
                    Logger.log(TAG, "[requestDeepLink] convertResponse, errMsg: " + errMsg);
                }
            } else {
                errJson.put("", resultCode);
                errJson.put("", resultMsg);
                errJson.put("packageName", packageName);

                errMsg = errJson.toString();
                Logger.log(TAG, "[requestDeepLink] convertResponse, errJson: " + errMsg);
            }

            callback.onError(errMsg);
        } else {
            callback.onError("response is not json, packageName: " + packageName);
        }
    }

    private RequestBody buildPullRequestBody(String packageName) {
        JSONObject json = buildDeviceInfo();

        json.put("proto_version", "1.0"); //协议版本
        json.put("", testEnv ? TEST_APP_ID : PROD_APP_ID); //渠道号

        JSONArray pkgList = new JSONArray();
        pkgList.add(packageName);
        json.put("install_app_list", pkgList);

        Logger.log(TAG, "RequestBody is : " + json.toString());
        return RequestBody.create(MediaType.parse(JSON_MEDIA_TYPE), requestCipher.encrypt(json.toString().getBytes()));
    }

    private JSONObject buildDeviceInfo() {
        JSONObject json = new JSONObject();

        String mac = Device.getMacAddress(context);
        if (!TextUtils.isEmpty(mac)) {
            json.put("mac", mac); //mac地址
        }

        String imei = Device.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            json.put("imei", imei);

            String imeiMd5 = CryptoUtils.hash(imei);
            json.put("", imeiMd5);
        }

        String adId = Device.getDeviceId(context);
        json.put("", adId);
        json.put("cpu_id", Device.getCpuId());

        //设备品牌、设备型号、渠道号
        json.put("brand", Device.getBrand());
        json.put("model", Device.getModel());
        json.put("channel", Device.getChannel());
        return json;
    }

    public void trackDeepLink(AdDataCache adData, final DeepLinkResult result, final boolean isSuccess) {
        Logger.log(TAG, "[trackDeepLink] isSuccess: " + isSuccess + ", DeepLinkResult: " + result);

        AsyncHandler2.post(new Runnable() {
            @Override
            public void run() {
                AdRequester2 resp = trackDeepLinkSingle(result, isSuccess);
                if (!resp.isSuccess()) {
                    resp = trackDeepLinkSingle(result, isSuccess);
                }
                TrackEvent tEvent = new TrackEvent();
                tEvent.ad = adData;
                if (resp.isSuccess()) {
                    tEvent.markSuccess();
                } else {
                    tEvent.markFailure(resp.getError());
                }
                LockScreenManager.getInstance().handleEvent(context, tEvent);
            }
        });
    }

    private AdRequester2 trackDeepLinkSingle(DeepLinkResult result, boolean isSuccess) {
        Logger.log(TAG, "[trackDeepLinkSingle] isSuccess: " + isSuccess + ", DeepLinkResult: " + result);
        AdRequester2.Builder builder = new AdRequester2.Builder();
        Request request = new Request.Builder()
                .addHeader("content-type", JSON_MEDIA_TYPE)
                .addHeader("User-Agent", Device.getUserAgent(context))
                .url(buildTrackUrl())
                .post(buildTrackBody(result, isSuccess))
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response != null) {
                Logger.log(TAG, "[trackDeepLinkSingle] response:" + response.toString());
                if (response.isSuccessful()) {
                    builder.setSuccess(true).setCode(String.valueOf(response.code()));
                } else {
                    builder.setSuccess(false).setCode(String.valueOf(response.code())).setMessage(response.message());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            builder.setSuccess(false).setCode("-1").setMessage("no net").setError(e.toString());
        } finally {
            ResponseCloser.close(response);
        }
        return builder.build();
    }

    private HttpUrl buildTrackUrl() {
        return new HttpUrl.Builder()
                .scheme(SCHEME)
                .host(testEnv ? TEST_HOST : PROD_HOST)
                .addPathSegments("")
                .addQueryParameter("", testEnv ? TEST_APP_ID : PROD_APP_ID)
                .addQueryParameter("", SDK_VERSION)
                .addQueryParameter("", String.valueOf(System.currentTimeMillis()))
                .build();
    }

    private RequestBody buildTrackBody(DeepLinkResult result, boolean isSuccess) {
        JSONObject json = new JSONObject();
        json.put("device_info", buildDeviceInfo());
        json.put("pull_data_info", buildPullData(result, isSuccess));
        json.put("trans_data", result.getTransData());

        Logger.log(TAG, "spliceTrackBody. TrackBody is : " + json.toString());
        return RequestBody.create(MediaType.parse(JSON_MEDIA_TYPE), trackCipher.encrypt(json.toString().getBytes()));
    }

    private JSONObject buildPullData(DeepLinkResult result, boolean isSuccess) {
        JSONObject json = new JSONObject();

        if (result != null) {
            json.put("", result.getSource());
            json.put("package_name", result.getPackageName());
            DeepLinkInfo info = result.getDeepLink();
            if (info != null) {
                json.put("app_name", info.getAppName());
                json.put("agent_id", info.getAgentId());
                json.put("agent_name", info.getAgentName());
                json.put("material_id", info.getMaterialId());
            }
        }

        json.put("pull_way", "pull_app_launch");
        json.put("pull_result_code", isSuccess ? RESULT_CODE_SUCCESS : RESULT_CODE_FAILURE);
        json.put("pull_reason_code", isSuccess ? REASON_CODE_SUCCESS : REASON_CODE_FAILURE);
        return json;
    }

    public void init(Context context) {
        this.context = context;
        testEnv = Device.getSystemBoolean("debug.reaper.fir.test", false);
        Logger.log(TAG, "init. isTestEnv: " + testEnv);
        requestCipher = CipherFactory.create(testEnv ? TEST_REQUEST_KEY : PROD_REQUEST_KEY);
        trackCipher = CipherFactory.create(testEnv ? TEST_TRACK_KEY : PROD_TRACK_KEY);
    }

    // 1. DB cache, 3. http request
    public void requestDeepLink(String packageName, DeepLinkCallback callback) {
        Logger.log(TAG, "[requestDeepLink] packageName: " + packageName);

        DeepLinkDao dao = DeepLinkDao.getInstance(context);
        DeepLinkResult result = dao.query(packageName);
        boolean isValid = false;
        if (result != null) {
            isValid = Math.abs(System.currentTimeMillis() - result.getRequestTime()) <= DEEP_LINK_VALID_MILLIS;
        }

        if (result != null && isValid) {
            callback.onResult(result);
        } else {
            fetchDeepLink(packageName, callback);
        }
    }
}
