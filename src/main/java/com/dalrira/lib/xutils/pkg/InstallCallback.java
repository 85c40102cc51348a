/*
 * Binder interface for reporting one install result back to a caller, split the usual way into
 * stub and proxy: the stub decodes incoming calls on the receiving side, while asInterface hands a
 * sender either the local object or a proxy that writes the call into a parcel and sends it.
 */
package com.dalrira.lib.xutils.pkg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallCallback extends IInterface {

    /**
     * 安装结果回调。
     *
     * @param pkg      安装包名字
     * @param status   安装包安装状态
     * @throws RemoteException
     */
    void onInstallResult(String pkg, int status) throws RemoteException;

    abstract class CallbackStub extends Binder implements InstallCallback {
        private static final String DESCRIPTOR = "com.dalrira.lib.xutils.pkg.IInstallPkg4PCallback";

        static final int TRANSACTION_onInstallResult = IBinder.FIRST_CALL_TRANSACTION;

        public CallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The package name is read before the status, matching the order the proxy writes
            // them.
            if (code == TRANSACTION_onInstallResult) {
                data.enforceInterface(DESCRIPTOR);
                String pkg = data.readString();
                onInstallResult(pkg, data.readInt());
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static InstallCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from the same process yields the local object directly; a remote binder, or
            // a lookup that finds nothing, is wrapped in a proxy, and a null binder gives null.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface == null) || !(iInterface instanceof InstallCallback))) {
                return new CallbackProxy(obj);
            }
            return ((InstallCallback) iInterface);
        }

        private static class CallbackProxy implements InstallCallback {
            private IBinder remote;

            CallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onInstallResult(String pkg, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeInt(status);
                    // Flag 0 makes a two-way call that waits for the reply; readException rethrows
                    // an exception reported by the remote side.
                    this.remote.transact(TRANSACTION_onInstallResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
