/*
 * Fetches an app's details from a remote app-store endpoint by package name, copies them into the
 * caller's AppDetails, then tells both the caller and a stat report how it went. load hands off to
 * requestDetails, which builds the URL with buildDetailUrl, runs the HTTP call synchronously on
 * the calling thread, and passes a successful response to parseResponse. The outcome travels as a
 * ParseResult: success is set only once the JSON has a non-empty data array, otherwise
 * errorMessage explains the failure. The callback fires before reportResult, and both run before
 * load returns.
 */
package com.fenlero.immo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.aidl.AppDetails;
import com.norrinix.wrapper.AdOkHttpClient;

import java.io.IOException;
import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class AppStoreInfoLoader {

    private static final String TAG = "AppStore360API";
    /**
     * Shared client taken once from the wrapper singleton in the static initializer; every request
     * in this class goes through it.
     */
    private static OkHttpClient httpClient;

    static {
        httpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
    }

    public interface DetailCallback {

        void onSuccess();

        void onFailure(String errorMessage);
    }

    /**
     * Outcome holder passed from parsing to the callback and the report; a fresh instance has
     * success false and errorMessage null, which reportResult turns into "unknown reason".
     */
    private static class ParseResult {
        boolean success;
        String errorMessage;
    }

    public static void load(Context context, AppDetails appDetails, DetailCallback callback) {
        requestDetails(context, appDetails, callback);
    }
    /**
     * Reads the whole body into a string using the platform default charset and parses it with
     * fastjson. Only the first entry of data is used, and each field is copied only when
     * non-empty, so blank or missing fields keep whatever appDetails already held. A response with
     * a non-empty data array counts as success even if every field in it is blank.
     */
    private static ParseResult parseResponse(AppDetails appDetails, Response response) throws IOException {
        ParseResult parseResult = new ParseResult();
        JSONObject jsonObject;
        byte[] result;
        result = response.body().bytes();
        jsonObject = JSON.parseObject(new String(result));
        if (jsonObject == null) {
            parseResult.errorMessage = "json response is null ";
            return parseResult;
        }
        String status = (String) jsonObject.get("errno");
        String total = (String) jsonObject.get("total");
        String is_feedback = (String) jsonObject.get("is_feedback");
        JSONArray data_array = jsonObject.getJSONArray("data");
        if (data_array == null || data_array.isEmpty()) {
            parseResult.errorMessage = "data is empty";
            return parseResult;
        }

        // 以下为数据解析
        parseResult.success = true;
        String single_word;
        String brief;
        String logo_url;
        String apk_md5;
        String download_times;
        String corp;
        String name;
        String trumb;
        String size;
        //app信息描述
        JSONObject data = data_array.getJSONObject(0);
        single_word = data.getString("single_word");
        if (!TextUtils.isEmpty(single_word)) {
            appDetails.setSingleWord(single_word);
        }
        brief = data.getString("brief");
        if (!TextUtils.isEmpty(brief)) {
            appDetails.setIntroduction(brief);
        }
        logo_url = data.getString("logo_url");
        if (!TextUtils.isEmpty(logo_url)) {
            appDetails.setIconUrl(logo_url);
        }
        apk_md5 = data.getString("apk_md5");
        if (!TextUtils.isEmpty(apk_md5)) {
            appDetails.setFileMd5(apk_md5);
        }
        download_times = data.getString("download_times");
        if (!TextUtils.isEmpty(download_times)) {
            appDetails.setDownloadTimes(download_times);
        }
        corp = data.getString("corp");
        if (!TextUtils.isEmpty(corp)) {
            appDetails.setCorpName(corp);
        }
        name = data.getString("name");
        if (!TextUtils.isEmpty(name)) {
            appDetails.setAppName(name);
        }
        trumb = data.getString("trumb");
        if (!TextUtils.isEmpty(trumb)) {
            appDetails.setIntroductionImg(trumb);
        }
        // size must be a plain decimal count: "1048576" sets 1048576L, while "12MB" throws
        // NumberFormatException, which is printed and ignored, leaving the old size and success
        // still true.
        size = data.getString("size");
        if (!TextUtils.isEmpty(size)) {
            try {
                appDetails.setPkgSize(Long.parseLong(size));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return parseResult;
    }
    /**
     * The package name goes in as the pname query parameter, percent-encoded by HttpUrl.Builder;
     * the other parameters are fixed.
     */
    private static HttpUrl buildDetailUrl(String packageName) {
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("openbox.mobilem.360.cn")
                .addPathSegments("Iservice/GetAppDetail")
                .addQueryParameter("pname", packageName)
                .addQueryParameter("ch", "YOUR_CHANNEL_ID")
                .addQueryParameter("from", "osIntelligenceconverge")
                .build();
        return httpUrl;
    }

    private static void requestDetails(Context context, final AppDetails appDetails, final DetailCallback callback) {
        okhttp3.Request get = new okhttp3.Request.Builder()
                .addHeader("content-type", "charset:utf-8")
                .url(buildDetailUrl(appDetails.getPackageName()))
                .build();
        Response response = null;

        ParseResult result = new ParseResult();
        try {
            // execute() blocks until the response arrives or fails, so the calling thread waits on
            // the network here.
            response = httpClient.newCall(get).execute();
            if (response == null) {
                result.errorMessage = "response is null";
            } else if (!response.isSuccessful()) {
                result.errorMessage = "response is not successful";
            } else {
                // If parseResponse throws IOException, result still holds the fresh instance, so
                // the catch branch can fill in its message.
                result = parseResponse(appDetails, response);
            }
        } catch (IOException e) {
            Logger.error(TAG, e.toString() + " fail " + new Date(System.currentTimeMillis()));
            e.printStackTrace();
            // getMessage may be null here; onFailure then receives null, while reportResult
            // substitutes a fixed reason.
            result.errorMessage = e.getMessage();
        } finally {
            // Closed in finally so the body is released on success, HTTP error and IO failure
            // alike; the callback therefore runs after the response is closed.
            ResponseCloser.close(response);
        }
        if (result.success) {
            callback.onSuccess();
        } else {
            callback.onFailure(result.errorMessage);
        }
        // Reporting comes after the callback, so anything the callback does happens before the
        // stat event is sent.
        reportResult(context, appDetails.getPackageName(), result);
    }

    /**
     * Builds a type-1 stat event for the package and hands it to the lock-screen manager; a
     * failure carries the error message, or "unknown reason" when that is null or empty.
     */
    private static void reportResult(Context context, String packageName, ParseResult result) {
        StatReport statReport = new StatReport();
        statReport.type = 1;
        statReport.packageName = packageName;
        if (result.success) {
            statReport.setSuccess();
        } else {
            String reason = result.errorMessage;
            if (TextUtils.isEmpty(result.errorMessage)) {
                reason = "unknown reason";
            }
            statReport.setFailReason(reason);
        }
        LockScreenManager.getInstance().reportEvent(context, statReport);
    }
}
