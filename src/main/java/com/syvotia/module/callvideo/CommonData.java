/*
 * View-type codes for video list items; GridOffsetsItemDecoration pads only items whose view type
 * equals COVER.
 */
package com.syvotia.module.callvideo;

public class CommonData {
    public final static int CALLVIDEO_ITEM_TYPE_COVER = 1;//cover
    public final static int CALLVIDEO_ITEM_TYPE_RECYCLE_VIDEO = 2;
    public final static int CALLVIDEO_ITEM_TYPE_RECYCLE_VIDEO_ITEM_AD = 3;
    public final static int CALLVIDEO_ITEM_TYPE_RECYCLE_VIDEO_DRAW_AD = 4;
}
