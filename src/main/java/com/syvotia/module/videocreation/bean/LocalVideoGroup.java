/*
 * Pairs a title with a list of LocalVideoFileBean records; setVideos stores the given list
 * reference, so later changes to that list show through getVideos.
 */
package com.syvotia.module.videocreation.bean;

import androidx.annotation.NonNull;

import java.util.List;

public class LocalVideoGroup {
    private String mGroupTitle;
    private List<LocalVideoFileBean> mVideos;

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public List<LocalVideoFileBean> getVideos() {
        return mVideos;
    }

    public void setGroupTitle(String groupTitle) {
        this.mGroupTitle = groupTitle;
    }

    public void setVideos(List<LocalVideoFileBean> videos) {
        this.mVideos = videos;
    }

    @NonNull
    @Override
    public String toString() {
        // The video list prints through its own toString, so each bean shows its full field list;
        // a null list prints as null.
        return "LocalVideoGroup{" +
                "mGroupTitle='" + mGroupTitle + '\'' +
                ", mVideos=" + mVideos +
                '}';
    }
}
