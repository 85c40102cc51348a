/*
 * Shows a floating caller video for incoming calls and answers or ends calls through the platform
 * telephony APIs. On construction it looks up TelecomManager, registers a phone-state receiver and
 * fills a list of dialer package names that isCall matches notifications against. Call-state
 * callbacks go to showFloatingView, which finds a video file and a caller name for the number,
 * shows the floating view while ringing and hides it otherwise, and starts or finishes the
 * one-pixel ScreenActivity through ScreenManager. The inherited mStatus remembers that a call rang
 * while the screen was locked, so that going off-hook shows the lock guide once. acceptCall and
 * endCall choose an API by SDK level and fall back to reflection or headset-hook key events on
 * older releases.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.ring.ContactHelper;
import com.syvotia.module.callshowbase.ring.VideoDBHelper;
import com.syvotia.module.callshowbase.util.CommonInstants;
import com.syvotia.module.callvideo.videoFullSlideShow.service.screen.ScreenManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SystemCallCore extends CallVideoCore {

    private static final String TAG = "NOTI_VIDEO_PHONE_CallVideoCore";

    /**
     * Package names of dialer apps whose notifications isCall treats as call notifications; the
     * list is static, so it is shared by every instance and init appends to it each time it runs.
     */
    private static final List<String> mCallPkgs = new ArrayList<>();

    /**
     * Stays null when init gets a null context; every use below checks it first.
     */
    private TelecomManager mTelManager;

    SystemCallCore(Context context, String remoteDeveloper) {
        // init runs after the parent constructor, so mContext set by the parent is available to
        // the methods init leads to.
        super(context, remoteDeveloper);
        init(context);
    }

    /**
     * False when there is no context; otherwise true only when READ_CONTACTS is granted at this
     * moment, so it is checked again at each use.
     */
    private boolean canReadContact() {
        return (null == mContext) ? false : mContext.checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null context returns before anything is set up, leaving no registered receiver and a null
     * mTelManager.
     */
    private void init(Context context) {
        if (context == null) {
            return;
        }

        mTelManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(mPhoneStateReceiver, intentFilter);

        mCallPkgs.add("com.google.android.dialer");

        mCallPkgs.add("com.android.incallui");

        mCallPkgs.add("com.android.dialer");

    }

    /**
     * Compares only the top activity of the most recent task with the fully qualified name of
     * clazz; getRunningTasks(1) asks for a single task, and on current Android it returns only the
     * caller's own tasks.
     */
    public static boolean isActivityRunning(Context context, Class<?> clazz) {
        if (context == null) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningTaskInfo> listActivity = am.getRunningTasks(1);
        String className = listActivity.get(0).topActivity.getClassName();
        return !TextUtils.isEmpty(className) && clazz.getName().equals(className);
    }

    /**
     * Scans every running service (Integer.MAX_VALUE lifts the count limit) and returns true at
     * the first one whose class name equals the fully qualified name of clazz.
     */
    public static boolean isServiceRunning(Context context, Class<?> clazz) {
        if (context == null) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningServiceInfo> listService = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo svInfo : listService) {
            if (clazz.getName().equals(svInfo.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends a headset-hook press to the first active media session owned by the telecom server
     * package; true sends a short press, false a long press. getActiveSessions only lists sessions
     * when NotificationPhoneListenService holds notification-listener access.
     */
    private void sendHeadsetHook(boolean downEvent) {
        if (null == mContext) {
            return ;
        }

        MediaSessionManager msm = (MediaSessionManager) mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (msm == null) {
            return;
        }

        try {
            List<MediaController> listMediaController = msm.getActiveSessions(new ComponentName(mContext, NotificationPhoneListenService.class));
            for (MediaController controller : listMediaController) {
                if ("com.android.server.telecom".equals(controller.getPackageName())) {
                    if(downEvent){
                        // A short press is a plain down event; the up event sent after the branch
                        // completes it.
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    }else{
                        // 长按耳机键，用于挂断
                        long eventtime = SystemClock.uptimeMillis();
                        int keyCode = KeyEvent.KEYCODE_HEADSETHOOK;
                        // Repeat count 1 and FLAG_LONG_PRESS mark this down event as a held key
                        // rather than a tap.
                        KeyEvent downEvent1 = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keyCode, 1, 0,
                                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_LONG_PRESS, InputDevice.SOURCE_KEYBOARD);
                        controller.dispatchMediaButtonEvent(downEvent1);
                    }
                    // The up event is sent on both branches so the telecom session sees a complete
                    // press.
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    Log.d(TAG, this + " headset sent to tel");
                    // Only the first matching telecom session receives the keys.
                    break;
                }
            }
        } catch (Exception e) {
            // getActiveSessions throws a SecurityException when notification access has not been
            // granted; the press is then dropped.
            Log.d(TAG, this + " Permission error, Access to notification not granted to the app.");
        }
    }

    /**
     * Without READ_PHONE_STATE this returns before answering, but only when mTelManager exists; a
     * null mTelManager skips both the check and the in-call screen.
     */
    @Override
    protected void acceptCall() {
        if (null == mContext) {
            return ;
        }

        if (mTelManager != null) {

            if (mContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Brings up the system in-call screen; false keeps the dial pad hidden.
            mTelManager.showInCallScreen(false);
        }

        // TelecomManager.acceptRingingCall exists from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mTelManager != null) {
                mTelManager.acceptRingingCall();
            }
        } else {

            // Below O both routes are tried in turn, the headset press first and then the hidden
            // ITelephony call, so either one can answer.
            sendHeadsetHook(true);

            try {

                // Gets the raw telephony binder from the hidden ServiceManager.getService by
                // reflection and wraps it in the ITelephony stub.
                Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
                IBinder tmpBinder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
                com.android.internal.telephony.ITelephony telephonyStub = com.android.internal.telephony.ITelephony.Stub.asInterface(tmpBinder);
                ITelephony.class.getMethod("answerRingingCall").invoke(telephonyStub);
            } catch (Exception e) {
                // A failed reflection call is only logged; the headset press has already been
                // sent.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void endCall() {
        if (null == mContext) {
            return ;
        }

        // TelecomManager.endCall exists from API 28 (P).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (mTelManager != null) {
                mTelManager.endCall();
            }
        } else {

            try {

                Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
                IBinder tmpBinder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
                com.android.internal.telephony.ITelephony telephonyStub = com.android.internal.telephony.ITelephony.Stub.asInterface(tmpBinder);
                ITelephony.class.getMethod("endCall").invoke(telephonyStub);
            } catch (Exception e) {
                e.printStackTrace();
                // The long-press headset hook is a fallback used only when the reflection call
                // throws.
                sendHeadsetHook(false);
            }
        }
    }

    /**
     * True only when the notification exists, comes from a package in mCallPkgs and has a non-null
     * actions array.
     */
    public boolean isCall(StatusBarNotification sbn) {
        if (null == sbn || null == sbn.getNotification()) {
            return false;
        }

        if (!mCallPkgs.contains(sbn.getPackageName())) {
            return false;
        }

        if (sbn.getNotification().actions == null) {
            return false;
        }

        return true;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Passes a null broadcast state, so showFloatingView takes only the callState path.
        super.onCallStateChanged(state, incomingNumber);
        Log.d(TAG, "SystemCallCore incomingNumber=" + incomingNumber + " state=" + state);
        showFloatingView(null, state, incomingNumber);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (null != mContext) {
            // Unregisters the receiver that init registered, then runs the parent's teardown.
            mContext.unregisterReceiver(mPhoneStateReceiver);
        }
        destroy();
    }

    @Override
    public void onNotificationPosted(Notification sbn) {
        Log.d(TAG, "onNotificationPosted: " + sbn);
        if (null == mContext || null == sbn) {
            return ;
        }

        // When contacts cannot be read, the caller name is taken from the notification title;
        // String.valueOf turns a missing title into the text "null".
        if (!canReadContact()) {
            if (null != sbn.extras) {
                mFloatingView.setPerson(String.valueOf(sbn.extras.getCharSequence(Notification.EXTRA_TITLE)), null);
            }
        }
    }

    @Override
    public void onNotificationRemoved(Notification sbn) {
        Log.d(TAG, "onNotificationRemoved: " + sbn);
    }

    /**
     * Registered in init for ACTION_PHONE_STATE_CHANGED and unregistered in onDestroy.
     */
    private BroadcastReceiver mPhoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            }
        }
    };

    /**
     * Takes either a broadcast state string or a TelephonyManager call state; pass null or -1 to
     * skip that path. Returns early when the app is the default dialer, floating permission is
     * missing, there is no view, or a ringing number has no video file to show.
     */
    public void showFloatingView(String stateBroadCast,int callState, String incomingNumber) {
        // When this app is the default dialer, the floating view is never used.
        boolean bUseDefaultCall = ContactHelper.getInstance().isDefaultCall(mContext);
        boolean bRunning = true;
        Log.d(TAG, "isDefaultCall=" + bUseDefaultCall + " bRunning=" + bRunning);
        if (bUseDefaultCall) {
            Log.d(TAG, "Using CallVideoPhoneActivity to replace this floating window. bRunning=" + bRunning);
            return;
        }

        if (!PermissionManager.getInstance().checkEssentialFloatingEnable(mContext)) {
            Log.d(TAG, "checkEssentialFloatingEnable == false");
            return;
        }

        if (null == mFloatingView) {
            Log.d(TAG, "mFloatingView == null");
            return ;
        }

        String strPerson = "";
        Log.d(TAG, "receive incomingNumber=" + incomingNumber + " stateBroadCast=" + stateBroadCast + " callState=" + callState);

        // The path returned here is later tested on disk and passed to the floating view.
        String strVideoUrl = VideoDBHelper.getInstance().getSelectVideoWithDefault(mContext, incomingNumber);

        boolean isExists = false;
        // If the URL is null, new File throws. The catch leaves isExists false, so a ringing call
        // shows nothing; a call that ends still hides the view.
        try {
            File file = new File(strVideoUrl);
            isExists = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing file stops only ringing states; for example an IDLE callState with no file
        // continues, so the view is still hidden.
        if (!isExists && (TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(stateBroadCast)
                || TelephonyManager.CALL_STATE_RINGING == callState)) {
            Log.e(TAG, "getSelectVideoWithDefault file_not_eixist");
            return;
        }

        // With contact access the name comes from the contacts lookup, otherwise from the name
        // stored with the video selection for this number.
        strPerson = PermissionManager.getInstance().isContactEnabled(mContext) ?
                ContactHelper.getInstance().getContactName(mContext, incomingNumber) : VideoDBHelper.getInstance().getSelectVideoForContactsName(mContext, incomingNumber);
        Log.d(TAG, "receive incomingNumber=" + incomingNumber + " name=" + strPerson);
        // Broadcast path: it runs only when a broadcast state string was passed.
        if(!TextUtils.isEmpty(stateBroadCast)) {
            if (TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(stateBroadCast)) {
                // The lock state is recorded at ring time so that the later off-hook step knows to
                // show the lock guide.
                boolean bLock = isLocked();

                if (bLock) {
                    //如果状态为锁屏，记录锁屏状态
                    mStatus = 1;
                }
                mFloatingView.show(incomingNumber, strPerson , strVideoUrl);
                boolean canReadContact = canReadContact();
                // With READ_CONTACTS granted, the name shown is replaced by a fresh contacts
                // lookup together with the number.
                if (canReadContact) {
                    mFloatingView.setPerson(ContactHelper.getInstance().getContactName(mContext, incomingNumber), incomingNumber);
                }

            } else {
                // Every non-ringing broadcast state hides the view; only OFFHOOK with a recorded
                // lock shows the guide and clears the mark.
                mFloatingView.hide();
                if ((TelephonyManager.EXTRA_STATE_OFFHOOK.equalsIgnoreCase(stateBroadCast))) {
                    if (mStatus == 1) {
                        //重置状态，然后显示锁屏指示图层
                        mStatus = 0;
                        showLockGuide();
                    }
                }
            }
        }

        // A callState of -1 skips this path; onCallStateChanged always reaches it.
        if(callState > -1) {
            if (TelephonyManager.CALL_STATE_RINGING == callState) {
                //来电响铃
                CommonInstants.getInstance().setCallPhoneShowingState(true);
                ScreenManager.getInstance().startActivity(mContext.getApplicationContext());

                boolean bLock = isLocked();

                if (bLock) {
                    //如果状态为锁屏，记录锁屏状态
                    mStatus = 1;
                }
                // Example: CALL_STATE_RINGING while locked sets mStatus to 1, starts the pixel
                // activity and shows the view; a later CALL_STATE_OFFHOOK hides it, resets mStatus
                // to 0 and shows the lock guide.
                mFloatingView.show(incomingNumber, strPerson , strVideoUrl);
                boolean canReadContact = canReadContact();
                if (canReadContact) {
                    mFloatingView.setPerson(ContactHelper.getInstance().getContactName(mContext, incomingNumber), incomingNumber);
                }
                Log.d(TAG, "FloatingView.show canReadContact=" + canReadContact + " bLock=" + bLock);
            } else {
                //非响铃状态
                CommonInstants.getInstance().setCallPhoneShowingState(false);
                ScreenManager.getInstance().finishAllActivitys();
                mFloatingView.hide();
                // IDLE hides the view without touching mStatus, so only an off-hook state shows
                // the guide and resets the mark.
                if ((TelephonyManager.CALL_STATE_OFFHOOK == callState)) {
                    if (mStatus == 1) {
                        //重置状态，然后显示锁屏指示图层
                        mStatus = 0;
                        showLockGuide();
                    }
                }
                Log.d(TAG, "FloatingView.hide callState=" + callState + " mStatus=" + mStatus);
            }
        }
    }
}
