package com.syvotia.main.product;

import androidx.annotation.Keep;

/**
 * One entry of the product's module list: the module id that its IModuleInit reports and the tab
 * it shows. Visibility is set by ModuleInitDispatch once the module has been initialised.
 */
@Keep
public class ModuleData {
    private final int id;
    private final FragmentData fragment;
    private boolean visible;

    public ModuleData(int id, FragmentData fragment) {
        this.id = id;
        this.fragment = fragment;
    }

    public int getId() {
        return id;
    }

    public FragmentData getFragment() {
        return fragment;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
