/*
 * Delivers a model's load results to its registered listeners through mUiHandler. loadFail and
 * loadSuccess each post a Runnable with zero delay, so listeners are called later on the handler's
 * thread, not on the caller's. That Runnable walks mWeakReferenceDeque (inherited from
 * SuperBaseModel) and calls only the live entries that implement IModelListener. notifyCacheData
 * sends cached data down the same success path.
 */
package com.syvotia.base.model;

import java.lang.ref.WeakReference;

/**
 * @name 基础MODEL基类
 * @describe 基础MODEL基类
 */
public abstract class BaseModel<T> extends SuperBaseModel<T>  {


    /***
     * @describe 加载失败 筛选出实现IModelListener接口的对象通知该事件，通知在主线程执行
     */
    protected void loadFail(final String msg) {
        // The lock covers only the posting. The loop runs later, outside it, when the handler runs
        // the Runnable.
        synchronized (this) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (WeakReference<IListener> listenerWeakReference : mWeakReferenceDeque) {
                        // instanceof is false for a cleared reference, so listeners that have been
                        // collected are skipped. get() is read again below, so the null check
                        // covers a referent cleared between the two reads.
                        if (listenerWeakReference.get() instanceof IModelListener) {
                            IModelListener listener = (IModelListener) listenerWeakReference.get();
                            if (listener != null) {
                                listener.onLoadFail(BaseModel.this, msg);
                            }
                        }
                    }
                }
            }, 0);
        }
    }

    /**
     * 加载成功 在主线程通知实现IModelListener接口的观察者
     *
     * @param t 返回的数据
     */
    public void loadSuccess(final T t) {
        synchronized (this) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (WeakReference<IListener> listenerWeakReference : mWeakReferenceDeque) {
                        if (listenerWeakReference.get() instanceof IModelListener) {
                            IModelListener listener = (IModelListener) listenerWeakReference.get();
                            if (listener != null) {
                                // The model itself is passed along, so a listener that observes
                                // several models can tell which one finished.
                                listener.onLoadFinish(BaseModel.this, t);
                            }
                        }
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void notifyCacheData(T t) {
        // Cached data reaches listeners as onLoadFinish, just like a fresh load, so they cannot
        // tell the two apart.
        loadSuccess(t);
    }
}
