package com.syvotia.module.callvideo.livewallpaper;

import android.content.Context;

/**
 * GLES 3 renderer: the GLES 2 drawing with GLSL ES 3.00 shaders.
 */
public class GLES30WallpaperRenderer extends GLES20WallpaperRenderer {

    public GLES30WallpaperRenderer(Context context) {
        super(context);
    }

    @Override
    protected String getVertexShader() {
        return "#version 300 es\n"
                + "uniform mat4 uMvp;\n"
                + "uniform mat4 uStMatrix;\n"
                + "in vec4 aPosition;\n"
                + "in vec4 aTexCoord;\n"
                + "out vec2 vTexCoord;\n"
                + "void main() {\n"
                + "  gl_Position = uMvp * aPosition;\n"
                + "  vTexCoord = (uStMatrix * aTexCoord).xy;\n"
                + "}\n";
    }

    @Override
    protected String getFragmentShader() {
        return "#version 300 es\n"
                + "#extension GL_OES_EGL_image_external_essl3 : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES uTexture;\n"
                + "in vec2 vTexCoord;\n"
                + "out vec4 fragColor;\n"
                + "void main() {\n"
                + "  fragColor = texture(uTexture, vTexCoord);\n"
                + "}\n";
    }
}
