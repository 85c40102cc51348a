/*
 * Ad grid item: it reports type 3 and spans two of six columns, the same as a cover.
 */
package com.syvotia.module.callvideo.entity;

public class RecommendCallvideoCoverAdItem extends MultipleItem {

    public RecommendCallvideoCoverAdItem() {

    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public int getItemType() {
        return 3;
    }

}
