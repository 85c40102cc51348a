// Stand-in for vlayout's StaggeredGridLayoutHelper (com.alibaba.android.vlayout, not served on
// Maven Central): items in lanes equal columns, filled row by row (items here share one height).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class StaggeredGridLayoutHelper extends LayoutHelper {
    private final int lanes;

    public StaggeredGridLayoutHelper(int lanes) {
        this.lanes = lanes;
    }

    @Override
    protected int getSpanCount() {
        return lanes;
    }

    @Override
    protected int getSpanSize(int offset, int itemCount, int totalSpan) {
        return totalSpan / lanes;
    }
}
