package com.syvotia.wrapper.listener;

import android.content.Context;

/**
 * Hands a host app the entry points of one module.
 */
public interface IBKCreator {

    IBKCallback create();

    void init(Context context);
}
