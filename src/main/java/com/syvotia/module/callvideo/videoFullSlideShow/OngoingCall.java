/*
 * Holds the current telecom call in a process-wide singleton and republishes its state changes
 * through a BehaviorSubject, so a new subscriber gets the latest state at once. setCall moves the
 * one shared callback from the old call to the new one, and answer and hangup act on whichever
 * call was set last.
 */
package com.syvotia.module.callvideo.videoFullSlideShow;

import android.telecom.Call;
import android.telecom.VideoProfile;
import android.util.Log;

import com.syvotia.module.callshowbase.SLog;

import io.reactivex.subjects.BehaviorSubject;

import org.jetbrains.annotations.Nullable;

public class OngoingCall {

    private OngoingCall(){}

    public static OngoingCall getInstance(){
        return SingleHolder.instance;
    }

    private static class SingleHolder{
        private static OngoingCall instance = new OngoingCall();
    }

    private static final String TAG = "CALL_VIDEO_PHONE_OngoingCall";
    /**
     * Static and null until setCall; while it is null, answer and hangup only log an error.
     */
    private static Call call;
    public static BehaviorSubject<Integer> state = BehaviorSubject.create();
    /**
     * One callback instance is reused for every call; it logs the number and pushes each new state
     * to the subject.
     */
    private Object callback  = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int newState) {
            super.onStateChanged(call, newState);
            try {
                Log.d(TAG, "phoneNum="+(call != null ? call.getDetails().getHandle().getSchemeSpecificPart() : null)+" newState="+newState);
            } catch (Exception e) {
                e.printStackTrace();
            }

            state.onNext(newState);
        }
    };


    public void answer(){
        if(call != null){
            // The call is answered as audio only.
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        } else {
            SLog.e(TAG, "answer call == null");
        }
    }

    public void hangup(){
        if(call != null){
            call.disconnect();
        } else {
            SLog.e(TAG, "hangup call == null");
        }
    }

    /**
     * Synchronized. The previous call is unregistered first so it stops pushing states, and a new
     * call's current state is emitted immediately; passing null clears the call without emitting
     * anything.
     */
    public synchronized final void setCall(@Nullable Call call) {
        if (OngoingCall.call != null) OngoingCall.call.unregisterCallback((Call.Callback)callback);

        if (call != null) {
            call.registerCallback((Call.Callback) callback);
            state.onNext(call.getState());
        }

        OngoingCall.call = call;
    }

}
