package com.syvotia.common;

import android.app.Application;

/**
 * Start-up step of a base layer or module, run by ModuleLifecycleConfig for each class named in
 * ModuleLifecycleReflexs: all onInitAhead calls first, then all onInitLow calls.
 */
public interface IBaseInit {

    boolean onInitAhead(Application application);

    boolean onInitLow(Application application);
}
