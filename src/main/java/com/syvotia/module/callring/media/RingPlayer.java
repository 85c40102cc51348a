/*
 * Plays one ring URL at a time through a single looping MediaPlayer shared by the whole process.
 * startRing prepares asynchronously and starts audio in the prepared callback unless the user
 * paused; mPauseByUser blocks playRing and that auto-start until the two-argument startRing clears
 * it. stopRing releases the player and clears the URL, the prepared flag and the bean. Player
 * exceptions are logged and swallowed rather than thrown.
 */
package com.syvotia.module.callring.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.syvotia.module.callring.bean.RingBean;

/** 来电秀播放器管理类 */
public class RingPlayer {
    private static final String TAG = "RingPlayer";

    /**
     * Created lazily by get(), with a second null check under the class lock.
     */
    private static RingPlayer mInstance;
    private MediaPlayer mMediaPlayer;
    private String mRingUrl;
    /**
     * Set by pauseRingByUser and cleared only by the two-argument startRing; while it is true,
     * neither playRing nor the prepared callback starts audio.
     */
    private boolean mPauseByUser;
    private RingBean mRingBean;
    /** True once the current player has finished preparing. */
    private boolean mPrepared;

    private RingPlayer() {}

    public static RingPlayer get() {
        if (mInstance == null) {
            synchronized (RingPlayer.class) {
                if (mInstance == null) {
                    mInstance = new RingPlayer();
                }
            }
        }
        return mInstance;
    }

    public boolean isCurrentRingBean(RingBean ringBean) {
        return mRingBean != null && ringBean != null
                && TextUtils.equals(mRingBean.getId(), ringBean.getId());
    }

    public boolean isCurrentRingUrl(String ringUrl) {
        return TextUtils.equals(mRingUrl, ringUrl);
    }

    public boolean isPlaying() {
        try {
            // False before any URL is set or after stopRing; any exception from the player counts
            // as not playing.
            return mRingUrl != null && mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (Exception e) {
            Log.d(TAG, "isPlaying e: " + e);
            return false;
        }
    }

    public void pauseRing() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            if (isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            Log.d(TAG, "pauseRing e: " + e);
        }
    }

    public void pauseRingByUser() {
        mPauseByUser = true;
        pauseRing();
    }

    public void playRing() {
        if (mPauseByUser) {
            return;
        }
        if (mMediaPlayer == null) {
            return;
        }
        try {
            if (!isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            Log.d(TAG, "playRing e: " + e);
        }
    }

    public void startRing(String ringUrl) {
        Log.d(TAG, "startRing ringRul=" + ringUrl + " mRingUrl=" + mRingUrl);
        try {
            // Same URL, prepared and paused: resumes the existing player without preparing it again.
            if (isCurrentRingUrl(ringUrl) && mPrepared && !isPlaying()) {
                mMediaPlayer.start();
                return;
            }
            // Any other case, such as a new URL, a player not yet prepared, or the same URL
            // already playing, releases the old player and builds a new one.
            stopRing();
            mRingUrl = ringUrl;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(ringUrl);
            // Returns before audio is ready, and mPrepared stays false until the listener runs.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                    if (!mPauseByUser) {
                        mMediaPlayer.start();
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "startRing e: " + e);
        }
    }

    public void stopRing() {
        Log.d(TAG, "stopRing");
        try {
            if (mMediaPlayer != null) {
                // Stop failures are caught on their own, so release and the field resets still
                // run.
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {
                    Log.d(TAG, "stopRing stop e: " + e);
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mRingUrl = null;
            mPrepared = false;
            mRingBean = null;
        } catch (Exception e) {
            Log.d(TAG, "stopRing e: " + e);
        }
    }

    public void startRing(String ringUrl, RingBean ringBean) {
        mPauseByUser = false;
        startRing(ringUrl);
        // Set after startRing because startRing may call stopRing, which clears mRingBean.
        mRingBean = ringBean;
    }
}
