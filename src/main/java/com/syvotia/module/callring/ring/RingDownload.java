/*
 * Fetches a ringtone's audio file into the app's external ringtone directory and reports the local
 * path through DownloadCallback. startDownloadIfNeeded names the file from the bean's title, id
 * and URL suffix, and reports an existing file at once. Otherwise it builds a Retrofit client
 * whose base is derived from the URL and enqueues a GET. On success, saveToDisk writes the body to
 * the file before onDownload is called, and each failure path calls onFailure.
 * checkAndDeleteCacheRing trims a ringtone directory to its ten newest files while keeping the
 * ones set for either SIM slot.
 */
package com.syvotia.module.callring.ring;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syvotia.module.callshowbase.ring.RingBean;
import com.syvotia.module.callshowbase.ring.RingLocalApi;
import com.syvotia.module.callshowbase.ring.RingLocalApiImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class RingDownload {

    private final Context mContext;
    private final DownloadCallback mDownloadCallback;

    public RingDownload(Context context, DownloadCallback callback) {
        this.mContext = context;
        this.mDownloadCallback = callback;
    }

    /**
     * 检查缓存目录中的文件数量，如果多于 10 个文件，删除多余的铃声文件，仅保留最近下载的 10 个。
     * 注意：当前卡槽正在使用的铃声文件不会被删掉。
     */
    private void checkAndDeleteCacheRing(String ringDir) {
        final File ringFile = new File(ringDir);
        if (!ringFile.exists()) {
            return;
        }
        final File[] ringFileList = ringFile.listFiles();
        // With ten or fewer files nothing is deleted.
        if (ringFileList.length <= 10) {
            return;
        }
        final ArrayList<File> files = new ArrayList<>(Arrays.asList(ringFileList));
        // Sorting ascends by modification time, so the oldest files come first and are deleted
        // first.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {
                return Long.compare(file.lastModified(), t1.lastModified());
            }
        });

        // A slot without a ringtone gives a null path, which TextUtils.equals matches against no
        // file.
        RingLocalApi ringLocalApi = RingLocalApiImpl.getInstance(mContext);
        Uri ringtoneSim0 = ringLocalApi.getRingtoneBySlot(0);
        Uri ringtoneSim1 = RingLocalApiImpl.getInstance(mContext).getRingtoneBySlot(1);
        String dirSim0 = ringtoneSim0 != null ? ringtoneSim0.getPath() : null;
        String dirSim1 = ringtoneSim1 != null ? ringtoneSim1.getPath() : null;

        int index = 0;
        for (File item : files) {
            // index counts only deleted files, and the loop stops once length - 10 have been
            // removed. For example, with 13 files the three oldest files not in use go; a skipped
            // in-use file makes the next newer file take its place.
            if (index >= ringFileList.length - 10) {
                break;
            }
            if (TextUtils.equals(dirSim0, item.getAbsolutePath())) {
                continue;
            }
            if (TextUtils.equals(dirSim1, item.getAbsolutePath())) {
                continue;
            }

            item.delete();
            index ++;
        }
    }

    /**
     * 将网络响应结果写入本地对应的文件目录。
     */
    private boolean saveToDisk(ResponseBody body, String path) {
        // Invalid arguments return false before any file is created.
        if (body == null || path == null || path.isEmpty()) return false;
        try {
            InputStream is = null;
            byte[] buf = new byte[4096];
            int len;
            OutputStream fos = null;
            File file = new File(path);
            try {
                is = body.byteStream();
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                return true;
            } catch (IOException e) {
                // Removing the partial file matters because startDownloadIfNeeded treats any
                // existing file as a finished download.
                file.delete();
                return false;
            } finally {
                // An IOException from close reaches the outer catch, which returns false even
                // after the copy finished.
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 尝试去下载指定铃声。
     */
    public void startDownloadIfNeeded(RingBean ringBean) {
        // The file name is title plus id plus the URL text from its last dot; for example, title
        // "Rain", id 12 and a URL ending "x.mp3" give "Rain12.mp3".
        final String ringUrl = ringBean.getAudiourl();
        final String ringName = ringBean.getTitle() + ringBean.getId();
        final String ringDir = RingFileUtil.getRingtoneExternalFilesDir(mContext);

        String suffix = ringUrl.substring(ringUrl.lastIndexOf("."));
        final String ringFileName = ringName + suffix;
        // Names containing a separator, or equal to "." or "..", would point outside ringDir, so
        // they fail at once and synchronously.
        if (ringFileName.indexOf('/') >= 0 || ringFileName.indexOf(File.separatorChar) >= 0
                || ".".equals(ringFileName) || "..".equals(ringFileName)) {
            mDownloadCallback.onFailure();
            return;
        }
        final String localRingPath = ringDir + File.separator + ringFileName;

        File localCacheFile = new File(localRingPath);
        // Existence alone counts as a complete download, with no size or content check.
        if (localCacheFile.exists()) {
            // 铃声已经下载，直接使用本地文件
            mDownloadCallback.onDownload(ringUrl, localRingPath);
        } else {
            // 下载铃声
            final int comIndex = ringUrl.indexOf("com/");
            // Each branch ends with "/", which Retrofit's baseUrl requires. The full ringUrl
            // passed through @Url replaces the base anyway when it is absolute.
            final Uri ringUri = Uri.parse(ringUrl);
            String baseUrl = (ringUrl.startsWith("http://oss.kuyinyun.com/") ? "http://oss.kuyinyun.com/"
                    : comIndex >= 0 ? ringUrl.substring(0, comIndex + 4)
                    : ringUri.getScheme() + "://" + ringUri.getEncodedAuthority() + "/");
            // 设置 baseUrl 和转换器，创建服务后异步请求
            Retrofit.Builder builder = new Retrofit.Builder();
            // One fixed host prefix is kept as is. Otherwise the base is the URL up to and
            // including the first "com/", or the scheme and host when there is no "com/".
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(GsonConverterFactory.create());
            // A new Retrofit instance is built for each download. Without @Streaming the whole
            // body is buffered in memory before onResponse, which Retrofit delivers on the Android
            // main thread.
            builder.build()
                    .create(RetrofitService.class)
                    .downloadRing(ringUrl)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A non-2xx status or a failed write both end in onFailure.
                            if (response.isSuccessful() && saveToDisk(response.body(), localRingPath)) {
                                mDownloadCallback.onDownload(ringUrl, localRingPath);
                            } else {
                                mDownloadCallback.onFailure();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            mDownloadCallback.onFailure();
                        }
                    });
        }
    }

    /**
     * On the paths shown, each startDownloadIfNeeded call ends in exactly one of these: onDownload
     * with the original URL and local path, or onFailure.
     */
    public interface DownloadCallback {
        void onDownload(String url, String localPath);
        void onFailure();
    }

    private interface RetrofitService {
        @GET
        Call<ResponseBody> downloadRing(@Url String ringUrl);
    }

}
