/*
 * File helpers for ringtones: they resolve, and create if needed, either a public or an
 * app-specific ringtone directory, and they copy one file onto another byte for byte. Both
 * directory getters create the directory through checkOrMkdirs but ignore its result, so a
 * returned path may not exist.
 */
package com.syvotia.module.callring.ring;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RingFileUtil {

    private static final String TAG = "RingFileUtil";

    /**
     * Returns true for an existing directory; otherwise returns the mkdirs result, which is false
     * when creation fails or a plain file already occupies the path.
     */
    private static boolean checkOrMkdirs(File dir) {
        if (dir == null) {
            throw new IllegalArgumentException("checkOrMkdirs must NOT accept NULL file args");
        }

        if (dir.exists() && dir.isDirectory()) {
            return true;
        } else {
            return dir.mkdirs();
        }
    }

    /**
     * 拷贝文件，同名文件会被覆盖。
     */
    public static boolean copySdcardFile(String fromFile, String toFile) {
        // Any exception, such as a missing source, is logged and gives false. The loop stops when
        // read returns -1 at end of stream. The explicit close calls run again through
        // try-with-resources, which file streams tolerate.
        boolean result = false;
        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "copySdcardFile Exception : " + e);
            e.printStackTrace();
        }
        Log.d(TAG, "copySdcardFile result = " + result + " fromFile = " + fromFile + " toFile = " + toFile);
        return result;
    }

    /**
     * 获取铃声的存放目录。
     */
    public static String getRingtoneDir() {
        // Uses a named subfolder inside the shared public Ringtones directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "garvora");
        checkOrMkdirs(dir);
        return dir.getAbsolutePath();
    }

    /**
     * 获取铃声的存放目录。
     */
    public static String getRingtoneExternalFilesDir(Context context) {
        // An empty string is returned both for a null context and when external storage is
        // unavailable.
        if (context != null) {
            // getExternalFilesDir returns null when shared storage is unavailable.
            File dir = context.getExternalFilesDir("ringtone");
            if (dir == null) {
                return "";
            }
            checkOrMkdirs(dir);
            return dir.getAbsolutePath();
        }
        return "";
    }

}
