package com.norrinix.cache.downloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenlero.immo.CryptoUtils;
import com.fenlero.immo.DownloadStatusEvent;
import com.fenlero.immo.AdInfoCache;
import com.fenlero.immo.LockScreenManager;
import com.fenlero.immo.Logger;
import com.fenlero.immo.NetworkUtils;
import com.fenlero.immo.ToastUtil2;
import com.fenlero.immo.UuidUtil;
import com.norrinix.ad.AdDataCache;
import com.norrinix.cache.DiskCache;
import com.norrinix.cache.downloader.MimeTypeRegistry;
import com.norrinix.config.AdConfig;
import com.norrinix.loader.R;
import com.norrinix.wrapper.DownloadCallback;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AdCacheFileDownloadManager implements Handler.Callback {
    private static AdCacheFileDownloadManager instance;
    private static final String TAG = "AdCacheFileDownloadManager";
    private static final String CACHE_DIR_NAME = "ac_file";
    private static final String PATH_KEY = "reaper_path";
    private static final String TASK_ID_KEY = "reaper_task_id";
    private static final long CACHE_SIZE_BYTES = 2097152;
    private Context context;
    private String cachePath;
    private DiskCache fileCache;
    private OkHttpClient httpClient;
    private DownloadExecutor downloader;

    private HashMap<String, String> fileNameToUuid;
    private MimeTypeRegistry taskManager;
    private PackageManager packageManager;

    private ToastUtil2 toaster;
    private Handler handler;
    private static final int MSG_STATUS_START = 16;
    private static final int MSG_STATUS_DOWNLOADING = 17;
    private static final int MSG_STATUS_PAUSE = 18;
    private static final int MSG_STATUS_FAILED = 19;
    private static final int MSG_STATUS_COMPLETE = 20;
    private DownloadCallback callback;
    private static final long DEFAULT_EXPIRE_MILLIS = 10 * 60 * 1000L;
    private LockScreenManager statsReporter;

    private AdCacheFileDownloadManager(Context context) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();
        FileDownloader.a(this.context);
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File file = new File(cacheDir, CACHE_DIR_NAME);
            if (!file.exists()) {
                boolean mkdir = file.mkdir();
                Logger.info(TAG, "init cache file download directory " + mkdir);
            }
            cachePath = file.getAbsolutePath();
        }
        fileCache = DiskCache.getInstance(context, CACHE_SIZE_BYTES);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        httpClient = builder
                .connectTimeout(AdConfig.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true).build();
        downloader = new DownloadExecutor(context, httpClient);
        fileNameToUuid = new HashMap<>();
        taskManager = new MimeTypeRegistry();
        handler = new Handler(Looper.getMainLooper(), this);
        toaster = ToastUtil2.getInstance(this.context);
        statsReporter = LockScreenManager.getInstance();
    }

    /**
     * 获取实例
     */
    public static AdCacheFileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheFileDownloadManager(context);
        }
        return instance;
    }

    /**
     * 获取文件名称
     */
    private String getApkFileName(AdDataCache ad) {
        return CryptoUtils.hash(ad.getUuid()).substring(25) + ".apk";
    }

    private String buildApkFileName(AdDataCache ad, String url) {
        String pkgName;
        if (ad != null && !TextUtils.isEmpty(pkgName = ad.getAppPackageName())) {
            return CryptoUtils.hash(pkgName).substring(25) + ".apk";
        } else if (!TextUtils.isEmpty(url)) {
            return CryptoUtils.hash(url).substring(25) + ".apk";
        }
        return getApkFileName(ad);
    }

    private String putTaskIntoDownload(String url, String dir, String fileName, AdDataCache ad) {
        String uuid = ad.getUuid();
        handler.sendEmptyMessage(MSG_STATUS_START);
        final String path = dir + File.separator + fileName;
        Logger.info(TAG, "putTaskIntoDownload. uuid:" + ad.getUuid()
                + " path:" + path + " url:" + url);
        startDownload(url, fileName, ad, path);
        fileNameToUuid.put(fileName, uuid);
        return uuid;
    }

    private void reportStatus(AdDataCache ad, String action, String statusMessage, String msg) {
        DownloadStatusEvent event = new DownloadStatusEvent();
        event.ad = ad;
        event.type = 1;
        event.status = action;
        event.message = statusMessage;
        event.detail = msg;
        statsReporter.report(context, event);
    }

    private void startDownload(String url, final String fileName, final AdDataCache ad,
                               final String path) {
        final String uuid = ad.getUuid();
        if (!ad.canRetry()) {
            callback.onDownloadPrepared(ad);
        }
        BaseDownloadTask downloadTask = FileDownloader.a().a(url)
                .b(3).a(20)
                .a(path)
                .a(new com.liulishuo.filedownloader.g() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        handler.sendEmptyMessage(MSG_STATUS_COMPLETE);
                        Logger.info(TAG, "download completed. uuid:" + ad.getUuid());
                        callback.onCompleted(uuid, path);
                        removeFromMap(uuid, fileName);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        int speed = (int) (soFarBytes * 100L / totalBytes);
                        Logger.info(TAG, "download progress. uuid:" + ad.getUuid()
                                + ", soFarBytes: " + soFarBytes
                                + ", totalBytes: " + totalBytes + ", progress: " + speed);
                        callback.onProgress(ad, speed);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Logger.info(TAG, "download error. uuid:" + ad.getUuid()
                                + " errorMsg: " + e);
                        removeFromMap(uuid, fileName);
                        if (ad.canRetryLoad()) {
                            DownloadRetryScheduler.getInstance(context)
                                    .addTask(new DownloadRetryScheduler.RetryTask(url, ad, ad.getNetworkType()));
                        } else {
                            Logger.info(TAG, "retry download times is too many");
                            handler.sendEmptyMessage(MSG_STATUS_FAILED);
                            callback.onError(ad.getUuid(), e);
                        }
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        if (!ad.canRetry()) {
                            callback.onDownloadStarted(ad);
                            Logger.info(TAG, "download started. uuid:" + ad.getUuid());
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.info(TAG, "download paused. uuid:" + ad.getUuid());
                        removeFromMap(uuid, fileName);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Logger.info(TAG, "download warn. uuid:" + ad.getUuid());
                        removeFromMap(uuid, fileName);
                    }
                });

        // 文件名作为任务的 tag
        downloadTask.a((Object) fileName);
        taskManager.putTask(uuid, downloadTask);
        taskManager.commit();
    }

    /**
     * 下载文件
     */
    public File downloadFile(String url) throws IOException {
        File down = null;
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir() + File.separator + CACHE_DIR_NAME;
        }
        Request request = new Request.Builder().url(url).build();
        down = downloader.download(request, cachePath, UuidUtil.generateUuid(), true);
        return down;
    }

    /**
     * 请求下载广告的APK
     */
    public String requestDownload(String url, AdDataCache ad) {
        return requestDownloadInternal(url, ad, true, true);
    }

    public String requestDownloadInternal(String url, AdDataCache ad, boolean updateNetworkType,
                                          boolean deleteInvalidFile) {
        String uuid;
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "[requestDownload] request download url is null");
            AdInfoCache.getInstance().notifyError(ad.getUuid(), new Exception("request download url is null"));
            Logger.info(TAG, "request download url is null");
            reportStatus(ad, "start_download_abort", "request download url is null", "request download url is null");
            return "empty_url";
        }

        if (updateNetworkType) {
            ad.setNetworkType(NetworkUtils.getNetworkType(context));
        }

        File down;
        String dir = DownloadDirManager.getInstance(context).prepareDownloadDir().getAbsolutePath();
        String fileName = buildApkFileName(ad, url);
        down = new File(dir, fileName);
        Logger.info(TAG, "[requestDownload] uuid:" + ad.getUuid() + " fileName:" + fileName + " url:" + url);
        if (!fileNameToUuid.containsKey(fileName)) {
            Logger.info(TAG, "[requestDownload] download list not contains this ad. uuid:"
                    + ad.getUuid() + " fileName:" + fileName);
            if (!down.exists()) {
                String msg = "[requestDownload] apk file not exists, need download. uuid:" + ad.getUuid() + " fileName:" + fileName;
                Logger.info(TAG, msg);
                reportStatus(ad, "start_download", msg, "apk file not exists, need download");
                uuid = putTaskIntoDownload(url, dir, fileName, ad);
            } else {
                if (!ApkInstaller.getInstance().isValid(down, ad.getAppPackageName())) {
                    if (deleteInvalidFile) {
                        if (down.delete()) {
                            Logger.info(TAG, "[requestDownload] apk file is invalid, delete apk file success. uuid:" + ad.getUuid() + " fileName:" + fileName);
                        } else {
                            Logger.info(TAG, "[requestDownload] apk file is invalid, delete apk file failed. uuid:" + ad.getUuid() + " fileName:" + fileName);
                        }
                    }
                    String msg = "[requestDownload] apk file is invalid, need re-download. uuid:" + ad.getUuid() + " fileName:" + fileName;
                    Logger.info(TAG, msg);
                    reportStatus(ad, "start_download", msg, "apk file is invalid, need re-download");
                    uuid = putTaskIntoDownload(url, dir, fileName, ad);
                } else if (isApkExpired(down, ad)) {
                    String msg = "[requestDownload] need re-download. uuid:" + ad.getUuid() + " fileName:" + fileName;
                    Logger.info(TAG, msg);
                    reportStatus(ad, "start_download", msg, "need re-download");
                    uuid = putTaskIntoDownload(url, dir, fileName, ad);
                } else {
                    String msg = "[requestDownload] apk file exists, install apk direct. uuid:" + ad.getUuid() + " fileName:" + fileName;
                    Logger.info(TAG, msg);
                    reportStatus(ad, "start_download_abort", msg, "apk file exists, install apk direct");
                    ApkInstaller.getInstance().install(ad, down);
                    uuid = ad.getUuid();
                }
            }
        } else {
            BaseDownloadTask task = taskManager.getTask(ad.getUuid());
            if (task != null) {
                Logger.info(TAG, "[requestDownload] download task is not null");
                if (!task.isRunning()) {
                    Logger.info(TAG, "[requestDownload] restart download task");
                    reportStatus(ad, "start_download_abort_repeat", "[requestDownload] restart download task", "restart download task");
                    startDownload(url, fileName, ad, task.b());
                } else {
                    Logger.info(TAG, "[requestDownload] status has running or pending");
                    reportStatus(ad, "start_download_abort_repeat", "[requestDownload] status has running or pending", "status has running or pending");
                    handler.sendEmptyMessage(MSG_STATUS_DOWNLOADING);
                }
            } else {
                Logger.info(TAG, "[requestDownload] download task is null.");
                reportStatus(ad, "start_download_abort", "[requestDownload] download task is null.", "download task is null");
                handler.sendEmptyMessage(MSG_STATUS_DOWNLOADING);
            }
            uuid = ad.getUuid();
        }
        return uuid;
    }

    private boolean isApkExpired(File down, AdDataCache ad) {
        boolean expired = false;
        String expire = ad.getExpireTime();
        long expireMillis = TextUtils.isEmpty(expire) ? DEFAULT_EXPIRE_MILLIS : Long.parseLong(expire) * 1000;
        if (System.currentTimeMillis() - down.lastModified() > expireMillis) {
            expired = true;
            boolean deleteRet = down.delete();
            Logger.info(TAG, down.getAbsolutePath() + " apk file expire delete " + deleteRet);
        }
        return expired;
    }

    /**
     * 清除下载记录和下载任务
     */
    public void removeFromMap(String reference, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            fileNameToUuid.remove(fileName);
            Logger.info(TAG, "removeFromMap. fileName:" + fileName);
        }

        if (!TextUtils.isEmpty(reference)) {
            taskManager.removeTask(reference);
            Logger.info(TAG, "removeFromMap. reference:" + reference);
            taskManager.flush();
        }
    }

    /**
     * 暂停任务
     *
     * @param reference
     * @return true/false
     */
    public boolean pauseTask(String reference) {
        BaseDownloadTask task = taskManager.getTask(reference);
        if (task != null && task.isRunning()) {
            removeFromMap(reference, (String) (task.getTag()));
            return task.pause();
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        String text;
        switch (msg.what) {
            case MSG_STATUS_START:
                text = context.getString(R.string.download_status_start);
                toaster.showSingletonToast(text);
                break;
            case MSG_STATUS_DOWNLOADING:
                text = context.getString(R.string.download_status_downloading);
                toaster.showSingletonToast(text);
                break;
            case MSG_STATUS_PAUSE:
                text = context.getString(R.string.download_status_pause);
                toaster.showSingletonToast(text);
                break;
            case MSG_STATUS_FAILED:
                text = context.getString(R.string.download_status_failed);
                toaster.showSingletonToast(text);
                break;
            case MSG_STATUS_COMPLETE:
                text = context.getString(R.string.download_status_complete);
                toaster.showSingletonToast(text);
                break;
        }
        return true;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        this.callback = callback;
    }
}
