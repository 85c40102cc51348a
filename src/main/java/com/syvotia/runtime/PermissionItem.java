package com.syvotia.runtime;

/**
 * One row of the permission list: icon and title resources and the reason text.
 */
public class PermissionItem {

    private int icon;
    private int title;
    private String desc;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
