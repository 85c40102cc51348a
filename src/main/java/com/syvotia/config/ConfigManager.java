package com.syvotia.config;

import android.content.Context;

import com.syvotia.base.storage.MmkvHelper;
import com.syvotia.http.EasyHttp;
import com.syvotia.http.callback.SimpleCallBack;
import com.syvotia.http.exception.ApiException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Requests to the app's config/account server and the account state they carry (token, account
 * id, visitor flag). The server answers {"code":0,"msg":"","data":...}; code 0 is success.
 */
public class ConfigManager {

    /**
     * The config server. The system property syvotia.config.base.url points it elsewhere (e.g. at a
     * local stand-in server).
     */
    public static final String REQUEST_BASE_URL =
            System.getProperty("syvotia.config.base.url", "https://service.example");

    private static final String KEY_TOKEN = "base_config_token";
    private static final String KEY_ACCOUNT_ID = "base_account_id";
    private static final String KEY_VISITOR = "base_config_visitor";

    public interface CallBack {
        void onSuccess(JsonElement data);

        void onError(ApiException e);

        void onFail(int code, String msg);
    }

    /**
     * Module inits that take fresh config data after login.
     */
    public interface OnConfigUpdateListener {
        void onConfigUpdateChanged(Context context, JsonElement configData);
    }

    /**
     * Posts json to url (absolute, or relative to REQUEST_BASE_URL) with the stored token. Answers
     * come on the main thread: onSuccess with the data of a code-0 answer, onFail with another
     * code and its message, onError when no readable answer came.
     */
    public static void post(Context context, String url, String json, final CallBack callBack) {
        EasyHttp.post(url)
                .headers("token", getToken(context))
                .upJson(json)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String response) {
                        JsonObject answer;
                        try {
                            answer = JsonParser.parseString(response).getAsJsonObject();
                        } catch (RuntimeException e) {
                            callBack.onError(new ApiException(ApiException.PARSE_ERROR, e));
                            return;
                        }
                        int code = answer.has("code") ? answer.get("code").getAsInt() : -1;
                        if (code == 0) {
                            callBack.onSuccess(answer.get("data"));
                        } else {
                            String msg = answer.has("msg") && !answer.get("msg").isJsonNull()
                                    ? answer.get("msg").getAsString() : "";
                            callBack.onFail(code, msg);
                        }
                    }
                });
    }

    private static String getToken(Context context) {
        return MmkvHelper.getInstance().getMmkv().decodeString(KEY_TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        MmkvHelper.getInstance().getMmkv().encode(KEY_TOKEN, token == null ? "" : token);
    }

    public static long getAccountId(Context context) {
        return MmkvHelper.getInstance().getMmkv().decodeLong(KEY_ACCOUNT_ID, 0L);
    }

    public static void setAccountId(Context context, long accountId) {
        MmkvHelper.getInstance().getMmkv().encode(KEY_ACCOUNT_ID, accountId);
    }

    /**
     * 1 while the user is a visitor (not signed in), 0 once signed in.
     */
    public static void setVisitor(int visitor) {
        MmkvHelper.getInstance().getMmkv().encode(KEY_VISITOR, visitor);
    }
}
