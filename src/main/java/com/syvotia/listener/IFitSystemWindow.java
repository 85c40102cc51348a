package com.syvotia.listener;

/**
 * A page that pads its top by the status-bar height its activity passes in.
 */
public interface IFitSystemWindow {

    void fitSystemWindowTop(int paddingTop);
}
