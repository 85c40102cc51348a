/*
 * Shows ringtone categories as tabs. Each view creation requests the category list; an empty reply
 * triggers one retry with the request's last flag set to true, and a failure or second empty reply
 * ends loading and may offer a refresh button. Each category becomes a RingRecyclerFragment page,
 * and a bundle passed to dispatchMessage can pick the opening tab once the list arrives. Alongside
 * this it binds KillNotificationsService and registers receivers for notification control actions
 * and phone state; onDestroy stops ring playback, clears the notification and unregisters them.
 */
package com.syvotia.module.callring;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvotia.base.utils.GsonUtils;
import com.syvotia.module.callring.activity.CallringSearchActivity;
import com.syvotia.module.callring.bean.RingCategoryBean;
import com.syvotia.module.callring.notification.KillNotificationsService;
import com.syvotia.module.callring.notification.NotificationUtil;
import com.syvotia.module.callring.notification.RingControlBroadcastReceiver;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.TabViewPagerFragment;
import com.syvotia.module.callshowbase.databinding.CallshowbaseTabViewpagerFragmentBinding;
import com.syvotia.module.callshowbase.exit.ExitManager;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.retrofit2.Repository;
import com.syvotia.module.callshowbase.retrofit2.bean.PublicReqParam;
import com.syvotia.module.callshowbase.retrofit2.bean.ResponseBean;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.util.Util;
import com.syvotia.module.callshowbase.widget.RefreshView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 铃声界面
 */
@Route(path = "/callring/Ring")
public class CallringMainFragment extends TabViewPagerFragment {
  private static final String TAG = "CallringMainFragment";
  /**
   * Static, so the category pages can set it. Once any category list has loaded, later failures
   * skip the refresh view and onViewCreated skips the loading indicator, until this fragment is
   * destroyed: a new one starts empty.
   */
  protected static boolean haschildData = false;

  /**
   * Created on first registration and then reused; hasRegisterPhoneCall tracks whether it is
   * currently registered, so repeated calls neither register it twice nor unregister it when it is
   * not registered.
   */
  private PhoneCallReceiver phoneCallReceiver;
  private boolean hasRegisterPhoneCall = false;
  /**
   * Also acts as a guard: once set, later view creations on this instance skip binding the service
   * and registering the control receiver again.
   */
  private RingControlBroadcastReceiver mControlReceiver;
  /**
   * Holds the latest category request so onDestroy can dispose it; the fallback request overwrites
   * it.
   */
  private Disposable mRingCategoryDisposable;

  private boolean mNeedPause = false;
  /**
   * Set by dispatchMessage and consumed, then cleared, by setCurrentItemByPush once categories are
   * set up.
   */
  private Bundle mPushBundle;

  private final ServiceConnection mConnection = new ServiceConnection() {

    // When the bind completes, the binder is cast to KillBinder and its service is also started
    // explicitly; any exception, including a failed cast, is only printed.
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      try {
        //startService can trigger onCreate
        ((KillNotificationsService.KillBinder) service).service.startService(new Intent(getActivity(), KillNotificationsService.class));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }
  };

  /**
   * Initialises the shared Repository with the app data file, then posts the common request
   * parameters as JSON to the category endpoint with the last flag false; the work runs on an io
   * thread and the result is handled on the main thread.
   */
  private void doNetRequest() {
    File storeFile = Util.getDataFile(getContext());
    Repository repository = Repository.getInstance();
    repository.initRepository(storeFile);
    mRingCategoryDisposable = repository.getRingList("/callapi/v1/ring-category", Repository.getInstance().getBody(GsonUtils.toJson(new PublicReqParam(getContext()))), false)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ResponseBean<List<Object>>>() {
                     @Override
                     public void accept(ResponseBean<List<Object>> listResponseBean) throws Exception {
                       Log.d(TAG, "listResponseBean.getData()=" + listResponseBean.getData());
                       // A null or empty list is not treated as an error here: it goes to
                       // secondDoNetRequest instead of showing the refresh view.
                       if (listResponseBean.getData() != null && listResponseBean.getData().size() > 0) {
                         haschildData = true;
                         setupRingCategory(getObjectList(listResponseBean));
                       } else {
                         Log.e(TAG, "ERROR listResponseBean no data!");
                         secondDoNetRequest();
                       }
                     }
                   }, new Consumer<Throwable>() {
                     @Override
                     public void accept(Throwable throwable) throws Exception {
                       throwable.printStackTrace();
                       // On error the loading indicator stops; already loaded tabs stay visible
                       // because the refresh view is skipped when data exists.
                       stopLoading();
                       if (!haschildData) {
                         showRefresh();
                       }
                     }
                   }
        );
  }

  /**
   * Registers on the hosting activity, so onDestroy must unregister through getActivity() as well;
   * the fragment must be attached when this runs.
   */
  private void registerControlReceiver() {
    mControlReceiver = new RingControlBroadcastReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.garvora.notification.MUSIC_PREV");
    filter.addAction("com.garvora.notification.MUSIC_NEXT");
    filter.addAction("com.garvora.notification.MUSIC_PLAY_PAUSE");
    filter.addAction("com.garvora.notification.REMOVE_NOTIFY");
    filter.addAction("com.garvora.notification.START_UP");
    filter.addAction("com.garvora.notification.FORCE_STOP");
    getActivity().registerReceiver(mControlReceiver, filter);
  }

  /**
   * Same request as doNetRequest but with the last flag true and no further fallback, so an empty
   * reply here ends loading the same way an error does.
   */
  private void secondDoNetRequest() {
    File storeFile = Util.getDataFile(getContext());
    Repository repository = Repository.getInstance();
    repository.initRepository(storeFile);
    mRingCategoryDisposable = repository.getRingList("/callapi/v1/ring-category", Repository.getInstance().getBody(GsonUtils.toJson(new PublicReqParam(getContext()))), true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ResponseBean<List<Object>>>() {
                     @Override
                     public void accept(ResponseBean<List<Object>> listResponseBean) throws Exception {
                       Log.d(TAG, "second listResponseBean.getData()=" + listResponseBean.getData());
                       if (listResponseBean.getData() != null && listResponseBean.getData().size() > 0) {
                         haschildData = true;
                         setupRingCategory(getObjectList(listResponseBean));
                       } else {
                         Log.e(TAG, "second ERROR listResponseBean no data!");
                         stopLoading();
                         if (!haschildData) {
                           showRefresh();
                         }
                       }
                     }
                   }, new Consumer<Throwable>() {
                     @Override
                     public void accept(Throwable throwable) throws Exception {
                       throwable.printStackTrace();
                       stopLoading();
                       if (!haschildData) {
                         showRefresh();
                       }
                     }
                   }
        );
  }

  private void setCurrentItemByPush(List<RingCategoryBean> ringCategoryBeanList) {
    Log.d(TAG, "setCurrentItemByPush mPushBundle=" + mPushBundle);
    // Bundles for other module paths are ignored and left in place.
    if (mPushBundle != null && "/callring/Ring".equals(mPushBundle.getString("modulePath"))) {
      int page = 0;
      try {
        // A missing page key defaults to "0"; a non-numeric value leaves page at 0, so the title
        // lookup below runs.
        page = Integer.parseInt(mPushBundle.getString("page", "0"));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Page 0 means choose by title: a title of "Pop" that matches the category at index 2 gives
      // page 2, and no match keeps 0.
      if (page == 0) {
        final String title = mPushBundle.getString("title", "");
        for (int i = 0; i < ringCategoryBeanList.size(); i++) {
          RingCategoryBean ringCategoryBean = ringCategoryBeanList.get(i);
          if (title.equals(ringCategoryBean.getName())) {
            page = i;
            break;
          }
        }
      }
      // Page 0 and out-of-range values leave the current tab unchanged; for example, page 7 with 5
      // categories is ignored.
      if (page > 0 && page < ringCategoryBeanList.size()) {
        ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabViewPager.setCurrentItem(page);
      }
      // Cleared so the push selects a tab only once and not again after a refresh reloads the
      // categories.
      mPushBundle = null;
    }
  }

  /**
   * Both callers pass only non-empty lists, so currentItem below always indexes a real fragment.
   */
  private void setupRingCategory(final List<RingCategoryBean> ringCategoryBeanList) {
    List<String> tabTitleList = new ArrayList<>();
    List<String> tabIconList = new ArrayList<>();
    final List<Fragment> fragments = new ArrayList<>();
    for (RingCategoryBean ringCategoryBean : ringCategoryBeanList) {
      tabTitleList.add(ringCategoryBean.getName());
      tabIconList.add(ringCategoryBean.getIcon());
      fragments.add(RingRecyclerFragment.newInstance(ringCategoryBean));
    }
    setData(tabTitleList, tabIconList, fragments);
    // Asks for an offscreen limit of one less than the page count, for example 4 for 5 categories,
    // so every page can stay loaded.
    setOffscreenPageLimit(ringCategoryBeanList.size() - 1);
    // The listener added below fires only on later changes, so the page shown first is notified
    // and its icon tinted here directly.
    int currentItem = ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabViewPager.getCurrentItem();
    ((RingRecyclerFragment) fragments.get(currentItem)).onTabSelected();
    View tabIconView = ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabLayout.getTabAt(currentItem).view;
    ImageView icon = (ImageView) tabIconView.findViewById(R.id.tab_icon);
    setColorFilter(icon, true);
    ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        ((RingRecyclerFragment) fragments.get(tab.getPosition())).onTabSelected();
        ImageView icon = (ImageView) ((View) tab.view).findViewById(R.id.tab_icon);
        setColorFilter(icon, true);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        ImageView icon = (ImageView) ((View) tab.view).findViewById(R.id.tab_icon);
        setColorFilter(icon, false);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    stopLoading();
    // Runs after the tabs exist, because it switches the pager by index.
    setCurrentItemByPush(ringCategoryBeanList);
  }

  private void startSearchActivity() {
    Intent intent = new Intent(getContext(), CallringSearchActivity.class);
    if (getActivity() != null) {
      getActivity().startActivity(intent);
    }
  }

  /**
   * Only stores the bundle; it takes effect when a category list is next set up.
   */
  @Override
  protected void dispatchMessage(Bundle bundle) {
    super.dispatchMessage(bundle);
    mPushBundle = bundle;
  }

  /**
   * Converts the untyped response items into RingCategoryBean objects by serialising them back to
   * JSON and parsing that with a typed TypeToken.
   */
  public List<RingCategoryBean> getObjectList(ResponseBean<List<Object>> categoryBeanResponseBean) {
    String json = GsonUtils.toJson(categoryBeanResponseBean.getData());
    return (List<RingCategoryBean>) GsonUtils.fromLocalJson(json, new TypeToken<List<RingCategoryBean>>() {
    }.getType());
  }

  @Override
  public boolean onBackPressed() {
    return ExitManager.get().showExitDialogWithReaperAd(getActivity());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    haschildData = false;
    // Disposing stops a pending response from reaching setup or refresh code after the fragment is
    // gone.
    if (mRingCategoryDisposable != null) {
      mRingCategoryDisposable.dispose();
    }
    RingPlayer.get().stopRing();
    // These steps share one try block, so an exception in any of them skips the ones after it and
    // is only logged.
    try {
      NotificationUtil.cancelNotification(getContext());
      NotificationUtil.setInited(false);
      getActivity().unregisterReceiver(mControlReceiver);
      getActivity().unbindService(mConnection);
      registerPhoneCallReceiver(false);
    } catch (Exception e) {
      SLog.e(TAG, "Error unRegisterReceiver");
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, not only the first one.
    checkPermission();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The status bar height is applied as top padding so the content starts below the status bar.
    view.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
    super.onViewCreated(view, savedInstanceState);
    if (!haschildData) {
      startLoading();
    }
    // The request runs on every view creation, including when tabs were loaded before.
    doNetRequest();
    setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
      @Override
      public void refreshButton() {
        // Retrying restarts the whole chain, including the fallback request.
        hideRefresh();
        startLoading();
        doNetRequest();
        Log.i(TAG, "refreshButton");
      }
    });
    setTopBar(true, getString(R.string.callring_hot_ringtones), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each tap reports a ring_click event with position "search" before opening the search
        // screen.
        final Map<String, String> params = new HashMap<>();
        params.put("position", "search");
        ReportUtil.getInstance().onEvent(getContext(), "ring_click", params);
        startSearchActivity();
      }
    });
    // The service is bound only on the first view creation for this instance, because
    // mControlReceiver is still null at that point.
    if (getContext() != null && mControlReceiver == null) {
      try {
        getActivity().bindService(new Intent(getActivity(), KillNotificationsService.class), mConnection, Context.BIND_AUTO_CREATE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (mControlReceiver == null) {
      registerControlReceiver();
    }
    // Safe to call on each view creation because registerPhoneCallReceiver ignores a second
    // registration.
    registerPhoneCallReceiver(true);
  }

  /**
   * True registers the receiver for PHONE_STATE on the activity and false unregisters it; the
   * registration flag makes both directions idempotent.
   */
  public void registerPhoneCallReceiver(boolean reg) {
    if (reg) {
      if (phoneCallReceiver == null) {
        phoneCallReceiver = new PhoneCallReceiver();
      }
      if (!hasRegisterPhoneCall) {
        hasRegisterPhoneCall = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        getActivity().registerReceiver(phoneCallReceiver, intentFilter);
      }
    } else {
      if (phoneCallReceiver != null) {
        if (hasRegisterPhoneCall) {
          hasRegisterPhoneCall = false;
          getActivity().unregisterReceiver(phoneCallReceiver);
        }
      }
    }
  }

  /**
   * A null icon is ignored; a selected icon is tinted with the tab's selected text colour, and an
   * unselected one has its tint cleared.
   */
  public void setColorFilter(ImageView icon, boolean isSelect) {
    if (icon == null) {
      return;
    }
    if (isSelect) {
      icon.setColorFilter(getContext().getResources().getColor(R.color.callshowbase_tab_text_select));
    } else {
      icon.setColorFilter(null);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  /**
   * As a static nested class, it holds no reference to the fragment and reads call state from
   * TelephonyManager on each broadcast.
   */
  static class PhoneCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      int callState = tm.getCallState();
      // Only a ringing call acts; idle, off-hook and other states are just logged.
      switch (callState) {
        case TelephonyManager.CALL_STATE_IDLE:
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
          break;
        case TelephonyManager.CALL_STATE_RINGING:
          // Pause the preview ring while a call is ringing
          RingPlayer.get().pauseRingByForce(context.getApplicationContext());
          NotificationUtil.updateNotification(context, false, "", "", null);
          break;
        default:
          break;
      }
      SLog.d(TAG, "CallRingMain, InCallState = " + callState);
    }
  }
}
