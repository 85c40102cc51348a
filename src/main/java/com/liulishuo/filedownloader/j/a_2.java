package com.liulishuo.filedownloader.j;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 重试策略控制
 */
public class a_2 {

    final int b;
    @NonNull
    final AtomicInteger a;

    public a_2(int maxRetryTimes) {
        this.b = maxRetryTimes;
        a = new AtomicInteger(0);
    }

    public void a(@NonNull DownloadTask task) {
        if (a.incrementAndGet() > b) {
            throw new RuntimeException("retry has exceeded limit");
        }
        task.enqueue(task.getListener());
    }

    public boolean a() {
        return a.get() < b;
    }

    public int b() {
        return a.get();
    }
}
