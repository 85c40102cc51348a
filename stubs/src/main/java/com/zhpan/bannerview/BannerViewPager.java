// Stand-in for BannerViewPager (com.github.zhpanvip:bannerviewpager): the app only declares it in
// a layout and holds it in a data-binding field, so a plain container is enough.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BannerViewPager extends RelativeLayout {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
