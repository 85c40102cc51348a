/*
 * Starts WeChat login from an Activity: it checks that the WeChat package is installed, creates a
 * shared WxLoginManager the first time, then asks it to log in. If the package is missing, it
 * reports failure through the platform callback instead. Login listeners are added to and removed
 * from the UacReqHelper singleton, which later hands them the user details. The manager lives in a
 * static field, so later calls reuse the same instance.
 */
package com.os.uac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.syvotia.task.login.wechat.IWechatCallback;
import com.os.uac.model.WxUserInfo;
import com.os.uac.state.LoginState;
import com.os.uac.wx.WxLoginManager;

public class UacHelper {
    public interface UserInfoCallback {
        void onUserInfo(WxUserInfo info);
    }

    /**
     * 启动微信登录流程
     *
     * @param act             当前Activity
     * @param callbackIntent  回调intent
     * @param wechatcallback  IWechatCallback平台回调
     */
    public static void startWxLogin(Activity act, Intent callbackIntent, IWechatCallback wechatcallback) {
        boolean isAvilible = isWeixinInstalled(act);
        if (isAvilible) {
            initWxLoginManager(act);
            launchWxLogin(act);
        } else {
            // When WeChat is missing, only the platform callback is told; the listeners registered
            // on UacReqHelper get no failure call on this path.
            wechatcallback.onFailed();
            Log.e("UacHelper", "isWeixin not Avilible");
        }
    }

    //微信登录管理与协议类
    private static WxLoginManager wxLoginManager;

    /**
     * 首次调用时创建并初始化manager对象
     */
    private static void initWxLoginManager(Context context) {
        if (wxLoginManager == null) {
            wxLoginManager = new WxLoginManager();
            wxLoginManager.init(context);
        }
    }


    public static void registerLoginCallback(Context context, UacReqHelper.LoginCallback cb) {
        UacReqHelper.getInstance(context).registorLoginCallback(cb);
    }

    public static void unregisterLoginCallback(Context context, UacReqHelper.LoginCallback cb) {
        UacReqHelper.getInstance(context).unRegistoreCallback(cb);
    }

    /**
     * 通过context获取当前是否安装微信
     *
     * @param context 传入一个上下文对象
     * @return 微信是否安装
     */
    private static boolean isWeixinInstalled(Context context) {
        boolean isWeixinInstalled = false;
        // Marks login as started before the check runs, even when WeChat turns out to be missing;
        // WxLoginActivity reads this flag after a successful login.
        LoginState.loginStarted = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            // A missing package makes getApplicationInfo throw NameNotFoundException rather than
            // return null, and the catch turns that into false.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.tencent.mm", 0);
            if (applicationInfo != null) {
                isWeixinInstalled = true;
            } else {
                isWeixinInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isWeixinInstalled = false;
        }
        return isWeixinInstalled;
    }
    private static void launchWxLogin(Context context) {
        // Needs initWxLoginManager to have run first, otherwise the static manager is still null.
        wxLoginManager.login(context);
    }
}
