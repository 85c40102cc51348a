/*
 * A process-wide singleton that tracks ScreenActivity instances in a list. It starts new ones in a
 * new task and finishes them one at a time, by class, or all together, and it registers
 * ScreenReceiver for screen-off and screen-on broadcasts.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.service.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 1个像素的透明activity 管理器
 */
public class ScreenManager {
    /**
     * The list holds strong references until an activity is removed; it has no synchronization, so
     * callers are expected to use it from one thread.
     */
    private List<Activity> mActivities = new ArrayList<Activity>();//存放activity的list
    private static ScreenManager mManager = new ScreenManager();//单例管理器
    private ScreenReceiver mReceiver;

    public static ScreenManager getInstance() {
        return mManager;
    }

    /***
     * 添加activity
     */
    public void addActivity(Activity activity) {
        mActivities.add(activity);

    }
    /***
     * 将activity移出activity队列，并且关闭这个activity
     */
    public void finishActivity(Activity activity) {

        if (activity != null) {
            mActivities.remove(activity);
            activity.finish();
        }

    }

    /***
     * 清除某一类activity 并且关闭这些activity
     */
    public void finishActivity(Class cls) {
        // Iterates over a copy because finishActivity removes entries from the live list.
        for (Activity mActivity : new ArrayList<Activity>(mActivities)) {
            if (mActivity.getClass().equals(cls)) {
                finishActivity(mActivity);
            }
        }

    }
    /***
     * 清除所有activity，并且关闭所有activity
     */
    public void finishAllActivitys() {
        try {
            // The first pass finishes every listed activity that is not yet destroyed; the second
            // pass then empties the list.
            for (int i = 0; i < mActivities.size(); i++) {
                if (null != mActivities.get(i)) {
                    if (!mActivities.get(i).isDestroyed()) {
                        mActivities.get(i).finish();
                    }
                }
            }

            for (int i = 0; i < mActivities.size(); i++) {
                if (null != mActivities.get(i)) {
                        mActivities.remove(mActivities.get(i));
                        // Stepping back after a removal keeps the index on the element that
                        // shifted into place; for two entries, index 0 is removed twice and the
                        // list ends empty.
                        i--;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isActivityRunning() {
        return !mActivities.isEmpty();
    }

    /***
     * 监听亮屏和灭屏广播
     * @param context
     */
    public void registerReceiver(Context context){

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Each call replaces mReceiver, so unRegisterReceiver unregisters only the most recent
        // registration.
        mReceiver = new ScreenReceiver();
        context.registerReceiver(mReceiver, filter);
    }
    public void startActivity(Context context){
        try{
            Intent intent = new Intent(context, ScreenActivity.class);
            //为activity设置新的任务栈
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unRegisterReceiver(Context context){
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
    }
}
