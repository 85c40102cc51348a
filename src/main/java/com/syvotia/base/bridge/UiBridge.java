/*
 * Singleton relay for UI update requests: the callback passed to registerCallback becomes the only
 * receiver, and setUiCallback forwards each request's five arguments to it unchanged.
 */
package com.syvotia.base.bridge;

/**
 * @description: ui 回调
 */
public class UiBridge {

    private UiCallback mCallback;
    public final static int TOP_FLOAT_PERMISSION_WARNING = 0;
    public static final int ADD_TAG = 0;
    public static final int REMOVE_TAG = 1;

    public static UiBridge getInstance() {
        return SingletonHelper.sINSTANCE;
    }

    /**
     * 设置回调
     */
    public void registerCallback(UiCallback callback) {
        // Replaces any earlier callback; passing null unregisters it.
        mCallback = callback;
    }

    public void setUiCallback(int type, String businessName, Runnable onClickBack, int tag, String msg) {
        // With no callback registered, the request is dropped silently rather than queued.
        if (null != mCallback) {
            mCallback.updateUi(type, businessName, onClickBack, tag, msg);
        }
    }

    private static final class SingletonHelper {
        private static final UiBridge sINSTANCE = new UiBridge();
    }

    /**
     * 更新通知
     */
    public interface UiCallback extends IMainBaseBridge {

        void updateUi(int type, String businessName, Runnable onClickBack, int tag, String msg);

    }
}
