package com.syvotia.module.callshowbase.retrofit2.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * Request body of the content API, sent as JSON. Every request carries the public fields about the
 * app and device; list requests add the category id, the 0-based page and the page size, and the
 * ring search adds the keyword.
 */
public class PublicReqParam {

    private String pkg;
    private int vc;
    private String lang;
    private String model;
    private int sdk;

    private String id;
    private int page;
    private int size;
    private String keyword;

    public PublicReqParam(Context context) {
        pkg = context.getPackageName();
        try {
            vc = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            vc = 0;
        }
        lang = Locale.getDefault().toString();
        model = Build.MODEL;
        sdk = Build.VERSION.SDK_INT;
    }

    public PublicReqParam(Context context, String id, int page, int size) {
        this(context);
        this.id = id;
        this.page = page;
        this.size = size;
    }

    public PublicReqParam(Context context, String id, int page, int size, String keyword) {
        this(context, id, page, size);
        this.keyword = keyword;
    }
}
