// Stand-in for vlayout's LayoutHelper (com.alibaba.android.vlayout, not served on Maven Central):
// lays out one adapter's range of items inside a VirtualLayoutManager.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    int start;
    int itemCount;

    /**
     * Number of grid columns this helper needs to place its items.
     */
    protected abstract int getSpanCount();

    /**
     * Columns taken by the item at offset inside this helper's range, out of totalSpan columns.
     */
    protected abstract int getSpanSize(int offset, int itemCount, int totalSpan);
}
