package com.syvotia.common;

import android.app.Application;
import android.content.Context;

/**
 * Application callbacks handed on by BricksBaseApplication.
 */
public interface AppLifecycles {

    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
