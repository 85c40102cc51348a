package com.syvotia.module.callvideo.livewallpaper;

import android.opengl.GLSurfaceView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Draws the frames of a player onto the live wallpaper's GL surface.
 */
public abstract class GLWallpaperRenderer implements GLSurfaceView.Renderer {

    public abstract void setScreenSize(int width, int height);

    public abstract void setVideoSizeAndRotation(int width, int height, int rotation);

    public abstract void setSourcePlayer(SimpleExoPlayer player);
}
