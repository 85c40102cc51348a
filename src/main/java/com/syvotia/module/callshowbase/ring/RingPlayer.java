/*
 * Plays one ring at a time from a URL, looping until stopped, through a shared instance that owns
 * a single MediaPlayer and a transient audio focus request. The start methods release any previous
 * player, prepare a new one asynchronously and let onPrepared start it unless the user has paused;
 * a repeat call for the current, non-playing URL only resumes it. mRingUrl, mPrepared,
 * mPauseByUser and mRingBean track this state, and stopRing resets it. Losing audio focus pauses
 * playback and notifies the registered IRingPlayerInterface.
 */
package com.syvotia.module.callshowbase.ring;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.syvotia.module.callshowbase.util.CommonInstants;

public class RingPlayer {

    private static final String TAG = "RingPlayer";

    private IRingPlayerInterface mIRingPlayerInterface;
    private RingBean mRingBean;

    /**
     * Set by pauseRingByUser and cleared by each start. While it is set, playRing and a pending
     * onPrepared do not start playback.
     */
    private boolean mPauseByUser;

    private static RingPlayer mInstance;

    /**
     * Null before the first start and after each stopRing; since stopRing releases the old player,
     * every new URL gets a new instance.
     */
    private MediaPlayer mMediaPlayer;

    private String mRingUrl;
    /**
     * True only once onPrepared has run for the current player; every start() call outside
     * onPrepared checks it first.
     */
    private boolean mPrepared;
    private AudioManager mAudioManager;
    private AudioFocusRequest mAudioFocusRequest;

    private RingPlayer() {
        // Uses the application context from Utils. mAudioFocusChangeListener is already assigned
        // at this point, because field initializers run before the constructor body.
        mAudioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        // From O, focus is requested as transient gain through one AudioFocusRequest; on earlier
        // releases requestAudioFocus and abandonAudioFocus use the listener-based calls instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setOnAudioFocusChangeListener(mAudioFocusChangeListener).build();
            mAudioFocusRequest.acceptsDelayedFocusGain();
        }
    }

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

    /**
     * Permanent and transient loss both pause a playing ring and notify mIRingPlayerInterface,
     * regaining focus does not resume, and loss that can duck is only logged. If no interface is
     * set, the notify call throws after the pause, and the catch logs it.
     */
    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                String msg = "";
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN: {
                        msg = "AUDIOFOCUS_GAIN";
                    }
                    break;
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        msg = "AUDIOFOCUS_LOSS";
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            mIRingPlayerInterface.onAudioFocusChange();
                        }
                    }
                    break;
                    // Logs its own message and returns early, skipping the shared log call below.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                        Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            mIRingPlayerInterface.onAudioFocusChange();
                        }
                    }
                    return;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                        msg = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                    }
                    break;
                    default:
                        msg = "focusChange=" + focusChange;
                        break;
                }

                Log.d(TAG, msg);
            } catch (Exception e) {
                Log.d(TAG, "onAudioFocusChange e: " + e);
            }
        }
    };

    /**
     * Has to match requestAudioFocus: on O and later it passes the same request object, and before
     * O the same listener.
     */
    public void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
        } else {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    /**
     * Returns 0 when there is no player, or when the player is in a state where the call throws.
     */
    public int getCurrentPosition() {
        try {
            return mMediaPlayer.getCurrentPosition();
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Falls back to 100 rather than 0, so with no player a position/duration ratio built from
     * these two getters reads 0/100 instead of dividing by zero.
     */
    public int getDuration() {
        try {
            return mMediaPlayer.getDuration();
        } catch (Exception e) {
        }

        return 100;
    }

    public RingBean getRingBean() {
        return mRingBean;
    }

    /**
     * Compares by id, and is false when either bean is null, including when both are.
     */
    public boolean isCurrentRingBean(RingBean ringBean) {
        return (mRingBean != null && ringBean != null && TextUtils.equals(mRingBean.getId(), ringBean.getId()));
    }

    /**
     * Two nulls count as equal, so a null URL matches when no ring is current.
     */
    public boolean isCurrentRingUrl(String ringUrl) {
        return TextUtils.equals(mRingUrl, ringUrl);
    }

    /**
     * Needs a current URL as well as a playing player; an exception from the state check is logged
     * and read as not playing.
     */
    public boolean isPlaying() {
        try {
            return (mRingUrl != null && mMediaPlayer != null && mMediaPlayer.isPlaying());
        } catch (Exception e) {
            Log.d(TAG, "isPlaying e: " + e);
        }

        return false;
    }

    public void pauseRing() {
        if (mMediaPlayer == null) {
            Log.d(TAG, "pauseRing mMediaPlayer == null");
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

    /**
     * Pauses locally, then broadcasts a force-stop action for receivers outside this class; the
     * context is only used to send it.
     */
    public void pauseRingByForce(Context context) {
        pauseRing();

        Intent intent = new Intent("com.garvora.notification.FORCE_STOP");
        context.sendBroadcast(intent);
    }

    /**
     * The flag blocks playRing(), and a start still preparing, until a new ring is started.
     */
    public void pauseRingByUser() {
        mPauseByUser = true;
        pauseRing();
    }

    /**
     * Resumes only a player that is prepared, not paused by the user and not already playing; it
     * does nothing after stopRing, since the player is then null.
     */
    public void playRing() {
        if (mPauseByUser || mMediaPlayer == null) {
            Log.d(TAG, "playRing mPauseByUser = " + mPauseByUser);
            return;
        }

        try {
            if (mPrepared && !isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            Log.d(TAG, "playRing e: " + e);
        }
    }

    public void requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioManager.requestAudioFocus(mAudioFocusRequest);
        } else {
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void setIRingPlayerInterface(IRingPlayerInterface iRingPlayerInterface) {
        mIRingPlayerInterface = iRingPlayerInterface;
    }

    public void setRingBean(RingBean ringBean) {
        mRingBean = ringBean;
    }

    /**
     * Clears the user-pause flag, takes audio focus, starts or resumes, and only then stores the
     * bean, because starting a new URL runs stopRing, which clears mRingBean.
     */
    public void startRing(String ringUrl, RingBean ringBean) {
        mPauseByUser = false;
        requestAudioFocus();
        startRingIfNeeded(ringUrl);
        setRingBean(ringBean);
    }

    public void startRing(String ringRul) {
        Log.d(TAG, "startRing ringRul=" + ringRul + " mRingUrl=" + mRingUrl);
        // Does nothing while the shared video-playing flag is set; startRingIfNeeded has no such
        // check.
        if (CommonInstants.getInstance().mIsVideoPlaying) {
            Log.e(TAG, "Dont startRing when video is playing");
            return;
        }
        try {
            // For the same URL while paused, resume from the current position instead of preparing
            // again; while still preparing, onPrepared starts it. A null URL with no current ring
            // does nothing.
            if (isCurrentRingUrl(ringRul) && !isPlaying()) {
                if (mPrepared) {
                    mMediaPlayer.start();
                }
                return;
            }

            // stopRing nulls mMediaPlayer, so the null check below creates a new player for the
            // new URL.
            stopRing();
            mPauseByUser = false;

            mRingUrl = ringRul;

            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Looping keeps the ring repeating until it is paused or stopped.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setDataSource(ringRul);
            mMediaPlayer.prepareAsync();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                    // A pauseRingByUser that arrives while preparing is seen here and keeps the
                    // ring silent.
                    if (!mPauseByUser) {
                        mMediaPlayer.start();
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "startRing e: " + e);
        }
    }

    /**
     * Same flow as startRing(String) without the video-playing check: a matching, non-playing URL
     * is resumed if prepared, and any other URL releases the old player before the new one is
     * prepared.
     */
    public void startRingIfNeeded(String ringRul) {
        Log.d(TAG, "startRing ringRul=" + ringRul + " mRingUrl=" + mRingUrl);
        try {
            if (isCurrentRingUrl(ringRul) && !isPlaying()) {
                if (mPrepared) {
                    mMediaPlayer.start();
                }
                return;
            }

            stopRing();
            mPauseByUser = false;

            mRingUrl = ringRul;

            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setDataSource(ringRul);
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

    /**
     * stop() has its own catch, so release() still runs when stop throws in a state that does not
     * allow it. URL and bean are cleared even when there is no player, and TimerHelp.cancel runs
     * after the try block on every call.
     */
    public void stopRing() {
        Log.d(TAG, "stopRing");
        try {
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {
                    Log.d(TAG, "stopRing stop e: " + e);
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
                mPrepared = false;
            }

            mRingUrl = null;
            mRingBean = null;
        } catch (Exception e) {
            Log.d(TAG, "stopRing e: " + e);
        }
        TimerHelp.cancel();
    }

    public void stopRingAndAbandonAudioFocus() {
        // Gives up audio focus before the player is released.
        abandonAudioFocus();
        stopRing();
    }
}
