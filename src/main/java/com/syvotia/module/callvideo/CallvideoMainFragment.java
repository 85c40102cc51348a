/*
 * Fetches the video category list when the view is created and builds one VideoTabFragment per
 * category into the tab pager, tinting the icon of the selected tab. The first request is sent
 * with its last argument false. An empty result triggers a single second request with true. An
 * empty or failed result shows the refresh view only while haschildData is false. A push bundle
 * received through dispatchMessage is held until columns arrive; it can then select a tab and open
 * TikTokActivity, after which it is cleared. All subscriptions live in mDisposables, which
 * onDestroyView clears together with haschildData.
 */
package com.syvotia.module.callvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.permission.rx.PermissionResult;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvotia.base.utils.GsonUtils;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.TabViewPagerFragment;
import com.syvotia.module.callshowbase.databinding.CallshowbaseTabViewpagerFragmentBinding;
import com.syvotia.module.callshowbase.exit.ExitManager;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.retrofit2.Repository;
import com.syvotia.module.callshowbase.retrofit2.bean.PublicReqParam;
import com.syvotia.module.callshowbase.retrofit2.bean.ResponseBean;
import com.syvotia.module.callshowbase.util.Util;
import com.syvotia.module.callshowbase.widget.RefreshView;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.bean.MenuColumnBean;
import com.syvotia.module.callvideo.exoplayer.TikTokActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * dispatchPushBundle compares a push's modulePath against this same route string.
 */
@Route(path = "/callvideo/Video")
public class CallvideoMainFragment extends TabViewPagerFragment {
    private static final String TAG = "CallvideoMainFragment";
    /**
     * Set by dispatchMessage and applied only after columns load. It is nulled once applied, so a
     * refresh that reloads the columns does not apply it again.
     */
    private Bundle mPushBundle;

    /**
     * Request code handed to PermissionManager for the phone-state request.
     */
    private static final int REQUEST_ID_PHONE_PERMISSION = 0;

    /**
     * Collects both request subscriptions so that onDestroyView can drop their callbacks before
     * the view binding goes away.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Static, so the column pages can set it. Once a request has returned columns, later loads
     * skip the spinner and failures no longer show the refresh view, until this fragment's view
     * goes: a new view starts empty.
     */
    public static boolean haschildData = false;

    /**
     * Initializes the Repository with the app data file on every call, then posts the serialized
     * PublicReqParam to the category endpoint on an io thread. The result is handled on the main
     * thread.
     */
    private void ReqMenuColumnContainer(){
        File baseDataFile = Util.getDataFile(getContext());
        Repository rep = Repository.getInstance();
        rep.initRepository(baseDataFile);

        String url = "/callapi/v1/video-category";
        PublicReqParam publicReqParam = new PublicReqParam(getContext());
        String paramJson = GsonUtils.toJson(publicReqParam);
        RequestBody body = Repository.getInstance().getBody(paramJson);
        Observable<ResponseBean<List<Object>>> listObservable = rep.getVideoList(url, body, false);
        mDisposables.add(listObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBean<List<Object>>>() {
                    @Override
                    public void accept(ResponseBean<List<Object>> listResponseBean) {
                        Log.d(TAG,"listResponseBean.getData()=" + listResponseBean.getData());
                        // Null and empty data are treated alike. Neither shows an error yet; both
                        // fall through to the second request.
                        if(listResponseBean.getData() != null && listResponseBean.getData().size() > 0){
                            haschildData = true;
                            List<MenuColumnBean.DataBean> data = getObjectList(listResponseBean);
                            parseMenuColumnData(data);
                        } else {
                            Log.e(TAG,"ERROR listResponseBean no data!");
                            secondReqMenuColumnContainer();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // On a network or parse error no retry is made. The spinner stops, and the
                        // refresh view appears only if no columns were loaded for this view.
                        stopLoading();
                        if(!haschildData){
                            showRefresh();
                        }
                    }
                }));
    }
    /**
     * Same request as the first one except for the true argument. It is the last attempt, so its
     * empty branch ends the loading just as an error does.
     */
    private void secondReqMenuColumnContainer(){
        File baseDataFile = Util.getDataFile(getContext());
        Repository rep = Repository.getInstance();
        rep.initRepository(baseDataFile);

        String url = "/callapi/v1/video-category";
        PublicReqParam publicReqParam = new PublicReqParam(getContext());
        String paramJson = GsonUtils.toJson(publicReqParam);
        RequestBody body = Repository.getInstance().getBody(paramJson);
        Observable<ResponseBean<List<Object>>> listObservable = rep.getVideoList(url, body, true);
        mDisposables.add(listObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBean<List<Object>>>() {
                    @Override
                    public void accept(ResponseBean<List<Object>> listResponseBean) {
                        Log.d(TAG,"second listResponseBean.getData()=" + listResponseBean.getData());
                        if(listResponseBean.getData() != null && listResponseBean.getData().size() > 0){
                            haschildData = true;
                            List<MenuColumnBean.DataBean> data = getObjectList(listResponseBean);
                            parseMenuColumnData(data);
                        } else {
                            Log.e(TAG,"second ERROR listResponseBean no data!");
                            stopLoading();
                            if(!haschildData){
                                showRefresh();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        stopLoading();
                        if(!haschildData){
                            showRefresh();
                        }
                    }
                }));
    }

    /**
     * The response list is untyped, so Gson has produced generic objects. Writing the list back to
     * JSON and reading it with a TypeToken turns it into typed DataBean elements.
     */
    public List<MenuColumnBean.DataBean> getObjectList(ResponseBean<List<Object>> listResponseBean){
        String json = GsonUtils.toJson(listResponseBean.getData());
        Type type = new TypeToken<List<MenuColumnBean.DataBean>>(){}.getType();
        List<MenuColumnBean.DataBean> data = GsonUtils.fromLocalJson(json, type);
        return data;
    }

    /**
     * The titles, iconUrls and fragments lists are filled in data order, so pager position i
     * always refers to data.get(i).
     */
    private void parseMenuColumnData(List<MenuColumnBean.DataBean> data) {
        final List<String> titles = new ArrayList<>();
        final List<Fragment> fragments = new ArrayList<>();
        final List<String> iconUrls = new ArrayList<>();

        for (final MenuColumnBean.DataBean s : data) {
            titles.add(s.getName());
            iconUrls.add(s.getIcon());
            VideoTabFragment fragment = new VideoTabFragment();
            fragment.setBean(s);
            fragments.add(fragment);
        }

        setData(titles, iconUrls, fragments);
        // Keeps every other page alive. For example, 5 columns give a limit of 4, so no tab
        // fragment is destroyed while swiping.
        setOffscreenPageLimit(data.size() -1);

        {
            // The tab listener added below does not fire for the tab that is already showing, so
            // that tab is activated and tinted here by hand.
            int currentItem = ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabViewPager.getCurrentItem();
            ((VideoTabFragment)fragments.get(currentItem)).onTabSelected();
            ImageView selectedImageView = (ImageView) ((View) ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabLayout.getTabAt(currentItem).view).findViewById(R.id.tab_icon);
            setColorFilter(selectedImageView, true);
        }


        ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab arg0) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab arg0) {
                SLog.d(TAG, "onTabSelected, position = " + arg0.getPosition());
                VideoTabFragment fragment = (VideoTabFragment) fragments.get(arg0.getPosition());
                // Reassigns the bean at the same index before activating the tab.
                fragment.setBean(data.get(arg0.getPosition()));
                fragment.onTabSelected();
                ImageView selectedImageView = (ImageView) ((View) arg0.view).findViewById(R.id.tab_icon);
                setColorFilter(selectedImageView, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab arg0) {
                SLog.d(TAG, "onTabUnselected, position = " + arg0.getPosition());

                // Removing the filter returns the unselected icon to its own colours.
                ImageView imageView = (ImageView) ((View) arg0.view).findViewById(R.id.tab_icon);
                setColorFilter(imageView, false);
            }
        });
        // The push bundle is applied only now, because selecting a tab needs the pages and tabs
        // built above.
        stopLoading();
        dispatchPushBundle(data);
    }
    /**
     * A null view, for example a tab without a tab_icon child, is ignored. Selected icons get the
     * tab-select colour, and others have the filter removed.
     */
    public void setColorFilter(ImageView iv, boolean isSelect) {
        if(iv == null) {
            return;
        }
        if(isSelect) {
            iv.setColorFilter(getContext().getResources().getColor(R.color.callshowbase_tab_text_select));
        } else {
            iv.setColorFilter(null);
        }
    }

    @Override
    protected void dispatchMessage(Bundle data) {
        super.dispatchMessage(data);
        mPushBundle = data;
    }

    /**
     * Only a bundle whose modulePath equals this fragment's route is used. A bundle for another
     * path stays stored and is checked again on the next load.
     */
    private void dispatchPushBundle(List<MenuColumnBean.DataBean> data) {
        Log.d(TAG, "dispatchPushBundle mPushBundle=" + mPushBundle);
        if(mPushBundle == null) {
            return;
        }
        String push = "/callvideo/Video";
        if(!push.equals(mPushBundle.getString("modulePath"))) {
            return;
        }

        setCurrentItemByPush(data);
        startDetailByPush(data);

        mPushBundle = null;
    }

    /**
     * The "page" value wins when it parses to a non-zero number. Otherwise the first column whose
     * name equals "title" is chosen. Position 0 and out-of-range values are ignored, because tab 0
     * is already the default. With 5 columns, page "3" selects tab 3 and page "7" does nothing,
     * while page "0" with a title matching column 2 selects tab 2.
     */
    private void setCurrentItemByPush(List<MenuColumnBean.DataBean> data) {
        int position = 0;
        try {
            position = Integer.parseInt(mPushBundle.getString("page", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(position == 0) {
            String title = mPushBundle.getString("title", "");
            for(int i=0;i<data.size();i++) {
                if(title.equals(data.get(i).getName())) {
                    position = i;
                    break;
                }
            }
        }
        if(position <= 0 || position >= data.size() ) {
            return;
        }
        ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabViewPager.setCurrentItem(position);
    }

    /**
     * Runs only when "detail" is exactly "true" and "data" holds JSON for a single video.
     */
    private void startDetailByPush(List<MenuColumnBean.DataBean> data) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        if(!"true".equals(mPushBundle.getString("detail", "false"))) {
            return;
        }
        String dataStr = mPushBundle.getString("data", null);
        if(dataStr == null) {
            return;
        }
        // Strips one pair of surrounding quotes, turning "\"{...}\"" into "{...}". The length
        // check leaves a bare two-quote string as it is.
        if(dataStr.length() > 2 && dataStr.startsWith("\"") && dataStr.endsWith("\"")) {
            dataStr = dataStr.substring(1, dataStr.length()-1);
        }
        CallVideoBean.DataBean dataBean = null;
        // A parse error leaves dataBean null, and the method then returns without starting
        // anything.
        try {
            dataBean = GsonUtils.fromLocalJson(dataStr, CallVideoBean.DataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "startDetailByPush dataBean=" + dataBean);
        if(dataBean == null) {
            return;
        }
        // The page id comes from the column at the current tab, which setCurrentItemByPush may
        // have just changed. The detail screen gets a one-item list holding only the pushed video.
        int currentItem = ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabViewPager.getCurrentItem();
        List<CallVideoBean.DataBean> items = new ArrayList<>();
        items.add(dataBean);

        Intent intent = new Intent(activity, TikTokActivity.class);
        intent.putExtra("wallpaper_entry", dataBean);
        intent.putExtra("list", (Serializable) items);
        intent.putExtra("id", dataBean.getId());
        intent.putExtra("pageId", data.get(currentItem).getId());
        intent.putExtra("random_page", 0);
        activity.startActivity(intent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Pads the top of the content by the status bar height so it starts below the bar.
        view.setPadding(0, ImmersionBar.getStatusBarHeight(this),0,0);
        super.onViewCreated(view, savedInstanceState);

        // 主动请求手机状态权限
        requestPhoneStatePermissions();

        // The spinner shows only while this view has no columns; onDestroyView resets the flag, so
        // every new view shows it.
        if(!haschildData){
            startLoading();
        }
        ReqMenuColumnContainer();

        //刷新按钮监听
        setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
            @Override
            public void refreshButton() {
                // Retries from the first request, so the second request can run again if the data
                // is still empty.
                hideRefresh();
                startLoading();
                ReqMenuColumnContainer();
                Log.i(TAG,"refreshButton");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermission();
    }

    @Override
    public void onDestroyView() {
        // Clears the subscriptions before the view is released, and resets the flag so the next
        // view starts as having no data.
        mDisposables.clear();
        haschildData = false;
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // The back press is decided by ExitManager's exit dialog, and its result is returned.
        return ExitManager.get().showExitDialogWithReaperAd(getActivity());
    }

    /**
     * 主动请求手机状态权限
     */
    private void requestPhoneStatePermissions() {
        // Needs an attached activity. The request is made only while READ_PHONE_STATE is not
        // granted.
        if (getActivity() == null) {
            return;
        }
        if (!PermissionManager.getInstance().isPermissionsEnabled(getContext(),
                new String[] { Manifest.permission.READ_PHONE_STATE})) {
            PermissionManager.getInstance().remindOrRequestPermissions(getActivity(),
                    Collections.singletonList(Manifest.permission.READ_PHONE_STATE),
                    REQUEST_ID_PHONE_PERMISSION, new Consumer<PermissionResult>() {
                        @Override
                        public void accept(PermissionResult permissionResult) {
                        }
                    });
        }
    }
}
