/*
 * Two static helpers: one re-applies the current wallpaper bitmap to both the home and lock
 * screens unless Util.clearWallPaper already handled the reset; the other opens an activity that
 * hosts fragments, found by class name at runtime.
 */
package com.syvotia.module.calluser.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.util.Util;

public class CalluserUtil {

    private static final String TAG = "CalluserUtil";

    public static void resetCurrentSystemWallpaper(Context context) {
        if (context == null) {
            return;
        }
        //所以实现重置当前壁纸和重置系统壁纸
        if(Util.clearWallPaper()){
            return;
        }
        WallpaperManager manager = WallpaperManager.getInstance(context);
        Bitmap bitmap;
        try {
            // The cast fails for a wallpaper that is not a BitmapDrawable; any exception here ends
            // the reset without changing anything.
            BitmapDrawable drawable = (BitmapDrawable)manager.getDrawable();
            bitmap = drawable.getBitmap();
        } catch (Exception e) {
            SLog.e(TAG, "Exception : " + e);
            return;
        }
        // The setBitmap overload that takes a rect, backup flag and screen flags exists from API
        // 24 (N); on older versions nothing is written.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            try{
                int result = manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                SLog.d(TAG, "resetCurrentSystemWallpaper, result = " + result);
            } catch (Exception e){
                SLog.e(TAG, "Exception : " + e);
            }
        }
    }


    // 跳转到顶层 Fragment
    public static void gotoMainFragment(Activity activity, String fragmentName) {
        if (activity == null) {
            return;
        }
        try {
            ClassLoader classLoader = activity.getClassLoader();
            if (null != classLoader) {
                // Loaded by name at runtime, so no compile-time reference to that activity is
                // needed; if the class is absent, the exception is logged and nothing starts.
                Class fragmentLoaderActivityClass = classLoader.loadClass("com.syvotia.main.sample.FragmentLoaderActivity");
                Intent intent = new Intent(activity, fragmentLoaderActivityClass);
                // The fragment name travels under the extra key "flag", which the target activity
                // has to read.
                intent.putExtra("flag", fragmentName);
                activity.startActivity(intent);
            }
        } catch (ClassNotFoundException ex) {
            SLog.e(TAG, ex.toString());
        }
    }

}
