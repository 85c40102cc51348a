/*
 * Headless fragment attached to an activity under a fixed tag that keeps result callbacks keyed by
 * request code and passes onActivityResult to the matching one. getAgencyFragment reuses an
 * existing instance or adds a new one. Callers must register a callback before the result arrives
 * and remove it themselves when done.
 */
package com.syvotia.base.agency;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import com.syvotia.common.utils.BLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 利用 Fragment 来接收跳转 Activity 后的返回结果。
 */
public final class AgencyFragment extends Fragment {

    final static String TAG = "AgencyFragment";
    //requestCode => OnActivityResult
    private HashMap<Integer, OnActivityResult> mActivityResultCallbacks;

    public AgencyFragment() {
        mActivityResultCallbacks = new HashMap<>();
    }

    public static AgencyFragment getAgencyFragment(Activity activity) {
        AgencyFragment fragment = findAgencyFragment(activity);
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new AgencyFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // Committing with state loss allowed avoids an exception once the activity has saved
            // its state; executePendingTransactions then attaches the fragment at once, so a later
            // lookup by tag finds it.
            fragmentManager
                .beginTransaction()
                .add(fragment, TAG)
                .commitAllowingStateLoss();
            //立刻添加 Fragment
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    private static AgencyFragment findAgencyFragment(Activity activity) {
        return (AgencyFragment) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Iterates over a copy so a callback can remove entries without a
        // ConcurrentModificationException; callbacks stay registered after they fire.
        for (Map.Entry<Integer, OnActivityResult> entry : new HashMap<>(mActivityResultCallbacks).entrySet()) {
            BLog.d(TAG, "onActivityResult, requestCode=" + entry.getKey());
            if (entry.getKey() == requestCode) {
                entry.getValue().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Holds one callback per request code; registering the same code again replaces the earlier
     * callback.
     */
    public void setActivityResultCallBack(int requestCode, OnActivityResult callBack) {
        mActivityResultCallbacks.put(requestCode, callBack);
    }

    public void removeActivityResultCallBack(int requestCode) {
        mActivityResultCallbacks.remove(requestCode);
    }

    public interface OnActivityResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
