// Stand-in for the renamed RxPermissions library (com.permission.rx, not served on Maven Central):
// asks the platform for runtime permissions through a headless fragment and emits one
// PermissionResult per permission, in the order asked.
package com.permission.rx;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionRequester {

    private static final String TAG = "RxPermissionRequester";

    private final Activity activity;

    public RxPermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Granted permissions answer at once; the rest are asked in one system request and answer when
     * its result arrives. Must be called on the main thread.
     */
    public Observable<PermissionResult> requestEach(final String... permissions) {
        List<Observable<PermissionResult>> results = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        RequesterFragment fragment = null;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                results.add(Observable.just(new PermissionResult(permission, true)));
                continue;
            }
            if (fragment == null) {
                fragment = getFragment();
            }
            PublishSubject<PermissionResult> subject = fragment.subjects.get(permission);
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.subjects.put(permission, subject);
                unrequested.add(permission);
            }
            results.add(subject);
        }
        if (!unrequested.isEmpty()) {
            fragment.requestPermissions(unrequested.toArray(new String[0]), RequesterFragment.REQUEST_CODE);
        }
        return Observable.concat(results);
    }

    private RequesterFragment getFragment() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        RequesterFragment fragment = (RequesterFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequesterFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }
}
