/*
 * Mutable record of one local video: file name, path, duration, date added and a thumbnail path.
 * All fields are filled through setters with no checks, so unset strings stay null and unset
 * numbers stay 0. toString prints every field for logging.
 */
package com.syvotia.module.videocreation.bean;

import androidx.annotation.NonNull;

public class LocalVideoFileBean {
    private String mFileName;
    private String mFilePath;
    private long mDuration;
    private long mDateAdded;
    private String mThumbnailsPath;

    public long getDateAdded() {
        return mDateAdded;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getThumbnailsPath() {
        return mThumbnailsPath;
    }

    public void setDateAdded(long dateAdded) {
        this.mDateAdded = dateAdded;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.mThumbnailsPath = thumbnailsPath;
    }

    @NonNull
    @Override
    public String toString() {
        // A null string field prints as the text null inside its quotes, for example
        // mFileName='null'.
        return "LocalVideoFileBean{" +
                "mFileName='" + mFileName + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                ", mDuration=" + mDuration +
                ", mDateAdded=" + mDateAdded +
                ", mThumbnailsPath='" + mThumbnailsPath + '\'' +
                '}';
    }
}
