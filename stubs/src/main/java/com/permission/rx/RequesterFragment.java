// Part of the stand-in for the renamed RxPermissions library (com.permission.rx): the headless
// fragment that receives the system's permission result.
package com.permission.rx;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

public class RequesterFragment extends Fragment {

    static final int REQUEST_CODE = 42;

    /**
     * One pending subject per permission asked and not yet answered.
     */
    final Map<String, PublishSubject<PermissionResult>> subjects = new HashMap<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<PermissionResult> subject = subjects.remove(permissions[i]);
            if (subject == null) {
                continue;
            }
            subject.onNext(new PermissionResult(permissions[i],
                    grantResults[i] == PackageManager.PERMISSION_GRANTED));
            subject.onComplete();
        }
    }
}
