package com.syvotia.module.callvideo.videoFullSlideShow.service;

/**
 * Second keep-alive service started with the app, running in its own process (see the manifest);
 * the foreground handling is BaseService's.
 */
public class RemoteService extends BaseService {
}
