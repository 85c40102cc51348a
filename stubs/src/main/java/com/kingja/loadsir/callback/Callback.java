// Stand-in for LoadSir's Callback (com.kingja.loadsir, not served on Maven Central): one page state
// (loading, empty, error...) shown over a registered view, built from the layout onCreateView names.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {

    private View rootView;

    /**
     * Inflates the state's layout once. A tap on it calls the reload listener unless
     * onReloadEvent handles it.
     */
    public View getRootView(Context context, final OnReloadListener onReloadListener) {
        if (rootView == null) {
            rootView = View.inflate(context, onCreateView(), null);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReloadEvent(v.getContext(), v)) {
                        return;
                    }
                    if (onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
        }
        return rootView;
    }

    protected abstract int onCreateView();

    /**
     * Returns true to keep a tap on this state from reaching the reload listener.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
