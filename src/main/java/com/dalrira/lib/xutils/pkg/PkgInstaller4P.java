/*
 * Installs an APK file through the platform PackageInstaller on Android 9 and later. install
 * starts a background task that reads the package name from the archive, creates and opens a
 * session, copies the file into it and commits it; each failure check before the commit reports
 * STATUS_FAILURE with a null package name. Just before committing, the callback is stored in
 * CallbackRegistry under a new id carried by the result broadcast, and InstallEventReceiver uses
 * that id to find, remove and call the callback.
 */
package com.dalrira.lib.xutils.pkg;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * 汇总了Package Manager相关功能。
 */
 class PkgInstaller4P {

    static void install(Context context, File file, ResultCallback callback) {
        // Below Android 9 the callback gets a failure at once and no task runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // 只支持安卓 9 以上
            if (callback != null) {
                callback.onResult(null, PackageInstaller.STATUS_FAILURE);
            }
        } else {
            new InstallTask(context, file, callback).execute();
        }
    }

    /**
     * Returns true only when a close succeeded; runtime exceptions are rethrown, checked ones
     * printed and ignored.
     */
    private static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return false;
    }

    private static String getPackageName(Context context, File file) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        // Parses the archive without installing it; a file that cannot be parsed gives null.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager
                .GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        if (packageInfo == null) {
            return null;
        } else {
            return packageInfo.packageName;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean writeApk(PackageInstaller.Session session, File file) {
        FileInputStream fileInputStream = null;
        OutputStream outputStream = null;
        boolean success = false;
        try {
            fileInputStream = new FileInputStream(file);
            // The whole file is written as one entry named base.apk, starting at offset 0 with the
            // file length declared up front.
            outputStream = session.openWrite("base.apk", 0, file.length());
            byte[] buffer = new byte[4096];
            int length;
            // Copies in 4096-byte chunks until read returns -1 at end of file.
            while ((length = fileInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            // fsync flushes the written bytes to the session before the stream is closed, and
            // success is set only after it returns.
            session.fsync(outputStream);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(outputStream);
        }
        return success;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static class InstallTask extends AsyncTask<Void, Void, Void> {
        /**
         * Held weakly so a pending task does not keep the context alive.
         */
        private WeakReference<Context> contextRef;
        private File file;
        private ResultCallback callback;

        private InstallTask(Context context, File file, ResultCallback callback) {
            this.contextRef = new WeakReference<Context>(context);
            this.file = file;
            this.callback = callback;
        }

        /**
         * Failures are reported on the background thread with a null package name.
         */
        private void installFailedCallback() {
            if (callback == null) {
                return;
            }
            callback.onResult(null, PackageInstaller.STATUS_FAILURE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Context context = contextRef.get();
            String packageName = PkgInstaller4P.getPackageName(context, file);
            if (TextUtils.isEmpty(packageName)) {
                installFailedCallback();
                return null;
            }

            PackageManager packageManager = context.getPackageManager();
            PackageInstaller installer = packageManager.getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(packageName);

            params.setSize(file.length());
            // -1 marks that no session was created, since a throwing createSession leaves it
            // unchanged.
            int sessionId = -1;
            try {
                sessionId = installer.createSession(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (sessionId == -1) {
                installFailedCallback();
                return null;
            }

            PackageInstaller.Session session = null;
            try {
                session = installer.openSession(sessionId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (session == null) {
                installFailedCallback();
                return null;
            }

            // A failed copy abandons the session so its partial data is discarded.
            if (!writeApk(session, file)) {
                session.abandon();
                installFailedCallback();
                return null;
            }

            // Registered only after the APK is fully written, so the failure paths above never
            // leave an entry behind.
            int installId = CallbackRegistry.register(Integer.MIN_VALUE, callback);
            Intent intent = new Intent("qiku.lib.xutils.ACTION_PKG_INS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 指定包名，结果只发给本应用
            intent.setPackage(context.getPackageName());
            intent.putExtra("install_id", installId);
            // The install id doubles as the request code, so each install gets its own
            // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras if one with that id already
            // exists.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, installId, intent, PendingIntent
                    .FLAG_UPDATE_CURRENT);
            // commit returns at once; the result arrives later as the broadcast built above.
            session.commit(pendingIntent.getIntentSender());
            session.close();

            return null;
        }
    }

    public static class InstallEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // 只支持安卓 9 以上
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // 收到安装结果后调用对应的callback并将其注销
            if (TextUtils.equals(action, "qiku.lib.xutils.ACTION_PKG_INS")) {
                // A missing id defaults to Integer.MIN_VALUE, which finds a callback only if that
                // id was registered.
                int requestId = intent.getIntExtra("install_id", Integer.MIN_VALUE);
                ResultCallback callback = CallbackRegistry.lookup(requestId);
                // Removing the entry before the call means a repeated broadcast with the same id
                // finds nothing and is ignored.
                CallbackRegistry.unregister(requestId);
                if (callback == null) {
                    return;
                }
                String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
                // A missing status is treated as STATUS_FAILURE.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                callback.onResult(packageName, status);
            }
        }
    }
}
