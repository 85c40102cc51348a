/*
 * Turns a deep-link intent into an ARouter navigation and reports the outcome. open logs the
 * launch extras and calls openDeepLink. When Features.isPushSupport is true, it then passes "1" or
 * "0" to PushApi.reportAppShow. openDeepLink accepts only a uri whose scheme is "bricks" and whose
 * host equals the app's package name. It maps the uri path through PATHS to a route, and copies
 * every query parameter plus the intent's "data" extra onto the route as string extras.
 */
package com.syvotia.main.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.syvotia.common.utils.BLog;
import com.syvotia.main.product.Features;
import com.dalrira.pushnotification.PushApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由管理
 */
public final class Router {

    private static final String TAG = "Router";

    private static final String SCHEME = "bricks";
    /**
     * 深度链接的 host
     */
    private static final String HOST = AppUtils.getAppPackageName();

    /**
     * Path-to-route table. It is static but filled by the constructor, so it stays empty until
     * get() first builds the instance.
     */
    private static final Map<String, String> PATHS = new HashMap<>();

    /**
     * 单例
     */
    private static final class SingletonHelper {
        /**
         * The holder class delays creating the Router until get() is first called, and JVM class
         * initialisation makes that creation happen once.
         */
        private static final Router sINSTANCE = new Router();
    }

    public static Router get() {
        return SingletonHelper.sINSTANCE;
    }

    private Router() {
        register("/main", "/app/Splash");
    }

    /**
     * 打开
     *
     * @param context 上下文
     * @param intent  启动的 Intent
     * @return 是否成功
     */
    private boolean openDeepLink(Context context, Intent intent) {
        try {
            Uri uri = intent.getData();
            BLog.d(TAG, "open: " + uri);
            if (uri == null) {
                return false;
            }
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            BLog.d(TAG, "scheme: " + scheme);
            BLog.d(TAG, "host: " + host);
            BLog.d(TAG, "path: " + path);
            if (scheme == null || host == null || path == null) {
                BLog.e(TAG, "illegal uri");
                return false;
            }
            /**
             * 校验scheme和host
             */
            if (scheme.equals(SCHEME) && host.equals(HOST)) {
                String canonicalName = PATHS.get(path);
                Postcard postcard = ARouter.getInstance().build(canonicalName);
                for (String name : uri.getQueryParameterNames()) {
                    postcard.withString(name, uri.getQueryParameter(name));
                }
                //添加通过intent传过来的data字段
                postcard.withString("data", intent.getStringExtra("data"));
                postcard.navigation();
                BLog.d(TAG, "start activity: " + postcard.getDestination());
                if (postcard.getExtras() != null) {
                    BLog.d(TAG, "extras: " + postcard.getExtras());
                }
                return true;
            } else {
                BLog.e(TAG, "illegal uri");
                return false;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    private void register(String path, String activity) {
        PATHS.put(path, activity);
    }

    public void open(Context context, Intent intent) {
        String action = intent.getAction();
        BLog.d(TAG, "open action: " + action);
        // showAd and data are only logged; msgid and taskid (null and 0 when absent) also go to
        // the report below.
        final int showAd = intent.getIntExtra("isAdOnOpen", 1);
        String msgid = intent.getStringExtra("msgid");
        long taskid = intent.getLongExtra("taskid", 0L);
        String data = intent.getStringExtra("data");
        BLog.d(TAG, "open, showAd=" + showAd + ",msgid=" + msgid + ",taskid=" + taskid + ",data=" + data);
        boolean result = openDeepLink(context, intent);
        if (Features.isPushSupport(context)) {
            PushApi.reportAppShow(context, taskid, msgid, "event_show_Open_Deeplink", result ? "1" : "0",
                    result ? "" : "invalid params");
        }
    }

}
