package com.syvotia.http;

import android.app.Application;
import android.util.Log;

import com.syvotia.http.cache.converter.GsonDiskConverter;
import com.syvotia.http.cache.model.CacheMode;
import com.syvotia.http.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * HTTP client of the base layer over OkHttp: one shared set-up (base URL, timeouts, retries,
 * logging) and fluent requests built from it. init must run before getInstance.
 */
public final class EasyHttp {

    private static final long DEFAULT_MILLISECONDS = 60000;

    private static Application sContext;
    private static volatile EasyHttp singleton;

    private HttpUrl baseUrl;
    private long readTimeOut = DEFAULT_MILLISECONDS;
    private long writeTimeOut = DEFAULT_MILLISECONDS;
    private long connectTimeout = DEFAULT_MILLISECONDS;
    private int retryCount = 3;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private GsonDiskConverter diskConverter = new GsonDiskConverter();
    private HttpLoggingInterceptor loggingInterceptor;
    private OkHttpClient okHttpClient;

    private EasyHttp() {
    }

    public static void init(Application app) {
        sContext = app;
    }

    public static EasyHttp getInstance() {
        if (sContext == null) {
            throw new IllegalStateException("Call EasyHttp.init() in the Application first");
        }
        if (singleton == null) {
            synchronized (EasyHttp.class) {
                if (singleton == null) {
                    singleton = new EasyHttp();
                }
            }
        }
        return singleton;
    }

    /**
     * Logs each request and response under tag while isPrintException is on.
     */
    public EasyHttp debug(final String tag, boolean isPrintException) {
        if (isPrintException) {
            loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.d(tag, message);
                }
            });
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor = null;
        }
        return rebuild();
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = HttpUrl.get(baseUrl);
        return this;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return rebuild();
    }

    public EasyHttp setWriteTimeOut(long writeTimeout) {
        this.writeTimeOut = writeTimeout;
        return rebuild();
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return rebuild();
    }

    /**
     * Extra tries after a request fails to reach the server.
     */
    public EasyHttp setRetryCount(int retryCount) {
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must be >= 0");
        }
        this.retryCount = retryCount;
        return this;
    }

    /**
     * Converter for cached responses; with CacheMode.NO_CACHE nothing is cached.
     */
    public EasyHttp setCacheDiskConverter(GsonDiskConverter converter) {
        this.diskConverter = converter;
        return this;
    }

    public EasyHttp setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * A relative url is taken from the base URL; an absolute one is used as it is.
     */
    public HttpUrl resolve(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        if (baseUrl == null) {
            throw new IllegalArgumentException("No base URL set for " + url);
        }
        return baseUrl.resolve(url);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            if (loggingInterceptor != null) {
                builder.addInterceptor(loggingInterceptor);
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    private synchronized EasyHttp rebuild() {
        okHttpClient = null;
        return this;
    }
}
