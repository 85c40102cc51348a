/*
 * A dialog anchored to the bottom of the screen applies a chosen video as call show and sets how
 * the call sounds. It uses two pairs of views as radio choices, held in their selected state: all
 * contacts or special contacts, and the video's sound or the phone's ring. onClick swaps each pair
 * and opens the contact picker. The confirm button reports the choices, checks five permissions,
 * then either requests them or stores the default-contact video and opens the success screen. One
 * shared instance comes from getInstance, and a local broadcast can reset the contact choice. Call
 * setVideo before confirming or opening the picker.
 */
package com.syvotia.module.callvideo.videoFullSlideShow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.activity.SettingsCompletedActivity;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.report.ReportEvent;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.ring.VideoDBHelper;
import com.syvotia.module.callshowbase.util.StringUtil;
import com.syvotia.module.callvideo.CallVideoPageBean;
import com.syvotia.module.callvideo.videoFullSlideShow.service.CallVideoPhoneListenService;
import com.syvotia.module.callvideo.videoFullSlideShow.specialContactsList.CallVideoContactsListActivity;

/**
 * bottom dialog for applying a video as call show and ringtone
 */
public class VideoPopupWindow extends AlertDialog implements View.OnClickListener {
    private final String TAG = "VideoPopupWindow";
    private View call_video_show;

    private View call_video_music;

    private View call_special_contact;

    private View video_contact_confirm;

    private View call_phone_ring;

    private Context mContext;
    //控制窗体是否设置成铃声  默认设置成铃声
    private boolean mSetRingtone = true;

    private View close_btn;
    /**
     * Contact key passed to VideoDBHelper.setSelectVideo when the all-contacts option is
     * confirmed.
     */
    private String mDefaultContact = "unknown";//默认
    private String mContact = "unknown";//默认
    /**
     * Starts empty, so the intent extras carry an empty string until setVideo runs, while
     * mVideoPath stays null until then.
     */
    private String mGifPath = "";

    private String mVideoPath;

    /**
     * Request code handed to SettingsCompletedActivity.start when the success screen opens.
     */
    public static final int REQUEST_ID_SETTINGS_COMPLETED_ACTIVITY = 11111;

    /**
     * Shared dialog from getInstance. dismiss() resets it, and so does a window detach while it
     * still holds this dialog, so the next getInstance builds a fresh one.
     */
    private static VideoPopupWindow sINSTANCE;

    /**
     * Whoever creates the instance first fixes the context. Later callers with a different context
     * still get that same dialog until dismiss() or removal of its window clears it.
     */
    public static VideoPopupWindow getInstance(Context context) {
        // The outer check skips the lock once a dialog exists. The inner check under the class
        // lock stops a second caller that also saw null from building another.
        if (sINSTANCE == null) {
            synchronized (VideoPopupWindow.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new VideoPopupWindow(context);
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * Each instance registers its receiver here, and it is unregistered in dismiss() or when the
     * dialog's window is detached.
     */
    public VideoPopupWindow(Context context) {
        super(context);
        mContext = context;
        // Registering here keeps the receiver live even before show(). Both dismiss() and
        // onDetachedFromWindow unregister it, so the second attempt must be tolerated.
        registerReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero decor padding lets the content span the full window width.
        View decor = getWindow().getDecorView();
        decor.setPadding(0, 0, 0, 0);

        setContentView(R.layout.callvideo_layout_popupwindow);
        // Applied after setContentView so the layout, bottom gravity and immersive flags take
        // effect on the inflated window.
        hideNavigationBar();
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        call_video_show = findViewById(R.id.call_video_show);
        call_special_contact = findViewById(R.id.call_special_contact);
        call_video_music = findViewById(R.id.call_video_music);
        call_phone_ring = findViewById(R.id.call_phone_ring);
        video_contact_confirm = findViewById(R.id.video_contact_confirm);
        close_btn = findViewById(R.id.close_btn);
        close_btn.setOnClickListener(this);

        // Defaults are all contacts plus the video's sound; special contacts and phone ring start
        // unselected.
        call_video_show.setSelected(true);
        call_video_music.setSelected(true);

        call_video_show.setOnClickListener(this);
        call_special_contact.setOnClickListener(this);
        call_video_music.setOnClickListener(this);
        call_phone_ring.setOnClickListener(this);

        video_contact_confirm.setOnClickListener(this);
    }

    //重新获得焦点时再次隐藏NavigationBar
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss(). onDetachedFromWindow calls it again, and that repeat is
        // caught inside unRegisterReceiver.
        unRegisterReceiver();
        // Cleared without an identity check, unlike onDetachedFromWindow.
        sINSTANCE = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegisterReceiver();
        // The identity check keeps a detach of an older dialog from dropping a newer shared
        // instance.
        if (sINSTANCE == this) {
            sINSTANCE = null;
        }
    }

    private void hideNavigationBar() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // A transparent background, full width, wrapped height and bottom gravity make the dialog
        // sit as a bottom sheet.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Without FLAG_DIM_BEHIND the screen behind the dialog stays undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // IMMERSIVE_STICKY lets a swipe show the navigation bar briefly before it hides again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    @Override
    public void onClick(View v) {
        // Each pair acts like a radio group. Clicking the selected member does nothing. Clicking
        // the other member selects it and clears its partner; for example, tapping phone ring
        // while video sound is selected flips both.
        int id = v.getId();
        if (id == R.id.call_video_show) {
            if (call_video_show.isSelected()) {
                return;
            }
            call_video_show.setSelected(true);
            call_special_contact.setSelected(false);

        } else if (id == R.id.call_special_contact) {
            // The cast requires the dialog to have been built with an Activity context. Without
            // contact permission the click only requests it and leaves the selection as it is.
            if (!PermissionManager.getInstance().isContactEnabled(mContext)) {
                PermissionManager.getInstance().requestContact((Activity) mContext);
                return;
            }
            // Unlike the other choices, tapping special contacts while it is already selected
            // still opens the picker again.
            if (!call_special_contact.isSelected()) {
                call_special_contact.setSelected(true);
                call_video_show.setSelected(false);
            }
            /**
             * 跳转到联系人选择界面
             */
            Intent contactListIntentTmp = new Intent(mContext, CallVideoContactsListActivity.class);
            contactListIntentTmp.putExtra("key_video_path", mVideoPath);
            contactListIntentTmp.putExtra("key_gif_path", mGifPath);

            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(mContext instanceof Activity)) {
                contactListIntentTmp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(contactListIntentTmp);

        } else if (id == R.id.call_video_music) {
            if (call_video_music.isSelected()) {
                return;
            }
            call_video_music.setSelected(true);
            call_phone_ring.setSelected(false);

        } else if (id == R.id.call_phone_ring) {
            if (call_phone_ring.isSelected()) {
                return;
            }
            call_phone_ring.setSelected(true);
            call_video_music.setSelected(false);

        } else if (id == R.id.video_contact_confirm) {
            /**
             * 上报设置类型
             */
            doReportEventType();

            /**
             * 上报点击确定按钮
             */
            doReportEventDynConfirmClick();
            /**
             * 上报权限设置界面
             */
            doReportEventSettingDynFromPageShow();

            // The same five permission checks are repeated inside handleSetting.
            if (PermissionManager.getInstance().isSettingsEnabled(mContext) && PermissionManager.getInstance().isContactEnabled(mContext)
                    && PermissionManager.getInstance().checkEssential(mContext) && PermissionManager.getInstance().isFloatEnabled(mContext) && PermissionManager.getInstance().isNotificationEnabled(mContext)) {
                handleSetting();
            } else {
                // The dialog stays open, so after the grants a second confirm tap reaches
                // handleSetting.
                PermissionManager.getInstance().requestAllPermissions((Activity) mContext);
            }
        } else if (id == R.id.close_btn) {
            dismiss();
        }
    }

    private void handleSetting() {
        if (PermissionManager.getInstance().isSettingsEnabled(mContext) && PermissionManager.getInstance().isContactEnabled(mContext)
                && PermissionManager.getInstance().checkEssential(mContext) && PermissionManager.getInstance().isFloatEnabled(mContext) && PermissionManager.getInstance().isNotificationEnabled(mContext)) {
            // Only the all-contacts choice is written here. The special-contacts choice and the
            // two sound choices are only passed on as extras.
            if (call_video_show.isSelected()) {
                //默认联系人
                VideoDBHelper.getInstance().setSelectVideo(mContext, mDefaultContact, mContext.getResources().getString(R.string.callvideo_default_contact_name), mVideoPath, mGifPath);
            }
            /**
             * 弹出设置成功的界面
             */
            Intent layer = new Intent();
            // All four selection flags and both paths go to the success screen through this
            // intent.
            layer.putExtra("call_video_show", call_video_show.isSelected());
            layer.putExtra("call_special_contact", call_special_contact.isSelected());
            layer.putExtra("call_video_music", call_video_music.isSelected());
            layer.putExtra("call_phone_ring", call_phone_ring.isSelected());
            layer.putExtra("mGifPath", mGifPath);
            layer.putExtra("mVideoPath", mVideoPath);

            SettingsCompletedActivity
                    .start(mContext,
                            SettingsCompletedActivity.TYPE_VIDEO,
                            mContext.getString(R.string.callvideo_apply_video_success),
                            REQUEST_ID_SETTINGS_COMPLETED_ACTIVITY,
                            layer);
            /**
             * 注册SIM卡订阅变化监听
             */
            if (!CallVideoPhoneListenService.bDelayRegistered) {
                // The static flag limits this to one registration per process. The application
                // context keeps the listener from holding the dialog's context.
                SubscriptionManager.from(mContext.getApplicationContext())
                        .addOnSubscriptionsChangedListener(CallVideoPhoneListenService.mSubscriptionsChangedListener);
                CallVideoPhoneListenService.bDelayRegistered = true;
            }
            /**
             * 上报成功页面动态来源
             */
            doReportEventDynFromCategory();

            /**
             * 上报成功页面动态展示
             */
            doReportEventSuccessDynFromPageShow();
        } else {
            PermissionManager.getInstance().requestAllPermissions((Activity) mContext);
        }
    }

    public void showBottom() {
        // Bottom placement comes from the window settings applied in onCreate.
        show();
    }

    /**
     * The second argument is stored as the GIF path.
     */
    public void setVideo(String videoPath, String path) {
        mVideoPath = videoPath;
        mGifPath = path;
    }

    /**
     * Field initialisers run before the constructor body, so this object exists when the
     * constructor registers it.
     */
    DetailControlReceiver mDetailControlReceiver = new DetailControlReceiver();

    /**
     * 注册本地广播监听
     */
    public void registerReceiver() {
        IntentFilter cancelFilter = new IntentFilter();
        // Only this one action reaches the receiver.
        cancelFilter.addAction(StringUtil.GARVORA_LOACALBROADCAST_ACTION);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mDetailControlReceiver, cancelFilter);
    }

    /**
     * 取消本地广播监听
     */
    public void unRegisterReceiver() {
        // Exceptions are caught because unregistering can run twice, from dismiss() and from
        // onDetachedFromWindow.
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDetailControlReceiver);
        } catch (Exception e) {
            SLog.e(TAG, "Error unRegisterReceiver");
        }
    }

    class DetailControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mDetailControlReceiver1 action=" + action);
            // The action is only logged. Any matching broadcast resets the contact choice to all
            // contacts and leaves the sound pair as it is.
            if (!call_video_show.isSelected()) {
                call_video_show.setSelected(true);
                call_special_contact.setSelected(false);
            }
        }
    }

    public void doReportEventDynFromCategory() {
        // Uses the current column id, or "0" when no column bean is set.
        ReportUtil.getInstance().onEvent(mContext, "dyn_from",
                "category", ReportEvent.getValueCallVideoShowPage(CallVideoPageBean.getInstance().mColumnBean != null
                        ? CallVideoPageBean.getInstance().mColumnBean.getId() : "0"));
    }

    /**
     * 上报权限设置页展示
     */
    public void doReportEventSettingDynFromPageShow() {
        ReportUtil.getInstance().onEvent(mContext, "dyn_show",
                "page", "setting_dyn");
        SLog.d(TAG, "doReportEventSettingDynFromPageShow ");
    }

    /**
     * 上报成功页展示
     */
    public void doReportEventSuccessDynFromPageShow() {
        ReportUtil.getInstance().onEvent(mContext, "dyn_show",
                "page", "seccess_dyn");
        SLog.d(TAG, "doReportEventSuccessDynFromPageShow");
    }

    /***
     * 上报点击确定按钮
     */
    public void doReportEventDynConfirmClick() {
        ReportUtil.getInstance().onEvent(mContext, "dyn_click",
                "position", "confirm_setting");
        SLog.d(TAG, "doReportEventDynConfirmClick");
    }

    /**
     * 上报选择类型
     */
    public void doReportEventType() {
        // Each selected option reports its own event, so the default selections produce two
        // events: "default" and "dynring".
        if (call_video_show.isSelected()) {
            ReportUtil.getInstance().onEvent(mContext, "dyn_setting",
                    "type", "default");
        }
        if (call_special_contact.isSelected()) {
            ReportUtil.getInstance().onEvent(mContext, "dyn_setting",
                    "type", "specific");
        }
        if (call_video_music.isSelected()) {
            ReportUtil.getInstance().onEvent(mContext, "dyn_setting",
                    "type", "dynring");
        }
        if (call_phone_ring.isSelected()) {
            ReportUtil.getInstance().onEvent(mContext, "dyn_setting",
                    "type", "systemring");
        }
    }
}
