/*
 * Qdas backend. init configures QHDevice, QHConfig and QHStatAgent in one sequence and calls
 * QHStatAgent.init only after every setting is applied. The instance methods forward errors and
 * events to QHStatAgent, and events are sent with ReportBean's common parameters added to their
 * map.
 */
package com.syvotia.report;

import android.content.Context;

import com.syvotia.base.BuildConfig;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.common.utils.DeviceUtils;
import com.syvotia.report.parameter.ReportBean;
import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.dalrira.lib.xutils.device.HeaderUtil;

import java.util.HashMap;
import java.util.Map;

class Qdas {

  private static final String TAG = "BReport_Qdas";

  public static void preInit(Context context) {

  }

  protected static void init(Context context) {
    String appKey = AppSpec.getQDASAppKey();
    // DEBUG here comes from the base module's BuildConfig, not from this app module's.
    QHDevice.init(appKey, "SysQS", 0, BuildConfig.DEBUG);
    QHConfig.setDataBaseName("SysQS");
    QHConfig.setAppkey(context, appKey);
    QHConfig.setDataGatherSwitch(context, 212351L);
    QHConfig.setVersionName(DeviceUtils.getVersionName(context));
    QHConfig.setFileNameUseAppkey(true);

    QHStatAgent.setLoggingEnabled(BuildConfig.DEBUG);
    QHStatAgent.setTags(context, HeaderUtil.getHeader(context));
    QHStatAgent.setChannel(context, DeviceUtils.getDeviceChannel());

    QHStatAgent.init(context);
    BLog.d(TAG, "init m2=" + QHStatAgent.getM2(context));
  }

  private static class Holder {
    private static final Qdas INSTANCE = new Qdas();
  }

  public static Qdas get() {
    return Holder.INSTANCE;
  }

  private Qdas() {}

  void onError(Context c, String errorMsg) {
    QHStatAgent.onError(c, errorMsg);
  }

  void onError(Context c, Throwable e) {
    QHStatAgent.onError(c, e.toString());
  }

  void onEvent(Context c, String eventId) {
    // An id-only event gets a fresh mutable map so the common parameters can still be added.
    onEvent(c, eventId, new HashMap<>());
  }

  void onEvent(Context c, String eventId, Map statMap) {
    if (statMap != null) {
      // putAll writes into the caller's map, so the common parameters remain in it after this
      // returns.
      statMap.putAll(ReportBean.getInstance(c).getCommonParameter());
    }
    BLog.d(TAG, "onEvent: eventId=" + eventId + ",maps=" + statMap);
    // The application context is passed instead of c.
    QHStatAgent.onEvent(c.getApplicationContext(), eventId, statMap,
            1, QHStatAgent.DataUploadLevel.L9,
            QHStatAgent.SamplingPlan.B);
  }
}
