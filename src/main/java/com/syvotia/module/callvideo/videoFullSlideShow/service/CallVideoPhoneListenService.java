package com.syvotia.module.callvideo.videoFullSlideShow.service;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Started with the app. Follows the phone's call state and hands every change to the call core,
 * which shows the chosen video over the incoming call.
 */
public class CallVideoPhoneListenService extends BaseService {

    private static final String TAG = "NOTI_VIDEO_PHONE_CallVideoPhoneListenService";

    /** The core of the running service, for NotificationPhoneListenService. */
    static SystemCallCore sCallVideoCore;
    private static CallVideoPhoneListenService sService;

    /** Set once mSubscriptionsChangedListener has been added to the SubscriptionManager. */
    public static boolean bDelayRegistered = false;

    /**
     * A SIM added or swapped needs the call state listened to again.
     */
    public static SubscriptionManager.OnSubscriptionsChangedListener mSubscriptionsChangedListener =
            new SubscriptionManager.OnSubscriptionsChangedListener() {
                @Override
                public void onSubscriptionsChanged() {
                    Log.d(TAG, "onSubscriptionsChanged");
                    if (sService != null) {
                        sService.listenCallState(PhoneStateListener.LISTEN_NONE);
                        sService.listenCallState(PhoneStateListener.LISTEN_CALL_STATE);
                    }
                }
            };

    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            Log.d(TAG, "onCallStateChanged state=" + state);
            if (sCallVideoCore != null) {
                sCallVideoCore.onCallStateChanged(state, phoneNumber);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sService = this;
        sCallVideoCore = new SystemCallCore(this, Build.MANUFACTURER);
        listenCallState(PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        listenCallState(PhoneStateListener.LISTEN_NONE);
        if (sCallVideoCore != null) {
            sCallVideoCore.onDestroy();
            sCallVideoCore = null;
        }
        sService = null;
        super.onDestroy();
    }

    private void listenCallState(int events) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        try {
            telephonyManager.listen(mPhoneStateListener, events);
        } catch (SecurityException e) {
            Log.e(TAG, "no phone state permission", e);
        }
    }
}
