package com.syvotia.report;

import android.content.Context;

import java.util.Map;

/**
 * Analytics entry point, obtained from BReport.get(). moduleId picks the module's report targets.
 */
public interface IBReport {

    void onError(Context context, int moduleId, String errorMsg);

    void onError(Context context, int moduleId, Throwable throwable);

    void onEvent(Context context, int moduleId, BReport.Event event);

    void onEvent(Context context, int moduleId, String id);

    void onEvent(Context context, int moduleId, String id, Map<String, String> map);

    @Deprecated
    void onEvent(Context context, BReport.Event event);

    @Deprecated
    void onEvent(Context context, String id);

    @Deprecated
    void onEvent(Context context, String id, Map<String, String> map);
}
