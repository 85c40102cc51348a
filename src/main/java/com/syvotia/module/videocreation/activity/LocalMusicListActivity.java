/*
 * Shows the device's local music in a letter-indexed list so the user can pick background music
 * for a video being edited, and hands the choice back to the caller as an activity result. The
 * caller opens it with startSelf, which passes the video and any previously chosen music; onCreate
 * reads them, then a background task loads the music list and builds the list on the main thread.
 * Every way out, whether the back arrow, the back key or picking a track, goes through
 * onBackClick, which reports mUsedMusic as the result. The lifecycle methods keep the shared
 * RingPlayer in step with the screen: resuming replays the chosen track, pausing pauses it and
 * stopping stops it.
 */
package com.syvotia.module.videocreation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.specialContactsList.CharacterParser;
import com.syvotia.module.callshowbase.specialContactsList.DividerDecoration;
import com.syvotia.module.callshowbase.specialContactsList.SideBar;
import com.syvotia.module.callshowbase.specialContactsList.TouchableRecyclerView;
import com.syvotia.module.callshowbase.specialContactsList.ZSideBar;
import com.syvotia.module.callshowbase.specialContactsList.decorator.StickyRecyclerHeadersDecoration;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.videocreation.adapter.LocalMusicListAdapter;
import com.syvotia.module.videocreation.bean.LocalMusicBean;
import com.syvotia.module.videocreation.utils.LocalVideoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicListActivity extends AppCompatActivity {
    private static final String TAG = "LocalMusicListActivity";

    public static final int CODE_FOR_REQUEST = 1;//startActivityForResult的requestCode
    public static final int CODE_FOR_RESULT = 11;//setResult的resultCode


    /**
     * Extras sent in: the video under KEY_VIDEO_DATA and the earlier music under
     * KEY_BACKGROUND_MUSIC_DATA. Extras sent back: the flag under KEY_HAS_NEW_BACKGROUND_MUSIC and
     * the music under KEY_NEW_BACKGROUND_MUSIC.
     */
    public static final String KEY_VIDEO_DATA = "local_video";//视频参数传递key
    public static final String KEY_BACKGROUND_MUSIC_DATA = "used_music";//之前选择的音乐参数传递key
    public static final String KEY_HAS_NEW_BACKGROUND_MUSIC = "has_new_bg_music"; //True为有选择的音乐，反之表示没有
    public static final String KEY_NEW_BACKGROUND_MUSIC = "new_bg_music"; //一旦选择了音乐则一定会有音乐数据


    private LocalMusicListAdapter mAdapter;
    private List<LocalMusicBean> mMusicBeans = new ArrayList<>();

    /**
     * Read once in initData and passed to the adapter when it is created.
     */
    private CallVideoBean.DataBean mCurrentVideo; //当前正在编辑处理的视频数据
    /**
     * Holds the current choice for the whole screen: it starts as the caller's music, the adapter
     * callbacks replace or clear it, onResume replays it, and onBackClick returns it.
     */
    private LocalMusicBean mUsedMusic; //之前使用过的音乐数据

    public CharacterParser characterParser;
    public SideBar mSideBar;
    public ZSideBar mZSideBar;
    public TextView mUserDialog;
    public TouchableRecyclerView mRecyclerView;

    public View mBack;


    /**
     * The caller must handle onActivityResult for CODE_FOR_REQUEST; the result arrives with
     * resultCode CODE_FOR_RESULT. A null activity opens nothing.
     */
    public static void startSelf(Activity activity, @NonNull CallVideoBean.DataBean video, @Nullable LocalMusicBean music) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LocalMusicListActivity.class);
        intent.putExtra(KEY_VIDEO_DATA, video);//视频数据
        if (music != null) {
            intent.putExtra(KEY_BACKGROUND_MUSIC_DATA, music);//之前选择的音乐
        }

        //开启选择音乐的界面
        activity.startActivityForResult(intent, CODE_FOR_REQUEST);
    }

    private void initData() {
        Intent intent = getIntent();
        mCurrentVideo = (CallVideoBean.DataBean) intent.getSerializableExtra(KEY_VIDEO_DATA);
        // Null when the caller passed no music, which startSelf allows.
        mUsedMusic = intent.getParcelableExtra(KEY_BACKGROUND_MUSIC_DATA);

        // Must run after initView, because the task's onPostExecute calls updateUI, which uses the
        // views found there.
        new LoadMusicTask(this).execute();
    }

    private void getLocalMusicList() {
        // Runs on the task's background thread and replaces the list, so it must finish before
        // updateUI hands mMusicBeans to the adapter.
        mMusicBeans = LocalVideoUtil.getMusicList(this);
    }

    private void initView() {
        characterParser = CharacterParser.getInstance();
        mSideBar = (SideBar) findViewById(R.id.music_sidebar);
        mZSideBar = (ZSideBar) findViewById(R.id.music_zsidebar);
        mUserDialog = (TextView) findViewById(R.id.music_dialog);
        mRecyclerView = (TouchableRecyclerView) findViewById(R.id.recycler_view);
        mSideBar.setTextView(mUserDialog);

        mBack = findViewById(R.id.toolbar_back);
        mBack.setOnClickListener(view -> onBackClick());
    }

    //回调以及返回结果调用
    private void onBackClick() {
        //返回选择的音乐数据
        Intent intent = new Intent();
        // The flag is true exactly when music is present, so a caller can test the flag before
        // reading KEY_NEW_BACKGROUND_MUSIC.
        intent.putExtra(KEY_HAS_NEW_BACKGROUND_MUSIC, mUsedMusic != null);
        if (mUsedMusic != null) {
            intent.putExtra(KEY_NEW_BACKGROUND_MUSIC, mUsedMusic);
        }
        setResult(CODE_FOR_RESULT, intent);
        finish();
    }

    private void updateUI() {
        // Touching a letter scrolls to the first row of that letter's section.
        // getPositionForSection returns -1 when no track starts with it, and then nothing scrolls.
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (mAdapter != null) {
                    //收起已经打开的选项
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();

                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1 && mRecyclerView.getLayoutManager() != null) {
                        mRecyclerView.getLayoutManager().scrollToPosition(position);
                    }
                }
            }
        });
        // The adapter is built only on the first call, with the loaded list; a later call just
        // refreshes the existing rows.
        if (mAdapter == null) {
            mAdapter = new LocalMusicListAdapter(this, mMusicBeans, mCurrentVideo, mUsedMusic);
            mAdapter.setMusicCallback(new LocalMusicListAdapter.LocalMusicCallback() {
                @Override
                public void onUsedMusicChanged(LocalMusicBean s) {
                    mUsedMusic = s;

                    //选择了有效的音乐，就直接回调
                    onBackClick();
                }

                @Override
                public void onUsedMusicRemoved() {
                    //点击取消后，表示没有选择任何音乐
                    mUsedMusic = null;
                }
            });

            // RecyclerView needs a layout manager before it can lay out rows; the sidebar scroll
            // above also depends on it being set.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            // The sticky header decoration caches the headers it has drawn, so the observer below
            // clears that cache whenever the data set changes.
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            mRecyclerView.addItemDecoration(new DividerDecoration(this));
            // 数据变化时刷新吸顶头部
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Runs on every call, so the index sidebar is always tied to the list as it currently
        // stands.
        mZSideBar.setupWithRecycler(mRecyclerView);
    }

    @Override
    public void onBackPressed() {
        // The result is set before the screen finishes, so the choice reaches the caller.
        onBackClick();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SysbarUtil.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocreation_media_list);
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here sends back navigation through onBackClick, so the result is
        // set before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 在页面暂停时暂停铃声
        if (RingPlayer.get().isPlaying()) {
            RingPlayer.get().pauseRingByForce(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only replays the track remembered on this screen; with no choice, nothing plays.
        if (mUsedMusic != null) {
            RingPlayer.get().startRing(mUsedMusic.getPath());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 在页面消失时释放铃声
        RingPlayer.get().stopRing();
    }

    /**
     * Loads music off the main thread. The weak reference lets the activity be collected if it is
     * destroyed before the load ends, and both steps skip their work when it is gone or finishing.
     */
    private static class LoadMusicTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<LocalMusicListActivity> activityReference;

        // only retain a weak reference to the activity
        LoadMusicTask(LocalMusicListActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LocalMusicListActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.getLocalMusicList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LocalMusicListActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.updateUI();
        }
    }
}
