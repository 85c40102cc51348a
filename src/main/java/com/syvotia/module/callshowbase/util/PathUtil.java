package com.syvotia.module.callshowbase.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class PathUtil {

    /** App-specific external folder of downloaded and made videos used as call show or wallpaper. */
    public static String getVideoWallpaperExternalFilesDir(Context context) {
        return getExternalFilesDir(context, "video_wallpaper");
    }

    /** App-specific external folder of videos made from share links. */
    public static String getVideoCreationExternalFilesDir(Context context) {
        return getExternalFilesDir(context, "video_creation");
    }

    public static boolean isFileExsist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    private static String getExternalFilesDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            // no external storage: keep the files in internal storage
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
