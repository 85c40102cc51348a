/*
 * Sends activation and daily-retention reports as JSON through Retrofit and records success
 * locally, so each report goes out at most once per install or once per day. Both public entry
 * points follow the same path. They check connectivity, then read the stored state from
 * TraceSetting on an RxJava io thread, and prime the OAID through RequestParameterHelper only when
 * a send is due. They then build the body, create a service via getReqApi and execute the call
 * synchronously. Only a parsed response with code 0 updates TraceSetting, so any failure leaves
 * the state unchanged and the next call tries again.
 */
package com.syvotia.activate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.syvotia.common.utils.BLog;
import com.syvotia.common.utils.CommonUtils;
import com.syvotia.http.utils.NetworkUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 用于联网上报激活相关信息的任务类。
 */
@Keep
public class TraceExecutor {

    public static final String TAG = "TraceExecutor";

    /**
     * 业务服务器域名。
     */
    public static final String TEST_BASE_URL = "https://testreport.sdk-vendor.example/app/";
    /**
     * Reads the host from the "syvotia.report.url" system property, falling back to the built-in
     * host, and appends "/app/" so the Retrofit base URL ends with the slash Retrofit requires.
     */
    public static final String BASE_URL = System.getProperty("syvotia.report.url", "https://report.sdk-vendor.example") + "/app/";

    /**
     * 接口 REST API Service。
     */
    private static RequestApi getReqApi() {
        // A new client and service are built on every call; nothing is cached between reports.
        OkHttpClient client = new OkHttpClient.Builder().build();

        // With logging on, the client is rebuilt through newBuilder with a body-level interceptor
        // that sends the full request and response text to BLog.
        if (BLog.LOG_SWITCH) {
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    BLog.d(TAG, message);
                }
            });
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(loggingInterceptor);
            client = clientBuilder.build();
        }
        // CommonUtils.requestTestServer picks between the test and production base URL each time
        // the service is built.
        String url = CommonUtils.requestTestServer() ? TEST_BASE_URL : BASE_URL;
        return new Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .callFactory((Call.Factory) client)
            .build()
            .create(RequestApi.class);
    }

    /**
     * 上报首次激活数据，部分数据需要动态获取。
     */
    @SuppressLint("CheckResult")
    public static void report(final Context context) {
        // Without a network the method returns before anything is read or scheduled, so no stored
        // state changes.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            BLog.e(TAG, "report is not connected to network");
            return;
        }

        final TraceSetting traceSetting = new TraceSetting(context);

        BLog.e(TAG, "report");
        // With subscribeOn(io) and no observeOn, both this source and the consumer below run on an
        // io thread, which is why the blocking execute call is acceptable there.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                boolean isReported = traceSetting.isReported();
                BLog.d(TAG, "Report done ?" + isReported);
                // The OAID is set up only when a report is due, and it finishes before onNext
                // hands control to the consumer that reads the parameters.
                if (!isReported) {
                    RequestParameterHelper.initOAID(context);
                }
                emitter.onNext(isReported);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isReported) {
                    if (isReported) {
                        return;
                    }
                    try {
                        //获取参数信息
                        String body = new Gson().toJson(RequestParameterHelper.getParameters(context));
                        BLog.e(TAG, "body: " + body);
                        //获取 REST API Service
                        RequestApi requestApi = getReqApi();
                        //联网写数据
                        Response<Result> exec = requestApi.report(RequestBody.create(MediaType.parse("application/json"),
                            body)).execute();
                        // Retrofit leaves the body null for an unsuccessful HTTP status, so an
                        // error status falls through without saving the flag.
                        Result requestResult = exec.body();
                        BLog.e(TAG, "requestResult: " + requestResult);
                        if (requestResult != null) {
                            // Only code 0 marks activation as reported; any other code, or a
                            // thrown exception, leaves it unset so a later call retries.
                            if (requestResult.getCode() == 0) {
                                traceSetting.saveReported();
                            }
                        }
                    } catch (Exception e) {
                        // Failures are logged and stopped here, so they never reach the error
                        // consumer.
                        BLog.e(TAG, Log.getStackTraceString(e));
                        e.printStackTrace();
                    }
                }
            }, new Consumer<Throwable>() {
                // Errors raised by the source end here with no further handling.
                @Override
                public void accept(@NonNull Throwable throwable) {
                }
            });

    }

    /**
     * 上报每日留存数据，部分数据需要动态获取。
     */
    @SuppressLint("CheckResult")
    public static void reportDaily(final Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            BLog.e(TAG, "reportDaily is not connected to network");
            return;
        }
        final TraceSetting traceSetting = new TraceSetting(context);

        BLog.e(TAG, "retention");
        // Same flow as report, but it checks and stores the daily timestamp, builds the body with
        // getParameters2 and posts to reportDaily.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                boolean isReportedToday = traceSetting.isReportedToday();
                BLog.d(TAG, "retention done ?" + isReportedToday);
                if (!isReportedToday) {
                    RequestParameterHelper.initOAID(context);
                }
                emitter.onNext(isReportedToday);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isReportedToday) {
                    // On the very first call isReportedToday stores the current time and returns
                    // true, so no retention report is sent that day.
                    if (isReportedToday) {
                        return;
                    }
                    try {
                        //获取参数信息
                        String body = new Gson().toJson(RequestParameterHelper.getParameters2(context));
                        BLog.e(TAG, "retention body: " + body);
                        //获取 REST API Service
                        RequestApi requestApi = getReqApi();
                        //联网写数据
                        Response<Result> exec = requestApi.reportDaily(RequestBody.create(MediaType.parse("application/json"),
                            body)).execute();
                        Result requestResult = exec.body();
                        BLog.e(TAG, "retention requestResult: " + requestResult);
                        if (requestResult != null) {
                            if (requestResult.getCode() == 0) {
                                // Stores the current time, so later calls on the same day find it
                                // at or after midnight and skip.
                                traceSetting.saveLastReportedToday();
                            }
                        }
                    } catch (Exception e) {
                        BLog.e(TAG, Log.getStackTraceString(e));
                        e.printStackTrace();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) {
                }
            });

    }

}
