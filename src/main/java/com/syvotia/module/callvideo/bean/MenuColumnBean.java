package com.syvotia.module.callvideo.bean;

/**
 * Answer of /callapi/v1/video-category: each DataBean is one tab of the video page.
 */
public class MenuColumnBean {

    public static class DataBean implements Cloneable {
        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        @Override
        public DataBean clone() throws CloneNotSupportedException {
            return (DataBean) super.clone();
        }
    }
}
