package com.syvotia.listener;

/**
 * A tab page told when it becomes the selected tab or stops being it.
 */
public interface ISelectedChanged {

    void onSelectedChanged(boolean selected);
}
