/*
 * Holds the app-wide module list and the Application reference for the application class. The
 * constructor reads module entries through ManifestParser, onCreate stores the Application, and
 * onTerminate drops the stored references.
 */
package com.syvotia.mvvmcomponent;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.syvotia.base.base.ManifestParser;
import com.syvotia.common.AppLifecycles;
import com.syvotia.common.IModuleInit;

import java.util.List;

@Keep
public class AppDelegate implements AppLifecycles {
    private static final String TAG = "AppDelegate";

    @SuppressWarnings("WeakerAccess")
    private Application mApplication;

    private Application.ActivityLifecycleCallbacks mActivityLifecycle;

    private List<IModuleInit> mModules;

    @SuppressWarnings("unused")
    public AppDelegate(@NonNull Context context) {
        ManifestParser manifestParser = new ManifestParser(context);
        // The module list is built once here, before attachBaseContext or onCreate run, and
        // getModules returns this same list object.
        mModules = manifestParser.parse();
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {
    }

    public List<IModuleInit> getModules() {
        return mModules;
    }

    @Override
    public void onCreate(@NonNull Application application) {
        this.mApplication = application;
    }

    @Override
    public void onTerminate(@NonNull Application application) {
        // Unregisters only when a callback is held, then nulls both fields so the Application is
        // not kept after termination.
        if (mActivityLifecycle != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycle);
        }
        this.mActivityLifecycle = null;
        this.mApplication = null;
    }

}
