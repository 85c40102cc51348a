// Stand-in for vlayout's VirtualLayoutManager (com.alibaba.android.vlayout, not served on Maven
// Central): a vertical grid whose column count fits every layout helper, each item taking the
// columns its helper gives it.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VirtualLayoutManager extends GridLayoutManager {
    private List<LayoutHelper> layoutHelpers = new ArrayList<>();

    public VirtualLayoutManager(Context context) {
        super(context, 1);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                for (LayoutHelper helper : layoutHelpers) {
                    if (position >= helper.start && position < helper.start + helper.itemCount) {
                        return helper.getSpanSize(position - helper.start, helper.itemCount, getSpanCount());
                    }
                }
                return getSpanCount();
            }
        });
    }

    void setLayoutHelpers(List<LayoutHelper> helpers) {
        layoutHelpers = helpers;
        int spanCount = 1;
        for (LayoutHelper helper : helpers) {
            spanCount = lcm(spanCount, helper.getSpanCount());
        }
        setSpanCount(spanCount);
    }

    static int lcm(int a, int b) {
        int x = a;
        int y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }
}
