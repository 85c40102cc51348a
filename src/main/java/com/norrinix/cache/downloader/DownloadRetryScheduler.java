/*
 * Holds download tasks that could not start for lack of network and restarts them through
 * AdCacheManager once connectivity returns. addTask starts a task at once when NetworkUtils
 * reports a type other than 0. Otherwise it stores the task in a synchronized pending list and
 * registers a connectivity receiver. On a connectivity broadcast with a network present,
 * retryPendingTasks removes each pending task and starts its download, then unregisters the
 * receiver once the list is empty. setAdCacheManager must be called before addTask or any
 * broadcast, since both paths call the manager.
 */
package com.norrinix.cache.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenlero.immo.NetworkUtils;
import com.fenlero.immo.Logger;
import com.norrinix.ad.AdDataCache;
import com.norrinix.cache.AdCacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理因下载失败需重试的下载任务
 */
public class DownloadRetryScheduler {
    private static final String TAG = "DownloadRetryScheduler";
    private final Context context;
    /**
     * Lazily created singleton. Only the Context from the first getInstance call is kept, and the
     * receiver is registered on it.
     */
    private static DownloadRetryScheduler instance;
    /**
     * Ensures the receiver is registered at most once and that unregistering is skipped when it is
     * not registered.
     */
    private boolean registered = false;
    private List<RetryTask> pendingTasks;
    private AdCacheManager adCacheManager;

    private DownloadRetryScheduler(Context context) {
        this.context = context;
        pendingTasks = new ArrayList<RetryTask>();
        // The wrapper makes single add, remove and contains calls synchronized. Iteration is still
        // done over a copy in retryPendingTasks.
        pendingTasks = Collections.synchronizedList(pendingTasks);
    }

    public static DownloadRetryScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadRetryScheduler(context);
        }
        return instance;
    }

    private void registerConnectivityListener() {
        String log = "already register connectivity change listener, ignore";
        if (!registered) {
            registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intentFilter);
            log = "register connectivity change listener";
        }
        Logger.d(TAG, log);
    }

    private void unregisterConnectivityListener() {
        String log = "not register connectivity change listener, ignore unregister";
        if (registered) {
            registered = false;
            context.unregisterReceiver(connectivityReceiver);
            log = "unregister connectivity change listener";
        }
        Logger.d(TAG, log);
    }

    private boolean retryTask(DownloadRetryScheduler.RetryTask task) {
        int networkNow = NetworkUtils.getNetworkType(context);
        // 0 means no network connection
        if (networkNow == 0) {
            Logger.d(TAG, "[retryTask] no network, not retry download now!");
            return false;
        }
        adCacheManager.startDownload(task.url, task.adInfo);
        return true;
    }

    public void retryPendingTasks(int currentNetworkType) {
        List<RetryTask> copyTasks = new ArrayList<RetryTask>();
        copyTasks.addAll(pendingTasks); // 遍历，避免 ConcurrentModificationException
        for (RetryTask task : copyTasks) {
            // Each task is removed before its download starts, so a task that fails again has to
            // come back through addTask to be retried.
            pendingTasks.remove(task);
            adCacheManager.startDownload(task.url, task.adInfo);
        }
        copyTasks.clear();

        // If tasks are added concurrently during the loop, the list is not empty here and the
        // receiver stays registered for them.
        if (pendingTasks.isEmpty()) {
            unregisterConnectivityListener();
        }
    }

    public void setAdCacheManager(AdCacheManager adCacheManager) {
        this.adCacheManager = adCacheManager;
    }

    public void addTask(RetryTask task) {
        if (retryTask(task)) { // try retry first: if fail, then add to pending list
            return;
        }
        // RetryTask does not override equals, so only the very same instance counts as a
        // duplicate. Two tasks with the same URL are both kept.
        if (!pendingTasks.contains(task)) {
            Logger.d(TAG, "[addTask] add retry task: " + task);
            pendingTasks.add(task);
        }
        if (!pendingTasks.isEmpty()) {
            registerConnectivityListener();
        }
    }

    // 网络变化监听
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A network type of 0 means no connection, and the pending tasks are left waiting for
            // the next broadcast.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int connectionType = NetworkUtils.getNetworkType(context);
                if (connectionType != 0) {
                    retryPendingTasks(connectionType);
                }
            }
        }
    };

    /**
     * Holder of the URL and ad data to restart. network is read only by toString.
     */
    public static class RetryTask {
        private String url;
        private AdDataCache adInfo;
        private int network;

        public RetryTask(String url, AdDataCache adInfo, int network) {
            this.url = url;
            this.adInfo = adInfo;
            this.network = network;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("RetryTask{");
            sb.append("mDownloadNetwork='").append(network).append("', mAdInfo=").append(adInfo);
            sb.append(", mUrl=").append(url);
            sb.append('}');
            return sb.toString();
        }
    }
}
