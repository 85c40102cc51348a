// Stand-in for the update-check service's setup. There is no update server: every check answers
// "no update", so the event listener is kept but never called.
package com.dalrira.updatecheck.core;

import android.app.Application;
import android.util.Log;

public class UpdateChecker {

    private static final String TAG = "UpdateChecker";
    private static volatile boolean debug;
    private static volatile UpdateEventListener eventListener;
    private static volatile Application application;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setEventListener(UpdateEventListener listener) {
        eventListener = listener;
    }

    public static void init(Application app, String appId, String appKey, String channel, String extra) {
        application = app;
        if (debug) {
            Log.d(TAG, "init appId=" + appId + " channel=" + channel + " (stand-in: never an update)");
        }
    }

    /**
     * The application given to init, or null before init.
     */
    public static Application getApplication() {
        return application;
    }
}
