/*
 * Defines a single-call Binder contract through which one process hands another an
 * AppDetailInterface binder under a package name string. Proxy2.register writes the token, the
 * string and the callback's binder. Stub.onTransact checks the token, rebuilds the callback with
 * AppDetailInterface.Stub.asInterface and calls the subclass's register. The fallback to a default
 * implementation when transact returns false works as in AppDetailInterface, with its own separate
 * static slot.
 */
package com.norrinix.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppDetailRegister extends IInterface {
    void register(String packageName, AppDetailInterface callback) throws RemoteException;

    abstract class Stub extends Binder implements AppDetailRegister {
        /**
         * This token differs from AppDetailInterface's, so a request carrying the other
         * interface's token fails enforceInterface here.
         */
        private static final String DESCRIPTOR = "com.norrinix.aidl.IAppDetailInterfaceRegister";
        static final int TRANSACTION_register = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AppDetailRegister asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (AppDetailRegister) (iInterface != null && iInterface instanceof AppDetailRegister ? (AppDetailRegister) iInterface : new AppDetailRegister.Stub.Proxy2(binder));
            }
        }

        public static AppDetailRegister getDefaultImpl() {
            return AppDetailRegister.Stub.Proxy2.sDefaultImpl;
        }

        public static boolean setDefaultImpl(AppDetailRegister impl) {
            if (AppDetailRegister.Stub.Proxy2.sDefaultImpl == null && impl != null) {
                AppDetailRegister.Stub.Proxy2.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // Code 1 is TRANSACTION_register. Any code other than it and the descriptor query goes
            // to the base Binder handling.
            if (code != 1) {
                // 1598968902 is the interface descriptor query transaction
                if (code != 1598968902) {
                    return super.onTransact(code, parcel, reply, flags);
                } else {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            } else {
                parcel.enforceInterface(DESCRIPTOR);
                // The callback is wrapped by AppDetailInterface.Stub.asInterface. A null binder
                // gives null, a binder from this process is used directly, and any other becomes a
                // Proxy2 that the register implementation can call back through.
                this.register(parcel.readString(), com.norrinix.aidl.AppDetailInterface.Stub.asInterface(parcel.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy2 implements AppDetailRegister {
            /**
             * Fallback slot separate from AppDetailInterface's, set once through setDefaultImpl.
             */
            public static AppDetailRegister sDefaultImpl;
            private IBinder mRemote;

            Proxy2(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void register(String packageName, AppDetailInterface callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Uses the default implementation only when transact returns false and one is
                    // installed; otherwise readException rethrows any error the remote register
                    // reported.
                    if (this.mRemote.transact(Stub.TRANSACTION_register, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().register(packageName, callback);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }

    /**
     * No-op candidate for setDefaultImpl: register ignores both arguments and asBinder returns
     * null.
     */
    class DefaultImpl implements AppDetailRegister {
        @Override
        public void register(String packageName, AppDetailInterface callback) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
