/*
 * Shows a ringtone search screen: on open it loads a hot-search word list, and typed or tapped
 * words page through ring search results 12 at a time. Search text flows through doSearch, which
 * resets the result adapter and page counter, then doSearchRequest, whose responses go to
 * setupRingBean or setupEmptyRingBean. A ring's settings button asks for storage permission, then
 * opens a bottom popup where the user picks the default ring or ring for chosen contacts. After a
 * download, RingSettingsHelper applies the choice. A local broadcast receiver forwards play, pause
 * and stop commands to the current result adapter.
 */
package com.syvotia.module.callring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.base.utils.GsonUtils;
import com.syvotia.module.callring.adapter.HotSearchRecyclerAdapter;
import com.syvotia.module.callring.adapter.RingRecyclerAdapter;
import com.syvotia.module.callring.notification.NotificationUtil;
import com.syvotia.module.callring.permission.PermissionUtils;
import com.syvotia.module.callring.ring.RingDownload;
import com.syvotia.module.callring.ring.RingSettingsHelper;
import com.syvotia.module.callring.specialContactsList.RingContactsListActivity;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.activity.SettingsCompletedActivity;
import com.syvotia.module.callshowbase.activity.WebViewActivity;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.retrofit2.Repository;
import com.syvotia.module.callshowbase.retrofit2.bean.PublicReqParam;
import com.syvotia.module.callshowbase.retrofit2.bean.ResponseBean;
import com.syvotia.module.callshowbase.ring.RingBean;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.syvotia.module.callshowbase.util.Util;
import com.syvotia.module.callshowbase.widget.LoadingDialog;
import com.syvotia.module.callshowbase.widget.RefreshView;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import com.permission.rx.PermissionResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CallringSearchActivity extends AppCompatActivity implements RingRecyclerAdapter.OnRingClickListener {
    private static final String TAG = "CallringSearchActivity";

    private EditText mSearchEt;
    private ImageView mClearIv;
    private RecyclerView mHotRecyclerView;
    private RecyclerView mRingRecyclerView;
    private View mHotSearchLayout;
    private View mRingRecyclerLayout;
    private TextView mHotSearchTitle;
    private RefreshView mRefreshView;
    private RefreshLayout mRefreshLayout;

    private String mSearchWord;
    /**
     * Index of the next result page to request; it is reset to 0 for each new search and advanced
     * once per page appended to the adapter, so page 0 marks the first load of a search.
     */
    private AtomicInteger mRequestPage = new AtomicInteger(0);

    /**
     * Hot-search words from the first request; kept empty if that request fails, which hides the
     * hot-search title.
     */
    private List<String> mHotTiles = new ArrayList<>();
    /**
     * Replaced by a new instance on every new search; its identity tells an in-flight response
     * whether it still belongs to the search on screen.
     */
    private RingRecyclerAdapter mAdapter;
    private LoadingDialog mLoadingDialog;

    /**
     * Counts allowed results from a permission request; shared by the storage and contacts flows,
     * each of which resets it to 0 before asking.
     */
    private AtomicInteger mPermissionFlag = new AtomicInteger(0);
    /**
     * Contacts picked in the contact list screen, keyed by contact and kept from the last pick
     * until another result replaces it.
     */
    private HashMap<String, Boolean> mContactsMap;

    /**
     * This instance is replaced by registerControlReceiver, and onDestroy unregisters whichever
     * one is stored here at that time.
     */
    SearchRingControlReceiver mControlReceiver = new SearchRingControlReceiver();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the bar setup applies to the window before the content
        // view is attached.
        SysbarUtil.initBar(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.callring_search_layout);

        // initViews must run first, because doNetRequest uses the loading dialog and
        // initOnLoadMoreListener uses the refresh layout that it looks up.
        initViews();
        doNetRequest();
        initOnLoadMoreListener();
        registerControlReceiver();
    }

    /**
     * 上拉加载更多监听器
     */
    private void initOnLoadMoreListener() {
        // Only pull-up loading is used; pull-to-refresh is turned off because a new search is
        // started from the search box instead.
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Requests the next page for the current word and adapter; the result is appended
                // later by setupRingBean.
                doSearchRequest();
                // The load-more indicator is closed right away rather than when the page arrives,
                // so it never waits on the network.
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchEt = findViewById(R.id.top_search_et);
        mClearIv = findViewById(R.id.top_clear_iv);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; other actions return false and keep
                // their default handling.
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(false, false);
                    ret = true;
                }
                return ret;
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon's visibility doubles as an "input is non-empty" flag that
                // onBackPressed reads.
                mClearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, doSearch sees an empty word and shows the hot-search list again,
                // unless the last word was already empty.
                mSearchEt.setText("");
                doSearch(false, false);
            }
        });
        findViewById(R.id.top_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(false, false);
            }
        });

        mHotSearchTitle = findViewById(R.id.hot_search_title_tv);
        mHotSearchLayout = findViewById(R.id.hot_search_layout);
        mRingRecyclerLayout = findViewById(R.id.ring_recycler_layout);
        mHotRecyclerView = findViewById(R.id.hot_search_rv);
        mRingRecyclerView = findViewById(R.id.recycler_view_content);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshView = findViewById(R.id.refresh_view);
        mRefreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
            @Override
            public void refreshButton() {
                // The refresh view is shown only after a failed search request; retry is true so
                // the unchanged word is searched again instead of being skipped as a repeat.
                mRefreshView.setVisibility(View.GONE);
                doSearch(false, true);
            }
        });

        mLoadingDialog = new LoadingDialog(CallringSearchActivity.this);
    }

    /**
     * 初始化广播接收者，监听播放控制广播
     */
    private void registerControlReceiver() {
        // Built here and registered only for the four playback control actions handled in
        // SearchRingControlReceiver.
        mControlReceiver = new SearchRingControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garvora.music.PREV");
        filter.addAction("com.garvora.music.NEXT");
        filter.addAction("com.garvora.music.PLAY_PAUSE");
        //加一个停止播放的广播接收
        filter.addAction("com.garvora.music.FORCE_STOP");
        LocalBroadcastManager.getInstance(this).registerReceiver(mControlReceiver, filter);
    }

    //查询接口
    private void doNetRequest() {
        // The dialog is dismissed in both the success and the error callbacks below.
        mLoadingDialog.show();
        //查询热搜
        File cacheDir = Util.getDataFile(this);
        // The repository is a shared instance and is given the cache directory before each
        // request.
        Repository repository = Repository.getInstance();
        repository.initRepository(cacheDir);
        Observable<ResponseBean<List<Object>>> listObservable
                = repository.getRingHotList("/callapi/v1/ring-hot-search", Repository.getInstance().getBody(GsonUtils.toJson(new PublicReqParam(this))),false);
        // The request runs on the IO scheduler and its callbacks on the main thread, so the views
        // and fields touched in them are only changed from the UI thread.
        listObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBean<List<Object>>>() {
                    @Override
                    public void accept(ResponseBean<List<Object>> listResponseBean) {
                        Log.d(TAG, "listResponseBean.getData()="+String.valueOf(listResponseBean.getData()));
                        if (null != listResponseBean.getData()&&listResponseBean.getData().size()>0) {
                            try {
                                // The data arrives as a list of untyped objects, so it is written
                                // back to JSON and parsed again as a list of strings.
                                mHotTiles = GsonUtils.fromLocalJson(GsonUtils.toJson(listResponseBean.getData()),
                                        new TypeToken<List<String>>() {
                                        }.getType());
                            // The show event is reported only when at least one hot word came
                            // back.
                            if (!mHotTiles.isEmpty()) {
                                Map<String, String> extendMap = new HashMap<>();
                                extendMap.put("page", "searching");
                                ReportUtil.getInstance().onEvent(CallringSearchActivity.this, "ring_show", extendMap);
                            }

                            // Runs only after a successful parse; on a parse exception or empty
                            // data the hot-search list is not rebuilt.
                            setupHotSearch();
                            } catch (Exception e) {
                                Log.e(TAG, "ERROR doNetRequest Exception: " + e);
                                e.printStackTrace();
                            }
                        } else {
                            Log.e(TAG, "ERROR doNetRequest no data!");
                        }
                        mLoadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        mLoadingDialog.dismiss();
                    }
                });
    }

    /*
    * 数据返回后的数据处理
    * */
    public List<RingBean> getObjectList(ResponseBean<List<Object>> listResponseBean) {
        // Same JSON round trip as for the hot words: the untyped response list is serialized and
        // parsed into RingBean objects using the TypeToken's generic type.
        List<RingBean> ringBeans = GsonUtils.fromLocalJson(GsonUtils.toJson(listResponseBean.getData()),
                new TypeToken<List<RingBean>>() {
                }.getType());
        return ringBeans;
    }

    /**
     * @param hotspot true搜索热点时的上报，false普通的上报
     */
    private void doSearch(boolean hotspot, boolean retry) {
        // The keyboard is hidden even when the search is skipped below.
        hideSoftInput();

        String lastSearch = mSearchWord;
        mSearchWord = mSearchEt.getText().toString();
        // A repeated search for the same word is ignored unless it is a retry; for example
        // pressing search twice on "rain" sends one request. The first search compares against
        // null, so it is never skipped.
        if (!retry && TextUtils.equals(mSearchWord, lastSearch)) {
            return;
        }
        // An empty word is remembered as the last search, so clearing twice in a row only rebuilds
        // the hot list once.
        if (mSearchWord.isEmpty()) {
            setupHotSearch();
            return;
        }

        Map<String, String> extendMap = new HashMap<>();
        // hotspot is true only when a hot-search word was tapped; every other trigger reports a
        // confirmed search.
        extendMap.put("position", hotspot
                ? "hotspot"
                : "confirm_search");
        ReportUtil.getInstance().onEvent(this,
                "ring_click", extendMap);

        // A new adapter and page 0 must be set before the request, since doSearchRequest sends the
        // current page and captures the current adapter.
        resetRingAdapter();
        doSearchRequest();
    }

    /**
     * 查询回铃音的请求
     */
    private void doSearchRequest() {
        // Only the first page of a search shows the blocking dialog; load-more pages do not.
        if (mRequestPage.get() == 0) {
            mLoadingDialog.show();
        }
        File cacheDir = Util.getDataFile(this);
        Repository repository = Repository.getInstance();
        repository.initRepository(cacheDir);
        // Captured so a late response for an older search can be recognised and dropped after a
        // newer search has replaced mAdapter.
        final RingRecyclerAdapter requestAdapter = mAdapter;
        Observable<ResponseBean<List<Object>>> listObservable
                = repository.getRingSearchList("/callapi/v1/ring-search",
                Repository.getInstance().getBody(GsonUtils.toJson(new PublicReqParam(this, "", mRequestPage.get(), 12, mSearchWord))),true);
        listObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBean<List<Object>>>() {
                    @Override
                    public void accept(ResponseBean<List<Object>> listResponseBean) {
                        Log.d(TAG, "listResponseBean.getData()="+String.valueOf(listResponseBean.getData()));
                        // For example, searching "a" and then "b" before "a" answers leaves
                        // mAdapter as b's adapter, so a's results are discarded. The newer request
                        // still dismisses the dialog.
                        if (requestAdapter != mAdapter) {
                            return;
                        }
                        if (null != listResponseBean.getData()&&listResponseBean.getData().size()>0) {
                            try {
                                List<RingBean> ringBeans = getObjectList(listResponseBean);
                                // A non-empty page is appended and advances the page; an empty
                                // page leaves the page index where it is, so the next load-more
                                // asks for the same page again.
                                if (!ringBeans.isEmpty()) {
                                    setupRingBean(ringBeans);
                                } else {
                                    setupEmptyRingBean();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "ERROR doSearchRequest Exception: " + e);
                                setupEmptyRingBean();
                            }
                        } else {
                            Log.e(TAG, "ERROR doSearchRequest no data!");
                            setupEmptyRingBean();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // Errors from a superseded search are ignored as well, so they never show
                        // the refresh view over newer results.
                        if (requestAdapter != mAdapter) {
                            return;
                        }
                        // An empty list is passed so the result layout stays visible and the
                        // refresh view can show over it. Because the adapter exists, this call
                        // advances the page counter, so it is stepped back to request the page again.
                        setupRingBean(new ArrayList<RingBean>());
                        // With page 0, setupRingBean moves the counter to 1 and this moves it back
                        // to 0, so the retry asks for the same page.
                        if (mAdapter != null) {
                            mRequestPage.getAndDecrement();
                        }
                        mRefreshView.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void setupEmptyRingBean() {
        // Beyond the first page an empty answer is silent, treated as the end of the results; only
        // an empty first page dismisses the dialog and shows the not-found message with the word.
        if (mRequestPage.get() == 0) {
            mLoadingDialog.dismiss();
            Toast.makeText(CallringSearchActivity.this, getString(R.string.callring_not_found_about, mSearchWord), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupHotSearch() {
        this.mHotSearchLayout.setVisibility(View.VISIBLE);
        this.mRingRecyclerLayout.setVisibility(View.GONE);
        // The title is hidden while there are no hot words, leaving an empty list under it.
        this.mHotSearchTitle.setVisibility(mHotTiles.isEmpty() ? View.GONE : View.VISIBLE);

        // A new adapter is built on each call from the current hot words, so a later hot-search
        // response is reflected the next time the list is shown.
        HotSearchRecyclerAdapter adapter = new HotSearchRecyclerAdapter(mHotTiles);
        adapter.setOnItemClickListener(new HotSearchRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String hotTile) {
                // Setting the text also shows the clear icon through the text watcher before the
                // search starts.
                mSearchEt.setText(hotTile);
                doSearch(true, false);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(CallringSearchActivity.this);
        mHotRecyclerView.setLayoutManager(layoutManager);
        mHotRecyclerView.setAdapter(adapter);
    }

    private void setupRingBean(List<RingBean> ringList) {
        // Checked before the counter is advanced below, so the dialog is closed only for the first
        // page of a search.
        if (mRequestPage.get() == 0) {
            mLoadingDialog.dismiss();
        }
        this.mHotSearchLayout.setVisibility(View.GONE);
        this.mRingRecyclerLayout.setVisibility(View.VISIBLE);

        //将外部的ring数据添加
        if (mAdapter != null) {
            mAdapter.addData(ringList);
            mRequestPage.getAndIncrement();
        }
    }

    private void resetRingAdapter() {
        // A fresh adapter drops any earlier results and becomes the token that doSearchRequest
        // compares against.
        mAdapter = new RingRecyclerAdapter(CallringSearchActivity.this, true);
        mAdapter.setOnRingClickListener(CallringSearchActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CallringSearchActivity.this);
        mRingRecyclerView.setLayoutManager(layoutManager);
        mRingRecyclerView.setAdapter(mAdapter);

        mRequestPage.set(0);
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's token is used so the keyboard is hidden whichever view holds focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 设置按钮点击事件
     */
    @Override
    public void onRingSettingsClick(RingBean ringBean) {
        // Restarted so counts left from an earlier storage or contacts request do not count toward
        // this one.
        mPermissionFlag.set(0);
        // When all storage permissions are already granted this returns true and the popup opens
        // at once. Otherwise the callback counts each allowed result, and the popup opens only
        // when that count equals the number of requested permissions. A denied result adds
        // nothing, so the popup does not open.
        if (PermissionUtils.checkAndRequestPermissions(CallringSearchActivity.this,
                PermissionUtils.PERMISSIONS_STORAGE, PermissionUtils.REQUEST_CODE_STORAGE,
                new Consumer<PermissionResult>() {
                    @Override
                    public void accept(PermissionResult permission) {
                        if (permission.allow) {
                            mPermissionFlag.getAndIncrement();
                            if (mPermissionFlag.get() == PermissionUtils.PERMISSIONS_STORAGE.length) {
                                mPermissionFlag.set(0);
                                showRingSettingPopupWindow(ringBean);
                            }
                        }
                    }
                })) {
            showRingSettingPopupWindow(ringBean);
        }
    }

    /**
     * 设为彩铃
     */
    @Override
    public void onColoringRingSettingsClick(RingBean ringBean) {
        // The ring's id is passed as the query value of the web page that is opened.
        startColoringRingWebActivity(ringBean.getId());
    }

    /**
     * 设为彩铃跳转网页
     */
    private void startColoringRingWebActivity(String wno) {
        String title = getString(R.string.callring_set_as_crbt);
        String url = "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + wno;
        WebViewActivity.start(CallringSearchActivity.this, title, url);
    }

    /**
     * A null ring is ignored so no popup and no show event are produced.
     */
    private void showRingSettingPopupWindow(final RingBean ringBean) {
        if (ringBean == null) {
            return;
        }

        Map<String, String> extendMap = new HashMap<>();
        extendMap.put("page", "setting_ring");
        ReportUtil.getInstance().onEvent(CallringSearchActivity.this,
                "ring_show", extendMap);

        //设置弹窗
        View popupView = LayoutInflater.from(CallringSearchActivity.this).inflate(
                R.layout.callring_ring_settings_pop_layout, null);
        // The final argument makes the popup focusable, so taps outside it and the back key close
        // it.
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View closeIv = popupView.findViewById(R.id.close_pop_iv);
        final View defaultRing = popupView.findViewById(R.id.default_ring_settings);
        final View contactRing = popupView.findViewById(R.id.contact_ring_settings);
        View confirmSettings = popupView.findViewById(R.id.confirm_settings_btn);

        // The two options act as a pair: exactly one is selected, starting with the default ring.
        defaultRing.setSelected(true);
        contactRing.setSelected(false);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        defaultRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultRing.setSelected(true);
                contactRing.setSelected(false);
            }
        });
        contactRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultRing.setSelected(false);
                contactRing.setSelected(true);
                // Same counting scheme as for storage: the contact list opens at once when
                // contacts permission is already granted, or once every requested contacts
                // permission is reported allowed.
                mPermissionFlag.set(0);
                if (PermissionUtils.checkAndRequestPermissions(CallringSearchActivity.this,
                        PermissionUtils.PERMISSIONS_CONTACTS, PermissionUtils.REQUEST_CODE_CONTACTS,
                        new Consumer<PermissionResult>() {
                            @Override
                            public void accept(PermissionResult permission) {
                                if (permission.allow) {
                                    mPermissionFlag.getAndIncrement();
                                    if (mPermissionFlag.get() == PermissionUtils.PERMISSIONS_CONTACTS.length) {
                                        mPermissionFlag.set(0);
                                        startSpecialContactsForResult();
                                    }
                                }
                            }
                        })) {
                    startSpecialContactsForResult();
                }
            }
        });
        confirmSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> extendMap = new HashMap<>();
                extendMap.put("position",
                        "confirm_setting");
                ReportUtil.getInstance().onEvent(CallringSearchActivity.this,
                        "ring_click", extendMap);

                Map<String, String> extendMap2 = new HashMap<>();
                // The report carries the type of the option selected when confirm is tapped.
                if (defaultRing.isSelected()) {
                    extendMap2.put("type",
                            "default");
                } else if (contactRing.isSelected()) {
                    extendMap2.put("type",
                            "specific");
                }
                ReportUtil.getInstance().onEvent(CallringSearchActivity.this,
                        "ring_setting", extendMap2);

                // Nothing is applied while the system settings permission is missing; the popup
                // stays open so the user can confirm again after granting it.
                if (PermissionUtils.checkAndRequestSettingsPermissions(CallringSearchActivity.this)) {
                    popupWindow.dismiss();
                    if (defaultRing.isSelected()) {
                        setDefaultRing(ringBean);
                    } else if (contactRing.isSelected()) {
                        setContactRing(ringBean);
                    }
                }
            }
        });
    }

    /**
     * 下载铃声并设为默认回铃音
     *
     * @param bean
     */
    private void setDefaultRing(final RingBean bean) {

        // The callback is invoked by RingDownload with the local file path once the ring is
        // available.
        RingDownload.DownloadCallback callback = new RingDownload.DownloadCallback() {
            @Override
            public void onDownload(String id, final String path) {
                // Applying the ring runs on a background thread; the completion screen is opened
                // without waiting for that work to finish.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        RingSettingsHelper.setDefaultRing(CallringSearchActivity.this,
                                bean, path);
                        return null;
                    }
                }.execute();
                //跳转设置结果页
                startSettingsCompletedActivity();
            }

            @Override
            public void onFailure() {
                // A download failure only shows a toast; no completion screen is opened.
                Toast.makeText(CallringSearchActivity.this, R.string.callring_set_as_ring_failed, Toast.LENGTH_SHORT).show();
            }
        };
        RingDownload downloader = new RingDownload(this, callback);
        downloader.startDownloadIfNeeded(bean);
    }

    private void setContactRing(final RingBean bean) {

        RingDownload.DownloadCallback callback = new RingDownload.DownloadCallback() {
            @Override
            public void onDownload(String id, final String path) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        RingSettingsHelper.setContactRing(CallringSearchActivity.this,
                                bean, path, mContactsMap);
                        return null;
                    }
                }.execute();
                // The background task has already been started; whether the failure message or the
                // completion screen appears depends only on whether any contacts were picked.
                if (mContactsMap == null || mContactsMap.isEmpty()) {
                    Toast.makeText(CallringSearchActivity.this, R.string.callring_set_as_ring_failed, Toast.LENGTH_SHORT).show();
                } else {
                    //跳转设置结果页
                    startSettingsCompletedActivity();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(CallringSearchActivity.this, R.string.callring_set_as_ring_failed, Toast.LENGTH_SHORT).show();
            }
        };
        RingDownload downloader = new RingDownload(this, callback);
        downloader.startDownloadIfNeeded(bean);
    }

    private void startSpecialContactsForResult() {
        Intent intent = new Intent(CallringSearchActivity.this, RingContactsListActivity.class);
        // The result is read in onActivityResult, which stores the picked contacts in
        // mContactsMap.
        startActivityForResult(intent, RingContactsListActivity.CONTACTS_REQUEST_CODE);
    }

    private void startSettingsCompletedActivity() {
        SettingsCompletedActivity.start(CallringSearchActivity.this,
                SettingsCompletedActivity.TYPE_RING,
                getString(R.string.callring_set_as_ring_success),
                "search");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first search there is no adapter; otherwise the playing row is brought in
        // line with playback that may have changed while this screen was hidden.
        if (mAdapter != null) {
            mAdapter.updatePlayingItem();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //取消广播接收者
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mControlReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RingContactsListActivity.CONTACTS_REQUEST_CODE) {
            // Without result data the earlier contact selection is kept.
            if (data != null) {
                // The extra is cast without a type check, so it must hold a HashMap of contact
                // keys to booleans.
                mContactsMap = (HashMap<String, Boolean>) data.getSerializableExtra("contacts_result");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A visible clear icon means the box holds text, so back first clears it and returns to
        // the hot list; only back on an empty box leaves the screen.
        if (mClearIv.getVisibility() == View.VISIBLE) {
            mSearchEt.setText("");
            doSearch(false, false);
        } else {
            super.onBackPressed();
        }
    }

    class SearchRingControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Previous and next only set a pending command for NotificationUtil; the search list
            // itself does not move between rings.
            if ("com.garvora.music.PREV".equals(intent.getAction()) ||
                    "com.garvora.music.NEXT".equals(intent.getAction())) {
                NotificationUtil.setPendingCommand(0);
            } else if ("com.garvora.music.PLAY_PAUSE".equals(intent.getAction())) {
                // Commands that arrive before any search has created an adapter are ignored.
                if (mAdapter != null) {
                    mAdapter.playOrPause();
                }
            } else if ("com.garvora.music.FORCE_STOP".equals(intent.getAction())) {
                if (mAdapter != null) {
                    mAdapter.forceStop();
                }
            }
        }
    }
}
