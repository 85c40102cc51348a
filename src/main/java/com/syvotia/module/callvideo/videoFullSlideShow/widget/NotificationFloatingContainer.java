/*
 * Shows an incoming-call banner as an overlay window near the top of the screen, with the caller's
 * name, number and region/carrier text, plus answer and end-call buttons. One instance per process
 * is built from the application context by a holder class on the first getInstance() call. show()
 * stores the number and call type, looks up a name, fills the text views, builds fresh layout
 * params and adds the inflated layout to the WindowManager; hide() removes it again. Tapping the
 * banner opens CallVideoPhoneActivity with the stored number and type, answering does the same
 * after answering the call, and ending hangs up and hides. mShown records whether the layout is
 * currently added.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.ring.ContactHelper;
import com.syvotia.module.callshowbase.ring.VideoDBHelper;
import com.syvotia.module.callshowbase.util.ApplicationUtil;
import com.syvotia.module.callshowbase.util.PhoneNumberUtil;
import com.syvotia.module.callshowbase.util.ToastUtil;
import com.syvotia.module.callvideo.adhelper.UIUtils;
import com.syvotia.module.callvideo.videoFullSlideShow.CallVideoPhoneActivity;
import com.syvotia.module.callvideo.videoFullSlideShow.OngoingCall;

import java.lang.reflect.Field;

public class NotificationFloatingContainer extends FrameLayout {
    private static final String TAG = "CALL_VIDEO_PHONE_NotificationFloatingContainer";
    /**
     * Set only after addView succeeds and cleared only after removeView succeeds, so hide() does
     * nothing unless a show() really added the banner.
     */
    private boolean mShown = false;
    private Context mContext;
    private RelativeLayout mView;
    private TextView mNameView;
    private TextView mNumberView;
    private TextView mInfoView;
    private ImageView mAcceptView;
    private ImageView mEndCallView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Stay -1 and "" until show() runs; the click handlers read these fields when clicked, so they
     * always act on the latest show() call.
     */
    private int mCallType = -1;
    private String mPhoneNumber = "";
    /**
     * Static cache shared by all instances; getStatusBarHeight only does its reflective lookup
     * while this is still 0.
     */
    private static int mStatusBarHeight;

    public static NotificationFloatingContainer getInstance() {
        return SingleHolder.instance;
    }

    public NotificationFloatingContainer(Context context) {
        super(context);
        mContext = context;
        // Inflated with no parent, so mView is the root that goes into the WindowManager; the
        // container FrameLayout itself is not the view that gets added.
        mView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.callvideo_notification_view, null);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mStatusBarHeight = getStatusBarHeight(context);
        updateScreenSize();

        // 默认整体被点击事件
        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current elapsedRealtime is passed along as the start time of the activity
                // launch.
                CallVideoPhoneActivity.actionStart(mContext, mPhoneNumber, mCallType, SystemClock.elapsedRealtime());
            }
        });

        mNameView = (TextView)mView.findViewById(R.id.name_tv);
        mNumberView = (TextView)mView.findViewById(R.id.number_tv);
        mInfoView =  (TextView)mView.findViewById(R.id.info_tv);
        mAcceptView = (ImageView)mView.findViewById(R.id.get_call);
        mEndCallView =  (ImageView)mView.findViewById(R.id.end_call);
        // 接听电话事件
        mAcceptView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is answered before the activity starts, so the activity opens on a call
                // that is already answered.
                OngoingCall.getInstance().answer();
                CallVideoPhoneActivity.actionStart(mContext, mPhoneNumber, mCallType, SystemClock.elapsedRealtime());
            }
        });

        // 挂断电话事件
        mEndCallView .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OngoingCall.getInstance().hangup();
                hide();
            }
        });
    }

    /**
     * Null until the first show(); each show() replaces it with a new object.
     */
    public WindowManager.LayoutParams getWindowParams() {
        return mParams;
    }

    public void hide() {
        if(mShown) {
            Log.d(TAG, "hide_mVideoView");
            try {
                mWindowManager.removeView(mView);
                mShown = false;
            } catch (Exception e) {

            }
        }
    }

    public boolean isShown() {
        return mShown;
    }

    /**
     * An empty name hides the name line. An empty number leaves the number and info lines as they
     * were, so text from an earlier call can remain.
     */
    public void setPerson(String name, String number) {
        if(!TextUtils.isEmpty(name)) {
            mNameView.setText(name);
            mNameView.setVisibility(View.VISIBLE);
        } else {
            mNameView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(number)) {
            mNumberView.setText(number);
        }
        if(!TextUtils.isEmpty(number)) {
            String region = PhoneNumberUtil.getPhoneNumberRegion(number);
            String carrier = PhoneNumberUtil.getCarrierName(number);
            // Region and carrier are joined with no separator, e.g. region "A" and carrier "B"
            // give "AB", before simplifyPhoneInfo shortens it.
            String address = region + carrier;
            address = PhoneNumberUtil.simplifyPhoneInfo(address);
            mInfoView.setText(address);
        }
    }


    public void show(String incomingNumber, int callType) {
        // 来电类型为 9 时隐藏接听按钮
        if (callType == 9) {
            mAcceptView.setVisibility(View.GONE);
        } else {
            mAcceptView.setVisibility(View.VISIBLE);
        }
        this.mPhoneNumber = incomingNumber;
        this.mCallType = callType;

        String name = "";
        // With contact permission the name comes from the phone contacts; without it, from the
        // name stored with the chosen video in the video database.
        if (PermissionManager.getInstance().isContactEnabled(mContext)) {
            name = ContactHelper.getInstance().getContactName(mContext, incomingNumber);
        } else {
            name = VideoDBHelper.getInstance().getSelectVideoForContactsName(mContext, incomingNumber);
        }
        VideoDBHelper.getInstance().getSelectVideoWithDefault(mContext, incomingNumber);
        setPerson(name, incomingNumber);
        Log.d(TAG, "show incomingNumber=" + incomingNumber + " name=" + name);


        // New params on every show(), so no flags or offsets carry over from an earlier call.
        mParams = new WindowManager.LayoutParams();
        // From API 26 apps must use TYPE_APPLICATION_OVERLAY for overlay windows; older releases
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the banner pass to the windows behind it, so
        // the rest of the screen stays usable.
        mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                // 锁屏时也显示
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        ;
        mParams.x = 0;
        // With TOP gravity, y counts down from the screen top: a 72px status bar plus 20dp at
        // density 3 (60px) puts the banner at y = 132.
        mParams.y = mStatusBarHeight + UIUtils.dp2px(mContext, 20.0f);
        mParams.gravity = Gravity.TOP;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // If addView throws, the trace is printed and mShown stays false, so a later hide() will
        // not try to remove the view.
        try {
            mWindowManager.addView(mView, mParams);
            mShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The permission reminder is checked after the add attempt and is shown whenever overlay
        // permission is off.
        if(!PermissionManager.getInstance().isFloatEnabled(mContext)) {
            ToastUtil.showToastLong(mContext,"为保证正常使用来电秀视频，及拨打和接听电话功能，请到设置打开允许无双来电的:显示在其他应用的上层使用权限");
        }
    }

    /**
     * Reads the current display size in pixels; the constructor calls it once, and callers can
     * call it again after the display changes.
     */
    public void updateScreenSize() {
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    private static class SingleHolder {
        private static NotificationFloatingContainer instance = new NotificationFloatingContainer(ApplicationUtil.getApplication());
    }

    // 通过反射读取系统状态栏高度
    private static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        // If the lookup fails the cache stays 0, so the next call tries again, and the banner sits
        // only the 20dp margin below the top.
        if(mStatusBarHeight == 0) {
            try {
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                // The field holds the resource id of the status bar height dimension, which
                // getDimensionPixelSize turns into pixels for this device.
                x = Integer.parseInt(field.get(obj).toString());
                mStatusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return mStatusBarHeight;
    }
}
