package com.syvotia.module.callshowbase.videocache;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Cache of network videos on disk. A video is fetched whole into a temporary file and renamed
 * when complete, so a cached file is always a full copy; until then the player gets the network
 * url itself.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final int TIMEOUT_MS = 15000;

    private final File mCacheDir;

    public HttpProxyCacheServer(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    /** The url to play: the cached file when the whole video is here, else the url itself. */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        return file.exists() ? file.getAbsolutePath() : url;
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    /**
     * Fetches the video into the cache, stopping early when the thread is interrupted. True when
     * the whole video is cached.
     */
    public boolean cache(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || isCached(url)) {
            return isCached(url);
        }
        File target = getCacheFile(url);
        File temp = new File(target.getPath() + ".download");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "cache " + url + " : HTTP " + connection.getResponseCode());
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                }
            }
            return temp.renameTo(target);
        } catch (IOException e) {
            Log.w(TAG, "cache " + url + " : " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            temp.delete();
        }
    }

    private File getCacheFile(String url) {
        return new File(mCacheDir, md5(url) + ".mp4");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
