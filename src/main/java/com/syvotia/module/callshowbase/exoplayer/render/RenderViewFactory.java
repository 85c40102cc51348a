package com.syvotia.module.callshowbase.exoplayer.render;

import android.content.Context;

/**
 * Makes the render view of a VideoView (see VideoView.setRenderViewFactory).
 */
public abstract class RenderViewFactory {
    public abstract IRenderView createRenderView(Context context);
}
