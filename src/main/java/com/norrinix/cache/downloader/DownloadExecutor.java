/*
 * Runs one blocking HTTP download and saves the body to a file. download first calls prepare on a
 * shared 2 MB DiskCache for the target path. It then executes the request synchronously and hands
 * the response to a DownloadFileWriter. The response is closed quietly in finally, whether writing
 * succeeds or throws.
 */
package com.norrinix.cache.downloader;

import android.content.Context;

import com.fenlero.immo.ResponseCloser;
import com.norrinix.cache.DiskCache;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadExecutor {
    private OkHttpClient httpClient;
    private DiskCache cache;
    private static final long cacheSizeBytes = 1024 * 1024 * 2;

    public DownloadExecutor(Context context, OkHttpClient httpClient) {
        this.httpClient = httpClient;
        cache = DiskCache.getInstance(context, cacheSizeBytes);
    }

    public File download(Request request, String path, String fileName,
                         boolean resolveNameFromType) throws IOException {
        Response response = null;

        try {
            cache.prepare(new File(path));
            // execute blocks the calling thread until response headers arrive, so download must
            // not run on the Android main thread.
            response = httpClient.newCall(request).execute();
            return new DownloadFileWriter(path, fileName,
                    resolveNameFromType).saveToFile(response);
        } finally {
            ResponseCloser.closeQuietly(response);
        }
    }
}
