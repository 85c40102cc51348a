package com.norrinix.loader.listener;

/**
 * Told by ReaperViewManager when an ad view opens and when the last open one closes.
 */
public interface ReaperViewListener {

    void onViewIn();

    void onViewOut();
}
