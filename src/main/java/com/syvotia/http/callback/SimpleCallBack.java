package com.syvotia.http.callback;

import com.syvotia.http.exception.ApiException;

/**
 * Result of a request, delivered on the main thread.
 */
public abstract class SimpleCallBack<T> {

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
