package com.dalrira.pushnotification.report;

import android.content.Context;

import com.dalrira.pushnotification.PushController;
import com.dalrira.pushnotification.prefs.SharedPrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push statistics events. An event submitted before the push client is initialized waits in
 * preferences (at most MAX_PENDING, oldest dropped first) until flushPending sends it with the
 * client's ids. No report server is named in the SDK, so sending writes the event to the log.
 */
public class ReportHelper {

    private static final String TAG = "ReportHelper";
    private static final String FILE = "pushnotification.report";
    private static final String KEY_PENDING = "pending";
    private static final int MAX_PENDING = 50;
    private static final Object lock = new Object();

    public static void flushPending(Context context) {
        JSONArray pending;
        synchronized (lock) {
            pending = loadPending(context);
            SharedPrefsHelper.putString(context, FILE, KEY_PENDING, null);
        }
        for (int i = 0; i < pending.length(); i++) {
            try {
                send(pending.getJSONObject(i));
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        }
    }

    private static JSONArray loadPending(Context context) {
        String text = SharedPrefsHelper.getString(context, FILE, KEY_PENDING);
        if (!TextUtil.isEmpty(text)) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        }
        return new JSONArray();
    }

    private static void addPending(Context context, JSONObject event) {
        synchronized (lock) {
            JSONArray pending = loadPending(context);
            if (pending.length() >= MAX_PENDING) {
                pending.remove(0);
            }
            pending.put(event);
            SharedPrefsHelper.putString(context, FILE, KEY_PENDING, pending.toString());
        }
    }

    private static void send(JSONObject event) throws JSONException {
        PushController controller = PushController.getInstance();
        event.put("appid", controller.getAppIdNum());
        event.put("appkey", controller.getAppKey());
        event.put("clientid", controller.getClientId());
        Logger.info(TAG, "report " + event);
    }

    private abstract static class Event {
        private final String name;

        Event(String name) {
            this.name = name;
        }

        abstract void fill(JSONObject json) throws JSONException;

        public void submit(Context context) {
            try {
                JSONObject json = new JSONObject();
                json.put("event", name);
                json.put("time", System.currentTimeMillis());
                fill(json);
                if (PushController.getInstance().isInitialized()) {
                    send(json);
                } else {
                    addPending(context, json);
                }
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Shared fields of the show and click events: task, message, type, event name, status ("1"
     * done, "0" not) and the reason code of a failure.
     */
    private abstract static class TaskEvent extends Event {
        private final long taskId;
        private final String msgId;
        private final String type;
        private final String eventName;
        private final String status;
        private final String reason;

        TaskEvent(String name, long taskId, String msgId, String type, String eventName, String status, String reason) {
            super(name);
            this.taskId = taskId;
            this.msgId = msgId;
            this.type = type;
            this.eventName = eventName;
            this.status = status;
            this.reason = reason;
        }

        @Override
        void fill(JSONObject json) throws JSONException {
            json.put("taskid", taskId);
            json.put("msgid", msgId);
            json.put("type", type);
            json.put("eventname", eventName);
            json.put("status", status);
            json.put("reason", reason);
        }
    }

    public static class AppShowEvent extends TaskEvent {
        public AppShowEvent(long taskId, String msgId, String type, String eventName, String status, String reason) {
            super("app_show", taskId, msgId, type, eventName, status, reason);
        }
    }

    public static class AppClickEvent extends TaskEvent {
        public AppClickEvent(long taskId, String msgId, String type, String eventName, String status, String reason) {
            super("app_click", taskId, msgId, type, eventName, status, reason);
        }
    }

    public static class AppRegisterEvent extends Event {
        public AppRegisterEvent() {
            super("app_register");
        }

        @Override
        void fill(JSONObject json) {
        }
    }

    public static class AppGetEvent extends Event {
        private final String msgId;
        private final String status;

        public AppGetEvent(String msgId, String status) {
            super("app_get");
            this.msgId = msgId;
            this.status = status;
        }

        @Override
        void fill(JSONObject json) throws JSONException {
            json.put("msgid", msgId);
            json.put("status", status);
        }
    }

    public static class AppStopEvent extends Event {
        private final String msgId;
        private final String status;
        private final String reason;

        public AppStopEvent(String msgId, String status, String reason) {
            super("app_stop");
            this.msgId = msgId;
            this.status = status;
            this.reason = reason;
        }

        @Override
        void fill(JSONObject json) throws JSONException {
            json.put("msgid", msgId);
            json.put("status", status);
            json.put("reason", reason);
        }
    }
}
