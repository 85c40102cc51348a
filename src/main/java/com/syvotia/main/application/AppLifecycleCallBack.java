/*
 * Tracks whether the app as a whole is in the foreground by watching activity resume and stop
 * events, and on a warm return may reopen the splash route for an open-app ad. A resume marks the
 * app foreground at once. A stop of the most recently resumed activity schedules a check 750 ms
 * later, so moving between activities is not counted as leaving. The state lives in static fields,
 * with MainModuleInit.isColdLaunch deciding between a cold and a warm start.
 */
package com.syvotia.main.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvotia.common.utils.BLog;
import com.syvotia.config.base.AdConfig;
import com.syvotia.config.base.BaseModuleManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppLifecycleCallBack implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppLifecycleCallBack";
    /**
     * Points to the last resumed activity and is cleared when that activity stops; if it is still
     * null when the delayed check runs, no other activity resumed in the gap.
     */
    public static WeakReference<Activity> currentActivityReference;
    /**
     * Starts true so that the first resume in the process counts as entering the foreground.
     */
    private static final AtomicBoolean applicationBackgrounded = new AtomicBoolean(true);
    private String remainClassName;
    private final static long INTERVAL_BACKGROUND_STATE_CHANGE = 750;
    private static final long WARM_GAP_TIME = 30 * 1000L;
    /**
     * Epoch milliseconds of the last move to the background; the foreground path subtracts it to
     * get how long the app was away.
     */
    private static long lastExitAppTime = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //统一在此判断前后台的变化
        setCurrentActivityReference(activity);

        determineForegroundStatus(activity);

        remainClassName = activity.getClass().getSimpleName();
        BLog.d(TAG, "resumed:" + remainClassName);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //只有最后resume的Activity停止时才判断是否进入后台
        String className = activity.getClass().getSimpleName();
        // Compares simple class names, so any activity of the same class as the last resumed one
        // passes, and stops of other activities are ignored.
        if(!TextUtils.isEmpty(remainClassName) && remainClassName.equals(className)){
            BLog.d(TAG, "stopped:" + remainClassName);
            setCurrentActivityReference(null);
            determineBackgroundStatus(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    private void determineBackgroundStatus(final Activity activity) {
        //设置一个延时, 等待是否切入其他Activity
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (applicationBackgrounded.get()== false
                        && currentActivityReference == null) {
                    // While a specific news browser activity is on top of the task, the app stays
                    // marked foreground; getTopActivity can return null or an empty string, and
                    // calling equals on the constant handles both.
                    if ("com.dalrira.news.views.NewsBrowserActivity".equals(getTopActivity(activity))) {
                        return;
                    }
                    applicationBackgrounded.set(true);
                    onEnterBackground(activity);
                }
            }
        }, INTERVAL_BACKGROUND_STATE_CHANGE);
    }

    private void determineForegroundStatus(final Activity activity) {
        if (applicationBackgrounded.get()== true) {
            onEnterForeground(activity);
            applicationBackgrounded.set(false);
        }
    }

    private String getTopActivity(Context context) {
        String topClassName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = null;
        try {
            // Asks only for the single most recent task; on a SecurityException the stack trace is
            // printed and null is returned.
            runningTaskInfo = manager.getRunningTasks(1);
            if (runningTaskInfo == null) {
                return "";
            } else {
                if(runningTaskInfo != null && runningTaskInfo.size() > 0){
                    ComponentName topActivity = runningTaskInfo.get(0).topActivity;
                    topClassName = topActivity.getClassName();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return topClassName;
    }

    private static void onEnterBackground(Activity activity) {
        BLog.d(TAG, "onEnterBackground = " + activity.getClass().getSimpleName());
        // From here on, any later foreground entry is handled as a warm start.
        MainModuleInit.isColdLaunch = false;
        lastExitAppTime = System.currentTimeMillis();
    }

    private static void onEnterForeground(Activity activity) {
        BLog.d(TAG, "onEnterForeground = " + activity.getClass().getSimpleName());
        if(MainModuleInit.isColdLaunch) {
            BLog.d(TAG, "cold start");
        } else {
            BLog.d(TAG, "warm start");
            String activityName = activity.getClass().getSimpleName();
            long gapTime = System.currentTimeMillis() - lastExitAppTime;
            BLog.d(TAG, "gapTime:"+gapTime);
            long openAdInterval = WARM_GAP_TIME;
            AdConfig adConfig = BaseModuleManager.getAdConfig("0_openapp_adv_401");
            if(adConfig != null ){
                // The ad config interval is in seconds, so a value of 60 gives 60000 ms in place
                // of the 30000 ms default.
                openAdInterval = adConfig.getInterval() * 1000;
            }
            BLog.d(TAG, "openAdInterval:"+openAdInterval);
            // Needs MainActivity to be the resumed activity and the time away to reach the
            // interval: away 45000 ms with a 60000 ms interval shows no splash, while away 61000
            // ms does.
            if("MainActivity".equals(activityName) && gapTime >= openAdInterval) {
                //热启动/二次启动, 发送开屏广告
                ARouter.getInstance()
                        .build("/app/Splash")
                        .withBoolean("hotStart", true)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
        }
    }

    /**
     * 保存当前Activity弱引用.
     */
    private static void setCurrentActivityReference(Activity activity) {
        if (activity == null) {
            currentActivityReference = null;
        }else {
            currentActivityReference = new WeakReference<>(activity);
        }
    }
}
