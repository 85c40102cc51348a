package com.liulishuo.filedownloader.l;

import android.annotation.SuppressLint;
import android.content.Context;

public class a_2 {

    @SuppressLint("StaticFieldLeak")
    private static Context a;

    public static Context a() {
        return a_2.a;
    }

    public static void a(Context context) {
        a_2.a = context;
    }
}
