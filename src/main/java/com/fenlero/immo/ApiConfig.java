/*
 * Builds a RestClient from a JSON configuration string and sends API requests through it, adding a
 * device serial and a ROM string to each request's parameters. The constructor chooses the hosts
 * first and then computes the two static device values that every request method reads. An
 * instance must therefore be constructed before any request is sent. Each request method fills a
 * TreeMap, which keeps parameters sorted by key, and passes it to the client's get or post, with
 * or without a body and a callback.
 */
package com.fenlero.immo;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norrinix.common.Device;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiConfig {

    private RestClient client;
    private String resourceUrl;

    /**
     * These values are static, so all instances share them, and each constructor call overwrites
     * them.
     */
    private static String romVersion;
    private static String deviceSerial;

    /**
     * The conffile argument is JSON text, not a file path. A parse failure is logged and rethrown,
     * so no instance is created.
     */
    public ApiConfig(String conffile) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException, JSONException {
        JSONObject obj;
        try {
            obj = new JSONObject(conffile);
        } catch (JSONException e) {
            Log.i("AppConf", "Parse Conffile To Json Failed");
            throw e;
        }

        String baseUrl = obj.optString("baseUrl");
        String keyStorePath;
        resourceUrl = obj.optString("resourceUrl");
        keyStorePath = obj.optString("keyStorePath");
        // optString returns an empty string for an absent key, so a missing baseUrl also selects
        // the built-in host list for the region that isAbroad reports.
        if (baseUrl.equals("")) {
            String hostName;
            if (isAbroad()) {
                hostName = "api-en.os.vendor.example";
            } else {
                hostName = "api.os.vendor.example";
            }
            // A hostName key in the config overrides the default host in both branches.
            hostName = obj.optString("hostName", hostName);
            client = new RestClient(keyStorePath, hostName, isAbroad() ? ApiHosts.ABROAD_URLS : ApiHosts.DOMESTIC_URLS);
        } else {
            try {
                URL url = new URL(baseUrl);
                String hostName = obj.optString("hostName", url.getHost());
                client = new RestClient(keyStorePath, hostName, new String[]{baseUrl});
                Log.i("AppConf", url.getHost());
            } catch (MalformedURLException e) {
                // If baseUrl is not a valid URL, the client still gets it as its only URL, but
                // with a null host name.
                client = new RestClient(keyStorePath, null, new String[]{baseUrl});
            }
        }
        romVersion = Build.MODEL + "_" + Build.VERSION.INCREMENTAL;

        deviceSerial = null;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = SystemProperties.getMethod("get", String.class, String.class);
            // Reads gsm.serial first through reflection on SystemProperties. The default "unknown"
            // signals that the fallback is needed.
            deviceSerial = (String) getMethod.invoke(SystemProperties, "gsm.serial", "unknown");

            if (deviceSerial.equals("unknown")) {
                // Fallback: hash ro.serialno with SHA-1, encode the first 9 digest bytes as
                // URL-safe unpadded Base64 (exactly 12 characters), then append the first four
                // serial characters, 16 characters in all. A serial shorter than four characters
                // makes substring throw, and the catch stores "unknown".
                deviceSerial = (String) getMethod.invoke(SystemProperties, "ro.serialno", "");
                MessageDigest digest = MessageDigest.getInstance("sha1");
                digest.update(deviceSerial.getBytes("utf-8"));
                int flag = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
                deviceSerial = Base64.encodeToString(digest.digest(), 0, 9, flag) + deviceSerial.substring(0, 4);
            } else {
                // A gsm.serial longer than 15 characters is cut to its first 15. A shorter one is
                // kept unchanged, and the return just ends the constructor.
                if (deviceSerial.length() > 15) {
                    deviceSerial = deviceSerial.substring(0, 15);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure in reflection, hashing or encoding leaves the serial as "unknown".
            deviceSerial = "unknown";
        }
    }

    private static boolean isAbroad() {
        // Abroad only when the property equals "1". The default "0" counts as domestic.
        return TextUtils.equals("1", Device.getSystemProperty("persist.qiku.operators.isabroad", "0"));
    }

    /**
     * The fixed parameters go in first and the caller's map is merged last, so a caller key such
     * as _v or app replaces the built-in value. A null params map is allowed here.
     */
    public JSONObject requestSync(String app, String version, String api, String time, Map<String,String> params) {
        TreeMap<String, String> params_ = new TreeMap<>();

        params_.put("app", app);
        params_.put("version", version);
        params_.put("api", api);
        params_.put("time", time);
        if (!params_.containsKey("_wd")) {
            params_.put("_wd", deviceSerial);
        }
        if (!params_.containsKey("_v")) {
            params_.put("_v", "2.0.6");
        }
        params_.put("_rom", romVersion);

        if (params != null) {
            params_.putAll(params);
        }

        return client.get(resourceUrl, params_,null);
    }

    /**
     * Sends only the fixed parameters, with the body passed to client.post and no callback.
     */
    public JSONObject requestSyncWithBody(String app, String version, String api, String time, JSONObject body) {
        TreeMap<String, String> params_ = new TreeMap<>();

        params_.put("app", app);
        params_.put("version", version);
        params_.put("api", api);
        params_.put("time", time);
        params_.put("_wd", deviceSerial);
        params_.put("_v", "2.0.6");
        params_.put("_rom", romVersion);

        return client.post(resourceUrl, params_, body,null);
    }
    public JSONObject requestWithBodyAndCallback(String app, String version, String api, String time, JSONObject body, ResponseCallback callback) {
        TreeMap<String, String> params_ = new TreeMap<>();

        params_.put("app", app);
        params_.put("version", version);
        params_.put("api", api);
        params_.put("time", time);
        params_.put("_wd", deviceSerial);
        params_.put("_v", "2.0.6");
        params_.put("_rom", romVersion);

        return client.post(resourceUrl, params_, body, callback);
    }
    /**
     * The params map must be non-null, because containsKey is called on it directly. Its entries
     * are merged last and win over _wd, _v and _rom.
     */
    public JSONObject requestSyncWithParams(Map<String,String> params) {
        TreeMap<String, String> params_ = new TreeMap<>();

        if (!params.containsKey("_wd")) {
            params_.put("_wd", deviceSerial);
        }
        if (!params.containsKey("_v")) {
            params_.put("_v", "2.0.6");
        }
        params_.put("_rom", romVersion);

        params_.putAll(params);

        return client.get(resourceUrl, params_,null);
    }

    public JSONObject requestSyncWithParamsAndBody(Map<String,String> params, JSONObject body) {
        TreeMap<String, String> params_ = new TreeMap<>();

        if (!params.containsKey("_wd")) {
            params_.put("_wd", deviceSerial);
        }
        if (!params.containsKey("_v")) {
            params_.put("_v", "2.0.6");
        }
        params_.put("_rom", romVersion);

        params_.putAll(params);

        return client.post(resourceUrl, params_, body, null);
    }

    /**
     * Sends only the three device parameters, with no app, version, api or time.
     */
    public JSONObject requestSyncBody(JSONObject body) {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("_wd", deviceSerial);
        params.put("_v", "2.0.6");
        params.put("_rom", romVersion);

        return client.post(resourceUrl, params, body, null);
    }

    public JSONObject requestBodyWithCallback(JSONObject body, ResponseCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("_wd", deviceSerial);
        params.put("_v", "2.0.6");
        params.put("_rom", romVersion);

        return client.post(resourceUrl, params, body, callback);
    }

    public void setDebug(boolean isDebug) {
        client.setDebug(isDebug);
    }

    /**
     * Every later request sends the value as its Cookie header.
     */
    public void setCookie(String cookie) {
        client.setCookie(cookie);
    }

    /**
     * Same parameter building as requestSync, but the callback goes to client.get and the return
     * value is discarded.
     */
    public void requestAsync(String app, String version, String api, String time, Map<String,String> params, ResponseCallback callback) {
        TreeMap<String, String> params_ = new TreeMap<>();

        params_.put("app", app);
        params_.put("version", version);
        params_.put("api", api);
        params_.put("time", time);
        if (!params_.containsKey("_wd")) {
            params_.put("_wd", deviceSerial);
        }
        if (!params_.containsKey("_v")) {
            params_.put("_v", "2.0.6");
        }
        params_.put("_rom", romVersion);

        if (params != null) {
            params_.putAll(params);
        }

        client.get(resourceUrl, params_, callback);
    }


    /**
     * Like requestSyncWithParams, params must be non-null, and its keys override the defaults.
     */
    public void requestAsyncWithParams(Map<String,String> params, ResponseCallback callback) {
        TreeMap<String, String> params_ = new TreeMap<>();
        if (!params.containsKey("_wd")) {
            params_.put("_wd", deviceSerial);
        }
        if (!params.containsKey("_v")) {
            params_.put("_v", "2.0.6");
        }
        params_.put("_rom", romVersion);

        params_.putAll(params);

        client.get(resourceUrl, params_, callback);
    }

}
