package com.syvotia.module.callshowbase.retrofit2;

import android.content.Context;
import android.content.pm.PackageManager;

import okhttp3.ResponseBody;
import retrofit2.Callback;

/**
 * Posts a JSON body to a content API path and hands the raw answer to a Retrofit callback (on the
 * main thread). The server is the one {@link Repository} uses.
 */
public class CallShowReqManager {

    private static CallShowReqManager sInstance;

    private Context mContext;

    public static synchronized CallShowReqManager getInstance() {
        if (sInstance == null) {
            sInstance = new CallShowReqManager();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public void request(String url, Callback<ResponseBody> callback, String json) {
        Repository repository = Repository.getInstance();
        repository.service().request(url, userAgent(), repository.getBody(json)).enqueue(callback);
    }

    /** "package/versionName" of the app; null (no header) until a context is set. */
    private String userAgent() {
        if (mContext == null) {
            return null;
        }
        String pkg = mContext.getPackageName();
        try {
            return pkg + "/" + mContext.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }
}
