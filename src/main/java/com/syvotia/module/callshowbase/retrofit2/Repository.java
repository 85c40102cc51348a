package com.syvotia.module.callshowbase.retrofit2;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvotia.module.callshowbase.retrofit2.bean.ResponseBean;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Client of the content API (/callapi/v1/...): posts a JSON body and answers
 * ResponseBean&lt;List&lt;Object&gt;&gt;. Answers are kept on disk under the folder given to
 * initRepository, one file per path and cache key, and served from there for CACHE_LIFETIME unless
 * the caller asks for an update. The server is the system property {@link #BASE_URL_PROPERTY}.
 */
public class Repository {

    private static final String TAG = "Repository";

    /** System property holding the content API's base URL. */
    public static final String BASE_URL_PROPERTY = "callshow.api.url";
    /** The host of the app's own service API (task URLConstants.BASE_URL). */
    private static final String DEFAULT_BASE_URL = "https://service.example/";

    private static final long CACHE_LIFETIME = TimeUnit.HOURS.toMillis(12);
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Type BEAN_TYPE = new TypeToken<ResponseBean<List<Object>>>() {
    }.getType();

    private static volatile Repository sInstance;

    private final Gson mGson = new Gson();
    private File mCacheDir;
    private String mBaseUrl;
    private Service mService;

    interface Service {
        @POST
        Observable<ResponseBean<List<Object>>> getList(@Url String url, @Body RequestBody body);

        @POST
        Call<ResponseBody> request(@Url String url, @Header("User-Agent") String userAgent, @Body RequestBody body);
    }

    public static Repository getInstance() {
        if (sInstance == null) {
            synchronized (Repository.class) {
                if (sInstance == null) {
                    sInstance = new Repository();
                }
            }
        }
        return sInstance;
    }

    public synchronized void initRepository(File dataDir) {
        mCacheDir = new File(dataDir, "repository");
        mCacheDir.mkdirs();
    }

    public RequestBody getBody(String json) {
        return RequestBody.create(JSON, json);
    }

    public Observable<ResponseBean<List<Object>>> getRingList(String url, RequestBody body, boolean update) {
        return load(url, body, null, update);
    }

    public Observable<ResponseBean<List<Object>>> getRingHotList(String url, RequestBody body, boolean update) {
        return load(url, body, null, update);
    }

    public Observable<ResponseBean<List<Object>>> getRingSearchList(String url, RequestBody body, boolean update) {
        return load(url, body, null, update);
    }

    public Observable<ResponseBean<List<Object>>> getRingItemList(String url, RequestBody body, String cacheKey, boolean update) {
        return load(url, body, cacheKey, update);
    }

    public Observable<ResponseBean<List<Object>>> getVideoList(String url, RequestBody body, boolean update) {
        return load(url, body, null, update);
    }

    public Observable<ResponseBean<List<Object>>> getVideoItemList(String url, RequestBody body, String cacheKey, boolean update) {
        return load(url, body, cacheKey, update);
    }

    synchronized Service service() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        if (mService == null || !baseUrl.equals(mBaseUrl)) {
            mService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Service.class);
            mBaseUrl = baseUrl;
        }
        return mService;
    }

    private Observable<ResponseBean<List<Object>>> load(String url, RequestBody body, String cacheKey, boolean update) {
        final File cacheFile = cacheFile(url, cacheKey);
        Observable<ResponseBean<List<Object>>> network = service().getList(url, body)
                .doOnNext(bean -> writeCache(cacheFile, bean));
        if (!update && cacheFile != null
                && System.currentTimeMillis() - cacheFile.lastModified() < CACHE_LIFETIME) {
            // A cache file that can't be read falls back to the network.
            return Observable.fromCallable(() -> readCache(cacheFile)).onErrorResumeNext(network);
        }
        return network;
    }

    private synchronized File cacheFile(String url, String cacheKey) {
        if (mCacheDir == null) {
            return null;
        }
        String name = url.replaceFirst("^/", "") + (cacheKey == null ? "" : "_" + cacheKey);
        return new File(mCacheDir, name.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
    }

    private ResponseBean<List<Object>> readCache(File file) throws IOException {
        try (Reader reader = new FileReader(file)) {
            return mGson.fromJson(reader, BEAN_TYPE);
        }
    }

    private void writeCache(File file, ResponseBean<List<Object>> bean) {
        if (file == null) {
            return;
        }
        try (Writer writer = new FileWriter(file)) {
            mGson.toJson(bean, BEAN_TYPE, writer);
        } catch (IOException e) {
            Log.w(TAG, "writeCache " + file + ": " + e);
        }
    }
}
