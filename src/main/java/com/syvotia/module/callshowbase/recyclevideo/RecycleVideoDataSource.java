package com.syvotia.module.callshowbase.recyclevideo;

/**
 * What a RecycleVideoBase plays: the url and its title.
 */
public class RecycleVideoDataSource {
    public final String title;
    private final Object mUrl;

    public RecycleVideoDataSource(Object url, String title) {
        mUrl = url;
        this.title = title;
    }

    public Object getCurrentUrl() {
        return mUrl;
    }
}
