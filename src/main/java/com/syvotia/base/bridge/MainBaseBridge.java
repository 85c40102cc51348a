/*
 * Singleton that hands one bridge implementation to the navigation and UI callback holders. It
 * registers the implementation with each holder whose callback interface it implements.
 */
package com.syvotia.base.bridge;

import com.syvotia.base.navigation.ModuleNavigation;

/**
 * 主要连接各模块的桥梁
 */
public class MainBaseBridge {

    public static MainBaseBridge getInstance() {
        return MainBaseBridge.SingletonHelper.sINSTANCE;
    }

    /**
     * 连接模块的桥梁
     */
    public void setBridgeConnection(IMainBaseBridge impl) {
        // Null clears both holders. A non-null impl that implements only one interface leaves the
        // other holder's earlier callback in place.
        if (null == impl) {
            ModuleNavigation.get().registerCallBack(null);
            UiBridge.getInstance().registerCallback(null);
        } else {
            // 按实现的回调接口分别注册
            if (impl instanceof ModuleNavigation.INavigationCallBack) {
                ModuleNavigation.get().registerCallBack((ModuleNavigation.INavigationCallBack) impl);
            }
            if (impl instanceof UiBridge.UiCallback) {
                UiBridge.getInstance().registerCallback((UiBridge.UiCallback) impl);
            }
        }
    }

    private static final class SingletonHelper {
        private static final MainBaseBridge sINSTANCE = new MainBaseBridge();
    }
}
