// Stand-in for vlayout's SingleLayoutHelper (com.alibaba.android.vlayout, not served on Maven
// Central): one item across the whole width.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class SingleLayoutHelper extends LayoutHelper {

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected int getSpanSize(int offset, int itemCount, int totalSpan) {
        return totalSpan;
    }
}
