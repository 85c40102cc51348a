package com.garvora.callshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.service.wallpaper.WallpaperService;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;

import com.syvotia.module.callring.notification.KillNotificationsService;
import com.welvelix.core.XmppCoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.provider.ContactsStandIn;
import stubs.provider.MediaStoreProvider;

/**
 * Drives the app the way its host would: starts the launcher activity from the manifest, follows
 * every activity the app starts, lets time pass, taps, types, goes back, opens links and sends
 * broadcasts, and reads or pictures the screen in front.
 */
public class AppDriver {
    /** The system's own pages that the app sends the user to; grant / deny answer them. */
    private static final List<String> SYSTEM_PAGES = Arrays.asList(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Settings.ACTION_MANAGE_WRITE_SETTINGS, Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
            RoleManager.ACTION_REQUEST_ROLE, TelecomManager.ACTION_CHANGE_DEFAULT_DIALER,
            WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
    /** The key the app is signed with, as every installed app is. */
    static final Signature SIGNATURE = new Signature("ca11");
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Class<? extends Service>, Service> services = new HashMap<>();
    private final List<String> telecom = new ArrayList<>();
    private int startId;
    private String lastToast;
    private Intent page;
    private Activity pageOwner;
    private IInCallService inCall;
    private String callNumber;
    private WallpaperService.Engine wallpaper;

    /**
     * Plays the host's part that Robolectric leaves out: hands the app the binders of the
     * services it binds (the push SDK's XMPP core service, the ring player's notification keeper),
     * the contacts and media-store stand-ins, the app's signature, a phone app as default dialer, media files that
     * open, a GLES 2 device, and Retrofit answering on the main thread as on Android (it tells by
     * java.vm.name). As on a phone, the runtime's JNI class references are made on the main thread
     * before the app's own threads draw (under native graphics a worker thread can't make them).
     */
    public AppDriver() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage("com.android.dialer");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gles2);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {SIGNATURE};
        bind(new Intent("com.welvelix.action.INVOKE").setPackage(app.getPackageName()), XmppCoreService.class);
        bind(new Intent(app, KillNotificationsService.class), KillNotificationsService.class);
    }

    private void bind(Intent intent, Class<? extends Service> service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, service), Robolectric.setupService(service).onBind(intent));
    }

    /** Starts the activity that the manifest names as launcher. */
    public AppDriver launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        start(main);
        return idle(500);
    }

    /** Lets {@code ms} of app time pass, with real time for background work to answer. */
    public AppDriver idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            frame();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        return this;
    }

    /** The display draws a frame where the screen changed, so scrolls and animations go on. */
    private void frame() {
        View root = screen();
        if (root != null && root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Starts what the app asked to start and drops what it finished. */
    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                if (i > 0) {
                    ShadowActivity below = shadowOf(stack.get(i - 1).get());
                    ShadowActivity.IntentForResult asked = below.getNextStartedActivityForResult();
                    if (asked != null) {
                        below.receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                }
                ActivityController<? extends Activity> c = stack.remove(i);
                if (!a.isDestroyed()) {
                    c.pause().stop().destroy();
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    top().resume();
                }
            }
        }
    }

    private void start(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            System.out.println("[permissions] asked: " + Arrays.toString(
                    intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            return;
        }
        if (SYSTEM_PAGES.contains(intent.getAction())) {
            page = intent;
            pageOwner = activity();
            System.out.println("[system page] " + intent.getAction() + ": grant or deny answers it");
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                System.out.println("[start] nothing handles " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        if (!component.getPackageName().equals(app.getPackageName())) {
            System.out.println("[start] outside the app: " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls =
                    Class.forName(component.getClassName()).asSubclass(Activity.class);
            int launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
            boolean reuse = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            for (int i = stack.size() - 1; reuse && i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    System.out.println("[start] " + cls.getName() + " (new intent)");
                    top().pause().newIntent(intent).resume();
                    return;
                }
            }
            if (!stack.isEmpty() && !top().get().isFinishing()) {
                top().pause().stop();
            }
            System.out.println("[start] " + cls.getName());
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the app's own service and hands it the start request, as the system does. */
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return;
        }
        try {
            Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
            Service running = services.get(cls);
            if (running == null) {
                running = Robolectric.buildService(cls, intent).create().get();
                services.put(cls, running);
            }
            running.onStartCommand(intent, 0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user answers the system page the app opened last (special right, dialer role, live
     * wallpaper preview), else the system's permission dialog: all granted, or all denied.
     */
    public AppDriver permissions(boolean grant) {
        if (page != null) {
            return answerPage(grant);
        }
        ShadowActivity top = shadowOf(activity());
        ShadowActivity.IntentForResult asked;
        do {
            asked = top.getNextStartedActivityForResult();
        } while (asked != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction()));
        if (asked == null) {
            throw new IllegalStateException("no permission request on " + texts());
        }
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(app).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        top.receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return idle(300);
    }

    /**
     * The system page gives the right, role or wallpaper on grant and changes nothing on deny; the
     * app's activity then gets the page's result and comes back to the front.
     */
    private AppDriver answerPage(boolean grant) {
        Intent asked = page;
        page = null;
        if (grant) {
            switch (asked.getAction()) {
                case Settings.ACTION_MANAGE_OVERLAY_PERMISSION:
                    ShadowSettings.setCanDrawOverlays(true);
                    break;
                case Settings.ACTION_MANAGE_WRITE_SETTINGS:
                    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                            Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                    break;
                case Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS:
                    ResolveInfo listener = app.getPackageManager().resolveService(new Intent(
                            NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
                    Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                            new ComponentName(app, listener.serviceInfo.name).flattenToString());
                    break;
                case WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER:
                    break;
                default:
                    shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
            }
        }
        boolean front = pageOwner == activity() && pageOwner != null;
        if (front) {
            top().pause();
        }
        try {
            shadowOf(pageOwner).receiveResult(asked, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        } catch (NullPointerException startedWithoutAskingForAResult) {
            // nothing to hand back
        }
        if (front) {
            top().resume();
        }
        if (grant && WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(asked.getAction())) {
            showWallpaper(asked.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        }
        return idle(300);
    }

    /** The system shows the applied live wallpaper: an engine of its service on a surface. */
    private void showWallpaper(ComponentName component) {
        try {
            if (wallpaper != null) {
                wallpaper.onDestroy();
            }
            wallpaper = Robolectric.setupService(Class.forName(component.getClassName())
                    .asSubclass(WallpaperService.class)).onCreateEngine();
            ReflectionHelpers.setField(wallpaper, "mIWallpaperEngine", Shadow.newInstanceOf(
                    Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper")));
            wallpaper.onCreate(wallpaper.getSurfaceHolder());
            wallpaper.onSurfaceCreated(wallpaper.getSurfaceHolder());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The live wallpaper the system shows, or null. */
    public WallpaperService.Engine wallpaper() {
        return wallpaper;
    }

    /** The app's service of that class that the driver started, or null. */
    public <T extends Service> T service(Class<T> cls) {
        return cls.cast(services.get(cls));
    }

    /**
     * A phone call changes state (TelephonyManager.CALL_STATE_*), as the phone reports it; while
     * the app is the default dialer, telecom also hands the call to the app's in-call service.
     */
    public AppDriver call(int state, String number) {
        phone(state, number);
        return idle(500);
    }

    private void phone(int state, String number) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, number);
        String name = state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
                : state == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK
                : TelephonyManager.EXTRA_STATE_IDLE;
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, name)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        if (app.getPackageName().equals(app.getSystemService(TelecomManager.class).getDefaultDialerPackage())) {
            try {
                inCall(state == TelephonyManager.CALL_STATE_RINGING ? Call.STATE_RINGING
                        : state == TelephonyManager.CALL_STATE_OFFHOOK ? Call.STATE_ACTIVE : Call.STATE_DISCONNECTED,
                        number == null ? callNumber : number);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Telecom binds the default dialer's in-call service once, hands it an adapter, then the call:
     * added when it rings, updated after. Answering or hanging up through the adapter changes the
     * phone's state as the network would.
     */
    private void inCall(int callState, String number) throws Exception {
        if (inCall == null) {
            Intent bind = new Intent(InCallService.SERVICE_INTERFACE).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
            if (info == null) {
                return;
            }
            Service service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class))
                    .create().get();
            inCall = IInCallService.Stub.asInterface(service.onBind(bind));
            inCall.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                        telecom.add(method.getName());
                        if (method.getName().equals("answerCall")) {
                            phone(TelephonyManager.CALL_STATE_OFFHOOK, callNumber);
                        } else if (method.getName().equals("disconnectCall") || method.getName().equals("rejectCall")) {
                            phone(TelephonyManager.CALL_STATE_IDLE, callNumber);
                        }
                        return null;
                    }));
        }
        ParcelableCall call = new ParcelableCall.ParcelableCallBuilder().setId("call-1").setState(callState)
                .setHandle(Uri.fromParts("tel", number, null)).setCannedSmsResponses(new ArrayList<>())
                .setChildCallIds(new ArrayList<>()).setConferenceableCallIds(new ArrayList<>()).createParcelableCall();
        if (callState == Call.STATE_RINGING) {
            callNumber = number;
            inCall.addCall(call);
        } else if (callNumber != null) {
            inCall.updateCall(call);
            if (callState == Call.STATE_DISCONNECTED) {
                callNumber = null;
            }
        }
    }

    /** What the app asked of telecom through the in-call adapter, in order. */
    public List<String> telecom() {
        return telecom;
    }

    public ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity activity() {
        return stack.isEmpty() ? null : top().get();
    }

    /**
     * The window shown last over the activity in front (a dialog, a popup window, an overlay the
     * app put over other apps), or null.
     */
    private View window() {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            Context owner = w.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            boolean activityWindow = false;
            for (ActivityController<? extends Activity> c : stack) {
                activityWindow |= c.get().getWindow().peekDecorView() == w;
            }
            if (!activityWindow && w.isShown() && (owner == activity() || !(owner instanceof Activity))) {
                return w;
            }
        }
        return null;
    }

    /** The view tree in front: a window over the top activity, else the top activity. */
    public View screen() {
        View w = window();
        if (w != null) {
            return w;
        }
        return activity() == null ? null : activity().getWindow().getDecorView();
    }

    /** Finds a view by "id/name" or by its visible text. */
    public View find(String target) {
        View root = screen();
        return root == null ? null : find(root, target, true);
    }

    /** The first view under root with that "id/name" or text, of those on screen if onScreen. */
    private View find(View root, String target, boolean onScreen) {
        if (target.startsWith("id/")) {
            int id = app.getResources().getIdentifier(target.substring(3), "id", app.getPackageName());
            return id == 0 ? null : find(root, id, null, onScreen);
        }
        return find(root, 0, target, onScreen);
    }

    /** The first view with that id, or showing that text (then its clickable parent). */
    private static View find(View v, int id, String text, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE || onScreen && (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))) {
            return null;
        }
        if (text == null ? v.getId() == id
                : v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return text == null ? v : clickable(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id, text, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View v) {
        View c = v;
        while (c != null && !c.isClickable()) {
            c = c.getParent() instanceof View ? (View) c.getParent() : null;
        }
        return c == null ? v : c;
    }

    /** A finger taps the view: the click goes to it, or to the clickable view around it. */
    public AppDriver tap(String target) {
        View v = find(target);
        if (v == null) {
            throw new IllegalStateException("no view " + target + " on " + texts());
        }
        v = clickable(v);
        if (v.isEnabled()) {
            v.performClick();
        }
        return idle(300);
    }

    /**
     * A finger slides across the view (up, down, left or right) as on a touch screen: the events
     * reach the window's root at the view's place, so lists scroll, pagers turn and pull-up loads.
     */
    public AppDriver swipe(String direction, String target) {
        View v = find(target);
        if (v == null) {
            throw new IllegalStateException("no view " + target + " on " + texts());
        }
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        float dx = v.getWidth() * 0.4f, dy = v.getHeight() * 0.4f;
        float fromX = direction.equals("left") ? x + dx : direction.equals("right") ? x - dx : x;
        float fromY = direction.equals("up") ? y + dy : direction.equals("down") ? y - dy : y;
        float toX = 2 * x - fromX, toY = 2 * y - fromY;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        return idle(500);
    }

    public AppDriver type(String target, String text) {
        View v = find(target);
        if (!(v instanceof EditText)) {
            throw new IllegalStateException("no field " + target);
        }
        ((EditText) v).setText(text);
        return idle(300);
    }

    /**
     * Back: leaves an open system page, else goes to the window in front that takes keys (a
     * dialog, a focusable popup), else to the activity.
     */
    public AppDriver back() {
        if (page != null) {
            return permissions(false);
        }
        View w = window();
        Dialog d = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            d = shown.getWindow().peekDecorView() == w && w != null ? shown : d;
        }
        if (d != null) {
            d.onBackPressed();
        } else if (w != null && (((WindowManager.LayoutParams) w.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (activity() != null) {
            activity().onBackPressed();
        }
        return idle(300);
    }

    /** Opens a link or an intent as another app would. */
    public AppDriver open(Intent intent) {
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return idle(500);
    }

    public AppDriver open(String uri) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public AppDriver broadcast(Intent intent) {
        app.sendBroadcast(intent);
        return idle(500);
    }

    /** The texts a person sees in front, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        View root = screen();
        if (root != null) {
            collect(root, out, true);
        }
        return out;
    }

    private static void collect(View v, List<String> out, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE || onScreen && (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out, onScreen);
            }
        }
    }

    /** The notifications the app has posted, newest first, as the status bar lists them. */
    private List<StatusBarNotification> posted() {
        List<StatusBarNotification> posted = new ArrayList<>(Arrays.asList(
                app.getSystemService(NotificationManager.class).getActiveNotifications()));
        posted.sort((a, b) -> Long.compare(b.getPostTime(), a.getPostTime()));
        return posted;
    }

    /** The notification's face: its own layout, or its title and text. */
    private View face(Notification n) {
        if (n.contentView != null) {
            return n.contentView.apply(app, new FrameLayout(app));
        }
        FrameLayout face = new FrameLayout(app);
        for (String key : new String[]{Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
            TextView line = new TextView(app);
            line.setText(n.extras.getCharSequence(key));
            face.addView(line);
        }
        return face;
    }

    /** The texts of each notification the app has posted that shows any, newest first. */
    public List<List<String>> notifications() {
        List<List<String>> out = new ArrayList<>();
        for (StatusBarNotification posted : posted()) {
            View face = face(posted.getNotification());
            List<String> texts = new ArrayList<>();
            collect(face, texts, false);
            if (!texts.isEmpty()) {
                out.add(texts);
            }
        }
        return out;
    }

    /**
     * Taps a notification where it shows that text or id: its button there, else the notification
     * itself, which the status bar then takes away if it cancels itself on a tap.
     */
    public AppDriver notification(String target) throws PendingIntent.CanceledException {
        for (StatusBarNotification posted : posted()) {
            Notification n = posted.getNotification();
            View v = find(face(n), target, false);
            if (v == null) {
                continue;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
            } else {
                n.contentIntent.send();
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    app.getSystemService(NotificationManager.class).cancel(posted.getTag(), posted.getId());
                }
            }
            return idle(500);
        }
        throw new IllegalStateException("no notification shows " + target + ": " + notifications());
    }

    /** A toast shown since the last call, or null. */
    public String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        if (t == null || t.equals(lastToast)) {
            return null;
        }
        lastToast = t;
        return t;
    }

    /** Draws the screen in front (activity, then a window over it) into a PNG. */
    public File shot(File file) throws IOException {
        View base = activity().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        View w = window();
        if (w != null) {
            int gravity = ((WindowManager.LayoutParams) w.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bmp.getWidth() - w.getWidth()) / 2f, gravity == Gravity.BOTTOM
                    ? bmp.getHeight() - w.getHeight() : gravity == Gravity.TOP ? 0 : (bmp.getHeight() - w.getHeight()) / 2f);
            w.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
