/*
 * Base for the list's multi-type items. Each item holds a position and an untyped data payload,
 * and each subclass reports how many of the TOTAL_COLUMN (6) grid columns it spans.
 */
package com.syvotia.module.callvideo.entity;

import androidx.annotation.IntRange;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class MultipleItem implements MultiItemEntity {
    public static final int TOTAL_COLUMN = 6;

    private int mPosition;
    private Object mData;

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public void setData(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    /**
     * The annotation lets lint flag spans outside 1 to 6; for example, a span of 2 gives 6 / 2 = 3
     * items per row.
     */
    @IntRange(from = 1, to = TOTAL_COLUMN)
    public abstract int getSpanCount();

}
