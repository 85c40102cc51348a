/*
 * Decides whether a desktop insert window or an outside ad may be shown now, by combining
 * lock-screen, screen-power, orientation and phone-call checks. A single shared instance is set up
 * with init, which stores the context and registers a call-state listener on a background task;
 * the listener keeps phoneState current, and canShow and isPhoneIdle read it. canShow unregisters
 * the listener once it finds the screen locked, so from then on phoneState keeps its last value
 * until init registers a listener again. canShowOutAd puts a splash-screen check in front of
 * canShow.
 */
package com.fenlero.immo;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norrinix.common.Device;
import com.norrinix.loader.view.SplashView;

public class DesktopInsertShowCondition {
    private static final String TAG = "Reaper_DesktopInsert_FloatWindow_ShowConditionUtil";

    private static DesktopInsertShowCondition instance;
    private Context context;
    private TelephonyManager telephonyManager;
    private PhoneStateMonitor phoneStateListener;
    //0空闲状态或连接挂断，1响铃状态，2摘机状态
    private volatile int phoneState = 0;

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * null check stops two racing threads from each creating one.
     */
    public static DesktopInsertShowCondition getInstance() {
        if (instance == null) {
            synchronized (DesktopInsertShowCondition.class) {
                if (instance == null) {
                    instance = new DesktopInsertShowCondition();
                }
            }
        }
        return instance;
    }

    /**
     * The context is stored at once, but the telephony listener is registered later on the
     * executor, so calls right after init see phoneState 0. Any failure while registering is
     * logged and swallowed, leaving phoneState at 0 and canShow depending only on its other
     * checks.
     */
    public void init(final Context context) {
        this.context = context;
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void run() {
                try {
                    telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    phoneStateListener = new PhoneStateMonitor();
                    telephonyManager.listen(phoneStateListener,
                            PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Throwable e) {
                    Logger.debug(TAG, "ReaperFloatWindowManager init error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Checks run in this order: locked, screen off, landscape, phone not idle; the first one that
     * fails returns false. Any exception thrown along the way also yields false.
     */
    public boolean canShow() {
        try {
            if (ScreenLockHelper.isScreenLocked(context)) {
                Logger.debug(TAG, "screen locked");
                // Listening stops on a locked screen, and within this class only another init call
                // registers a listener again.
                stopListening();
                return false;
            }
            boolean screenOn = isScreenOn(context);
            if (!screenOn) {
                Logger.debug(TAG, "screenOn false");
                return false;
            }
            boolean landscape = Device.isLandscape(context);
            if (landscape) {
                Logger.debug(TAG, "isLandscape true");
                return false;
            }
            // Non-zero means ringing (1) or off-hook (2), as written by PhoneStateMonitor.
            if (phoneState != 0) {
                Logger.debug(TAG, "mPhoneState:" + phoneState);
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.debug(TAG, "canShow error:"+e.getMessage());
            return false;
        }
    }

    public boolean canShowOutAd() {
        if (SplashView.IS_SPLASH) {
            Logger.debug(TAG, "canShowOutAd IS_SPLASH");
            return false;
        }
        if (!canShow()) {
            Logger.debug(TAG, "canShow false");
            return false;
        }
        return true;
    }

    /**
     * isInteractive is used from API 21 onward and isScreenOn before it; an exception counts as
     * screen off, which makes canShow return false.
     */
    private boolean isScreenOn(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean screenOn;
            if (Build.VERSION.SDK_INT >= 21) {
                screenOn = pm.isInteractive();
            } else {
                screenOn = pm.isScreenOn();
            }
            return screenOn;
        } catch (Exception e) {
            Logger.debug(TAG, "isScreenOn error:" + e.getMessage());
            return false;
        }
    }

    /**
     * Same phone check as canShow, without the lock, screen and orientation tests.
     */
    public boolean isPhoneIdle() {
        if (phoneState !=0) {
            Logger.debug(TAG, "mPhoneState:" + phoneState);
            return false;
        }
        return true;
    }

    /**
     * Does nothing until the background task in init has created both the manager and the
     * listener.
     */
    public void stopListening() {
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Translates call states into phoneState values 0, 1 and 2, matching the platform's own
     * constants; any other state leaves the last value in place. phoneState is volatile so reads
     * in canShow see these writes from the callback thread.
     */
    private class PhoneStateMonitor extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.debug(TAG, "onCallStateChanged, state is " + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲状态或连接挂断
                    phoneState = 0;
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃状态
                    phoneState = 1;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://摘机状态
                    phoneState = 2;
                    break;
                default:
                    break;
            }
        }
    }
}
