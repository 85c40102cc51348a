package com.syvotia.module.callshowbase.exoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.syvotia.module.callshowbase.exoplayer.player.AbstractPlayer;

/**
 * Render view on a TextureView, sized to the video by its scale type.
 */
public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {
    private AbstractPlayer mPlayer;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mScaleType = SCALE_FIT_CENTER;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void attachToPlayer(AbstractPlayer player) {
        mPlayer = player;
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
        requestLayout();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            // Scale the video to the view's width or height, whichever fits (fit) or covers (crop).
            float scaleX = (float) width / mVideoWidth;
            float scaleY = (float) height / mVideoHeight;
            float scale = mScaleType == SCALE_CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            width = Math.round(mVideoWidth * scale);
            height = Math.round(mVideoHeight * scale);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mSurfaceTexture != null) {
            // Keeps the first texture, so the video survives the view being re-attached.
            setSurfaceTexture(mSurfaceTexture);
            return;
        }
        mSurfaceTexture = surfaceTexture;
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The texture is released in release(), not by the view.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
