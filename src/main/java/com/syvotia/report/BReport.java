/*
 * Routes module analytics events and errors to Qdas and, when AppSpec enables it, to Umeng.
 * preInit must run first: it fixes sUmengEnable, builds each module's report mask in sReportType
 * and turns on deferral. Calls made before init are therefore queued in DeferTask. init starts the
 * backends once and replays the queue. Each public method wraps its work in a Runnable that checks
 * its input and sends to the backends chosen by the module mask. The deprecated overloads choose
 * by the id text instead.
 */
package com.syvotia.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.syvotia.base.utils.ModuleUtils;
import com.syvotia.common.IModuleInit;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.config.FeatureConfig;
import com.syvotia.config.constant.ConfigData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Keep
public class BReport implements IBReport {

  private static final String TAG = "BReport";
  /**
   * Guards init so the backends are started and the deferred queue is replayed at most once.
   */
  private static volatile boolean sIsInit = false;
  private static boolean sUmengEnable;

  /**
   * Shared queue of reporting Runnables. It holds tasks only between preInit and init; at other
   * times tasks run at once.
   */
  private static DeferTask mDeferTask = new DeferTask();

  /**
   * Maps a module id to a bit mask: bit 0x01 sends to Qdas and bit 0x10 sends to Umeng. Only
   * initReportType fills it.
   */
  private static HashMap<Integer, Integer> sReportType = new HashMap<>();

  private static class Holder {
    private static final IBReport INSTANCE = new BReport();

  }

  private BReport() {}

  private void checkEventId(String id) {
    if (BLog.LOG_SWITCH && !id.contains("_")) {
      BLog.e(TAG, "上报的事件id必现已module名+下划线开头，如weather_click, 请修改打点事件命名:" + id);
    }
  }

  public static IBReport get() {
    return Holder.INSTANCE;
  }

  public static void init(Context context) {
    BLog.d(TAG, "init: ");

    if (!sIsInit) {
      // The flag is set before the backends start, so any later call returns without restarting
      // them or replaying the queue.
      sIsInit = true;

      BLog.d(TAG, "init: sUmengEnable=" + sUmengEnable);
      if (sUmengEnable) {
        Umeng.init(context);
      }
      Qdas.init(context);

      // Runs after both backends are initialised, so queued Runnables reach SDKs that are ready.
      // This also clears deferral, so later calls run at once.
      mDeferTask.excuteAll(context);
    }
  }

  /**
   * 每个模块的上报逻辑
   * @param context
   */
  private static void initReportType(Context context) {
    for (IModuleInit module : ModuleUtils.getAllModules(context)) {
      // The key comes from the upper-cased module name; for example, a module named callshow reads
      // REPORT_TYPE_CALLSHOW.
      String key = "REPORT_TYPE_" + ConfigData.getModuleName(module.getModuleId()).toUpperCase();
      String localConfig = Config.getReportTypeLocal(key);
      String config = FeatureConfig.getFeatureConfig(key, localConfig);
      BLog.d(TAG, "initReportType, key=" + key + ", localConfig=" + localConfig + ", feature=" + config);
      // Mask choice: "0" gives 1 (Qdas only). "1" gives 17 (0x11, both backends) when Umeng is
      // enabled. Any other value gives 16 (0x10, Umeng only) when Umeng is enabled. With Umeng
      // disabled, every case stays at 1.
      int type = 1;
      if (!"0".equals(config)) {
        if ("1".equals(config)) {
          if (sUmengEnable) {
            type = 17;
          }
        } else {
          if (sUmengEnable) {
            type = 16;
          }
        }
      }

      sReportType.put(module.getModuleId(), type);
    }
  }

  private boolean isReportQdas(int moduleId) {
    boolean qdas;
    // A module missing from sReportType, for example because preInit never ran, is logged and
    // reported to neither backend.
    if (sReportType.containsKey(moduleId)) {
      qdas = ((sReportType.get(moduleId) & 0x01) == 0x01);
    } else {
      BLog.e(TAG, "isReportQdas, moduleId=" + moduleId + " invalid");
      qdas = false;
    }

    return qdas;
  }

  @Deprecated
  private boolean isReportQdas(String id) {
    // Ids containing News_ or VdoFd_ always go to Qdas, and any id goes to Qdas when Umeng is off.
    return id.contains("News_") || id.contains("VdoFd_") || !sUmengEnable;
  }

  private boolean isReportUmeng(int moduleId) {
    boolean umeng;
    if (sReportType.containsKey(moduleId)) {
      umeng = ((sReportType.get(moduleId) & 0x10) == 0x10);
    } else {
      BLog.e(TAG, "isReportUmeng, moduleId=" + moduleId + " invalid");
      umeng = false;
    }

    return umeng;
  }

  @Deprecated
  private boolean isReportUmeng(String id) {
    // This is the exact complement of the string isReportQdas, so each id goes to exactly one
    // backend. For example, weather_click with Umeng on goes only to Umeng.
    return !(id.contains("News_") || id.contains("VdoFd_")) && sUmengEnable;
  }

  public static void preInit(Context context) {
    // Must be set before initReportType, which reads it to pick the masks.
    sUmengEnable = AppSpec.useUMengReport();
    initReportType(context);

    if (sUmengEnable) {
      Umeng.preInit(context);
    }
    Qdas.preInit(context);
    // From here until init, report calls are queued instead of run, or dropped once the queue is
    // full.
    mDeferTask.setDefered(true);
  }

  @Override
  public void onError(Context context, final int moduleId, String errorMsg) {
    mDeferTask.excuteTask(context, new Runnable() {
      @Override
      public void run() {
        if (TextUtils.isEmpty(errorMsg)) {
          return;
        }

        final String detailInfo = this.getClass().getName() + ": " + errorMsg;
        BLog.i(TAG, "onError moduleId=" + moduleId + ",errorMsg=" + detailInfo);

        if (isReportQdas(moduleId)) {
          Qdas.get().onError(context, detailInfo);
        }
        if (isReportUmeng(moduleId)) {
          Umeng.get().onError(context, detailInfo);
        }
      }
    });
  }

  @Override
  public void onError(Context context, final int moduleId, Throwable throwable) {
    mDeferTask.excuteTask(context, new Runnable() {
      @Override
      public void run() {
        BLog.i(TAG, "onError moduleId=" + moduleId + ",throwable=" + throwable);
        if (throwable == null) {
          return;
        }

        if (isReportQdas(moduleId)) {
          // Qdas receives only throwable.toString(), while Umeng below receives the Throwable
          // itself.
          Qdas.get().onError(context, throwable.toString());
        }
        if (isReportUmeng(moduleId)) {
          Umeng.get().onError(context, throwable);
        }
      }
    });
  }

  @Override
  public void onEvent(Context context, final int moduleId, final Event event) {
    mDeferTask.excuteTask(context, new Runnable() {
      @Override
      public void run() {
        BLog.i(TAG, "onEvent moduleId=" + moduleId + ",event=" + event);
        if (event == null) {
          return;
        }

        checkEventId(event.id);

        if (isReportQdas(moduleId)) {
          // event.attrs is passed by reference, so the backends add the common parameters into the
          // Event's own map.
          Qdas.get().onEvent(context, event.id, event.attrs);
        }
        if (isReportUmeng(moduleId)) {
          Umeng.get().onEvent(context, event.id, event.attrs);
        }
      }
    });
  }

  @Override
  public void onEvent(Context context, final int moduleId, final String id) {
    mDeferTask.excuteTask(context, new Runnable() {
      @Override
      public void run() {
        BLog.i(TAG, "onEvent moduleId=" + moduleId + ",eventId=" + id);

        if (TextUtils.isEmpty(id)) {
          return;
        }

        checkEventId(id);
        if (isReportQdas(moduleId)) {
          Qdas.get().onEvent(context, id);
        }
        if (isReportUmeng(moduleId)) {
          Umeng.get().onEvent(context, id);
        }
      }
    });
  }

  @Override
  public void onEvent(Context context, final int moduleId, final String id, final Map<String, String> map) {
    mDeferTask.excuteTask(context, new Runnable() {
      @Override
      public void run() {
        BLog.i(TAG, "onEvent moduleId=" + moduleId + ",eventId=" + id + ",map=" + map);

        // An event without attributes is dropped here; such events go through the id-only
        // overload.
        if (map == null || map.isEmpty()) {
          return;
        }

        checkEventId(id);

        if (isReportQdas(moduleId)) {
          // Qdas runs first and adds the common parameters into map, so Umeng gets a map that
          // already holds them. The map must accept putAll.
          Qdas.get().onEvent(context, id, map);
        }
        if (isReportUmeng(moduleId)) {
          Umeng.get().onEvent(context, id, map);
        }
      }
    });
  }

  @Override
  @Deprecated
  public void onEvent(Context context, final Event event) {
    mDeferTask.excuteTask(context, new Runnable() {
      @Override
      public void run() {
        BLog.i(TAG, "onEvent event=" + event);
        if (event == null) {
          return;
        }

        checkEventId(event.id);

        // Here the backend is chosen from the id text, not from sReportType.
        if (isReportQdas(event.id)) {
          Qdas.get().onEvent(context, event.id, event.attrs);
        }
        if (isReportUmeng(event.id)) {
          Umeng.get().onEvent(context, event.id, event.attrs);
        }
      }
    });
  }

  @Override
  @Deprecated
  public void onEvent(Context context, final String id) {
    mDeferTask.excuteTask(context, new Runnable() {
      @Override
      public void run() {
        BLog.i(TAG, "onEvent eventId=" + id);

        if (TextUtils.isEmpty(id)) {
          return;
        }

        checkEventId(id);

        if (isReportQdas(id)) {
          Qdas.get().onEvent(context, id);
        }
        if (isReportUmeng(id)) {
          Umeng.get().onEvent(context, id);
        }
      }
    });
  }

  @Override
  @Deprecated
  public void onEvent(Context context, final String id, final Map<String, String> map) {
    mDeferTask.excuteTask(context, new Runnable() {
      @Override
      public void run() {
        BLog.i(TAG, "onEvent eventId=" + id + ",map=" +map);

        if (map == null || map.isEmpty()) {
          return;
        }

        checkEventId(id);

        if (isReportQdas(id)) {
          Qdas.get().onEvent(context, id, map);
        }
        if (isReportUmeng(id)) {
          Umeng.get().onEvent(context, id, map);
        }
      }
    });
  }

  static class DeferTask {

    /**
     * Tasks wait here in call order, and excuteAll runs them in that order on the caller's thread.
     */
    private ArrayList<Runnable> mTask = new ArrayList<>(MAX);
    private boolean defered;

    private static final int MAX = 100;

    public void excuteAll(Context context) {
      for (Runnable runnable : mTask) {
        runnable.run();
      }

      defered = false;

      mTask.clear();
    }

    public void excuteTask(Context context, Runnable runnable) {
      // The size cap is checked before the queue-or-run choice. While deferred, the list grows to
      // 101 entries because the add at size 100 passes; after that, further tasks are neither
      // queued nor run.
      if (mTask.size() > MAX) {
        return;
      }

      if (defered) {
        mTask.add(runnable);
      } else {
        runnable.run();
      }
    }

    public void setDefered(boolean defered) {
      this.defered = defered;
    }
  }

  public static final class Event {
    private final String id;
    private HashMap<String, String> attrs;

    private Event(String id, HashMap<String, String> attrs) {
      this.id = id;
      this.attrs = attrs != null ? attrs : new HashMap<>();
    }

    public static final class Builder {
      private String id;
      private HashMap<String, String> attrs;

      public Builder(String eventId) {
        this.id = eventId;
      }

      public Builder addAttrs(String key, String value) {
        // The map is created on first use. An Event built with no attributes gets an empty map
        // from the Event constructor.
        if (attrs == null) {
          attrs = new HashMap<>();
        }
        attrs.put(key, value);
        return this;
      }

      public Event build() {
        return new Event(id, attrs);
      }
    }

    @Override
    public String toString() {
      return "Event{" +
              id +
              " attrs(" + attrs + ")"
              + '}';
    }
  }
}
