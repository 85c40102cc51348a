/*
 * Runs the launch screen for a host activity that forwards its lifecycle calls through
 * ActivityCallback. onCreate either routes to login first, shows the license dialog, or requests a
 * splash ad while loading remote config. startToMain opens the main screen only once both mSkipAd
 * and mConfigLoaded are true, so whichever of the ad path and the config path ends last triggers
 * the move. Ad callbacks, onResume after an ad click or dismissal, and license or login results
 * all end in startToMain. Static fields carry cold-start state and the ad position id across
 * instances.
 */
package com.syvotia.main.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.syvotia.activate.TraceExecutor;
import com.syvotia.base.dialog.BaseDialog;
import com.syvotia.base.storage.MmkvHelper;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.common.utils.ThreadPoolUtils;
import com.syvotia.config.base.AdConfig;
import com.syvotia.config.base.BaseModuleManager;
import com.syvotia.main.R;
import com.syvotia.main.application.MainModuleInit;
import com.syvotia.main.model.ConfigModel;
import com.syvotia.main.product.Features;
import com.syvotia.main.wanhui.interaction.InteractionAdRequest;
import com.syvotia.report.BReport;
import com.syvotia.runtime.RuntimePermUtils;
import com.permission.rx.PermissionResult;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.SplashViewListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@Keep
public class SplashActivityDelegate implements ActivityCallback {
    private static final String TAG = "SplashActivity";

    /**
     * Assigned only in onCreate, from the stored "base_first_start" flag with a default of true.
     */
    public static boolean IS_FIRST_START;
    /**
     * Process-wide: true until the first report call, so only the first launch in a process is
     * reported as cold.
     */
    private static boolean isClodStart = true;

    private Activity mActivity;
    private Context mContext;
    private ViewGroup mAdContainer;
    private ViewGroup mAdViewGrop;

    /**
     * One of the two gates for startToMain; set when the ad is skipped, ends or fails, or on
     * cold-start paths where no ad was requested.
     */
    private boolean mSkipAd;
    /**
     * The other gate; false while remote config is still loading.
     */
    private boolean mConfigLoaded;
    private PermissionLicenseDialog mLicenseDialog;
    /**
     * Static so that the ad listener and fetchAd read the position id chosen in requestAd.
     */
    private static String sOpenPosId;
    private Intent mStartIntent;
    private Handler mHandler = new Handler();
    /**
     * Set by an ad click; onResume then leaves the splash once the user returns.
     */
    private boolean isAdClicked = false;
    /**
     * Set when the ad is dismissed; if that happened while paused, onResume finishes the move.
     */
    private boolean isAdDismiss = false;
    private boolean isPaused = false;
    /**
     * Volatile because fetchAd, which sets it, runs on a pool thread.
     */
    private volatile boolean mSplashAdShow = false;
    /**
     * Read from the "hotStart" extra of the start intent; when true, ad failure or presentation
     * does not request the interaction ad.
     */
    private boolean hotStart;

    /**
     * While registered, watches every activity the app creates; when LoginActivity is created, the
     * license dialog is shown on it if still needed. Registered in onCreate and unregistered in
     * onDestroy.
     */
    Application.ActivityLifecycleCallbacks mActivityLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            Class cls = activity.getClass();
            if (cls.equals(LoginActivity.class)) {
                if (showLicenseDialogIfNeed(activity)) {
                }
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    };

    public SplashActivityDelegate(Activity activity, ViewGroup adContainer) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAdContainer = adContainer;
    }

    private void addLoading(Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        ViewGroup loadingView = (ViewGroup) inflate.inflate(R.layout.main_loading_layout, null);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the loading view keeps its own size and is
        // centred both ways.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mAdContainer.addView(loadingView, params);
    }

    /**
     * Full display size in pixels, used to size the splash ad to the whole screen.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * The parameter shadows the static field of the same name. True means the caller is the
     * license or login path, where onCreate returned before requestAd, so a loading view is shown
     * and mSkipAd is set once config is ready.
     */
    private void moduleInitAndStartToMain(Context context, boolean isClodStart) {
        if (!ConfigModel.getInstance().isLoadSuccess()) {
            mConfigLoaded = false;
            if (isClodStart) {
                addLoading(context);
            }
            // When config finishes while an ad is still showing on a non-cold path, mSkipAd is
            // still false and startToMain waits for the ad to end.
            ConfigModel.getInstance().getConfigDataAndInit(context, result -> {
                mConfigLoaded = true;
                if (isClodStart) {
                    mSkipAd = true;
                }
                startToMain();
            });
        } else {
            mConfigLoaded = true;
            if (isClodStart) {
                mSkipAd = true;
            }
            startToMain();
        }
    }

    /**
     * Needed only when the feature asks for the permission statement and "base_show_license" is
     * still true; a flag never written defaults to true, so a first launch with the feature on
     * returns true.
     */
    public static boolean needUserAllowedLicense(Context context) {
        boolean showPermissionStatement = Features.showPermissionStatement(context);
        boolean showLicense = MmkvHelper.getInstance().getMmkv().decodeBool("base_show_license", true);
        return showPermissionStatement && showLicense;
    }

    private void report(Context context) {
        if (isClodStart) {
            isClodStart = false;
            BReport.get().onEvent(context, 0, "main_launch_cold");
        } else {
            BReport.get().onEvent(context, 0, "main_launch_hot");
        }
    }

    private void requestAd() {
        // These early returns set mSkipAd without calling startToMain; onCreate calls
        // moduleInitAndStartToMain right after requestAd, and that call performs the move.
        if (!ReaperAdSDK.isInited()){
            BLog.e(TAG, "ReaperAdSDK is not init");
            mSkipAd = true;
            return;
        }
        // A position id from remote ad config overrides the default from AppSpec; an empty result
        // skips the ad.
        AdConfig adConfig = BaseModuleManager.getAdConfig("0_openapp_adv_401");
        sOpenPosId = AppSpec.getSplashAdId();
        if (adConfig != null) {
            sOpenPosId = String.valueOf(adConfig.getAdvPositionId());
        }
        if (TextUtils.isEmpty(sOpenPosId)) {
            BLog.e(TAG,"open posid is null");
            mSkipAd = true;
            return;
        }
        ThreadPoolUtils.execute(0, new Runnable() {
            @Override
            public void run() {
                fetchAd(mAdContainer);
            }
        });
    }

    /**
     * Returns true when the dialog is shown, telling the caller to stop its normal launch flow.
     */
    private boolean showLicenseDialogIfNeed(Activity activity) {
        if (needUserAllowedLicense(activity.getApplicationContext())) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("putCh", AppSpec.getAppChannel());
            BReport.get().onEvent(mContext, 0, "main_license_show", maps);
            mLicenseDialog = new PermissionLicenseDialog(activity, R.style.BaseDialogTheme, new Utils.Consumer<Boolean>() {
                @Override
                public void accept(Boolean o) {
                    if (o) {
                        // Stored as false, so needUserAllowedLicense returns false on later
                        // launches and the dialog is not shown again.
                        MmkvHelper.getInstance().getMmkv().encode("base_show_license", false);

                        MainModuleInit.thirdSdkInit(activity.getApplication());
                        BReport.get().onEvent(mContext, 0, "main_license_agree", maps);
                        mLicenseDialog.dismiss();

                        // Here the dialog sits on the login screen that onCreate already opened,
                        // so only READ_PHONE_STATE is requested and the result is just logged.
                        // Otherwise the launch continues as a cold start with config loading and
                        // no ad.
                        if (Features.showLoginFirst(activity)) {
                            List<String> permList = new ArrayList<>();
                            permList.add(Manifest.permission.READ_PHONE_STATE);
                            RuntimePermUtils.requestRuntimePerm(activity, permList, 1000,
                                    new Consumer<PermissionResult>() {
                                        @Override
                                        public void accept(PermissionResult permResult) throws Exception {
                                            BLog.d(TAG, "perission name = " + permResult.name + ", allow = " + permResult.allow);
                                        }
                                    });
                        } else {
                            TraceExecutor.report(mActivity);
                            moduleInitAndStartToMain(mContext, true);
                        }
                    } else {
                        // Disagreeing shows a confirmation: its negative button finishes the host
                        // activity and reports the event, and its positive button does nothing
                        // here.
                        BaseDialog.Builder builder = new BaseDialog.Builder();
                        builder.setTitle(mContext.getResources().getString(R.string.main_user_license_disagree_confirm_cotent))
                                .setNegativeButton(mContext.getResources().getString(R.string.main_user_license_disagree_confirm_cancel), v -> {
                                    activity.finish();
                                    BReport.get().onEvent(mContext, 0, "main_license_disagree", maps);
                                })
                                .setPositiveButton(mContext.getResources().getString(R.string.main_user_license_disagree_confirm_ok), v -> {

                                });
                        BaseDialog dialog = builder.build(activity);
                        dialog.show();
                    }
                }
            });
            mLicenseDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Common exit for every way the ad can end; it forces the ad gate open and retries the move.
     */
    private void skipAdToNext() {
        BLog.d(TAG, "skipAdToNext");
        mSplashAdShow = false;
        mSkipAd = true;
        startToMain();
    }

    /**
     * Returns true only when it navigates; the host is then finished with no transition animation.
     */
    private boolean startToMain() {
        BLog.d(TAG, "startToMain, skipAd=" + mSkipAd + ",mConfigLoaded=" + mConfigLoaded);
        if (mSkipAd && mConfigLoaded) {
            // mStartIntent is assigned in onCreate only after the login and license returns, so on
            // those paths it is still null here.
            MainActivity.start(mActivity, mStartIntent);
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
            return true;
        } else if (!mConfigLoaded) {
            BLog.d(TAG, "startToMain, loading");
        }
        return false;
    }

    /**
     * Runs on a pool thread. The page view is reported first, then a full-screen splash with skip
     * time 5 is loaded, and the request event is reported after the load call.
     */
    void fetchAd(ViewGroup container) {
        String openPosId = sOpenPosId;
        mSplashAdShow = true;
        ReaperAdSDK.getLoadManager().reportPV(openPosId);
        ReaperSplashAdSpace adSpace = new ReaperSplashAdSpace(openPosId);
        adSpace.setAdViewHeight(getScreenHeight(mActivity));
        adSpace.setAdViewWidth(getScreenWidth(mActivity));
        adSpace.setSkipTime(5);
        ReaperAdSDK.getLoadManager().loadSplashAd(adSpace, mActivity, container, new SplashViewListener() {
            @Override
            public void onAdInfo(JSONObject jsonObject) {
                BLog.i(TAG, "onAdInfo. jsonObject=" + jsonObject.toString());
            }

            @Override
            public void onJumpClicked() {
                BLog.i(TAG, "onJumpClicked");
                skipAdToNext();
            }

            @Override
            public void onSplashAdClick() {
                BLog.i(TAG, "onSplashAdClick");
                isAdClicked = true;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("posid", sOpenPosId);
                BReport.get().onEvent(mContext, 0, "main_ad_click", hashMap);
            }

            @Override
            public void onSplashAdDismiss() {
                isAdDismiss = true;
                BLog.i(TAG, "onSplashAdDismiss ");
                // A dismissal while paused, for example after an ad click opened another screen,
                // is deferred; onResume sees isAdDismiss and proceeds.
                if (isPaused) {
                    BLog.i(TAG,"onSplashAdDismiss return");
                    return;
                }
                skipAdToNext();
            }

            @Override
            public void onSplashAdFailed(String msg) {
                // On failure the interaction ad is requested only on non-hot starts, then the
                // splash moves on and the failure reason is reported.
                BLog.i(TAG, "onSplashAdFailed reason:" + msg + ", hotStart = " + hotStart);
                //广告失败 请求互动广告
                if (!hotStart){
                    InteractionAdRequest.getInstance().requestMainInterAd(mActivity);
                }
                skipAdToNext();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("posid", sOpenPosId);
                hashMap.put("result", "fail");
                hashMap.put("reason", msg);
                BReport.get().onEvent(mContext, 0, "main_ad_req_result", hashMap);
            }

            @Override
            public void onSplashAdPresent() {
                // A successful presentation also requests the interaction ad on non-hot starts,
                // and the result is reported as ok.
                BLog.i(TAG, "onSplashAdPresent, hotStart = " + hotStart);
                if (!hotStart){
                    //启动页开屏展示的时候再请求互动广告
                    InteractionAdRequest.getInstance().requestMainInterAd(mActivity);
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("posid", sOpenPosId);
                hashMap.put("result", "ok");
                BReport.get().onEvent(mContext, 0, "main_ad_req_result", hashMap);
            }

            @Override
            public void onSplashAdShow() {
                BLog.i(TAG, "onSplashAdShow");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("posid", sOpenPosId);
                BReport.get().onEvent(mContext, 0, "main_ad_show", hashMap);
            }
        });
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("posid", sOpenPosId);
        BReport.get().onEvent(mContext, 0, "main_ad_req", hashMap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets the license dialog appear on LoginActivity when login-first routing is used.
        mActivity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycle);

        IS_FIRST_START = MmkvHelper.getInstance().getMmkv().decodeBool("base_first_start", true);
        // Login is opened for a result with request code 1000, which onActivityResult handles; the
        // ad and config steps below are skipped.
        if (Features.showLoginFirst(mActivity)) {
            ARouter.getInstance().build("/user/Login")
                    .withTransition(0, 0)
                    .navigation(mActivity, 1000);
            return;
        } else {
            if (showLicenseDialogIfNeed(mActivity)) {
                return;
            }
        }

        // Kept so startToMain can pass it on to MainActivity.
        mStartIntent = mActivity.getIntent();
        if (mStartIntent != null) {
            hotStart = mStartIntent.getBooleanExtra("hotStart",false);
        }
        requestAd();
        // False because this path requested an ad, so mSkipAd is left to the ad flow or to
        // requestAd's early returns.
        moduleInitAndStartToMain(mContext,false);
        report(mActivity);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        // After returning from an ad click, or from a dismissal that arrived while paused, the
        // splash moves on.
        if (isAdClicked || isAdDismiss) {
            skipAdToNext();
        }
        isPaused = false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycle);
    }

    @Override
    public void onPause() {
        isPaused = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1000) {
            // -1 is Activity.RESULT_OK: on success the launch continues as a cold start, and any
            // other result closes the splash.
            if (resultCode == -1) {

                moduleInitAndStartToMain(mContext, true);
                TraceExecutor.report(mActivity);
            } else {
                mActivity.finish();
            }
        }
    }
}
