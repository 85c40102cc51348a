package com.syvotia.http.request;

import android.os.Handler;
import android.os.Looper;

import com.syvotia.http.EasyHttp;
import com.syvotia.http.cache.model.CacheMode;
import com.syvotia.http.callback.SimpleCallBack;
import com.syvotia.http.exception.ApiException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A POST built on EasyHttp's set-up. The body is the JSON given to upJson, or empty.
 */
public class PostRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private CacheMode cacheMode = EasyHttp.getInstance().getCacheMode();
    private String json;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public PostRequest headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /**
     * Sends the request off the main thread; the answer's text (HTTP 2xx) or the failure comes back
     * on the main thread. A failure to reach the server is retried up to the retry count.
     */
    public void execute(final SimpleCallBack<String> callBack) {
        final EasyHttp http = EasyHttp.getInstance();
        final Request request;
        try {
            Request.Builder builder = new Request.Builder().url(http.resolve(url))
                    .post(json != null ? RequestBody.create(JSON, json) : RequestBody.create(null, new byte[0]));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            deliverError(callBack, new ApiException(ApiException.NETWORK_ERROR, e));
            return;
        }
        enqueue(http, request, http.getRetryCount(), callBack);
    }

    private void enqueue(final EasyHttp http, final Request request, final int retriesLeft,
                         final SimpleCallBack<String> callBack) {
        http.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    enqueue(http, request, retriesLeft - 1, callBack);
                } else {
                    deliverError(callBack, new ApiException(ApiException.NETWORK_ERROR, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverError(callBack, new ApiException(response.code(), response.message()));
                        return;
                    }
                    final String text = body != null ? body.string() : "";
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(text);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callBack, new ApiException(ApiException.NETWORK_ERROR, e));
                }
            }
        });
    }

    private static void deliverError(final SimpleCallBack<String> callBack, final ApiException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(e);
            }
        });
    }
}
