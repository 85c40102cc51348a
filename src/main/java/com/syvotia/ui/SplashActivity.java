/*
 * Splash screen that sets up the bars (title bar under the top view, navigation bar hidden, dark
 * status-bar text) and then passes its lifecycle events, activity results and back presses to a
 * SplashActivityDelegate that holds the screen's logic. The delegate is only created in onCreate,
 * after the layout is set. The other forwarding methods therefore rely on onCreate having run
 * first.
 */
package com.syvotia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvotia.base.activity.BaseActivity;
import com.syvotia.main.ui.SplashActivityDelegate;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.garvora.callshow.R;

@Route(path = "/app/Splash")
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";

    SplashActivityDelegate mDelegate;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities this screen starts reach the delegate after the base class has
        // seen them.
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The base back handling is not called, so whether back leaves this screen is entirely up
        // to the delegate.
        mDelegate.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_splash);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(findViewById(com.syvotia.lib.main.R.id.top_view));
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();

        // The delegate is given a container from this layout, so setContentView must come before
        // this line.
        mDelegate = new SplashActivityDelegate(this, (ViewGroup) findViewById(R.id.apash_content_rl));
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDelegate.onStop();
    }
}
