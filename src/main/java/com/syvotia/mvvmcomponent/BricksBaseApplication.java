/*
 * Application base class that hands its lifecycle to an AppDelegate created in attachBaseContext,
 * so module parsing happens before onCreate.
 */
package com.syvotia.mvvmcomponent;

import android.app.Application;
import android.content.Context;

import com.syvotia.common.AppLifecycles;
import com.syvotia.common.IModuleInit;

import java.util.List;

/**
 * API 约束: 对接方触发onCreate方法，对应的attachBaseContext也要调用＿.
 */
public class BricksBaseApplication extends Application {

  private AppLifecycles mAppDelegate;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // The null check keeps a single delegate if attachBaseContext runs more than once.
    if (mAppDelegate == null) {
      this.mAppDelegate = new AppDelegate(base);
    }
    this.mAppDelegate.attachBaseContext(base);
  }

  public List<IModuleInit> getModules() {
    // Returns null until attachBaseContext has created the delegate; the cast holds because
    // mAppDelegate is only ever assigned an AppDelegate.
    return mAppDelegate != null? ((AppDelegate) mAppDelegate).getModules(): null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (mAppDelegate != null) {
      this.mAppDelegate.onCreate(this);
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    if (mAppDelegate != null) {
      this.mAppDelegate.onTerminate(this);
    }
  }

}
