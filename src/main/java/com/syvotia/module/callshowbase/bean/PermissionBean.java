/*
 * Holds the title, detail text and icon resource for one row shown by PermissionDetailAdapter.
 * Each setter returns this, so a bean can be built in one chained expression, for example new
 * PermissionBean().setTitle(t).setDetail(d).
 */
package com.syvotia.module.callshowbase.bean;

public class PermissionBean {
    public String mTitle;
    public String mDetail;
    public int mIconResourceId;

    public String getDetail() {
        return mDetail;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public String getTitle() {
        return mTitle;
    }

    public PermissionBean setDetail(String detail) {
        mDetail = detail;
        return this;
    }

    public PermissionBean setIconResourceId(int iconResourceId) {
        mIconResourceId = iconResourceId;
        return this;
    }

    public PermissionBean setTitle(String title) {
        mTitle = title;
        return this;
    }
}
