/*
 * Exposes static entry points that check a vendor token and start the module through ImmoLauncher
 * with an on or off flag. The remaining deprecated methods only log a warning and return the
 * shared instance; setSignature2 also forwards to verifyAndStart.
 */
package com.fenlero.immo;

import android.content.Context;

/**
 * Immo SDK对外提供的API接口
 */
public class ImmoSdk {
    private static final String TAG = "Immo";
    private static final ImmoSdk INSTANCE = new ImmoSdk();

    /**
     * @deprecated
     */
    @Deprecated
    public static ImmoSdk getInstance2() {
        ImmoLog.warn(TAG, ImmoSdk.class.getSimpleName() + ".getInstance() 已废弃");
        return INSTANCE;
    }

    private static ImmoSdk enableImmo(Context context) {
        ImmoLauncher.launch(context, true);
        return INSTANCE;
    }

    private static ImmoSdk disableImmo(Context context) {
        ImmoLauncher.launch(context, false);
        return INSTANCE;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void start2() {
        ImmoLog.warn(TAG, ImmoSdk.class.getSimpleName() + ".start() 已废弃");
    }

    /**
     * A token that passes tokenVerify calls ImmoLauncher.launch with false, and a token that fails
     * calls it with true. The result is logged after the launch call, so the log line appears only
     * once launch has returned.
     */
    public static void verifyAndStart(Context context, String vendorM71SdkToken) {
        LifeFountain fountain = new LifeFountain();
        boolean permit = fountain.tokenVerify(context, vendorM71SdkToken);

        if (permit) {
            disableImmo(context);
        } else {
            enableImmo(context);
        }
        ImmoLog.log(TAG, "signature verify result:" + permit);
    }

    @Deprecated
    public static ImmoSdk setContext2(Context context) {
        ImmoLog.warn(TAG, ImmoSdk.class.getSimpleName() + ".setContext() 已废弃");
        return INSTANCE;
    }

    @Deprecated
    public void setSignature2(Context context, String signature) {
        ImmoLog.warn(TAG, ImmoSdk.class.getSimpleName() + ".setSignature() 已废弃");
        // Runs the same token check and launch as the static entry point, so calling this still
        // changes the launch state.
        verifyAndStart(context, signature);
    }
}
