package com.syvotia.module.callvideo.bean;

import com.norrinix.loader.listener.DrawFeedExpressAdCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /callapi/v1/video-list: "data" holds the videos of one page.
 */
public class CallVideoBean {

    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * One row of the video pager: a video or a full-screen ad.
     */
    public static class BaseDataBean implements Serializable {
        private int viewType;
        private boolean drawExpressVideoItem;

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public boolean isDrawExpressVideoItem() {
            return drawExpressVideoItem;
        }

        public void setDrawExpressVideoItem(boolean drawExpressVideoItem) {
            this.drawExpressVideoItem = drawExpressVideoItem;
        }
    }

    /**
     * A video: id, play url, preview (cover) url, name and labels, as the server sends them.
     */
    public static class DataBean extends BaseDataBean {
        private String id;
        private String url;
        private String pvurl;
        private String nm;
        private List<String> labels;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPvurl() {
            return pvurl;
        }

        public void setPvurl(String pvurl) {
            this.pvurl = pvurl;
        }

        public String getNm() {
            return nm;
        }

        public List<String> getLabels() {
            return labels;
        }
    }

    /**
     * A full-screen ad placed between the videos.
     */
    public static class DrawVideoDataBean extends BaseDataBean {
        private transient DrawFeedExpressAdCallBack drawExpressAd;

        public DrawFeedExpressAdCallBack getDrawExpressAd() {
            return drawExpressAd;
        }

        public void setDrawExpressAd(DrawFeedExpressAdCallBack drawExpressAd) {
            this.drawExpressAd = drawExpressAd;
        }
    }
}
