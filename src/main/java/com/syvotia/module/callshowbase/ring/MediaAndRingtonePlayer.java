package com.syvotia.module.callshowbase.ring;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syvotia.module.callshowbase.util.ApplicationUtil;

/**
 * Rings for the incoming-call screen: loops a ringtone (media uri or file path) on the ring
 * stream until stopped.
 */
public class MediaAndRingtonePlayer {
    private static final String TAG = "MediaAndRingtonePlayer";
    private static final MediaAndRingtonePlayer sInstance = new MediaAndRingtonePlayer();

    private MediaPlayer mMediaPlayer;

    public static MediaAndRingtonePlayer get() {
        return sInstance;
    }

    /**
     * Stops any ring and plays this one. False when there is nothing to play or it can't be
     * played.
     */
    public synchronized boolean startRing(Uri uri) {
        stopRing();
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return false;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(ApplicationUtil.getApplication(), uri);
            player.setLooping(true);
            player.prepare();
            player.start();
            mMediaPlayer = player;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "startRing " + uri + " : " + e);
            player.release();
            return false;
        }
    }

    public synchronized void stopRing() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stopRing : " + e);
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
