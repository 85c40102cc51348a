/*
 * Downloads one video from a URL into a local file on an executor thread, while callers on other
 * threads poll its progress, cancellation and success. executeOn marks the task as running and
 * submits it. run then calls start, which skips the work if the target file already exists,
 * fetches the body with a GET, streams it into a ".tmp" sibling, and renames that file onto the
 * target only when it is complete. cancel only takes effect between executeOn and the end of run,
 * and run clears both flags when it returns.
 */
package com.syvotia.module.callvideo;

import android.util.Log;

import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.util.StringUtil;
import com.syvotia.module.callshowbase.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class VideoDownloadTask implements Runnable {

    private static final String TAG = "VideoDownloadTask";
    // 原始下载地址
    public String mRawUrl;
    // 保存到文件的路径，包含文件名
    public String mDstFilePath;
    public int mPosition;
    public HttpProxyCacheServer mCacheServer;
    private volatile boolean mIsExecuted; // 记录该任务是否已经被开始执行
    private volatile boolean mIsCanceled; // 记录该任务是否要中断执行
    private volatile int mProgress;     // 记录当前下载的进度

    /**
     * Set only when the target already exists or the temporary file was renamed onto it; nothing
     * resets it, so it stays true across later runs.
     */
    private volatile boolean mDownloadSuccess = false;

    /**
     * Shuts down the client's connection manager before closing the stream; either may be null,
     * and a failure to close is only printed.
     */
    private static void release(InputStream is, HttpClient client) {
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void start() {
        SLog.d(TAG, "downloadVideoWallpaper start!!!");
        File file = new File(mDstFilePath);
        SLog.e(TAG, "start() mDstFilePath=" + mDstFilePath);

        // Any file at the target path counts as a finished download, which is why incoming data
        // goes to the temporary path first.
        if (file.exists()) {    // 文件已存在
            mDownloadSuccess = true;
            SLog.d(TAG, "downloadVideoWallpaper file.exists()");
            return;
        }

        InputStream is = null;
        FileOutputStream fos = null;
        long fileLength = 0;
        HttpClient client = null;
        try {
            URI uri = new URI(StringUtil.filterSpace(mRawUrl));
            HttpGet request = new HttpGet(uri);
            client = new DefaultHttpClient();
            HttpParams params = client.getParams();

            HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
            HttpConnectionParams.setSoTimeout(params, 30 * 1000);
            HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();

            // For a status other than 200, or a response with no entity, is stays null and
            // fileLength stays 0, so the check below releases the client and returns without
            // creating any file.
            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    is = entity.getContent();
                    fileLength = entity.getContentLength();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            release(is, client);
            return;
        }

        if (fileLength == 0) {
            Log.e(TAG, "fileLength == 0");
            release(is, client);
            return;
        }

        File file2 = new File(mDstFilePath + ".tmp");
        if (!file2.exists()) {
            try {
                file2.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "file.createNewFile()", e.fillInStackTrace());
                release(is, client);
                return;
            }
        }

        try {
            // FileOutputStream without append truncates the file, so a temporary file left by an
            // earlier run is overwritten from the start.
            fos = new FileOutputStream(file2);

            // 缓冲
            byte[] buffer = new byte[4096];
            // Reading stops at end of stream, or once cancel has set the flag; the flag is checked
            // once per 4096-byte chunk.
            while (is != null && !mIsCanceled) {
                int count = is.read(buffer);
                if (count == -1) {
                    break;
                }
                // After each write, progress is the share of the declared length now on disk, so
                // 2,500 of 10,000 bytes gives 25.
                fos.write(buffer, 0, count);
                // 更新进度
                mProgress = (int) (file2.length() * 100L / fileLength);
            }

            // The file is kept only once the full declared length has arrived. With 10,000
            // bytes declared, 9,999 is deleted and 10,000 is renamed. A length of -1 (unknown)
            // skips the check, so the file is kept unless the task was cancelled.
            if (mIsCanceled || (fileLength > 0L && file2.length() < fileLength)) {
                file2.delete();
                Log.e(TAG, "file.length");
            } else {
                file2.renameTo(new File(mDstFilePath));
                mDownloadSuccess = true;
                SLog.d(TAG, "downloadVideoWallpaper end!!!");
            }
        } catch (Exception e) {
            SLog.d(TAG, "error");
            e.printStackTrace();
            // On a read or write error the partial temporary file is removed, so the next run
            // starts over.
            if (file2.exists()) {
                file2.delete();
            }
        } finally {
            // Runs on every path after the temporary file is opened, so the client is shut down
            // whether the copy finished, was cancelled or failed.
            release(is, client);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取消执行
     */
    public void cancel() {
        // 判断本任务是否正在执行
        if (mIsExecuted) {
            // 中断执行
            this.mIsCanceled = true;
        }
    }

    /**
     * 提交到线程池中执行
     */
    public void executeOn(ExecutorService executorService) {
        // 如果该任务已经提交执行，则不继续执行
        if (this.mIsExecuted) {
            return;
        }
        // The flag is set before submitting, so a second executeOn before run finishes is ignored
        // and cancel becomes effective at once.
        this.mIsExecuted = true;
        executorService.submit(this);
    }

    /**
     * 获取下载后的文件路径
     */
    public String getDownloadPath() {
        return mDstFilePath;
    }

    /**
     * 返回下载的进度
     */
    public int getProgress() {
        // Read from other threads while the download runs; it is 0 until the first chunk of the
        // first run has been written.
        return mProgress;
    }

    /**
     * 下载是否成功
     */
    public boolean isDownloadSuccess() {
        return mDownloadSuccess;
    }

    @Override
    public void run() {
        // A cancel set before run begins skips start; one set while start runs stops the
        // download. Both flags are reset afterwards so executeOn can submit the task again.
        if (!mIsCanceled) {
            this.start();
        }
        mIsExecuted = false;
        mIsCanceled = false;
    }
}
