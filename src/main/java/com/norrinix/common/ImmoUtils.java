/*
 * Starts the Immo SDK at most once, depending on a remote switch. When immo_switch is 1, or the
 * app's package matches the fixed name, a non-empty immo_app_signature is passed to
 * verifyAndStart. In every other case disableImmo calls verifyAndStart with an empty signature.
 * Any Throwable is logged and swallowed.
 */
package com.norrinix.common;

import android.content.Context;
import android.text.TextUtils;

import com.fenlero.immo.ImmoSdk;
import com.fenlero.immo.Logger;
import com.fenlero.immo.SwitchConfig;

/**
 * IMMO SDK verify
 */
public class ImmoUtils {
    private static final String TAG = "ImmoUtils";
    /**
     * Set only on the switch-on or package-match path, so later calls return early. Calls made
     * while the switch is off can run again later and pick up a changed switch.
     */
    private static boolean initialized = false;

    private static void disableImmo(Context context) {
        Logger.d(TAG, "disableImmo");
        ImmoSdk.verifyAndStart(context, "");
    }

    public static void initImmo(Context context) {
        if (initialized) {
            return;
        }
        try {
            // Defaults to 2 when unset, which takes the off path.
            int immoSwitch = SwitchConfig.getInt(context, "immo_switch", 2);
            Logger.d(TAG, "initImmo immoSwitch: " + immoSwitch);
            if (immoSwitch == 1 || "com.fenlero.cleaner".equals(context.getPackageName())) {
                initialized = true;
                String signature = SwitchConfig.getString(context, "immo_app_signature");
                Logger.d(TAG, "initImmo signature: " + signature);
                if(!TextUtils.isEmpty(signature)) {
                    ImmoSdk.verifyAndStart(context, signature);
                    return;
                }
            } else {
                Logger.d(TAG, "initImmo immoSwitch is OFF");
            }
            disableImmo(context);
        } catch (Throwable t) {
            Logger.e(TAG, "init Immo SDK error. exception: " + t.getMessage());
        }
    }
}
