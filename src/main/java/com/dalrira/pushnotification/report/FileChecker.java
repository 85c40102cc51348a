package com.dalrira.pushnotification.report;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes sure a push image is on disk, downloading it when it is missing.
 */
public class FileChecker {

    private final Context context;

    public FileChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True when localPath holds a non-empty file, already or after downloading url into it.
     */
    public boolean check(String url, String localPath) {
        File file = new File(localPath);
        if (file.length() > 0) {
            return true;
        }
        if (TextUtil.isEmpty(url) || !SystemUtil.isNetworkAvailable(context)) {
            return false;
        }
        File temp = new File(localPath + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.debug("FileChecker", "download " + url + " failed: " + connection.getResponseCode());
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.length() > 0 && temp.renameTo(file);
        } catch (Exception e) {
            Logger.error("FileChecker", "download " + url + " failed", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            temp.delete();
        }
    }
}
