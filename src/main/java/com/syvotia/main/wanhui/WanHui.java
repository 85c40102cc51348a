/*
 * Initializes the ad SDK, but only in the app's main process or its ":browser" process. init first
 * gives every other process its own WebView data directory on Android P and later, then checks the
 * process name before calling initSDK. initSDK sets the extra report parameters and the
 * test-server config before ReaperAdSDK.init, so they are in place when init runs.
 */
package com.syvotia.main.wanhui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.blankj.utilcode.util.ProcessUtils;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.CommonUtils;
import com.syvotia.config.ConfigManager;
import com.syvotia.main.product.Features;
import com.norrinix.loader.ExtendParamSetter;
import com.norrinix.loader.ReaperAdSDK;

import java.util.HashMap;

public class WanHui {

    /**
     * Private so the only instance is the one from get().
     */
    private WanHui() {
    }

    /**
     * Holder idiom: the instance is built on the first get() call, and class initialization makes
     * that thread-safe.
     */
    private static final class Holder {
        private static final WanHui INSTANCE = new WanHui();
    }

    public static WanHui get() {
        return Holder.INSTANCE;
    }

    /**
     * The name comes from ProcessUtils; the context argument is not consulted.
     */
    private String getProcessName(Context baseContext) {
        return ProcessUtils.getCurrentProcessName();
    }

    private final String BROWSER_PROCESS = ":browser";

    private void initSDK(Context context) {
        //渠道号参数上报
        ExtendParamSetter.setExt1(AppSpec.getAppChannel());

        // The account id is reported only when the login feature is on for this context.
        if (Features.needLoginFeature(context)) {
            ExtendParamSetter.setExt2(String.valueOf(ConfigManager.getAccountId(context)));
        }

        //是否使用广告SDK测试服务器
        HashMap<String, Object> configs = new HashMap<>();
        // Passed to the SDK under the key SERVER_TEST, so the SDK knows whether to use its test
        // server.
        boolean testServer = CommonUtils.requestTestServer();
        configs.put("SERVER_TEST", testServer);
        ReaperAdSDK.initConfigValue(configs);

        ReaperAdSDK.init(context, String.valueOf(AppSpec.getAppId()), AppSpec.getAppKey());
    }

    public void init(Context context) {
        // From API 28, WebView needs a separate data directory in each process. The suffix must be
        // set before any WebView is created in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            if (!context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        String currentProcessName = getProcessName(context);
        // For example, with package "a.b" only the processes "a.b" and "a.b:browser" run initSDK.
        if (TextUtils.equals(context.getPackageName(), currentProcessName) || TextUtils.equals(context.getPackageName() + BROWSER_PROCESS, currentProcessName)) {
            initSDK(context);
        }
    }

}
