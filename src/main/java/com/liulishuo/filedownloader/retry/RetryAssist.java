package com.liulishuo.filedownloader.retry;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 重试策略控制
 */
public class RetryAssist {

    final int retryTimes;
    @NonNull
    final AtomicInteger retriedTimes;

    public RetryAssist(int maxRetryTimes) {
        this.retryTimes = maxRetryTimes;
        retriedTimes = new AtomicInteger(0);
    }

    public void doRetry(@NonNull DownloadTask task) {
        if (retriedTimes.incrementAndGet() > retryTimes) {
            throw new RuntimeException("retry has exceeded limit");
        }
        task.enqueue(task.getListener());
    }

    public boolean canRetry() {
        return retriedTimes.get() < retryTimes;
    }

    public int getRetriedTimes() {
        return retriedTimes.get();
    }
}
