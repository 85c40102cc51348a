package com.garvora.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvotia.base.navigation.ModuleNavigation;
import com.syvotia.main.sample.FragmentLoaderActivity;
import com.syvotia.main.sample.SampleMainActivity;
import com.syvotia.main.ui.AboutActiviy;
import com.syvotia.main.ui.MainActivity;
import com.syvotia.main.ui.PrivacySetActiviy;
import com.syvotia.main.ui.SettingActivity;
import com.syvotia.main.ui.UserWebActivity;
import com.syvotia.module.callshow.application.CallshowModuleInit;
import com.syvotia.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

import stubs.server.StandInServer;

/** The shell: licence consent, main screen with its tabs, and the shell's own screens. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class ShellTest {
    private static final String[] TABS = {"来电秀", "铃声", "制作", "我的"};
    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    private static AppDriver agree(AppDriver app) {
        app.tap("同意").idle(2000);
        // the video tab's own ask for the phone state, unless it is granted
        if (app.find("id/runtime_permi_close") != null) {
            app.tap("id/runtime_permi_close");
        }
        return app;
    }

    private static AppDriver mainScreen() {
        return agree(new AppDriver().launch());
    }

    private static void shows(AppDriver app, Class<? extends Activity> screen, String... texts) {
        assertTrue(String.valueOf(app.activity()), screen.isInstance(app.activity()));
        List<String> seen = app.texts();
        for (String t : texts) {
            assertTrue(t + " not in " + seen, seen.contains(t));
        }
    }

    private static boolean gone(AppDriver app) {
        return app.activity() == null || app.activity().isFinishing();
    }

    @Test
    public void agreeingLeadsToTheTabsAndALaterStartSkipsTheConsent() {
        AppDriver app = new AppDriver().launch();
        shows(app, SplashActivity.class, "欢迎使用来电秀", "同意", "不同意");
        shows(agree(app), MainActivity.class, TABS);

        // the later start asks the ad stand-in for a splash ad, gets none and moves on
        app.launch();
        assertFalse(app.texts().contains("欢迎使用来电秀"));
        shows(app.idle(1000), MainActivity.class, TABS);
    }

    @Test
    public void decliningAsksAgainAndItsExitButtonFinishesTheApp() {
        AppDriver app = new AppDriver().launch().tap("不同意");
        shows(app, SplashActivity.class, "您需要同意用户协议和隐私政策才能继续使用本应用", "再想想");
        app.tap("不同意并退出");
        assertTrue(gone(app));
    }

    @Test
    public void tabsSwitchPagesAndBackAsksBeforeExiting() {
        AppDriver app = mainScreen();
        shows(app.tap("铃声").idle(1000), MainActivity.class, "热门铃声");
        shows(app.tap("制作"), MainActivity.class, "链接制作", "本地视频制作");
        shows(app.tap("我的"), MainActivity.class, "正在使用", "设置");
        shows(app.tap("来电秀").back(), MainActivity.class, "确定要退出吗？", "退出", "再看看");
        shows(app.tap("再看看"), MainActivity.class, "热门");
        app.back().tap("退出");
        assertTrue(gone(app));
    }

    @Test
    public void permissionWarningBarAsksForTheMissingPermissionsAndGoesOnceGranted() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppDriver app = mainScreen();
        String bar = "部分权限未开启，来电秀可能无法正常显示，点击开启";
        shows(app, MainActivity.class, bar);
        shows(app.tap(bar), MainActivity.class, "为了正常使用，需要以下权限", "通讯录", "存储", "去开启");

        app.tap("去开启").permissions(true);
        // what the app asked for is what the system granted
        assertEquals(PackageManager.PERMISSION_GRANTED, context.checkSelfPermission(Manifest.permission.READ_CONTACTS));
        assertEquals(PackageManager.PERMISSION_GRANTED, context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(app.texts().contains(bar));
    }

    @Test
    public void settingsOpensTheAgreementsAboutAndTheSavedAdSwitch() throws Exception {
        AppDriver app = mainScreen();
        ARouter.getInstance().build("/Setting/Main").navigation();
        shows(app.idle(500), SettingActivity.class, "设置", "用户协议", "隐私政策", "隐私设置", "关于我们");

        for (String[] page : new String[][] {{"用户协议", "user-agreement"}, {"隐私政策", "privacy-policy"}}) {
            shows(app.tap(page[0]), UserWebActivity.class, page[0]);
            String url = shadowOf(web(app.activity().getWindow().getDecorView())).getLastLoadedUrl();
            assertTrue(url, url.contains(page[1]));
            app.back();
        }

        shows(app.tap("隐私设置"), PrivacySetActiviy.class, "个性化广告推荐");
        assertTrue(((CompoundButton) app.find("id/checkBox_file_setting")).isChecked());
        app.tap("id/checkBox_file_setting").back().tap("隐私设置");
        assertFalse(((CompoundButton) app.find("id/checkBox_file_setting")).isChecked());

        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        shows(app.back().tap("关于我们"), AboutActiviy.class, "关于我们", "来电秀", "版本 : " + version);
    }

    @Test
    public void fiveFastTapsOnTheAboutIconBringTheDebugLauncherWhichHostsOneModule() {
        AppDriver app = mainScreen().open(new Intent(context, AboutActiviy.class));
        ComponentName sample = new ComponentName(context, SampleMainActivity.class);
        PackageManager pm = context.getPackageManager();
        for (String debug : new String[] {"false", "true"}) {
            ShadowSystemProperties.override("debug.bricks.log.enable", debug);
            for (int i = 0; i < 5; i++) {
                app.tap("id/icon");
            }
            assertEquals(debug.equals("true"),
                    pm.getComponentEnabledSetting(sample) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        }

        app.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(sample));
        shows(app, SampleMainActivity.class, TABS);
        shows(app.tap("铃声").idle(1000), FragmentLoaderActivity.class, "热门铃声", "铃声");
    }

    @Test
    public void deepLinkOpensTheNamedTabThroughTheSplash() {
        AppDriver app = mainScreen().open("bricks://com.garvora.callshow/main?modulePath=/callring/Ring");
        shows(app.idle(1000), MainActivity.class, "热门铃声");
    }

    @Test
    public void aTabOpenedWithExtrasIsStillTheTabShown() {
        AppDriver app = mainScreen();
        Bundle extras = new Bundle();
        extras.putString("msgid", "m1");
        ModuleNavigation.get().navigateByPath("/callring/Ring", extras);
        shows(app.idle(1000), MainActivity.class, "热门铃声");
        ModuleNavigation.get().navigate(CallshowModuleInit.MODULE_ID, new Bundle());
        shows(app.idle(1000), MainActivity.class, "热门");
    }

    /**
     * Away 5 s: no splash; away 31 s: the splash again. The app reads the wall clock there: its
     * package runs on Robolectric's clock in this test.
     */
    @Test
    @Config(instrumentedPackages = "com.syvotia.main.application")
    public void returningAfterThirtySecondsShowsTheSplashAgain() {
        AppDriver app = mainScreen();
        assertNull(away(app, 5000));
        Intent next = away(app, 31000);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("hotStart", false));
        shows(app.idle(1000), MainActivity.class, TABS);
    }

    /** Sends the app to the background for {@code ms}, brings it back: what it starts then. */
    private Intent away(AppDriver app, long ms) {
        app.top().pause().stop();
        app.idle(ms);
        app.top().restart().resume();
        return shadowOf(context).peekNextStartedActivity();
    }

    private static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
