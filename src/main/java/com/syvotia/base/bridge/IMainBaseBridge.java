package com.syvotia.base.bridge;

/**
 * Marker for the callbacks the main screen registers through MainBaseBridge.
 */
public interface IMainBaseBridge {
}
