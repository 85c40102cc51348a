// Stand-in for LoadSir's LoadService (com.kingja.loadsir, not served on Maven Central): switches one
// registered view between its content and the page states.
package com.kingja.loadsir.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService {

    private final View target;
    private final FrameLayout loadLayout;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private View shownState;

    /**
     * Puts a frame in the target's place in its parent (same index and layout params) and moves
     * the target into it. Each state gets its own instance, so views are not shared between
     * registrations.
     */
    LoadService(View target, Callback.OnReloadListener onReloadListener,
                List<Class<? extends Callback>> callbackClasses) {
        this.target = target;
        this.onReloadListener = onReloadListener;
        for (Class<? extends Callback> cls : callbackClasses) {
            try {
                callbacks.put(cls, cls.newInstance());
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Callback needs a public no-arg constructor: " + cls, e);
            }
        }
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showSuccess() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                removeShownState();
                target.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the state over a hidden target. A class never added to the builder is an error.
     */
    public void showCallback(final Class<? extends Callback> callback) {
        final Callback state = callbacks.get(callback);
        if (state == null) {
            throw new IllegalArgumentException(callback.getSimpleName() + " is not registered with LoadSir");
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                removeShownState();
                target.setVisibility(View.INVISIBLE);
                shownState = state.getRootView(loadLayout.getContext(), onReloadListener);
                loadLayout.addView(shownState, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void removeShownState() {
        if (shownState != null) {
            loadLayout.removeView(shownState);
            shownState = null;
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
