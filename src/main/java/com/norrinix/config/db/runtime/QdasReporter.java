/*
 * Records incoming statistics events in local provider tables while the shared
 * PropertyContract.propertySwitch is on. report is the entry for events: it drops unknown types,
 * sends ad_request ErrorStatEvents to the request table, passes ad_request_info RequestStatEvents
 * through AdRuntimeInfoDao into the runtime info table, and writes the other accepted types to the
 * event table with a per-type extra JSON from buildExtra. report and clearAll are both
 * synchronized on the class, so their writes and clears do not interleave.
 */
package com.norrinix.config.db.runtime;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenlero.immo.ActionStatEvent;
import com.fenlero.immo.DisplayStatEvent;
import com.fenlero.immo.ErrorStatEvent;
import com.fenlero.immo.Logger;
import com.fenlero.immo.RenderStatEvent;
import com.fenlero.immo.RequestStatEvent;
import com.fenlero.immo.StatEvent;

/**
 * 接收 QDAS 事件信息，并进行本地存储
 */
public class QdasReporter { // NOSONAR
    private static final String TAG = "QdasInfoImpl";

    /**
     * 清除所有的Qdas数据
     */
    public static synchronized void clearAll(Context context) {
        // Clears both the request table and the event table; exceptions from the resolver are not
        // caught here and reach the caller.
        ContentResolver cr = context.getContentResolver();
        cr.delete(PropertyContract.QDAS_AD_REQUEST_URI, null, null);
        cr.delete(PropertyContract.QDAS_AD_EVENT_URI, null, null);
    }

    /**
     * 填充QdasInfo 关键字 qdasAdEvent
     * @param action 事件类型
     */
    private static void insertAdEvent(Context context, String action, StatEvent statEvent) {
        try {
            // The event parameters must contain an AdParam object; if it is absent, reading
            // ad_uuid throws, the catch logs it, and no row is written.
            JSONObject params = statEvent.getJsonParams();
            JSONObject AdParam = params.getJSONObject("AdParam");
            Uri uri = PropertyContract.QDAS_AD_EVENT_URI;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // The time column holds the clock at storage, in milliseconds.
            values.put("time", System.currentTimeMillis());
            values.put("action", action);
            values.put("uuid", AdParam.getString("ad_uuid"));
            String extra = buildExtra(action, statEvent);
            values.put("extra", extra);
            resolver.insert(uri, values);
            Logger.debug(TAG, "insert completed");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "RuntimeInfoImpl insert error:" + e.getMessage());
        }
    }

    /**
     * 根据事件类型拼装 extra 列数据 json 串
     *
     * @param stattype 事件类型
     * @param statEvent 事件数据
     * @return json 串
     */
    private static String buildExtra(String stattype, StatEvent statEvent) {
        JSONObject extra = new JSONObject();
        // Only ad_display, ad_action and ad_render add keys, and only when the event is of the
        // matching subclass; ad_click, app_ad_display and mismatched subclasses yield an empty
        // object, serialized as "{}".
        if (stattype.equals("ad_display")) {
            if (statEvent instanceof DisplayStatEvent) {
                DisplayStatEvent event = (DisplayStatEvent) statEvent;
                extra.put("result", event.getResult());
                extra.put("reason", event.getReason());
            }
        } else if (stattype.equals("ad_click")) {

        } else if (stattype.equals("ad_action")) {
            if (statEvent instanceof ActionStatEvent) {
                ActionStatEvent event = (ActionStatEvent) statEvent;
                extra.put("act_type", event.getActType());
            }
        } else if (stattype.equals("ad_render")) {
            if (statEvent instanceof RenderStatEvent) {
                RenderStatEvent event = (RenderStatEvent) statEvent;
                extra.put("result", event.getResult());
                extra.put("reason", event.getReason());
                extra.put("code", event.getCode());
            }
        } else if (stattype.equals("app_ad_display")) {

        }
        return extra.toJSONString();
    }

    /**
     * 上报广告请求相关信息(保存到QDAS广告请求表)
     * @param requestStatEvent 广告请求参数
     */
    private static void sendRequestInfo(Context context, RequestStatEvent requestStatEvent) {
        // A null detail makes reportRequestInfo store its fixed default detail string.
        reportRequestInfo(context, requestStatEvent, null);
    }

    /**
     * 上报广告请求相关信息(保存到QDAS广告请求表)
     * @param requestStatEvent 广告请求参数
     */
    public static void reportRequestInfo(Context context, RequestStatEvent requestStatEvent, String detail) {
        // Builds an AdRuntimeInfo from the event's position id and request id with the current
        // time and inserts it straight through AdRuntimeInfoDao; this public path does not consult
        // propertySwitch. An empty or null detail is replaced by a fixed default string.
        try {
            AdRuntimeInfo baseComponentInfo = new AdRuntimeInfo();
            baseComponentInfo.setAdPosition(requestStatEvent.getPosId());
            baseComponentInfo.setAdRequestId(requestStatEvent.getRequestId());
            baseComponentInfo.setAdRequestTime(String.valueOf(System.currentTimeMillis()));
            baseComponentInfo.setAdResultDetail(TextUtils.isEmpty(detail) ? "com.reaper.diagnosis" : detail);
            AdRuntimeInfoDao impl = new AdRuntimeInfoDao(context);
            impl.insert(baseComponentInfo);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * 根据广告请求事件信息，生成广告请求参数，保存到 QDAS 广告请求表
     * @param statEvent 广告请求事件信息
     */
    private static void insertAdRequest(Context context, ErrorStatEvent statEvent) {
        try {
            // Request id and uuid from AdParam get their own columns, and the full AdParam JSON
            // text goes into the ad column.
            JSONObject params = statEvent.getJsonParams();
            JSONObject AdParam = params.getJSONObject("AdParam");
            Uri uri = PropertyContract.QDAS_AD_REQUEST_URI;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("time", System.currentTimeMillis());
            values.put("request_id", AdParam.getString("ad_request_id"));
            values.put("uuid", AdParam.getString("ad_uuid"));
            values.put("ad", AdParam.toString());
            resolver.insert(uri, values);
            Logger.debug(TAG, "insert completed");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "RuntimeInfoImpl insert error:" + e.getMessage());
        }
    }

    /**
     * 上报 QDAS 事件数据
     * @param eventType qdas 事件类型
     * @param statEvent qdas 事件数据
     */
    public static synchronized void report(Context context, String eventType, StatEvent statEvent) {
        // A switch value of 0 drops every event before any other check, so nothing is stored until
        // the switch is set through RuntimeInfoManager.
        if (PropertyContract.propertySwitch == 0) {
            Logger.debug(TAG, "Ignore insert qdas info.");
            return;
        }
        // A null context or event is ignored; eventType itself must be non-null, since the type
        // filter below calls equals on it.
        if (context == null || statEvent == null) {
            return;
        }
        // 仅对广告请求、请求信息、曝光、点击、行为、渲染和应用广告曝光进行处理，其它类型不做处理
        if (!eventType.equals("ad_request")
                && !eventType.equals("ad_request_info")
                && !eventType.equals("ad_display")
                && !eventType.equals("ad_click")
                && !eventType.equals("ad_action")
                && !eventType.equals("ad_render")
                && !eventType.equals("app_ad_display")
        ) {
            return;
        }
        // 广告请求
        if (eventType.equals("ad_request")) {
            // ad_request is stored only for an enabled ErrorStatEvent; any other subclass arriving
            // under this type is dropped without a log line.
            if (statEvent instanceof ErrorStatEvent) {
                ErrorStatEvent event = (ErrorStatEvent) statEvent;
                if (event.isEnabled()) {
                    insertAdRequest(context, event);
                }
            }
        } else if (eventType.equals("ad_request_info")) {
            // 广告请求信息，其中包含广告位 id 和请求 id
            if (statEvent instanceof RequestStatEvent) {
                RequestStatEvent event = (RequestStatEvent) statEvent;
                if (event.isEnabled()) {
                    sendRequestInfo(context, event);
                }
            }
        } else {
            // The five remaining accepted types all go to the event table; buildExtra decides per
            // type what the extra column holds.
            insertAdEvent(context, eventType, statEvent);
        }
    }
}
