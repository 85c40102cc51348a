/*
 * Runs the launch screen as a gate of up to three stages: a license prompt until the user has
 * agreed once, then a login screen when LoginGuard asks for one, then module config loading and a
 * full-screen splash ad started side by side. Navigation to MainActivity needs two flags:
 * configLoaded, set when ModuleLoader reports done, and skipAd, set when the ad is skipped, fails,
 * is dismissed, times out after 7 seconds, or the user came through the license or login path.
 * startToMain is called from every one of these paths, so whichever condition is met last performs
 * the navigation.
 */
package com.syvotia.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import analytics.event.report.EventReporter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.syvotia.base.storage.KvStorage;
import com.syvotia.common.adapter.ScreenAutoAdapter;
import com.syvotia.common.utils.BLog;
import com.syvotia.common.utils.CommonUtils;
import com.syvotia.common.utils.ThreadPoolUtils;
import com.syvotia.main.R;
import com.syvotia.main.license.LicenseView;
import com.syvotia.main.loader.ModuleLoader;
import com.syvotia.main.product.LoginGuard;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.SplashViewListener;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.commonsdk.statistics.common.b_2;

import org.json.JSONObject;

/**
 * 启动应用首页
 */
@Route(path = "/main/Splash")
public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    /**
     * The what value of the timeout message posted on skipHandler; handleMessage reacts to it by
     * calling skipAdToNext.
     */
    private static final int SKIP_AD_MESSAGE = 1;

    /**
     * Bounds both the fallback timer posted in onCreate and the ad SDK's own load timeout, so with
     * no ad callback the splash moves on after about 7 seconds.
     */
    private static final long SPLASH_TIMEOUT_MS = 7000;

    private Handler handler = new Handler();

    private ViewGroup adContainer;

    /**
     * Assigned only on the direct path in onCreate; after the license prompt or the login screen
     * it is still null when MainActivity.start receives it.
     */
    private Intent launchIntent;

    private LicenseView licenseView;

    /**
     * Read in onCreate from key-value storage, with true when the key is absent.
     */
    public static boolean isFirstStart;

    private static String splashAdId = CommonUtils.requestTestServer() ? "YOUR_TEST_SPLASH_AD_ID" : "YOUR_SPLASH_AD_ID";

    /**
     * Static, so it outlives this activity instance: the first reportLaunch in the process sees
     * true and reports a cold launch, and later splash instances report hot launches.
     */
    private static boolean isColdLaunch = true; //是否冷启动

    private Context appContext;

    private View splashView;

    /**
     * Set when the user taps the ad; onResume then ends the splash on return.
     */
    private boolean adClicked = false;

    /**
     * Set on ad dismiss, even when navigation is deferred because the activity is paused, so that
     * onResume can finish it.
     */
    private boolean adDismissed = false;

    /**
     * True between onPause and onResume; onSplashAdDismiss leaves navigation to onResume while it
     * is set.
     */
    private boolean paused = false;

    private boolean configLoaded;

    /**
     * Returns true when the prompt is shown (stored flag true or missing), which makes onCreate
     * stop before the login, config and ad steps. Agreeing stores the flag as false and goes on to
     * login or to loadConfigAndProceed with license=true, so no ad is waited for; refusing
     * finishes the activity. Returns false after hiding the prompt.
     */
    private boolean showLicenseIfNeeded() {
        if(KvStorage.getInstance().getKv().decodeBool("base_show_license", true)){
            EventReporter.getInstance().onEvent(appContext,0,"main_license_show");
            licenseView.setVisibility(View.VISIBLE);
            splashView.setVisibility(View.GONE);
            licenseView.setCallback(new Utils.c_2() {
                @Override
                public void a(Object o) {
                    if ((Boolean) o) {
                        KvStorage.getInstance().getKv().encode("base_show_license", false);
                        // Request code 1000 routes the login result back to onActivityResult.
                        if (LoginGuard.needsLogin(getApplicationContext()))
                            ARouter.getInstance().build("/user/Login").withTransition(0, 0).navigation(SplashActivity.this, 1000);
                        else
                            loadConfigAndProceed(getApplicationContext(), true);
                        licenseView.setVisibility(View.GONE);
                        splashView.setVisibility(View.VISIBLE);
                        EventReporter.getInstance().onEvent(appContext,0,"main_license_agree");
                    } else {
                        finish();
                    }

                }
            });
            return true;
        }else {
            licenseView.setVisibility(View.GONE);
            splashView.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * 开屏广告是否正在加载
     */
    private volatile boolean adLoading = false;

    /**
     * Bound to the main looper so the timeout runs skipAdToNext on the UI thread.
     */
    private Handler skipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SKIP_AD_MESSAGE:
                    skipAdToNext();
                    break;
            }
        }
    };

    /**
     * The second condition startToMain checks; set by skipAdToNext, or by loadConfigAndProceed
     * when license is true.
     */
    private boolean skipAd;

    /**
     * Every way out of the ad ends here: skip button, failure, dismiss, timeout, or resume after a
     * click. Navigation still waits for configLoaded, and the config callback calls startToMain
     * again once it arrives.
     */
    private void skipAdToNext() {
        BLog.d(TAG, "skipAdToNext");
        adLoading = false;
        skipAd = true;
        startToMain();
    }

    /**
     * Returns true only when it navigated, which happens once: after that the splash is finishing.
     * The zero pending transition suppresses the exit animation.
     */
    private boolean startToMain() {
        BLog.d(TAG, "startToMain, skipAd=" + skipAd + ",mConfigLoaded=" + configLoaded);
        if (skipAd && configLoaded && !isFinishing()) {
            MainActivity.start(this, launchIntent);
            finish();
            overridePendingTransition(0, 0);
            return true;
        } else if (!configLoaded) {
            BLog.d(TAG, "startToMain, loading");
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the login screen opened with code 1000: success loads config with license=true
        // so the ad is not awaited, while any other result closes the splash.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                loadConfigAndProceed(getApplicationContext(), true);
            } else {
                finish();
            }
        }
    }

    /**
     * Back is ignored, so the user cannot leave the splash before it navigates or finishes.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAutoAdapter.match(this, 375);
        setContentView(R.layout.main_activity_splash);
        appContext = getApplicationContext();
        logDeviceInfo(appContext);
        adContainer = findViewById(R.id.apash_content_rl);
        licenseView = findViewById(R.id.main_user_license_hint);
        splashView = findViewById(R.id.splash_rll);

        isFirstStart = KvStorage.getInstance().getKv().decodeBool("base_first_start", true);
        // While the prompt is up, only the bar colours are set, and the remaining steps are left
        // to the prompt's callback.
        if (showLicenseIfNeeded()) {
            ImmersionBar.with(this).l(R.color.main_color_bar).h(R.color.main_color_bar).c(true).l();
            return;
        }

        //适配沉浸式状态栏
        ImmersionBar.with(this).d(findViewById(R.id.top_view)).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).c(true).l();
        if (LoginGuard.needsLogin(SplashActivity.this))
            ARouter.getInstance().build("/user/Login").withTransition(0, 0).navigation(SplashActivity.this, 1000);
        else {
            launchIntent = getIntent();
            // With license=false a finished config load alone does not navigate; it waits for
            // skipAd from an ad callback or the timer posted next.
            loadConfigAndProceed(getApplicationContext(), false);
            // Fallback in case no ad callback arrives; it is removed when an ad presents or fails.
            skipHandler.sendEmptyMessageDelayed(SKIP_AD_MESSAGE, SPLASH_TIMEOUT_MS);
            loadSplashInBackground();
            reportLaunch(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning after an ad click, or after a dismiss that arrived while paused, ends the
        // splash now.
        if (adClicked || adDismissed) {
            skipAdToNext();
        }
        paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public static void logDeviceInfo(Context context) {
        // Returns at once when logging is off; an exception from the device queries is caught and
        // ignored, so it cannot fail onCreate.
        if (!BLog.LOG_SWITCH) {
            return;
        }
        if (context != null) {
            try {
                BLog.d(TAG, "getUmengDeviceInfo: device_id=" + b_2.l(context) +
                        ",mac=" + b_2.z(context));
            } catch (Exception e) {
            }
        }
    }

    private void reportLaunch(Context context) {
        if (isColdLaunch) {
            isColdLaunch = false;
            EventReporter.getInstance().onEvent(context, 0, "main_launch_cold");
        } else {
            EventReporter.getInstance().onEvent(context, 0, "main_launch_hot");
        }
    }

    private void loadSplashInBackground() {
        // Ad loading runs off the UI thread; the ad callbacks are what drive navigation from
        // there.
        ThreadPoolUtils.execute(0, new Runnable() {
            @Override
            public void run() {
                loadSplashAd2(adContainer);
            }
        });
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * When the loader is already loaded, the flags are set and checked synchronously; otherwise
     * the same steps run in the load callback. With license=true skipAd is also set, so
     * startToMain navigates as soon as config is ready; with false it navigates only if the ad
     * path has already set skipAd.
     */
    private void loadConfigAndProceed(Context context, boolean license) {
        if (!ModuleLoader.getInstance().isLoaded()) {
            configLoaded = false;
            ModuleLoader.getInstance().load(context, result -> {
                configLoaded = true;
                if (license) {
                    skipAd = true;
                }
                startToMain();
            });
        } else {
            configLoaded = true;
            if (license) {
                skipAd = true;
            }
            startToMain();
        }
    }

    void loadSplashAd2(ViewGroup containerView) {
        // Without an initialised SDK nothing loads and adLoading stays false; the timer posted in
        // onCreate is then what moves the splash on.
        if (!ReaperAdSDK.isInited()) {
            BLog.e(TAG, "ReaperAdSDK is not init");
            return;
        }
        String adId = splashAdId;

        adLoading = true;

        ReaperAdSDK.getLoadManager().reportPV(adId);
        // 创建开屏广告位参数
        ReaperSplashAdSpace splashAdSpace = new ReaperSplashAdSpace(adId);
        // 设置需要请求广告的宽高，单位为像素
        splashAdSpace.setAdViewHeight(getScreenHeight(SplashActivity.this));
        splashAdSpace.setAdViewWidth(getScreenWidth(SplashActivity.this));
        // 设置跳过时间
        splashAdSpace.setSkipTime(5);
        // 设置超时时间
        splashAdSpace.setTimeout(SPLASH_TIMEOUT_MS);
        // 加载开屏
        ReaperAdSDK.getLoadManager().loadSplashAd(splashAdSpace, SplashActivity.this, containerView, new SplashViewListener() {

            @Override
            public void onAdInfo(JSONObject jsonObject) {
                BLog.i(TAG, "onAdInfo. jsonObject=" + jsonObject.toString());
            }

            @Override
            public void onJumpClicked() {
                BLog.i("onJumpClicked");
                skipAdToNext();
            }

            @Override
            public void onSplashAdShow() {
                BLog.i(TAG, "onSplashAdShow");
            }

            @Override
            public void onSplashAdClick() {
                BLog.i(TAG, "onSplashAdClick");
                adClicked = true;
            }

            @Override
            public void onSplashAdFailed(String errorCode) {
                BLog.i(TAG, "onSplashAdFailed reason:" + errorCode);
                // Cancels the pending timeout before moving on, so the timer does not call
                // skipAdToNext a second time.
                skipHandler.removeMessages(SKIP_AD_MESSAGE);
                skipAdToNext();
            }

            @Override
            public void onSplashAdPresent() {
                BLog.i(TAG, "onSplashAdPresent");
                // Once the ad is on screen the timer is cancelled, and the splash waits for skip,
                // dismiss or a click followed by a return.
                skipHandler.removeMessages(SKIP_AD_MESSAGE);
            }

            @Override
            public void onSplashAdDismiss() {
                adDismissed = true;
                BLog.i("onSplashAdDismiss " );
                // While paused, for example after the ad opened another screen, navigation is left
                // to onResume, which sees adDismissed.
                if(paused){
                    BLog.i("onSplashAdDismiss return");
                    return;
                }
                skipAdToNext();
            }
        });
    }

}
