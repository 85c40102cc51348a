package com.garvora.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;

import com.dalrira.pushnotification.model.PushConfig;
import com.dalrira.pushnotification.prefs.PushPreferences;
import com.dalrira.pushnotification.provider.EventStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubs.server.StandInServer;

/** Push messages that reach the app from the XMPP core service become notifications. */
@RunWith(AppTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    /** A push message as the core service broadcasts it: a task shown until 2100. */
    private static Intent push(String msgId, long taskId, String title, String text, int clearable) {
        return new Intent("com.welvelix.action.NOTIFICATION.0").putExtra("msgid", msgId).putExtra("msg",
                "{\"sourceType\":\"push_operation\",\"data\":{\"taskId\":" + taskId + ",\"notifyTitle\":\"" + title
                        + "\",\"notifyText\":\"" + text + "\",\"clearable\":" + clearable
                        + ",\"pushOperation\":4,\"url\":\"https://example.com/" + taskId
                        + "\",\"showBeginTime\":0,\"showEndTime\":4102444800000}}");
    }

    /** Sends the push and waits, in app time and real time, until it is shown. */
    private static void send(AppDriver app, Intent push, int shown) throws InterruptedException {
        app.broadcast(push);
        for (int i = 0; i < 50 && app.notifications().size() < shown; i++) {
            app.idle(100);
            Thread.sleep(50);
        }
    }

    @Test
    public void aNonClearablePushStaysCachedAndLaterPushesAreStillShown() throws Exception {
        AppDriver app = new AppDriver().launch().tap("同意").idle(1000);
        send(app, push("m1", 101, "新视频上线", "来看看今天的热门来电秀", 1), 1);
        send(app, push("m2", 102, "常驻提醒", "来电秀正在守护您的来电", 0), 2);
        send(app, push("m3", 103, "铃声更新", "新铃声已上架", 1), 3);
        // the cached one is shown again in the same pass as the third, so their order is not fixed
        assertEquals(new HashSet<>(Arrays.asList(Arrays.asList("铃声更新", "新铃声已上架"),
                Arrays.asList("常驻提醒", "来电秀正在守护您的来电"),
                Arrays.asList("新视频上线", "来看看今天的热门来电秀"))), new HashSet<>(app.notifications()));
        List<PushConfig> cached = EventStore.loadAll(RuntimeEnvironment.getApplication());
        assertEquals(1, cached.size());
        assertEquals(102, cached.get(0).getTaskId());
    }

    /** Another app that answers the core service's action is passed over: it is not signed like this one. */
    @Test
    public void registrationGoesOnlyToACoreServiceSignedLikeThisApp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.cloud";
        other.signatures = new Signature[] {new Signature("0be5")};
        ComponentName core = new ComponentName(other.packageName, "com.example.cloud.CoreService");
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(other);
        pm.addOrUpdateService(serviceInfo(core));
        pm.addIntentFilterForService(core, new IntentFilter("com.welvelix.action.START_SERVICE"));

        AppDriver app = new AppDriver().launch().tap("同意");
        for (int i = 0; i < 100 && PushPreferences.getPushId(context) == null; i++) {
            app.idle(100);
        }
        assertNotNull(PushPreferences.getPushId(context));
    }

    private static ServiceInfo serviceInfo(ComponentName name) {
        ServiceInfo info = new ServiceInfo();
        info.packageName = name.getPackageName();
        info.name = name.getClassName();
        return info;
    }
}
