package com.syvotia.main.bean;

import android.graphics.drawable.Drawable;

/**
 * One extra row of the settings list: an activity of this app that declares the action
 * "com.syvotia.module.setting".
 */
public class SettingBean {
    private static final String ACTION = "com.syvotia.module.setting";

    private String className;
    private String labelName;
    private Drawable icon;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getAction() {
        return ACTION;
    }
}
