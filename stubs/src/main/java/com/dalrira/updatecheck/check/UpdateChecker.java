// Stand-in for the update-check service's manual check (settings, "check for updates"): it
// answers "no update" with a toast.
package com.dalrira.updatecheck.check;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class UpdateChecker {

    public static void checkUpdate() {
        final Application application = com.dalrira.updatecheck.core.UpdateChecker.getApplication();
        Log.i("UpdateChecker", "checkUpdate: no update");
        if (application == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
