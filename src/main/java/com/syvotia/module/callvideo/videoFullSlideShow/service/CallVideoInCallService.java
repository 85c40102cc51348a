package com.syvotia.module.callvideo.videoFullSlideShow.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.telecom.Call;
import android.telecom.InCallService;
import android.util.Log;

import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callvideo.videoFullSlideShow.CallVideoPhoneActivity;
import com.syvotia.module.callvideo.videoFullSlideShow.CallVideoPhoneActivityStack;
import com.syvotia.module.callvideo.videoFullSlideShow.OngoingCall;
import com.syvotia.module.callvideo.videoFullSlideShow.widget.NotificationFloatingContainer;

/**
 * The in-call UI telecom binds while the app is the default dialer. A call is handed to
 * OngoingCall; a ringing call on the unlocked screen gets the incoming-call card when the app may
 * draw over other apps, every other call the full call screen with the chosen video.
 */
public class CallVideoInCallService extends InCallService {

    private static final String TAG = "CALL_VIDEO_PHONE_InCallService";

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        OngoingCall.getInstance().setCall(call);

        Uri handle = call.getDetails().getHandle();
        String number = handle != null ? handle.getSchemeSpecificPart() : "";
        int callType = call.getState();
        Log.d(TAG, "onCallAdded state=" + callType);

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = keyguardManager != null && keyguardManager.isKeyguardLocked();
        if (callType == Call.STATE_RINGING && !locked && PermissionManager.getInstance().isFloatEnabled(this)) {
            NotificationFloatingContainer.getInstance().show(number, callType);
        } else if (!CallVideoPhoneActivityStack.getInstance().mCallVideoPhoneActivityStarted) {
            CallVideoPhoneActivity.actionStart(this, number, callType, SystemClock.elapsedRealtime());
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        Log.d(TAG, "onCallRemoved");
        NotificationFloatingContainer.getInstance().hide();
        OngoingCall.getInstance().setCall(null);
    }
}
