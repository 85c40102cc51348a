/*
 * Holds the process-wide push state in one eagerly created singleton. init validates its inputs,
 * stores the app credentials and derived broadcast actions, and prepares notifications. It then
 * calls initCore, which reuses a stored client id or registers for one before starting the client
 * and flushing queued reports. Other classes read the credentials, client id, alarm action, time
 * offset and mode through getters. onPushEvent, onPushResult and transferToCaller forward to the
 * callback or receiver when one is set. Fields are plain instance fields, with no locking except
 * around the lazy handler.
 */
package com.dalrira.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalrira.pushnotification.listener.IntentReceiver;
import com.dalrira.pushnotification.listener.ResultCallback;
import com.dalrira.pushnotification.notification.NotificationHelper;
import com.dalrira.pushnotification.prefs.PushPreferences;
import com.dalrira.pushnotification.provider.ProviderHelper;
import com.dalrira.pushnotification.report.Logger;
import com.dalrira.pushnotification.report.ReportHelper;
import com.dalrira.pushnotification.report.SystemUtil;
import com.dalrira.pushnotification.report.TextUtil;
import com.dalrira.pushnotification.report.TimeFormatter;
import com.welvelix.android.api.XmppClient;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PushController {

    //thread pool
    public static ExecutorService workerExecutor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(10), new ThreadPoolExecutor.CallerRunsPolicy());

    private String appId;
    private String appKey;
    private String appSecret;
    private int versionCode = 0;
    private String clientId;
    private ResultCallback eventListener = null;
    private boolean initialized = false;
    /**
     * Difference between server and device clocks in milliseconds. updateTimeOffset sets it,
     * PushConfig's local-time getters subtract it, and it stays 0 until a large skew is seen.
     */
    private long timeOffset = 0l;
    private String alarmAction;
    private IntentReceiver receiver;
    private String ongoingAction;
    private int appIdNum;
    private Handler handler;
    private int mode = 0;

    private static PushController instance = new PushController();

    /**
     * Built lazily from the package name, so "com.example.app" gives
     * "com.example.app.action.ongoing". PushReceiver compares incoming actions with this value.
     */
    public String getOngoingAction(Context context) {
        if (TextUtil.isEmpty(ongoingAction)) {
            ongoingAction = context.getPackageName() + ".action.ongoing";
        }
        return ongoingAction;
    }

    public static PushController getInstance() {
        return instance;
    }

    /**
     * Lazily starts one background HandlerThread named "PushController" and wraps its looper. The
     * class lock and the second null check keep concurrent first calls from starting two threads.
     */
    public Handler getHandler() {
        if (handler == null) {
            synchronized (PushController.class) {
                if (handler == null) {
                    HandlerThread iothread = new HandlerThread("PushController");
                    iothread.start();
                    handler = new Handler(iothread.getLooper());
                }
            }
        }
        return handler;
    }

    /**
     * onPushEvent maps to onResultReceived and onPushResult maps to onResultFailed; both do
     * nothing while no listener is set.
     */
    public void onPushEvent(long id, String actionId, boolean isActive, String bizCode) {
        if (eventListener != null) {
            eventListener.onResultReceived(id, actionId, isActive, bizCode);
        }
    }

    public void onPushResult(long id, String actionId, boolean isActive, String bizCode) {
        if (eventListener != null) {
            eventListener.onResultFailed(id, actionId, isActive, bizCode);
        }
    }

    /**
     * Hands the intent to the receiver stored by init, and does nothing when none is stored.
     */
    public void transferToCaller(Intent intent) {
        if (receiver != null) {
            Logger.info("PushController", "transferTOCaller");
            receiver.onReceive(intent);
        }
    }

    /**
     * Blocks the calling thread for up to 10 seconds while the client registers, using the app's
     * Linux uid as the identifier. A non-empty id is stored with the appId in preferences and the
     * method returns true. An empty id, a timeout or any other exception is logged and returns
     * false.
     */
    private boolean registerPush(Context context, String appId) {
        XmppClient client = XmppClient.getInstance(appId);
        String uniqueUid = String.valueOf(context.getApplicationInfo().uid);

        // registration is asynchronous; wait at most 10 seconds for the clientId
        Future<String> future = client.register(context, uniqueUid);

        try {
            clientId = future.get(10, TimeUnit.SECONDS);
            if (!TextUtil.isEmpty(clientId)) {
                Logger.info("PushController", "push clientId=" + clientId);
                PushPreferences.setPushId(context, clientId);
                PushPreferences.setAppId(context, appId);
                // The registration event is submitted only while the stored flag is unset, so
                // later registrations do not report it again.
                if (!PushPreferences.isRegistered(context)) {
                    ReportHelper.AppRegisterEvent regEvent = new ReportHelper.AppRegisterEvent();
                    regEvent.submit(context);
                    PushPreferences.setRegistered(context, true);
                }
                return true;

            } else {
                Logger.debug("PushController", "register push faild=" + future.toString());
            }
        } catch (Exception e) {
            Logger.error("PushController", e);
        }
        return false;
    }

    private boolean initCore(Context context, String appId) {
        // A stored client id skips registration entirely, so the blocking wait only happens when
        // no id is stored.
        clientId = PushPreferences.getPushId(context);
        if (TextUtil.isEmpty(clientId)) {
            if(!registerPush(context,appId)){
                return false;
            }
        }
        NotificationHelper.getInstance().processCachedNotifications(context);
        XmppClient client = XmppClient.getInstance(appId);
        client.initialize(context);

        // Set only on this success path; every failing return above leaves the flag unchanged, and
        // pending reports are flushed only after it is true.
        initialized = true;
        ReportHelper.flushPending(context);
        Logger.debug("PushController", "initialize done");
        return true;
    }

    public int getVersionCode(Context context) {
        // 0 means the version has not been read yet, so a lookup that itself returns 0 is repeated
        // on every call.
        if (versionCode == 0) {
            versionCode = SystemUtil.getVersionCode(context, context.getPackageName());
        }
        return versionCode;
    }

    public String getAlarmAction() {
        return alarmAction;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 初始化方法
     */
    public boolean init(Context context, String appId, int pushAppIcon, int appIcon, String appKey, String appSecret, IntentReceiver receiver) {
        // Checks run in this order: context, then appId, then icons. The receiver and the provider
        // package name are stored before the appId check, so they are kept even when init then
        // returns false.
        if (context == null) {
            Logger.debug("PushController", "init false,context is null");
            return false;
        }
        ProviderHelper.setPackageName(context.getPackageName());
        this.receiver = receiver;
        if (TextUtil.isEmpty(appId)) {
            Logger.debug("PushController", "init false,appId is null");
            return false;
        }
        try {
            // Fails only if both drawables are null. An unknown resource id makes getDrawable
            // throw, which is caught and also returns false.
            if (context.getResources().getDrawable(pushAppIcon) == null && context.getResources().getDrawable(appIcon) == null) {
                Logger.debug("PushController", "init false,notificationIcon is null:" + pushAppIcon);
                return false;
            }
        } catch (Exception e) {
            Logger.error("PushController", "init false,appIcon is null", e);
            return false;
        }

        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        String action = "com.welvelix.action.NOTIFICATION." + appId;
        // e.g. appId "10023" gives "com.welvelix.action.NOTIFICATION.alarm.10023", which PushReceiver
        // matches by prefix.
        this.alarmAction = "com.welvelix.action.NOTIFICATION.alarm." + appId;
        // This sits outside the try, so a non-numeric appId such as "abc" throws
        // NumberFormatException out of init. By then appId, the keys and alarmAction are already
        // stored.
        this.appIdNum = Integer.parseInt(appId);

        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        // Notification setup and core init both receive the application context, not the caller's
        // context.
        notificationHelper.initController(context.getApplicationContext(), pushAppIcon, appIcon);
        return initCore(context.getApplicationContext(), appId);
    }

    /**
     * getAppKey, getAppSecret and getClientId return "" instead of null, while getAppId stays null
     * until init passes validation.
     */
    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret == null ? "" : appSecret;
    }

    public String getClientId() {
        return clientId == null ? "" : clientId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Does nothing when offline or when the server offset is 0, keeping the previous value.
     * Otherwise a skew over 15 minutes (900000 ms) is stored and a smaller one resets to 0: 600000
     * gives 0, while 1200000 is stored.
     */
    public void updateTimeOffset(Context context) {
        boolean networkAvailable = SystemUtil.isNetworkAvailable(context);
        if (!networkAvailable) {
            return;
        }

        long offset = TimeFormatter.getServerTimeOffset();
        if (offset != 0) {
            if (Math.abs(offset) > 15 * 60 * 1000) {
                timeOffset = offset;
            } else {
                timeOffset = 0;
            }
        }
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public int getAppIdNum() {
        return appIdNum;
    }

    public int getMode() {
        return mode;
    }
}
