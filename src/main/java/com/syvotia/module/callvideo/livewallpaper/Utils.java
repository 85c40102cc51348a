package com.syvotia.module.callvideo.livewallpaper;

import android.util.Log;

public class Utils {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
