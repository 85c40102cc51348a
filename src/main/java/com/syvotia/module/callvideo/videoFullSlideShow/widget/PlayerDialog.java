/*
 * Dialog that previews a local video file with ExoPlayer and offers confirm and cancel buttons.
 * onCreate inflates the layout and builds the player, show() starts playback, and dismiss()
 * releases the player. Confirm closes the dialog and then calls the listener.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvotia.module.callshow.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class PlayerDialog extends AlertDialog {

    private Context mContext;
    /**
     * A file path, turned into a file Uri when the media source is built.
     */
    private String mSource;
    private OnPlayerSelectListener mListener;
    private SimpleExoPlayer mPlayer;

    public PlayerDialog(Context context, String source) {
        super(context);
        mContext = context;
        mSource = source;
    }

    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.callvideo_dialog_player, null);
        setContentView(contentView);
        // Dismissing first releases the player before the listener runs.
        contentView.findViewById(R.id.callvideo_confirm).setOnClickListener(view -> {
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
        contentView.findViewById(R.id.callvideo_cancel).setOnClickListener(view -> {
            dismiss();
        });
        preparePlayer();

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            // An empty drawable replaces the default dialog window background, so only the
            // inflated layout is drawn.
            dialogWindow.setBackgroundDrawable(new BitmapDrawable());
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * findViewById on the dialog only works after setContentView, so this runs from init() after
     * the content is set, or from show() after super.show() has created the dialog.
     */
    private void preparePlayer() {
        mPlayer = new SimpleExoPlayer.Builder(mContext)
                .build();
        PlayerView playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.setPlayer(mPlayer);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, mContext.getPackageName()));

        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.fromFile(new File(mSource)));
        // Preparing only loads the media; playback starts when show() sets playWhenReady.
        mPlayer.prepare(videoSource);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check lets dismiss() run more than once without releasing an already released
        // player.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void setListener(OnPlayerSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // On the first show, super.show() runs onCreate, which builds the player. This branch runs
        // only after an earlier dismiss() has released it, and it attaches a new player to the
        // same PlayerView.
        if (mPlayer == null) {
            preparePlayer();
        }
        mPlayer.setPlayWhenReady(true);
    }

    public interface OnPlayerSelectListener {
        void onConfirm();
    }
}
