package com.syvotia.module.callvideo.exoplayer;

import android.content.Context;

import com.syvotia.module.callshowbase.exoplayer.render.IRenderView;
import com.syvotia.module.callshowbase.exoplayer.render.RenderViewFactory;
import com.syvotia.module.callshowbase.exoplayer.render.TextureRenderView;

/**
 * Render views for full-screen video: the video fills the whole view and what sticks out is cut
 * off, as in a short-video feed.
 */
public class TikTokRenderViewFactory extends RenderViewFactory {

    public static TikTokRenderViewFactory create() {
        return new TikTokRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        IRenderView renderView = new TextureRenderView(context);
        renderView.setScaleType(IRenderView.SCALE_CENTER_CROP);
        return renderView;
    }
}
