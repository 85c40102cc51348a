/*
 * Declares a one-call binder interface for asking a service to install a file, and its server-side
 * stub that unpacks incoming transactions and calls install on the implementing object.
 */
package com.dalrira.lib.xutils.pkg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInstallPkg4P extends IInterface {

    void install(String filePath, InstallCallback callback);

    abstract class InstallPkgStub extends Binder implements IInstallPkg4P {
        private static final String DESCRIPTOR = "com.dalrira.lib.xutils.pkg.IInstallPkg4P";

        public InstallPkgStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Transaction 1 carries the file path then the callback binder, read in that order;
            // the reply records only that no exception occurred.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                String filePath = data.readString();
                InstallCallback callback = InstallCallback.CallbackStub.asInterface(data.readStrongBinder());
                install(filePath, callback);
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                // Other codes go to Binder's default handling; the remaining code is answered with
                // the descriptor.
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

}
