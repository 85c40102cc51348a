package com.syvotia.config.exception;

import android.content.Context;

import com.syvotia.common.utils.BLog;
import com.syvotia.config.ConfigManager;

/**
 * Acts on error codes of config/account server requests.
 */
public class ConfigExceptionHandler {

    /**
     * The server's code for a token it no longer accepts.
     */
    private static final int CODE_TOKEN_INVALID = 401;

    /**
     * Clears a token the server refused, so the next sign-in starts without it.
     */
    public static void handler(Context context, int errCode) {
        BLog.w("ConfigExceptionHandler", "errCode=" + errCode);
        if (errCode == CODE_TOKEN_INVALID) {
            ConfigManager.setToken(context, "");
        }
    }
}
