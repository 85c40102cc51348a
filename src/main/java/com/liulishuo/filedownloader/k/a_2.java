/*
 * Declares a synchronized method that accepts a download task and leaves it untouched.
 */
package com.liulishuo.filedownloader.k;

import com.liulishuo.okdownload.DownloadTask;

public class a_2 {

    public synchronized void a(DownloadTask task) {
    }
}
