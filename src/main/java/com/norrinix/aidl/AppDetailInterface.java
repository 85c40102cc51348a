/*
 * Defines a Binder contract for controlling app downloads and detail views, each operation keyed
 * by a string, along with the two sides that carry it across processes. A caller gets an instance
 * from Stub.asInterface. In the same process it receives the Stub subclass itself; otherwise it
 * gets a Proxy2 that writes the interface token and the arguments into a Parcel and sends them
 * with a transaction code. The receiving Stub.onTransact checks the token, reads the arguments
 * back in the same order, calls the matching abstract method and writes a no-exception marker that
 * the proxy reads. When the remote side does not handle a transaction, the proxy hands the call to
 * a process-wide default implementation installed with setDefaultImpl; DefaultImpl is a do-nothing
 * candidate for that slot.
 */
package com.norrinix.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RemoteViews;

/**
 * 应用详情的 Binder 接口，各操作以字符串 key 区分
 */
public interface AppDetailInterface extends IInterface {
    /**
     * The views may be null, which travels as a 0 flag with no body, so the receiver sees null
     * rather than an error.
     */
    void updateView(String key, RemoteViews remoteViews) throws RemoteException;

    /**
     * updateViewBounds and setViewBounds share one wire layout: key, nullable RemoteViews, then
     * minWidth, minHeight, maxWidth, maxHeight in that order. Only the transaction code differs, 8
     * versus 7.
     */
    void updateViewBounds(String key, RemoteViews remoteViews, int minWidth, int minHeight, int maxWidth, int maxHeight) throws RemoteException;

    /**
     * The listener travels as its binder object, so the receiving process calls back into the
     * listener's own process; passing null sends a null binder.
     */
    void setDetailListener(String key, DownloadAppListener listener) throws RemoteException;

    void setProgressListener(String key, DownloadInfoCallback listener) throws RemoteException;

    /**
     * Carries two strings, key first and packageName second, ahead of the listener's binder.
     */
    void setResultListener(String key, String packageName, LoadAppCallback listener) throws RemoteException;

    void setViewBounds(String key, RemoteViews remoteViews, int minWidth, int minHeight, int maxWidth, int maxHeight) throws RemoteException;

    void cancelDownload(String key) throws RemoteException;

    void pauseDownload(String key) throws RemoteException;

    void openDetail(String key) throws RemoteException;

    /**
     * The only operation without arguments; its request holds just the interface token.
     */
    void clearAll() throws RemoteException;

    void resumeDownload(String key) throws RemoteException;

    void startDownload(String key) throws RemoteException;

    void stopDownload(String key) throws RemoteException;

    /**
     * Receiving side: a concrete subclass implements the thirteen operations, and incoming
     * transactions reach them through onTransact.
     */
    abstract class Stub extends Binder implements AppDetailInterface {
        /**
         * Interface token written at the front of every request and checked by enforceInterface on
         * receipt; both processes must carry exactly this string for any call to get through.
         */
        private static final String DESCRIPTOR = "com.norrinix.aidl.IAppDetailInterface";
        /**
         * onTransact switches on these same numbers as literals, and some proxy methods pass
         * literals too, so a renumbering must change all three places consistently.
         */
        static final int TRANSACTION_startDownload = 1;
        static final int TRANSACTION_resumeDownload = 2;
        static final int TRANSACTION_cancelDownload = 3;
        static final int TRANSACTION_stopDownload = 4;
        static final int TRANSACTION_pauseDownload = 5;
        static final int TRANSACTION_updateView = 6;
        static final int TRANSACTION_setViewBounds = 7;
        static final int TRANSACTION_updateViewBounds = 8;
        static final int TRANSACTION_setResultListener = 9;
        static final int TRANSACTION_setProgressListener = 10;
        static final int TRANSACTION_setDetailListener = 11;
        static final int TRANSACTION_openDetail = 12;
        static final int TRANSACTION_clearAll = 13;

        /**
         * Registers this object as the local implementation for DESCRIPTOR, which lets asInterface
         * in the same process find it through queryLocalInterface and skip parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder's local interface is an
         * AppDetailInterface, that object is returned directly and calls are plain method calls;
         * any other binder is wrapped in a new Proxy2 on each call.
         */
        public static AppDetailInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (AppDetailInterface) (iInterface != null && iInterface instanceof AppDetailInterface ? (AppDetailInterface) iInterface : new AppDetailInterface.Stub.Proxy2(binder));
            }
        }

        /**
         * Proxy methods consult this only after transact returns false.
         */
        public static AppDetailInterface getDefaultImpl() {
            return AppDetailInterface.Stub.Proxy2.sDefaultImpl;
        }

        /**
         * Installs the fallback once per process: returns true only when none was set and impl is
         * non-null. A second call, or a null argument, returns false and leaves the current value
         * in place. The slot is a static on Proxy2, so every proxy of this interface shares it.
         */
        public static boolean setDefaultImpl(AppDetailInterface impl) {
            if (AppDetailInterface.Stub.Proxy2.sDefaultImpl == null && impl != null) {
                AppDetailInterface.Stub.Proxy2.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * The stub itself is the Binder that gets written into parcels, so it returns itself.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first calls enforceInterface, which rejects a request whose token does not
         * match DESCRIPTOR before any argument is read. Arguments are then read in exactly the
         * order the proxy wrote them.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query transaction
            if (code != 1598968902) {
                // Declared once for all cases; it stays null unless the present-flag read in cases
                // 6 to 8 is non-zero.
                RemoteViews remoteViews = null;
                switch (code) {
                    case 1:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The single string is the key. Every operation returns void, so the reply
                        // carries only the exception status written after the switch.
                        this.startDownload(parcel.readString());
                        break;
                    case 2:
                        parcel.enforceInterface(DESCRIPTOR);
                        this.resumeDownload(parcel.readString());
                        break;
                    case 3:
                        parcel.enforceInterface(DESCRIPTOR);
                        this.cancelDownload(parcel.readString());
                        break;
                    case 4:
                        parcel.enforceInterface(DESCRIPTOR);
                        this.stopDownload(parcel.readString());
                        break;
                    case 5:
                        parcel.enforceInterface(DESCRIPTOR);
                        this.pauseDownload(parcel.readString());
                        break;
                    case 6:
                        parcel.enforceInterface(DESCRIPTOR);
                        String packageName1 = parcel.readString();
                        // A non-zero int means a RemoteViews body follows. A 0 means the sender
                        // passed null and wrote nothing more, so reading a body is skipped and the
                        // next bytes are the following arguments.
                        if (parcel.readInt() != 0) {
                            remoteViews = android.widget.RemoteViews.CREATOR.createFromParcel(parcel);
                        }

                        this.updateView(packageName1, remoteViews);
                        break;
                    case 7:
                        parcel.enforceInterface(DESCRIPTOR);
                        String packageName2 = parcel.readString();
                        if (parcel.readInt() != 0) {
                            remoteViews = android.widget.RemoteViews.CREATOR.createFromParcel(parcel);
                        }

                        // Java evaluates the four readInt calls left to right, so they bind to
                        // minWidth, minHeight, maxWidth and maxHeight in the order the proxy wrote
                        // them. For example, bounds written as 100, 50, 400, 200 arrive as
                        // minWidth 100, minHeight 50, maxWidth 400, maxHeight 200.
                        this.setViewBounds(packageName2, remoteViews, parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                        break;
                    case 8:
                        parcel.enforceInterface(DESCRIPTOR);
                        String packageName3 = parcel.readString();
                        if (parcel.readInt() != 0) {
                            remoteViews = android.widget.RemoteViews.CREATOR.createFromParcel(parcel);
                        }

                        // Same layout as case 7; only the method invoked differs.
                        this.updateViewBounds(packageName3, remoteViews, parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                        break;
                    case 9:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Two strings are read, key then packageName, before the binder. The
                        // binder is turned into a LoadAppCallback through that type's own
                        // Stub.asInterface.
                        this.setResultListener(parcel.readString(), parcel.readString(), LoadAppCallback.Stub.asInterface(parcel.readStrongBinder()));
                        break;
                    case 10:
                        parcel.enforceInterface(DESCRIPTOR);
                        this.setProgressListener(parcel.readString(), com.norrinix.aidl.DownloadInfoCallback.Stub.asInterface(parcel.readStrongBinder()));
                        break;
                    case 11:
                        parcel.enforceInterface(DESCRIPTOR);
                        this.setDetailListener(parcel.readString(), com.norrinix.aidl.DownloadAppListener.Stub.asInterface(parcel.readStrongBinder()));
                        break;
                    case 12:
                        parcel.enforceInterface(DESCRIPTOR);
                        this.openDetail(parcel.readString());
                        break;
                    case 13:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Nothing follows the token for clearAll.
                        this.clearAll();
                        break;
                    default:
                        // Unrecognized codes skip writeNoException and return whatever the base
                        // Binder handling returns.
                        return super.onTransact(code, parcel, reply, flags);
                }

                // Written only after the called method returned normally; the proxy's
                // readException finds this marker and returns without throwing.
                reply.writeNoException();
                return true;
            } else {
                // The reply holds only the token string, with no exception marker before it.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Caller side for a binder in another process. Every method obtains a request Parcel and a
         * reply Parcel, writes the token and arguments, and transacts synchronously with flags 0.
         * Both parcels are recycled in finally, so they return to the pool even when transact
         * throws.
         */
        private static class Proxy2 implements AppDetailInterface {
            /**
             * Process-wide fallback shared by all proxies of this interface, read through
             * Stub.getDefaultImpl.
             */
            public static AppDetailInterface sDefaultImpl;
            /**
             * The binder every call is sent to. asBinder also returns it, so writing this proxy
             * into a parcel sends the remote binder itself.
             */
            private IBinder mRemote;

            Proxy2(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            /**
             * Returns the same token that each request carries.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void updateView(String key, RemoteViews remoteViews) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(key);
                    // Writes 1 followed by the views, or just 0 for null. The stub reads this flag
                    // to decide whether a body follows, so both sides must stay in step.
                    if (remoteViews != null) {
                        parcel.writeInt(1);
                        remoteViews.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation is installed, is the call
                    // redirected to it. Otherwise readException rethrows any exception the remote
                    // method reported, or returns quietly after writeNoException.
                    if (this.mRemote.transact(6, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().updateView(key, remoteViews);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void updateViewBounds(String key, RemoteViews remoteViews, int minWidth, int minHeight, int maxWidth, int maxHeight) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(key);
                    if (remoteViews != null) {
                        parcel.writeInt(1);
                        remoteViews.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    // The bounds follow the views in this order, which case 8 reads back
                    // identically.
                    parcel.writeInt(minWidth);
                    parcel.writeInt(minHeight);
                    parcel.writeInt(maxWidth);
                    parcel.writeInt(maxHeight);

                    // Code 8 is TRANSACTION_updateViewBounds, written here as a literal.
                    if (this.mRemote.transact(8, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().updateViewBounds(key, remoteViews, minWidth, minHeight, maxWidth, maxHeight);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void setDetailListener(String key, DownloadAppListener listener) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(key);
                    // A null listener becomes a null binder, so the remote side receives no
                    // listener instead of this call failing locally.
                    parcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The same fallback rule as updateView with the condition inverted: the
                    // default implementation is used only when transact returns false and one is
                    // installed, and every other outcome reads the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_setDetailListener, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setDetailListener(key, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void setProgressListener(String key, DownloadInfoCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(key);
                    // The callback's binder, not the callback object, crosses the process
                    // boundary.
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setProgressListener, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setProgressListener(key, callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void setResultListener(String key, String packageName, LoadAppCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(key);
                    // packageName goes after key, matching the order case 9 reads them.
                    parcel.writeString(packageName);
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setResultListener, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setResultListener(key, packageName, callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Returns the remote binder rather than this proxy.
             */
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setViewBounds(String key, RemoteViews remoteViews, int minWidth, int minHeight, int maxWidth, int maxHeight) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(key);
                    if (remoteViews != null) {
                        parcel.writeInt(1);
                        remoteViews.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    parcel.writeInt(minWidth);
                    parcel.writeInt(minHeight);
                    parcel.writeInt(maxWidth);
                    parcel.writeInt(maxHeight);

                    // Code 7 is TRANSACTION_setViewBounds; the layout matches updateViewBounds and
                    // only the receiving method differs.
                    if (!this.mRemote.transact(7, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setViewBounds(key, remoteViews, minWidth, minHeight, maxWidth, maxHeight);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void cancelDownload(String packageName) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    // Code 3 is TRANSACTION_cancelDownload, passed as a literal.
                    if (this.mRemote.transact(3, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().cancelDownload(packageName);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void pauseDownload(String packageName) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    if (this.mRemote.transact(Stub.TRANSACTION_pauseDownload, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().pauseDownload(packageName);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void openDetail(String packageName) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    // Inverted form of the fallback check, with the same meaning as in the other
                    // methods.
                    if (!this.mRemote.transact(Stub.TRANSACTION_openDetail, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().openDetail(packageName);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void clearAll() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // Only the token is sent, so the stub reads nothing after enforceInterface.
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_clearAll, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().clearAll();
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void resumeDownload(String packageName) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    if (this.mRemote.transact(Stub.TRANSACTION_resumeDownload, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().resumeDownload(packageName);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void startDownload(String packageName) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    // startDownload, resumeDownload, stopDownload, pauseDownload and
                    // cancelDownload share this shape: token, one string and the same fallback
                    // rule.
                    if (this.mRemote.transact(Stub.TRANSACTION_startDownload, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().startDownload(packageName);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            @Override
            public void stopDownload(String packageName) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    if (this.mRemote.transact(Stub.TRANSACTION_stopDownload, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().stopDownload(packageName);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }
        }
    }

    /**
     * Every operation does nothing and asBinder returns null. Installing an instance with
     * Stub.setDefaultImpl makes calls the remote side does not handle complete silently instead of
     * reading the reply.
     */
    class DefaultImpl implements AppDetailInterface {
        @Override
        public void updateView(String key, RemoteViews remoteViews) {
        }

        @Override
        public void updateViewBounds(String key, RemoteViews remoteViews, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        }

        @Override
        public void setDetailListener(String key, DownloadAppListener listener) {
        }

        @Override
        public void setProgressListener(String key, DownloadInfoCallback listener) {
        }

        @Override
        public void setResultListener(String key, String packageName, LoadAppCallback listener) {
        }

        /**
         * Has no binder of its own, so it serves only as an in-process fallback object.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setViewBounds(String key, RemoteViews remoteViews, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        }

        @Override
        public void cancelDownload(String key) {
        }

        @Override
        public void pauseDownload(String key) {
        }

        @Override
        public void openDetail(String key) {
        }

        @Override
        public void clearAll() {
        }

        @Override
        public void resumeDownload(String key) {
        }

        @Override
        public void startDownload(String key) {
        }

        /**
         * Like every other operation here, it ignores its key and returns at once.
         */
        @Override
        public void stopDownload(String key) {
        }
    }
}
