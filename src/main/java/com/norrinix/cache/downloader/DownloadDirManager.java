/*
 * Keeps one download directory for APK files and deletes stale APKs from it. getDownloadDir uses
 * app-specific external storage when write permission is granted and media is mounted, otherwise a
 * folder under internal files, and creates the folder if it does not exist. prepareDownloadDir
 * returns that directory and then calls startClearApkFiles. That call posts clearOldApkFiles to
 * the shared background handler at most once per clearIntervalMillis, and lastClearTime is the
 * state that enforces the gap. The cleanup deletes only files ending in .apk whose last-modified
 * time is more than an hour old.
 */
package com.norrinix.cache.downloader;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.syvotia.common.utils.PermissionUtils;
import com.fenlero.immo.Logger;
import com.dalrira.pushnotification.report.TimeFormatter;
import com.norrinix.common.AsyncHandler2;

import java.io.File;
import java.io.FilenameFilter;

public class DownloadDirManager {
    private static final String TAG = "DownloadDirManager";
    private static final String dirName = "reapers";
    private Context context;
    /**
     * Lazily created singleton. Only the Context passed on the first getInstance call is kept, and
     * it is used for every later call.
     */
    private static DownloadDirManager instance;
    /**
     * Time of the last scheduled cleanup. It starts at 0, so the first startClearApkFiles call
     * schedules a cleanup.
     */
    private long lastClearTime;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour. It is both the minimum gap between cleanups and the
     * age a file must exceed before it is deleted.
     */
    public static final long clearIntervalMillis = 60 * 60 * 1000;

    private DownloadDirManager(Context context) {
        this.context = context;
    }

    public static DownloadDirManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDirManager(context);
            Logger.d(TAG, "DownloadDirManager creator");
        }
        return instance;
    }

    /**
     * Clear old apk files. The default expiration time is 1 hour
     */
    private synchronized void clearOldApkFiles() {
        Logger.d(TAG, "clearOldApkFiles");
        // now is read once, so every file in this pass is compared against the same instant.
        final long now = System.currentTimeMillis();
        File downloadDir = getDownloadDir();
        if (downloadDir.exists()) {
            File[] oldApkFiles = downloadDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    File file = new File(dir, filename);
                    // only apk file deleted
                    if (!TextUtils.isEmpty(filename) && filename.endsWith(".apk")) {
                        long modifiedTime = file.lastModified();
                        // Example: a file modified 90 minutes ago gives now - modified =
                        // 5,400,000, which is over 3,600,000, so it is deleted. A file modified 30
                        // minutes ago is kept.
                        if ((now - modifiedTime > clearIntervalMillis)) {
                            return true;
                        }
                    }
                    return false;
                }
            });

            // listFiles returns null when the path cannot be listed, so a null result and an empty
            // result both lead to the no-op log.
            if (oldApkFiles != null && oldApkFiles.length > 0) {
                for (File oldApkFile : oldApkFiles) {
                    // A failed delete is only logged. The file stays and is checked again in the
                    // next pass.
                    boolean deleteSuccess = oldApkFile.delete();
                    String log = deleteSuccess ?
                            ("clear old apk file success, file:" + oldApkFile.getAbsolutePath()) :
                            ("clear old apk file failed, file:" + oldApkFile.getAbsolutePath());
                    Logger.d(TAG, log);
                }
            } else {
                Logger.d(TAG, "no need delete files.");
            }
        }
    }

    private synchronized File getDownloadDir() {
        File downloadApkDir = null;
        // getExternalFilesDir can still return null even when both checks pass, and that case
        // falls through to internal storage.
        if (PermissionUtils.checkWriteExternalStoragePermission(context)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadApkDir = context.getExternalFilesDir(dirName);
        }
        if (downloadApkDir == null) {
            downloadApkDir = new File(context.getFilesDir(), dirName);
        }

        // The directory is created on demand, and the result of mkdirs is only logged.
        if (!downloadApkDir.exists()) {
            boolean dirCreateSuccess = downloadApkDir.mkdirs();
            Logger.d(TAG, "[getDownloadDir] init apk file download directory "
                    + dirCreateSuccess + ", downloadApkDir:" + downloadApkDir.getAbsolutePath());
        }
        Logger.d(TAG, "[getDownloadDir] downloadApkDir:" + downloadApkDir.getAbsolutePath());
        return downloadApkDir;
    }

    public synchronized File prepareDownloadDir() {
        File dir = getDownloadDir();
        // The cleanup runs later on the background thread, so the caller gets the directory before
        // any old files are removed.
        startClearApkFiles();
        return dir;
    }

    public void startClearApkFiles() {
        long currentTime = System.currentTimeMillis();
        Logger.d(TAG, "startClearApkFiles. currentTime: " + TimeFormatter.format(currentTime)
                + ", startClearTime: " + TimeFormatter.format(lastClearTime));
        // Example: with lastClearTime = 1,000,000, a call at 2,000,000 only logs, while a call at
        // 4,700,000 (3,700,000 ms later) schedules a cleanup.
        if (currentTime - lastClearTime > clearIntervalMillis) {
            // lastClearTime is updated before posting, so repeated calls within the hour do not
            // queue extra cleanups, even if the first cleanup has not run yet.
            lastClearTime = currentTime;
            AsyncHandler2.post(new Runnable() {
                @Override
                public void run() {
                    clearOldApkFiles();
                }
            });
        } else {
            Logger.d(TAG, "startClearApkFiles. already clear old apk files, waiting next times");
        }
    }
}
