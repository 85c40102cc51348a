/*
 * Video item: inherits the cover's entry list and span of 2, but reports type 2.
 */
package com.syvotia.module.callvideo.entity;

public class RecycleVideoItem extends CallvideoCoverItem {

    @Override
    public int getItemType() {
        return 2;
    }
}
