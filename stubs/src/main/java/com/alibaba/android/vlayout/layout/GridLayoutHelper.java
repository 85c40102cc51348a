// Stand-in for vlayout's GridLayoutHelper (com.alibaba.android.vlayout, not served on Maven
// Central): items in rows of spanCount equal columns; with auto-expand (the default) the items of
// an incomplete last row share its whole width.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {
    private final int spanCount;
    private boolean autoExpand = true;

    public GridLayoutHelper(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setAutoExpand(boolean isAutoExpand) {
        this.autoExpand = isAutoExpand;
    }

    @Override
    protected int getSpanCount() {
        if (!autoExpand) {
            return spanCount;
        }
        // columns that divide evenly for every possible length of the last row
        int lcm = 1;
        for (int i = 2; i <= spanCount; i++) {
            int a = lcm;
            int b = i;
            while (b != 0) {
                int t = a % b;
                a = b;
                b = t;
            }
            lcm = lcm / a * i;
        }
        return lcm;
    }

    @Override
    protected int getSpanSize(int offset, int itemCount, int totalSpan) {
        int lastRow = itemCount % spanCount;
        if (autoExpand && lastRow > 0 && offset >= itemCount - lastRow) {
            return totalSpan / lastRow;
        }
        return totalSpan / spanCount;
    }
}
