package com.syvotia.module.callvideo.exoplayer;

import com.syvotia.module.callvideo.VideoDownloadTask;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the download task of each video shown in the pager, keyed by the video's url, and the
 * preview url of the video shown last.
 */
public class VideoDownloadHelper {

    private static final VideoDownloadHelper sInstance = new VideoDownloadHelper();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Map<String, VideoDownloadTask> mTasks = new LinkedHashMap<>();
    private String mPreViewUrl;

    private VideoDownloadHelper() {
    }

    public static VideoDownloadHelper getInstance() {
        return sInstance;
    }

    public synchronized VideoDownloadTask getTask(String url) {
        return mTasks.get(url);
    }

    public String getPreViewUrl() {
        return mPreViewUrl;
    }

    public void setPreViewUrl(String preViewUrl) {
        mPreViewUrl = preViewUrl;
    }

    /**
     * Cancels and forgets every task.
     */
    public synchronized void reset() {
        for (VideoDownloadTask task : mTasks.values()) {
            task.cancel();
        }
        mTasks.clear();
    }

    /**
     * Registers the task saving url to localPath; it is started unless the file is already there.
     */
    public synchronized void addVideoDownloadTask(String url, int position, String localPath, boolean fileExist) {
        VideoDownloadTask task = new VideoDownloadTask();
        task.mRawUrl = url;
        task.mDstFilePath = localPath;
        task.mPosition = position;
        mTasks.put(url, task);
        if (!fileExist) {
            task.executeOn(mExecutor);
        }
    }

    public synchronized void removeVideoDownloadTask(String url) {
        VideoDownloadTask task = mTasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }
}
