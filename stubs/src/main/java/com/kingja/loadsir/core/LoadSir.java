// Stand-in for LoadSir (com.kingja.loadsir, not served on Maven Central): the app-wide set of page
// states, committed once, and register() which puts them over a target view.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {

    private static volatile LoadSir loadSir;

    private final List<Class<? extends Callback>> callbacks = new ArrayList<>();
    private Class<? extends Callback> defaultCallback;

    public static LoadSir getDefault() {
        if (loadSir == null) {
            synchronized (LoadSir.class) {
                if (loadSir == null) {
                    loadSir = new LoadSir();
                }
            }
        }
        return loadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * Wraps the target in a layout that shows one state at a time, starting with the default
     * state (or the target itself when there is none).
     */
    public LoadService register(View target, Callback.OnReloadListener onReloadListener) {
        LoadService loadService = new LoadService(target, onReloadListener, callbacks);
        if (defaultCallback != null) {
            loadService.showCallback(defaultCallback);
        } else {
            loadService.showSuccess();
        }
        return loadService;
    }

    public static class Builder {
        private final List<Class<? extends Callback>> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback.getClass());
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        public void commit() {
            LoadSir target = getDefault();
            target.callbacks.clear();
            target.callbacks.addAll(callbacks);
            target.defaultCallback = defaultCallback;
        }
    }
}
