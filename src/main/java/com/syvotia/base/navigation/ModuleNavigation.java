/*
 * Singleton that opens the "/main/Main" route through ARouter. It passes either an int module id
 * or a string module path, plus a "from" extra that records which one was used. The overloads that
 * take a Bundle put its entries first. It also forwards addMessage to one registered
 * INavigationCallBack and drops the call when none is set. Registering again replaces the earlier
 * callback.
 */
package com.syvotia.base.navigation;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvotia.base.bridge.IMainBaseBridge;

public class ModuleNavigation {

    /**
     * Extra keys under which the navigate methods put the module id and navigateByPath puts the
     * module path.
     */
    public static final String MODULE_ID = "moduleId";
    public static final String MODULE_PATH = "modulePath";

    private INavigationCallBack mNavigationCallBack;

    /**
     * Holder idiom: the instance is built when get() first loads this class, and class loading
     * makes that thread-safe.
     */
    private static final class SingletonHelper {
        private static final ModuleNavigation sINSTANCE = new ModuleNavigation();
    }

    private ModuleNavigation() {
    }

    public static ModuleNavigation get() {
        return SingletonHelper.sINSTANCE;
    }

    /**
     * Does nothing until registerCallBack has been called with a non-null callback.
     */
    public void addMessage(int moduleId, int flag) {
        if (mNavigationCallBack != null) {
            mNavigationCallBack.addMessage(moduleId, flag);
        }
    }

    public void navigate(int moduleId) {
        // For moduleId 3, "from" becomes "moduleId=3".
        ARouter.getInstance().build("/main/Main")
                .withInt(MODULE_ID, moduleId)
                .withString("from", "moduleId=" + moduleId)
                .navigation();
    }

    public void navigate(int moduleId, Bundle data) {
        // with(data) replaces the extras, so it comes before the module id and "from" are added
        ARouter.getInstance().build("/main/Main")
                .with(data)
                .withInt(MODULE_ID, moduleId)
                .withString("from", "moduleId=" + moduleId)
                .navigation();
    }

    /**
     * 按模块路径打开主页面
     *
     * @param modulePath 模块路径
     */
    public void navigateByPath(String modulePath) {
        // A path "home" gives "from" = "path=home". No context is passed to navigation(), so
        // ARouter chooses its own.
        ARouter.getInstance().build("/main/Main")
                .withString(MODULE_PATH, modulePath)
                .withString("from", "path=" + modulePath)
                .navigation();
    }

    /**
     * 按模块路径打开主页面并附带参数
     *
     * @param modulePath 模块路径
     * @param data       附加参数
     */
    public void navigateByPath(String modulePath, Bundle data) {
        // The ordering reason given for navigate(int, Bundle) holds here too, so the path and
        // "from" survive the Bundle.
        ARouter.getInstance().build("/main/Main")
                .with(data)
                .withString(MODULE_PATH, modulePath)
                .withString("from", "path=" + modulePath)
                .navigation();
    }

    public void registerCallBack(INavigationCallBack callBack) {
        // Keeps only the last callback. Passing null turns addMessage back into a no-op.
        mNavigationCallBack = callBack;
    }


    public interface INavigationCallBack extends IMainBaseBridge {
        void onNavigate(int module);

        void addMessage(int moduleId, int flag);
    }
}
