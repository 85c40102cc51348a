package com.syvotia.module.callshowbase.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.syvotia.module.calluser.utils.CalluserUtil;

import java.io.File;
import java.util.Locale;

public class Util {
    private static final String TAG = "Util";

    /** Folder of the content API's response cache. */
    public static File getDataFile(Context context) {
        return context.getCacheDir();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Version code of the installed package, or 0 when it is not installed. */
    public static long getVerCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A phone of the vendor's own brand. */
    public static boolean is360Brand() {
        return "360".equalsIgnoreCase(Build.BRAND) || "qiku".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isLanguageZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equalsIgnoreCase(locale.getLanguage());
    }

    /**
     * Removes this app's live wallpaper, which puts the system's default wallpaper back. False when
     * the current wallpaper is not this app's or could not be cleared.
     */
    public static boolean clearWallPaper() {
        Context context = ApplicationUtil.getApplication();
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            WallpaperInfo info = manager.getWallpaperInfo();
            if (info == null || !context.getPackageName().equals(info.getPackageName())) {
                return false;
            }
            manager.clear();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "clearWallPaper : " + e);
            return false;
        }
    }

    public static void resetCurrentSystemWallpaper(Context context) {
        CalluserUtil.resetCurrentSystemWallpaper(context);
    }
}
