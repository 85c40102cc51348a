/*
 * Exposes the install interface as a bound service: each bind returns the same stub, whose install
 * hands the file to PkgInstaller4P and forwards the eventual result to the caller's callback.
 */
package com.dalrira.lib.xutils.pkg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.dalrira.lib.xutils.log.Logger;

import java.io.File;

public class PkgInstallService extends Service {
    public PkgInstallService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Created with the service instance, so it exists before the first onBind.
     */
    private IInstallPkg4P.InstallPkgStub binder = new IInstallPkg4P.InstallPkgStub() {
        @Override
        public void install(String filePath, final InstallCallback callback) {
            Logger.debug("PkgInstallService", "install:" + filePath);
            PkgInstaller4P.install(PkgInstallService.this, new File(filePath), new ResultCallback() {
                @Override
                public void onResult(String packageName, int returnCode) {
                    Logger.debug("PkgInstallService", "pkg:" + packageName + ",returnCode:" + returnCode);
                    // A caller may pass no callback; the result is then only logged.
                    if (callback == null) {
                        return;
                    }
                    try {
                        callback.onInstallResult(packageName, returnCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

}
