/*
 * Shows one ring category as a paged RecyclerView list loaded from a remote list endpoint, and
 * lets the user set a chosen ring as the default or per-contact ringtone, or open a web page for
 * it. onViewCreated wires the views and the load-more listener, but the first load comes from
 * onTabSelected or the refresh button; each successful response appends rows and advances the page
 * counters. Setting a ring passes through a storage permission check, a bottom popup, an optional
 * contact picker whose result is kept in mContactsMap, and then a download followed by a
 * background ringtone write. Two local broadcast receivers are registered in onViewCreated and
 * removed in onDestroyView; one resets the popup selection and the other drives the adapter's
 * playback.
 */
package com.syvotia.module.callring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.base.fragment.BaseFragment;
import com.syvotia.base.utils.GsonUtils;
import com.syvotia.module.callring.adapter.RingRecyclerAdapter;
import com.syvotia.module.callring.bean.RingCategoryBean;
import com.syvotia.module.callring.permission.PermissionUtils;
import com.syvotia.module.callring.ring.RingDownload;
import com.syvotia.module.callring.ring.RingSettingsHelper;
import com.syvotia.module.callring.specialContactsList.RingContactsListActivity;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.activity.SettingsCompletedActivity;
import com.syvotia.module.callshowbase.activity.WebViewActivity;
import com.syvotia.module.callshowbase.report.ReportEvent;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.retrofit2.Repository;
import com.syvotia.module.callshowbase.retrofit2.bean.PublicReqParam;
import com.syvotia.module.callshowbase.retrofit2.bean.ResponseBean;
import com.syvotia.module.callshowbase.ring.RingBean;
import com.syvotia.module.callshowbase.util.CommonInstants;
import com.syvotia.module.callshowbase.util.StringUtil;
import com.syvotia.module.callshowbase.util.Util;
import com.syvotia.module.callshowbase.widget.RefreshView;
import com.syvotia.module.callshowbase.widget.WaitingView;
import com.google.gson.reflect.TypeToken;
import com.permission.rx.PermissionResult;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the adapter's click listener, so ring-setting and coloring-ring taps from list rows
 * arrive at onRingSettingsClick and onColoringRingSettingsClick.
 */
public class RingRecyclerFragment extends BaseFragment implements RingRecyclerAdapter.OnRingClickListener {
    private static final String TAG = "RingRecyclerFragment";

    /**
     * Supplies the category id used in the request body, the cache key, reporting and the
     * completion screen. doNetRequest returns without loading while it is null.
     */
    private RingCategoryBean mRingCategoryBean;
    private RefreshView mRefreshView;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RingRecyclerAdapter mAdapter;
    private WaitingView mWaitingView;
    /**
     * Advanced after each successful load, but the request itself is built from
     * mRequestRandomPage.
     */
    private AtomicInteger mRequestPage;
    /**
     * Starts at 0 or 1 and is the page sent to the server. Starting at 1 gives pages 1, 2 and 3 on
     * three successful loads; a failed load does not advance it.
     */
    private AtomicInteger mRequestRandomPage;
    /**
     * Becomes true after the first successful response. From then on it keeps the refresh view
     * hidden and stops onTabSelected from loading again; onDestroyView resets it.
     */
    private boolean hasData = false;
    /**
     * One-shot guard so that repeated tab selections before data arrives start only one first
     * load. It stays false after a failed first load, so the retry then has to come from the
     * refresh button.
     */
    private boolean mNeedRequest = true;

    /**
     * Option views of the most recently shown popup. They are read by the done button and by
     * DetailControlReceiver, and stay null until a popup has been shown.
     */
    private View defaultRing;
    private View contactRing;

    /**
     * Contact selection returned by the picker activity, handed to
     * RingSettingsHelper.setContactRing. It stays null until a result carrying data arrives, and
     * each new result replaces it.
     */
    private HashMap<String, Boolean> mContactsMap;

    /**
     * Counts allowed results delivered to a permission callback. The guarded action runs, and the
     * count resets, only when the count equals the length of the requested permission array; with
     * a two-entry array, two allowed results are needed.
     */
    private AtomicInteger mPermissionFlag = new AtomicInteger(0);

    /**
     * Holds the list subscriptions so that onDestroyView can clear them and no response reaches
     * views that no longer exist.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * The category is stored only in a field, through the setter, and not in an arguments Bundle.
     */
    public static RingRecyclerFragment newInstance(RingCategoryBean categoryBean) {
        RingRecyclerFragment fragment = new RingRecyclerFragment();
        fragment.setRingCategoryBean(categoryBean);
        return fragment;
    }

    private void setRingCategoryBean(RingCategoryBean ringCategoryBean) {
        mRingCategoryBean = ringCategoryBean;
    }

    /**
     * Only starts the waiting spinner here and makes no request. Counters and receivers are
     * created anew each time the view is created.
     */
    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        mWaitingView = (WaitingView) view.findViewById(R.id.callring_cover_contaier_waitingview);
        mRefreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_content);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new RingRecyclerAdapter(getContext(), false);
        mAdapter.setOnRingClickListener(this);
        mWaitingView.startLoading();
        mRecyclerView.setAdapter(mAdapter);
        mRequestPage = new AtomicInteger(0);
        // nextInt(2) yields 0 or 1, so the first page requested is one of those two.
        mRequestRandomPage = new AtomicInteger(new Random().nextInt(2));
        initOnLoadMoreListener();
        // Retries from the current page, because the counters advance only on success.
        mRefreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
            @Override
            public void refreshButton() {
                setRefreshViewVisibility(false);
                mWaitingView.startLoading();
                doNetRequest();
                Log.i(TAG, "refreshButton");
            }
        });

        //注册广播接收者
        registerReceiver();
    }

    DetailControlReceiver mDetailControlReceiver = new DetailControlReceiver();
    RingControlReceiver mControlReceiver = new RingControlReceiver();

    /**
     * Both receivers use LocalBroadcastManager, so they only hear in-process broadcasts. Each call
     * must be paired with unRegisterReceiver, which onDestroyView does.
     */
    public void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringUtil.GARVORA_LOACALBROADCAST_ACTION);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDetailControlReceiver, filter);
        //音频源切换广播接收
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.garvora.music.PREV");
        filter1.addAction("com.garvora.music.NEXT");
        filter1.addAction("com.garvora.music.PLAY_PAUSE");
        filter1.addAction("com.garvora.music.FORCE_STOP");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mControlReceiver, filter1);
    }

    /**
     * Any exception from unregistering is caught and logged, so the rest of view teardown still
     * runs.
     */
    public void unRegisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDetailControlReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mControlReceiver);
        } catch (Exception e) {
            SLog.e(TAG,"Error unRegisterReceiver");
        }
    }

    /**
     * Pull-to-refresh is disabled and only load-more is active. finishLoadmore runs right after
     * the request is started, so the footer closes before the response arrives; new rows appear
     * later, when setupRingBean runs.
     */
    private void initOnLoadMoreListener() {
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                doNetRequest();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * The refresh view shows only when requested and nothing has loaded yet. For example, a failed
     * load-more after the first page passes show=true, but hasData is true, so the view stays
     * GONE.
     */
    private void setRefreshViewVisibility(boolean show) {
        mRefreshView.setVisibility(!hasData && show ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-creates missing counters and initialises the repository with the app data file. It then
     * posts the category id, the current random page and a page size of 12, with the cache key
     * "id_page"; category "5" on page 1 gives "5_1". Work runs on the io scheduler and results
     * return on the main thread.
     */
    private void doNetRequest() {
        if (mRingCategoryBean == null) {
            return;
        }
        if (mRequestPage == null) {
            mRequestPage = new AtomicInteger(0);
        }
        if (mRequestRandomPage == null) {
            mRequestRandomPage = new AtomicInteger(new Random().nextInt(2));
        }
        File saveFile = Util.getDataFile(getContext());
        Repository instance = Repository.getInstance();
        instance.initRepository(saveFile);
        mDisposables.add(instance.getRingItemList("/callapi/v1/ring-list", Repository.getInstance().getBody(GsonUtils.toJson(new PublicReqParam(getContext(),
                mRingCategoryBean.getId(), mRequestRandomPage.get(), 12))), mRingCategoryBean.getId() + "_" + mRequestRandomPage.get(), false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<ResponseBean<List<Object>>>() {
                    @Override
                    public void accept(ResponseBean<List<Object>> response) {
                        Log.d(TAG, "listResponse.getCode()" + response.getData());
                        mWaitingView.stopLoading();
                        setupRingBean(getObjectList(response));
                        // Also sets the static flag shared with CallringMainFragment; the error
                        // path clears it.
                        hasData = true;
                        CallringMainFragment.haschildData = true;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.d(TAG, "onResponse Exception: " + throwable.getMessage());
                        mWaitingView.stopLoading();
                        setRefreshViewVisibility(true);
                        CallringMainFragment.haschildData = false;
                    }
                }));
    }

    /**
     * The response data holds generic objects. Serialising it to JSON and parsing it again with a
     * TypeToken turns them into RingBean instances.
     */
    public List<RingBean> getObjectList(ResponseBean<List<Object>> listResponse) {
        String jsonData1 = GsonUtils.toJson(listResponse.getData());
        return GsonUtils.fromLocalJson(jsonData1, new TypeToken<List<RingBean>>() {
        }.getType());
    }

    /**
     * Both counters move only after rows have been appended, so a later request fetches the next
     * page. If the adapter is null, nothing is appended and the counters stay where they are.
     */
    private void setupRingBean(List<RingBean> ringBeans) {
        if (mAdapter != null) {
            mAdapter.addData(ringBeans);
            mRequestPage.getAndIncrement();
            mRequestRandomPage.getAndIncrement();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.callring_ring_recycler_fragment, container, false);
    }

    /**
     * Cancels pending requests and resets both flags, so a re-created view loads again on its next
     * tab selection, then unregisters the receivers.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDisposables.clear();
        hasData = false;
        mNeedRequest = true;
        unRegisterReceiver();
    }

    /**
     * Called from outside when this tab becomes visible. It loads at most once until data arrives
     * or the view is destroyed.
     */
    public void onTabSelected() {
        if (!hasData && mNeedRequest) {
            mNeedRequest = false;
            doNetRequest();
        }
    }

    /**
     * Marks play state as active in the shared CommonInstants, reports a show event whose page
     * value derives from the category id, and lets the adapter refresh its playing row.
     */
    @Override
    public void onResume() {
        super.onResume();
        CommonInstants.getInstance().setVideoPlayState(true);
        if (mRingCategoryBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("page", ReportEvent.getValueRingShowPage(mRingCategoryBean.getId()));
            ReportUtil.getInstance().onEvent(getContext(), "ring_show", map);
        }
        if (mAdapter != null) {
            mAdapter.updatePlayingItem();
        }
    }

    /**
     * Clears the shared play state set in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonInstants.getInstance().setVideoPlayState(false);
    }

    /**
     * Resets the grant counter first. If the check returns true, the popup opens at once;
     * otherwise the callback opens it after the allowed results reach PERMISSIONS_STORAGE.length.
     */
    @Override
    public void onRingSettingsClick(RingBean bean) {
        mPermissionFlag.set(0);
        if (PermissionUtils.checkAndRequestPermissions(this, PermissionUtils.PERMISSIONS_STORAGE, PermissionUtils.REQUEST_CODE_STORAGE, new Consumer<PermissionResult>() {
            @Override
            public void accept(PermissionResult permissionResult) {
                if (permissionResult.allow) {
                    mPermissionFlag.getAndIncrement();
                    if (mPermissionFlag.get() == PermissionUtils.PERMISSIONS_STORAGE.length) {
                        mPermissionFlag.set(0);
                        showRingSettingPopupWindow(bean);
                    }
                }
            }
        })) {
            showRingSettingPopupWindow(bean);
        }
    }



    /**
     * Returns early without an activity, because the popup anchors to the activity's decor view.
     * Default is preselected, and the two options behave as a radio pair. The option views are
     * kept in fields so the done button and DetailControlReceiver can read and reset them.
     */
    private void showRingSettingPopupWindow(RingBean bean) {
        if (bean == null || getActivity() == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", "setting_ring");
        ReportUtil.getInstance().onEvent(getContext(), "ring_show", map);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View rootView = inflater.inflate(R.layout.callring_ring_settings_pop_layout, null);
        // Full width, content height, and focusable through the last argument; shown at the bottom
        // of the window.
        PopupWindow popupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View close = rootView.findViewById(R.id.close_pop_iv);
        defaultRing = rootView.findViewById(R.id.default_ring_settings);
        contactRing = rootView.findViewById(R.id.contact_ring_settings);
        View doneBtn = rootView.findViewById(R.id.confirm_settings_btn);
        defaultRing.setSelected(true);
        contactRing.setSelected(false);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        defaultRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultRing.setSelected(true);
                contactRing.setSelected(false);
            }
        });
        // Selecting the contact option also asks for contact permissions and opens the picker once
        // they are granted. The selection stays even if permission is refused.
        contactRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultRing.setSelected(false);
                contactRing.setSelected(true);

                mPermissionFlag.set(0);
                if (PermissionUtils.checkAndRequestPermissions(RingRecyclerFragment.this, PermissionUtils.PERMISSIONS_CONTACTS, PermissionUtils.REQUEST_CODE_CONTACTS, new Consumer<PermissionResult>() {
                    @Override
                    public void accept(PermissionResult permissionResult) {
                        if (permissionResult.allow) {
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
        // Reports the click and the chosen type first. The popup closes and the ring is applied
        // only when the settings-permission check returns true; otherwise the popup stays open
        // with its selection.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //confirm_setting
                Map<String, String> map = new HashMap<>();
                map.put("position", "confirm_setting");
                ReportUtil.getInstance().onEvent(getContext(), "ring_click", map);
                Map<String, String> map1 = new HashMap<>();
                if (defaultRing.isSelected()) {
                    map1.put("type", "default");
                } else if (contactRing.isSelected()) {
                    map1.put("type", "specific");
                }
                ReportUtil.getInstance().onEvent(getContext(), "ring_setting", map1);
                if (PermissionUtils.checkAndRequestSettingsPermissions(getActivity())) {
                    popupWindow.dismiss();
                    if (defaultRing.isSelected()) {
                        setDefaultRing(bean);
                    } else if (contactRing.isSelected()) {
                        setContactRing(bean);
                    }
                }
            }
        });
    }

    /**
     * Downloads the ring if needed, then writes the default ringtone on an AsyncTask background
     * thread. The completion screen starts right away, without waiting for that write. The failure
     * toast checks getContext because the fragment may have been detached by then.
     */
    private void setDefaultRing(RingBean bean) {
        RingDownload download = new RingDownload(getContext(), new RingDownload.DownloadCallback() {
            @Override
            public void onDownload(String ringAbsolutePath, String ringPath) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        RingSettingsHelper.setDefaultRing(getContext(), bean, ringPath);
                        return null;
                    }
                }.execute();
                startSettingsCompletedActivity();
            }

            @Override
            public void onFailure() {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.callring_set_as_ring_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        download.startDownloadIfNeeded(bean);
    }

    /**
     * Needs both an attached activity and a category, whose id is passed to the completion screen.
     */
    private void startSettingsCompletedActivity() {
        if (getActivity() != null && mRingCategoryBean != null) {
            SettingsCompletedActivity.start(getActivity(), SettingsCompletedActivity.TYPE_RING,
                    getString(R.string.callring_set_as_ring_success), mRingCategoryBean.getId());
        }
    }

    /**
     * Same flow as setDefaultRing, but it passes mContactsMap to the write. It shows the
     * completion screen only when that map has entries; for example, choosing the contact option
     * and returning from the picker without data leads to the failure toast.
     */
    private void setContactRing(RingBean bean) {
        RingDownload download = new RingDownload(getContext(), new RingDownload.DownloadCallback() {
            @Override
            public void onDownload(String ringAbsolutePath, String ringPath) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        RingSettingsHelper.setContactRing(getContext(), bean, ringPath, mContactsMap);
                        return null;
                    }
                }.execute();

                if (mContactsMap != null && !mContactsMap.isEmpty()) {
                    startSettingsCompletedActivity();
                } else {
                    Toast.makeText(getContext(), R.string.callring_set_as_ring_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.callring_set_as_ring_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        download.startDownloadIfNeeded(bean);
    }

    /**
     * Starts the picker only while attached; its result is handled in onActivityResult under
     * CONTACTS_REQUEST_CODE.
     */
    private void startSpecialContactsForResult() {
        Intent intent = new Intent(getContext(), RingContactsListActivity.class);
        if (getActivity() != null) {
            startActivityForResult(intent, RingContactsListActivity.CONTACTS_REQUEST_CODE);
        }
    }

    /**
     * Accepts the result whenever the request code matches and data is present, whatever the
     * result code. The map is read from the "contacts_result" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RingContactsListActivity.CONTACTS_REQUEST_CODE && data != null) {
            mContactsMap = (HashMap<String, Boolean>) data.getSerializableExtra("contacts_result");
        }
    }

    /**
     * Opens a web page for the ring, with its id appended as the wno query value and the CRBT
     * string as the title. Nothing opens when the fragment is not attached.
     */
    @Override
    public void onColoringRingSettingsClick(RingBean bean) {
        startColoringRingWebActivity(bean.getId());
    }

    private void startColoringRingWebActivity(String id) {
        if (getActivity() != null) {
            String title = getString(R.string.callring_set_as_crbt);
            String url = "https://iring.diyring.cc/friend/YOUR_APP_ID?wno=" + id;
            WebViewActivity.start(getActivity(), title, url);
        }
    }

    /**
     * On the local broadcast action, resets the popup back to the default option. It does nothing
     * before any popup has been shown, because the option views are still null then.
     */
    class DetailControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mDetailControlReceiver1 action=" + intent.getAction());
            if (defaultRing == null || contactRing == null) return;
            if(defaultRing != null) {
                defaultRing.setSelected(true);
            }
            if(contactRing != null) {
                contactRing.setSelected(false);
            }
        }
    }


    /**
     * Maps the four registered playback actions onto the adapter: previous, next, play/pause and
     * force stop.
     */
    class RingControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.garvora.music.PREV".equals(intent.getAction())) {
                mAdapter.playPrev();
            } else if ("com.garvora.music.NEXT".equals(intent.getAction())) {
                mAdapter.playNext();
            } else if ("com.garvora.music.PLAY_PAUSE".equals(intent.getAction())) {
                mAdapter.playOrPause();
            } else if ("com.garvora.music.FORCE_STOP".equals(intent.getAction())) {
              if(mAdapter!=null)  mAdapter.forceStop();
            }
        }
    }
}
