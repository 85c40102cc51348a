package com.syvotia.module.callshowbase.util;

import android.content.Context;

import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches the videos of the feed's bound pages ahead of time, so that paging to them plays from
 * the disk cache.
 */
public class PreloadManager {
    private static final String TAG = "PreloadManager";
    private static volatile PreloadManager sInstance;

    private final HttpProxyCacheServer mCacheServer;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** Pending or running preloads by url. */
    private final Map<String, Future<?>> mTasks = new HashMap<>();

    private PreloadManager(Context context) {
        mCacheServer = new HttpProxyCacheServer(new File(context.getCacheDir(), "video-cache"));
    }

    public static PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new PreloadManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /** Queues the video of the page at position for fetching, unless it is queued or cached. */
    public synchronized void addPreloadTask(final String url, int position) {
        if (url == null || mTasks.containsKey(url) || mCacheServer.isCached(url)) {
            return;
        }
        SLog.d(TAG, "addPreloadTask position=" + position + " url=" + url);
        mTasks.put(url, mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                mCacheServer.cache(url);
                synchronized (PreloadManager.this) {
                    mTasks.remove(url);
                }
            }
        }));
    }

    /** Stops fetching the video of a page that left the screen. */
    public synchronized void removePreloadTask(String url) {
        Future<?> task = mTasks.remove(url);
        if (task != null) {
            task.cancel(true);
        }
    }

    public String getPlayUrl(String url) {
        return mCacheServer.getProxyUrl(url);
    }
}
