/*
 * Shows a full-screen call screen over the lock screen with a looping, muted video chosen for the
 * caller's number, plus the contact name, the formatted number and its region and carrier, and
 * answer and hang-up buttons. onCreate sets the window flags and layout, then runs initData to
 * resolve the number, name and video path (and a ringtone URI when mUseSelfRingtone is true), then
 * initView to bind views and start playback and ringing. Between onStart and onStop, two
 * subscriptions to OngoingCall.state are active: one passes every state to updateUi, and the other
 * finishes the activity on the first STATE_DISCONNECTED. Answer and hang-up go through the shared
 * OngoingCall instance. CallVideoPhoneActivityStack's flag is true from onCreate until onDestroy.
 */
package com.syvotia.module.callvideo.videoFullSlideShow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.telecom.Call;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.exoplayer.player.VideoView;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.ring.ContactHelper;
import com.syvotia.module.callshowbase.ring.MediaAndRingtonePlayer;
import com.syvotia.module.callshowbase.ring.VideoDBHelper;
import com.syvotia.module.callshowbase.util.MediaExtractorUtil;
import com.syvotia.module.callshowbase.util.PhoneNumberUtil;
import com.syvotia.module.callshowbase.util.RingSettingsUtil;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.syvotia.module.callvideo.exoplayer.TikTokController;
import com.syvotia.module.callvideo.exoplayer.TikTokRenderViewFactory;
import com.syvotia.module.callvideo.videoFullSlideShow.service.CallVideoPhoneManager;
import com.syvotia.module.callvideo.videoFullSlideShow.widget.NotificationFloatingContainer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.HashMap;

/**
 * 视频来电 电话接听 显示页
 */
public class CallVideoPhoneActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "CALL_VIDEO_PHONE_Activity";


    private OngoingCall ongoingCall; // 记录通话信息，包括状态
    private CallVideoPhoneManager phoneCallManager; // 管理用户对通话的操作
    private TextView mCallNumber, mNameView, mCallInfo;// 归属信息
    private Chronometer mChronometer;// 时钟显示
    private CompositeDisposable disposables; // rxjava订阅
    private ImageView mHangUp, mPickUp;// 挂断、接听按钮
    private View mGetCall;
    private VideoView mVideoView;//视频显示
    private TikTokController mController;

    /**
     * Stored as the text of the int extra, so a missing extra becomes "-1".
     */
    private String callType;//来电类型 去电类型 未接
    private String phoneNumber, phoneName = "";// 用户的手机号码和用户名
    /**
     * Ringtone URI resolved in initData; initView may replace it with the mp3 path or the system
     * default when startRing fails.
     */
    private Uri mUriMedia;
    private Ringtone mRingtone;
    private String mVideoPath = "";//mp4文件地址

    /**
     * Starts true but initData always overwrites it; it gates video setup, setVolumeVilent and the
     * player release in onDestroy.
     */
    private boolean bFileExist = true; 
    /**
     * Guards every ringtone lookup, startRing and stopRing call in this class; nothing here sets
     * it to true.
     */
    private boolean mUseSelfRingtone = false;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service;
     * callType goes in as an int and is read back with -1 as the default.
     */
    public static void actionStart(Context context, String phoneNumber, int callType, long installTime) {
        Intent intent = new Intent(context, CallVideoPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber); 
        intent.putExtra("call_type", callType);
        intent.putExtra("call_time", installTime);
        context.startActivity(intent);
        Log.d(TAG, "startMySelf");
    }

    /**
     * 初始化用户数据
     */
    private void initData() {
        // Created before anything else because updateUi calls openSpeaker on it and onDestroy
        // calls destroy.
        phoneCallManager = new CallVideoPhoneManager(this);
        // Without an intent, phoneNumber and callType stay null.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);//传入电话号码
            callType = String.valueOf(getIntent().getIntExtra("call_type", -1));
        }
        Log.d(TAG, "initData phoneNumber=" + phoneNumber + " callType=" + callType);
        ongoingCall = OngoingCall.getInstance(); // 记录通话信息，包括状态
        disposables = new CompositeDisposable();
        // With contact permission the name comes from the address book; otherwise it comes from
        // the name VideoDBHelper stored with the video choice.
        phoneName = PermissionManager.getInstance().isContactEnabled(this) ?
                ContactHelper.getInstance().getContactName(this, phoneNumber) : VideoDBHelper.getInstance().getSelectVideoForContactsName(this, phoneNumber);//有联系人权限时从联系人获取

        mVideoPath = VideoDBHelper.getInstance().getSelectVideoWithDefault(getApplicationContext(), phoneNumber); //获取用户设置的mp4文件地址path

        //判断文件是否存在
        try {
            // A null path makes the File constructor throw, which the catch turns into false; an
            // empty path simply does not exist.
            bFileExist = new File(mVideoPath).exists();
        } catch (Exception e) {
            bFileExist = false;
            e.printStackTrace();
        }
        if (!bFileExist) {
            Log.e(TAG, "getSelectVideoWithDefault file_not_eixist");
        }

        // Lookup order is the caller's own ring entry, then the "unknown" entry, then the system
        // default ringtone.
        if (mUseSelfRingtone) {
            String ringName = "";
            String ringPathReal = "";
            //判断联系人决定是路径是什么 无联系人则是默认类型
            try {
                ringName = RingSettingsUtil.queryRingtoneForContactsName(this, phoneNumber);//播放铃声的id
                if (!TextUtils.isEmpty(ringName)) {
                    ringPathReal = RingSettingsUtil.getRingPath(this, ringName);//铃声路径
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "getSelectRingtoneForContactsName1 ringPath=" + ringName + " ringPathReal=" + ringPathReal);
            if (TextUtils.isEmpty(ringName)) {
                try {
                    ringName = RingSettingsUtil.queryRingtoneForContactsName(this, "unknown");//未知联系人的id
                    if (!TextUtils.isEmpty(ringName))
                        ringPathReal = RingSettingsUtil.getRingPath(this, ringName);//铃声路径
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "getSelectRingtoneForContactsName2 ringPath=" + ringName + " ringPathReal=" + ringPathReal);
            }

            // ringName, not ringPathReal, becomes the playback URI; ringPathReal is only logged.
            Uri uri = Uri.parse(ringName);
            if (uri == null) {
                uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE); //系统默认铃声
                if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                    ringName = uri.toString();
                    ringPathReal = RingSettingsUtil.getRingPath(this, ringName);//铃声路径
                }
                Log.d(TAG, "getSelectRingtoneForContactsName3 ringPath=" + ringName + " ringPathReal=" + ringPathReal);
            }
            // A null URI leaves mUriMedia unchanged.
            if (uri != null) {
                mUriMedia = uri;
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Depends on setContentView having run in onCreate and on initData having already filled
        // phoneName, bFileExist and mVideoPath.
        mCallNumber = findViewById(R.id.number_tv);
        mNameView = findViewById(R.id.name_tv);
        mCallInfo = findViewById(R.id.info_tv); // 归属信息
        mPickUp = findViewById(R.id.iv_call_hold);
        mGetCall = findViewById(R.id.get_call);
        mHangUp = findViewById(R.id.iv_call_off);
        findViewById(R.id.image_close).setVisibility(View.GONE);
        mPickUp.setOnClickListener(this);
        mHangUp.setOnClickListener(this);
        mVideoView = findViewById(R.id.video_view);
        mChronometer = findViewById(R.id.call_duration_time_tv); // 计时器

        // An empty name hides the name row instead of showing a blank label.
        if (!TextUtils.isEmpty(phoneName)) {
            mNameView.setText(phoneName);//获取用户名字 getContactName
        } else {
            mNameView.setVisibility(View.GONE);
        }
        //显示处理
        if (bFileExist) {// videoview播放
            // The render factory and controller are attached before setUrl and start; release
            // clears any earlier player state first, and audio is muted right after start.
            mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());//渲染
            mVideoView.setLooping(true);
            mController = new TikTokController(this);
            mVideoView.setVideoController(mController);
            Log.d(TAG, "initView phoneNumber=" + phoneNumber + " mVideoPath=" + mVideoPath);
            mVideoView.release();
            mVideoView.setUrl(mVideoPath); // 设置视频播放路径
            mVideoView.start();
            mVideoView.setMute(true);
        } else {
            // With no video file the view is hidden and never configured, so onDestroy and
            // setVolumeVilent skip the player.
            mVideoView.setVisibility(View.GONE);
        }

        //铃声播放
        if (mUseSelfRingtone) {
            AudioManager audioManager = (AudioManager) getBaseContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                boolean bStartSucces = false;
                boolean bFileExist2 = false;
                String mp3Path = "";
                int ringerMode = audioManager.getRingerMode();
                // Silent and vibrate modes play nothing, so bStartSucces stays false.
                if (ringerMode == AudioManager.RINGER_MODE_SILENT
                        || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    // On failure: if the video exists, try the mp3 path derived from it; if that
                    // file exists, set it as this number's ring and play it. With no video, use
                    // the system default. A video with no mp3 beside it plays nothing.
                    bStartSucces = MediaAndRingtonePlayer.get().startRing(mUriMedia);
                    if (!bStartSucces) {
                        if (bFileExist) {
                            mp3Path = MediaExtractorUtil.mp4ToMp3Onlypath(mVideoPath);   //mp4对应的音频地址
                            try {
                                bFileExist2 = new File(mp3Path).exists();
                                if (bFileExist2) {
                                    mUriMedia = Uri.parse(mp3Path);
                                    // Maps only this caller's number to true; a failure in
                                    // setContactRing is swallowed, so playback is still attempted.
                                    HashMap<String, Boolean> map = new HashMap<>();
                                    map.put(phoneNumber, true);
                                    try {
                                        RingSettingsUtil.setContactRing(this, mp3Path, map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //播
                                    bStartSucces = MediaAndRingtonePlayer.get().startRing(mUriMedia);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            //使用系统默认铃声
                            mUriMedia = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
                            bStartSucces = MediaAndRingtonePlayer.get().startRing(mUriMedia);
                        }
                    }
                }
                Log.d(TAG, "ringerMode=" + ringerMode + " bStartSucces=" + bStartSucces
                        + " bFileExist=" + bFileExist + " fileExist2=" + bFileExist2
                        + " mp3Path=" + mp3Path);
            }
        }
    }

    /**
     * 更新button状态
     */
    @SuppressLint("SetTextI18n")
    private Consumer<? super Integer> updateUi(Integer integer) {
        mCallNumber.setText(formatPhoneNumber(phoneNumber));// 格式化手机号码
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Region and carrier are joined into one string before simplifyPhoneInfo shortens it
            // for display.
            String attrbuteDatas = PhoneNumberUtil.getPhoneNumberRegion(phoneNumber) +
                    PhoneNumberUtil.getCarrierName(phoneNumber);//归属地 区域运营商返回
            String sb = PhoneNumberUtil.simplifyPhoneInfo(attrbuteDatas);
            mCallInfo.setText(sb);//显示归属信息
        }
        // The -1 sentinel from onStart only logs, so no buttons change and the speaker is not
        // touched.
        if (integer == -1) {
            Log.d(TAG, "callstate=" + integer);
        } else {
            Log.d(TAG, "callstate=" + integer);
            // These four states hide the answer control and show hang-up. Only ACTIVE shows the
            // chronometer and resets its base to now, so ACTIVE after HOLDING restarts the count
            // from zero.
            switch (integer) {
                case Call.STATE_DIALING:
                case Call.STATE_HOLDING:
                case Call.STATE_ACTIVE:
                case Call.STATE_CONNECTING:
                    if (integer == Call.STATE_ACTIVE) {
                        //通话中开始计时
                        mChronometer.setVisibility(View.VISIBLE);
                        mChronometer.setBase(SystemClock.elapsedRealtime());
                        mChronometer.start();
                    }
                    mGetCall.setVisibility(View.GONE);
                    mHangUp.setVisibility(View.VISIBLE);
                    break;
            }

            // Any real state except RINGING, DISCONNECTED included, switches the speaker on.
            if (integer != Call.STATE_RINGING) {
                phoneCallManager.openSpeaker();
            }
        }
        return null;
    }

    /**
     * 格式化手机号码
     *
     * @param number 要格式化的手机号码
     * @return
     */
    public String formatPhoneNumber(String number) {
        // Only an 11-character number is split 3-4-4, e.g. "13812345678" becomes "138-1234-5678";
        // null, empty or other lengths come back unchanged.
        if (!TextUtils.isEmpty(number) && number.length() == 11) {
            return number.substring(0, 3) + "-" + number.substring(3, 7) + "-" + number.substring(7);
        }
        return number;
    }
    // 点击事件
    @Override
    public void onClick(View v) {
        // The video is muted before answering; the screen stays open and later updates come from
        // the state stream.
        if (v.getId() == R.id.iv_call_hold) { // 接听
            Log.d(TAG, "ongoingCall.answer()");
            setVolumeVilent();
            ongoingCall.answer();
            if (mUseSelfRingtone) {
                MediaAndRingtonePlayer.get().stopRing();
            }
        } else if (v.getId() == R.id.iv_call_off) { // 拒接
            Log.d(TAG, "ongoingCall.hangup()");
            ongoingCall.hangup();
            if (mUseSelfRingtone) {
                MediaAndRingtonePlayer.get().stopRing();
            }
            finish();
        }
    }
    // 创建时
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; requestWindowFeature must also come before setContentView,
        // as it does here.
        SysbarUtil.initBar(this);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置成无title模式
        CallVideoPhoneActivityStack.getInstance().mCallVideoPhoneActivityStarted = true; // 设置Activity 启动状态
        /**
         *通知栏显示页面隐藏
         */
        NotificationFloatingContainer.getInstance().hide();// 通知栏页面隐藏
        Window window = getWindow();
        // Shows the screen over the keyguard, turns the display on and keeps it on while the call
        // screen is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | //显示在锁定屏幕上
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int uiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        int uiOption = getWindow().getDecorView().getSystemUiVisibility();
        // The immersive flags are OR'd into the current visibility, so flags already set are kept.
        uiOption |= uiFlag; // 设置全屏
        getWindow().getDecorView().setSystemUiVisibility(uiOption);
        setContentView(R.layout.callvideo_floating_view); // 设置视图
        Log.d(TAG, "onCreate");
        // initData must come first because initView reads the fields it fills.
        initData();// 初始化数据
        initView(); // 初始化视图
    }
    // 销毁时
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUseSelfRingtone)
            MediaAndRingtonePlayer.get().stopRing();
        Log.d(TAG, "onDestroy");
        // The player is released only if initView set it up; nulling ongoingCall drops only this
        // reference, not the shared instance.
        phoneCallManager.destroy(); // 销毁来电
        if (bFileExist && mVideoView != null) {
            mVideoView.pause();
            mVideoView.release();
        }
        ongoingCall = null;
        mChronometer.stop(); // 停止计时器
        CallVideoPhoneActivityStack.getInstance().mCallVideoPhoneActivityStarted = false;// 设置activity状态
    }
    // start
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart updateUi -1");
        // Fills in the number and region at once, before the state stream emits anything.
        updateUi(-1); // 默认显示为 -1

        disposables.add(
                OngoingCall.state
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) {
                                Log.d(TAG, "accept integer=" + integer);
                                updateUi(integer);
                            }
                        })
        );

        disposables.add(
                OngoingCall.state.filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer integer) {
                        return integer == Call.STATE_DISCONNECTED;// 取消连接
                    }
                })
                        .firstElement()
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) {
                                Log.d(TAG, "STATE_DISCONNECTED finish");
                                finish();
                            }
                        })
        );
    }
    // 关闭
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // clear disposes both subscriptions but keeps the container usable, so the next onStart
        // can add new ones.
        disposables.clear(); // 关闭时清空rxjava
    }

    // 视频静音
    public void setVolumeVilent() {
        if (bFileExist && mVideoView != null) {
            mVideoView.setMute(true); // 设置静音
        }
    }
}
