/*
 * Starts the ad SDK and the DP content SDK once per process, then reports the DP result to
 * registered listeners. Only the first call to the public init() gets through. initSdk() then
 * resolves the app name, starts the ad SDK through TTAdManagerHolder, and runs AppLog and DPSdk
 * setup on a new thread, handling the result on the main thread. A failed DP result reruns
 * initSdk() until three attempts have been made. The final outcome goes to every listener, or
 * false on a stream error; then the list is cleared and mInit is set.
 */
package com.syvotia.base.toutiao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvotia.common.utils.BLog;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class ByteDanceInit {

    private static final String TAG = "ByteDanceInit";

    /**
     * Counts calls to initSdk(), including the first. It is never reset, so the limit checked in
     * onNext covers the singleton's whole life.
     */
    private int retry = 0;

    /**
     * Name handed to the ad SDK. It is kept so that retries pass the resolved value back in
     * instead of looking it up again.
     */
    private volatile String mAppName;

    /**
     * Set once an attempt sequence has finished, whether it succeeded or failed, so it means
     * "done" rather than "ready".
     */
    private volatile boolean mInit;
    private volatile boolean mInitInvoked;
    /**
     * Created lazily by registerInitListener(), then read and cleared by the main-thread result
     * handlers below.
     */
    private List<InitListener> mInitListeners;

    private ByteDanceInit() {
    }

    /**
     * Reads the label from the app's own PackageInfo. Any exception yields "Unknown", so the ad
     * SDK always receives a non-null name.
     */
    private String getAppName(Context context) {
        String appName;
        try {
            final PackageManager packageManager = context.getPackageManager();
            appName = String.valueOf(packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(packageManager));
            BLog.d(TAG, "getAppName=" + appName);
        } catch (Exception e) {
            appName = "Unknown";
            BLog.d(TAG, "getAppName error=" + e);
        }
        return appName;
    }

    public static ByteDanceInit getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * AppLog is started here with the DP app id and channel, which is why the DPSdk builder below
     * passes needInitAppLog(false). The listener receives the SDK's boolean result.
     */
    private void initDpsSdk(Context context, boolean log, String channel, String dpAppId, String dpPartner, String dpSecretKey, DPSdkConfig.InitListener listener) {
        InitConfig config = new InitConfig(dpAppId, channel);
        config.setUriConfig(0);
        config.setAbEnable(false);
        config.setAutoStart(true);
        AppLog.init(context, config);

        DPSdk.init(context, new DPSdkConfig.Builder()
                .debug(log)
                .needInitAppLog(false)
                .partner(dpPartner)
                .secureKey(dpSecretKey)
                .appId(dpAppId)
                .initListener(listener)
                .build());
    }

    private void initSdk(final Context context,
                         final boolean log,
                         final String dpAppId,
                         final String dpPartner,
                         final String dpSecretKey,
                         final String ttAppId,
                         String appName,
                         final String channel) {
        // Incremented before anything else, so the first attempt leaves retry at 1.
        retry ++;
        mAppName = appName;
        // A null or empty appName falls back to the package label.
        if (TextUtils.isEmpty(mAppName)) {
            mAppName = getAppName(context);
        }
        // TTAdManagerHolder keeps its own flag, so on retries this call does no further SDK setup.
        // An exception here is only logged, and the DP setup below still runs.
        try {
            TTAdManagerHolder.getInstance().init(context, ttAppId, mAppName);
        } catch (Exception e) {
            BLog.w(TAG, "TTAdManagerHolder init fail..." + e);
        }

        // Turns the DP callback into a one-item stream. The SDK work runs on a fresh thread and
        // the handlers below run on the main thread, so listeners and mInit are updated only
        // there.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                initDpsSdk(context, log, channel, dpAppId, dpPartner, dpSecretKey, new DPSdkConfig.InitListener() {
                    @Override
                    public void onInitComplete(boolean result) {
                        BLog.d(TAG, "DPSdk init result=" + result);
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        BLog.d(TAG, "onSubscribe...");
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // A null result counts as failure.
                        boolean ok = result != null && result;
                        BLog.d(TAG, "onNext...retry=" + retry + ", success=" + ok);
                        // Worked trace: attempts leave retry at 1, 2 and 3. Failures at 1 and 2
                        // retry; a failure at 3 fails the check (3 < 3 is false), falls through
                        // and reports false. So there are at most three attempts.
                        if (!ok && retry < 3) {
                            initSdk(context, log, dpAppId, dpPartner, dpSecretKey, ttAppId, mAppName, channel);
                        } else {
                            if (mInitListeners != null) {
                                for (InitListener listener : mInitListeners) {
                                    if (listener != null) {
                                        listener.onInitComplete(ok);
                                    }
                                }
                                // Cleared after notifying, so each listener hears at most once. A
                                // listener registered after this point is not called by this
                                // class, so callers can check isInit() first.
                                mInitListeners.clear();
                            }
                            mInit = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.w(TAG, "initTouTiaoSdk... Exception " + e);
                        if (mInitListeners != null) {
                            for (InitListener listener : mInitListeners) {
                                if (listener != null) {
                                    listener.onInitComplete(false);
                                }
                            }
                            mInitListeners.clear();
                        }
                        mInit = true;
                    }

                    @Override
                    public void onComplete() {
                        BLog.d(TAG, "onComplete...");
                    }
                });
    }

    public void init(@NonNull Context context,
                     boolean log,
                     String dpAppId,
                     String dpPartner,
                     String dpSecretKey,
                     String ttAppId,
                     String appName,
                     String channel) {
        // Every later call returns at once, even if the first attempt is still running or ended in
        // failure.
        if (mInitInvoked) {
            BLog.d(TAG, "initTouTiaoSdk has invoked");
            return;
        }
        mInitInvoked = true;
        initSdk(context, log, dpAppId, dpPartner, dpSecretKey, ttAppId, appName, channel);
    }

    public boolean isInit() {
        return mInit;
    }

    public boolean isInitInvoked() {
        return mInitInvoked;
    }

    /**
     * Listeners pile up until a result arrives. A null entry is accepted and skipped when
     * notifying.
     */
    public void registerInitListener(InitListener initListener) {
        if (mInitListeners == null) {
            mInitListeners = new ArrayList<>();
        }
        mInitListeners.add(initListener);
    }

    /**
     * The JVM builds INSTANCE when this nested class is first used, which is on the first
     * getInstance() call. Class initialization runs only once.
     */
    private static class SingletonInstance {

        private static final ByteDanceInit INSTANCE = new ByteDanceInit();

    }

    public interface InitListener {

        void onInitComplete(boolean result);

    }

}
