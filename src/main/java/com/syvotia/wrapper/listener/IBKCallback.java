package com.syvotia.wrapper.listener;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * A module's entry points for a host app: its activity, its main and task pages, and its time in
 * use.
 */
public interface IBKCallback {

    Intent getActivity(Context context);

    Fragment getFragment();

    Fragment getTaskFragment();

    long getUsedTime();
}
