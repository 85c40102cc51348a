/*
 * Umeng backend. preInit calls UMConfigure.preInit with the app key and channel, and init
 * completes setup with automatic page collection. The instance methods forward errors and events
 * to MobclickAgent.
 */
package com.syvotia.report;

import android.content.Context;

import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.common.utils.CommonUtils;
import com.syvotia.report.parameter.ReportBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

class Umeng {
  private static final String TAG = "BReport_Umeng";

  public static void init(Context context) {
    UMConfigure.init(context, AppSpec.getUMengAppKey(),
            AppSpec.getAppChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
    UMConfigure.setLogEnabled(CommonUtils.isLogDebugMode());
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//开启页面采集
    UMConfigure.setProcessEvent(true);

    BLog.d(TAG, "init: ");
  }

  public static void preInit(Context context) {
    UMConfigure.preInit(context, AppSpec.getUMengAppKey(),AppSpec.getAppChannel());
  }

  private static class Holder {
    private static final Umeng INSTANCE = new Umeng();
  }

  public static Umeng get() {
    return Holder.INSTANCE;
  }

  private Umeng() {}

  void onError(Context c, String errorMsg) {
    MobclickAgent.reportError(c, errorMsg);
  }

  void onError(Context c, Throwable e) {
    // Unlike Qdas, this passes the Throwable itself rather than its text.
    MobclickAgent.reportError(c, e);
  }

  void onEvent(Context c, String eventId) {
    // A fresh map lets an id-only event still carry the common parameters.
    onEvent(c, eventId, new HashMap<>());
  }

  void onEvent(Context c, String eventId, Map map) {
    // Logged before this method adds the common parameters; they may already be present when Qdas
    // handled the same map first.
    BLog.d(TAG, "onEvent: eventId=" + eventId + ",maps=" + map);

    if (map != null) {
      map.putAll(ReportBean.getInstance(c).getCommonParameter());
    }
    MobclickAgent.onEventObject(c.getApplicationContext(), eventId, map);
  }
}
