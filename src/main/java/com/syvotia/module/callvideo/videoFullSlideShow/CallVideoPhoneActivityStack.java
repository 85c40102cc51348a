package com.syvotia.module.callvideo.videoFullSlideShow;

/**
 * What of the in-call UI is on screen: the full call screen and the incoming-call card.
 */
public class CallVideoPhoneActivityStack {

    private static final CallVideoPhoneActivityStack sInstance = new CallVideoPhoneActivityStack();

    public boolean mCallVideoPhoneActivityStarted = false;
    public boolean mNotificationFloatingViewAdded = false;

    private CallVideoPhoneActivityStack() {
    }

    public static CallVideoPhoneActivityStack getInstance() {
        return sInstance;
    }
}
