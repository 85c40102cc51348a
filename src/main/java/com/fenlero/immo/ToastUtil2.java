/*
 * Shows short text messages through a caller-supplied ShowToastListener, a window-manager overlay
 * or the system Toast. showSingletonToast tries the listener first. When the listener is absent or
 * declines, showToast uses the overlay only if the screen is locked and overlay permission is
 * granted. Overlay texts are queued and drained on the main thread by the handler, which
 * reschedules itself every 2000 ms and reuses one TextView until the queue runs empty and the view
 * is removed.
 */
package com.fenlero.immo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norrinix.loader.R;
import com.norrinix.loader.ShowToastListener;

import java.util.LinkedList;

/**
 * 支持在全屏和应用界面下弹出【Toast】，如果不支持则走系统api弹出【Toast】
 */
public class ToastUtil2 {
    private static final String TAG = "ToastUtil";
    private static ToastUtil2 instance;
    private Context context;
    private TextView toastView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private LinkedList<String> messageQueue;
    private ShowToastListener listener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            String text = null;
            if (!messageQueue.isEmpty()) {
                text = pollMessage();
            }
            Logger.debug(TAG, "handle show toast message. text: " + text);
            if (TextUtils.isEmpty(text)) {
                removeToastView();
            } else {
                try {
                    showMsgToWindow(text);
                } catch (Throwable throwable) {
                    // If adding the overlay window fails, the same text is shown through the
                    // system Toast instead, and the view that was never added is dropped.
                    toastView = null;
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    Logger.debug(TAG, "handle show toast message. call Toast.makeText. text: " + text);
                    throwable.printStackTrace();
                }
                // Scheduled in both the overlay case and the fallback case, so the queue keeps
                // draining even when the overlay cannot be added.
                sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    private ToastUtil2(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.messageQueue = new LinkedList<>();
    }

    /**
     * Double-checked creation; only the first context given is used, and its application context
     * is kept.
     */
    public static ToastUtil2 getInstance(Context context) {
        if (instance == null) {
            synchronized (ToastUtil2.class) {
                if (instance == null) {
                    instance = new ToastUtil2(context);
                }
            }
        }
        return instance;
    }


    /**
     * Synchronized on the same instance as enqueueToast, so additions and removals on the list do
     * not interleave.
     */
    private synchronized String pollMessage() {
        return messageQueue.removeFirst();
    }


    private void showToast(String text) {
        if (ScreenLockHelper.isScreenLocked(context) && PermissionUtils2.checkSystemAlertPermission(context)) {
            Logger.debug(TAG, "[showToast] show Toast with window. text: " + text);
            enqueueToast(text);
        } else {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            Logger.debug(TAG, "[showToast] call Toast.makeText. text: " + text);
        }
    }

    /**
     * Does nothing when no overlay view exists; clearing toastView lets the next enqueueToast
     * restart the handler cycle.
     */
    void removeToastView() {
        Logger.debug(TAG, "removeToast");
        if (toastView != null) {
            windowManager.removeViewImmediate(toastView);
            toastView = null;
        }
    }


    public void setListener(ShowToastListener l) {
        this.listener = l;
    }

    /**
     * 创建Toast的布局并弹出提示
     */
    void showMsgToWindow(String text) {
        Logger.debug(TAG, "showMsgToWindow. text: " + text);
        // The first text creates and adds the view; later texts only change its text and reapply
        // the same layout params.
        if (toastView == null) {
            toastView = new TextView(context);
            toastView.setTextColor(Color.WHITE);
            int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.toast_horizontal_padding);
            int verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.toast_vertical_padding);
            toastView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            toastView.setBackground(context.getResources().getDrawable(R.drawable.reaper_bg_toast));
            toastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            toastView.setText(text);
            // The y offset is three times the horizontal padding, measured up from the bottom edge
            // because of the bottom gravity; for example, 60 px for a 20 px padding.
            layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, horizontalPadding * 3,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            windowManager.addView(toastView, layoutParams);
        } else {
            toastView.setText(text);
            windowManager.updateViewLayout(toastView, layoutParams);
        }
    }


    /**
     * Any Throwable from the listener or from either display path is logged and swallowed, so the
     * text may end up not shown at all.
     */
    public void showSingletonToast(String text) {
        try {
            if (listener != null) {
                if (listener.showToast(text)) {
                    Logger.debug(TAG, "[showSingletonToast] call ShowToastListener.showToast() success. text: " + text);
                } else {
                    Logger.debug(TAG, "[showSingletonToast] call ShowToastListener.showToast() failed. text: " + text);
                    showToast(text);
                }
            } else {
                Logger.debug(TAG, "[showSingletonToast] ShowToastListener is null. text: " + text);
                showToast(text);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "[showSingletonToast] Show singleton toast exception. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 将消息放入消息队列中，并等待UI线程消费消息
     */
    public synchronized void enqueueToast(String text) {
        messageQueue.add(text);
        // A message is sent only when no overlay view exists; while one is showing, the pending
        // delayed message picks the new text up.
        if (toastView == null) {
            Logger.debug(TAG, "send show toast message. text: " + text);
            handler.sendEmptyMessage(0);
        }
    }

}
