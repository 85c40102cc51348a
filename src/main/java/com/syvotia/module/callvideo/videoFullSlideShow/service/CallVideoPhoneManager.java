package com.syvotia.module.callvideo.videoFullSlideShow.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * The call screen's audio: it puts the call on the loudspeaker, and gives the earpiece back when
 * the screen closes.
 */
public class CallVideoPhoneManager {

    private AudioManager mAudioManager;

    public CallVideoPhoneManager(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void openSpeaker() {
        if (mAudioManager != null && !mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    public void destroy() {
        if (mAudioManager != null && mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
        }
        mAudioManager = null;
    }
}
