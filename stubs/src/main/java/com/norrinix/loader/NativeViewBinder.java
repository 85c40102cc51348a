// Stand-in for the ad SDK's native-ad view binder: the layout and the view ids that a native ad
// fills when it is shown.
package com.norrinix.loader;

public class NativeViewBinder {

    private int layoutId;
    private int mainImageViewId;
    private int adSourceViewId;

    public NativeViewBinder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NativeViewBinder setMainImageView(int viewId) {
        this.mainImageViewId = viewId;
        return this;
    }

    public NativeViewBinder setAdSourceView(int viewId) {
        this.adSourceViewId = viewId;
        return this;
    }
}
