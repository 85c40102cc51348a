/*
 * String constants naming the custom permissions, for code that checks or requests them.
 */
package com.syvotia.mvvmcomponent;

public final class Manifest {
  public static final class permission {
    public static final String WRITE_DATA = "com.garvora.callshow.reaper.permission.WRITE_DATA";
    public static final String READ_DATA = "com.garvora.callshow.reaper.permission.READ_DATA";
    public static final String TT_PANGOLIN = "com.garvora.callshow.openadsdk.permission.TT_PANGOLIN";
    /**
     * This field has the same name as its enclosing class, permission.
     */
    public static final String permission = "com.syvotia.module.callvideo.videoFullSlideShow.permission";
    public static final String KW_SDK_BROADCAST = "com.garvora.callshow.permission.KW_SDK_BROADCAST";
  }
}
