package com.syvotia.wrapper.listener;

/**
 * Task listener a host app registers for a module through BKManagerSdk.setTaskListeners.
 */
public interface IBKTaskListener<T> {
}
