package com.syvotia.task.listener;

/**
 * Outcome of a login or logout request.
 */
public interface OnLoginListener {
    void onSuccess(int errcode, Object object);

    void onFailed(int errcode, Object object);

    void onGTokenExpire(int errcode, Object object);
}
