/*
 * Holds a video file path and a selection flag toggled through setSelected; the fields are
 * package-private, so same-package code can read them directly.
 */
package com.syvotia.module.videocreation.bean;

public class HistoryVideoBean {
    String mFilePath;
    boolean mIsSelect;

    public String getFilePath() {
        return mFilePath;
    }

    public boolean isSelected() {
        return mIsSelect;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setSelected(boolean isSelect) {
        mIsSelect = isSelect;
    }
}
