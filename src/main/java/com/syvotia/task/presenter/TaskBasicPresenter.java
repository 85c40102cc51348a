/*
 * Loads account, sign-in and task data for its callers, first from a cached copy held by
 * TaskConfigModule and then from the server through HttpSynRequest, so a listener may be called
 * twice: once with cached data and once with fresh data. The public query, report and sign methods
 * run their work as a Runnable on AppExecutors.diskIO(), while the private helpers run on
 * whichever thread calls them or delivers the network callback. A successful server response is
 * parsed with Gson; ad position ids go to TaskManager, coin figures to CommonConfiguration, UI
 * refreshes to TaskUtil, and the raw JSON is cached for the next local read. Task reports and
 * sign-ins can chain into a fresh server fetch when their refresh flag is set.
 */
package com.syvotia.task.presenter;

import android.content.Context;
import android.util.Log;

import com.syvotia.task.account.ModuleData;
import com.syvotia.task.account.Modules;
import com.syvotia.task.account.RootAccountBean;
import com.syvotia.task.common.CommonConfiguration;
import com.syvotia.task.common.TaskConfigModule;
import com.syvotia.task.common.TaskManager;
import com.syvotia.task.listener.OnLoadDataListener;
import com.syvotia.task.listener.OnSignListener;
import com.syvotia.task.listener.OnTaskListener;
import com.syvotia.task.listener.OnUploadListener;
import com.syvotia.task.model.network.HttpSynRequest;
import com.syvotia.task.sign.bean.SignModuleData;
import com.syvotia.task.sign.bean.SignModules;
import com.syvotia.task.sign.bean.SignResult;
import com.syvotia.task.sign.bean.SignRootBean;
import com.syvotia.task.sign.bean.SignTasks;
import com.syvotia.task.util.AppExecutors;
import com.syvotia.task.util.TaskUtil;
import com.syvotia.task.welfaretask.bean.AdConfigs;
import com.syvotia.task.welfaretask.bean.TaskCards;
import com.syvotia.task.welfaretask.bean.TaskModuleData;
import com.syvotia.task.welfaretask.bean.TaskModules;
import com.syvotia.task.welfaretask.bean.TaskRootBean;
import com.syvotia.task.welfaretask.bean.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class TaskBasicPresenter {
    private static String TAG = TaskBasicPresenter.class.getSimpleName();
    /**
     * Used for every cache read, preference write, request and TaskUtil lookup; kept for the life
     * of the presenter.
     */
    private Context mContext;

    public TaskBasicPresenter(Context plugin) {
        this.mContext = plugin;
    }

    /**
     * 获取服务器上的账户数据
     *
     * @param onSignListener
     */
    private void getAccountModuleFromServer(final OnTaskListener onSignListener) {
        // The listener is called without a null check, so callers of this path must pass one.
        HttpSynRequest.getAccountMoudle(mContext, new OnLoadDataListener() {
            @Override
            public void onLoadResult(boolean isSuccess, JsonElement jsonElement) {
                if (isSuccess) {
                    Gson gson = new Gson();
                    String json = jsonElement.toString();
                    ModuleData moduleData;
                    try {
                        // An empty or missing module list makes get(0) throw; the catch turns
                        // that, like any Gson parse error, into onLoadAccount(false, null).
                        RootAccountBean bean = gson.fromJson(json, RootAccountBean.class);
                        moduleData = bean.getModules().get(0).getModuleData();
                    } catch (Exception exp) {
                        Log.e(TAG, "queryModuleAccount error is " + exp.getMessage());
                        onSignListener.onLoadAccount(false, null);
                        return;
                    }
                    int exrate = moduleData.getExRate();
                    int coinRemain = moduleData.getCoinRemain();
                    int coinToday = moduleData.getCoinToday();
                    // Rate, today's coins and remaining coins are stored before the listener is
                    // told, so a listener that reads CommonConfiguration sees the new figures.
                    CommonConfiguration configuration = new CommonConfiguration();
                    configuration.updateCoinExRate(mContext, exrate);
                    configuration.updateCoinTodayNumber(mContext,coinToday);
                    configuration.updateCoinNumber(mContext, coinRemain);
                    onSignListener.onLoadAccount(true, moduleData);
                    // The raw JSON is cached after the listener has run; getAccountModuleFromLocal
                    // reads it on the next query.
                    TaskConfigModule.updateAccountConfig(mContext, jsonElement);
                } else {
                    onSignListener.onLoadAccount(false, null);
                }
            }
        });
    }

    /**
     * 获取本地的签到的任务
     * @param onSignListener
     * @return
     */
    private boolean getSignModuleFromLocal(OnSignListener onSignListener) {
        // Becomes true as soon as any stored sign bean exists, even when its module list is empty
        // or a later step throws; it stays false when the first module has no sign tasks.
        boolean isHasCache = false;
        SignRootBean bean = TaskConfigModule.getSignConfig(mContext);
        if (bean != null) {
            isHasCache = true;
            try {
                List<SignModules> list = bean.getModules();
                if (list != null && list.size() > 0) {
                    SignModules module = list.get(0);
                    SignModuleData moduleData = module.getModuleData();
                    ArrayList<SignTasks> tasks = moduleData.getSignTasks();
                    if (tasks == null || tasks.size() <= 0) {
                        // No callback and no refresh here, so with empty cached tasks the caller
                        // hears nothing until the server answer arrives.
                        return false;
                    }
                    //设置广告位
                    ArrayList<AdConfigs> adConfigs = moduleData.getAdConfigs();
                    // Each position id is compared case-insensitively; the video id sets the
                    // rewarded ad slot, the insert id sets the interaction ad slot, and other ids
                    // are skipped. A null position id throws and ends this method through the
                    // catch below.
                    if (adConfigs != null && adConfigs.size() > 0) {
                        for (AdConfigs item : adConfigs) {
                            if (item.getModulePosId().equalsIgnoreCase("2_video_adv_101")) {
                                TaskManager.setSignRewardedAd(item.getAdvPositionId());
                            } else if (item.getModulePosId().equalsIgnoreCase("2_insert_adv_201")) {
                                TaskManager.setSignInteractionAd(item.getAdvPositionId());
                            }
                        }
                    }
                    if (onSignListener != null) {
                        onSignListener.onLoadSign(true, bean);
                    }
                    // The sign list is refreshed after the listener has received the same bean.
                    TaskUtil.getInstance(mContext).forceRefreshSignList(bean);
                }
            } catch (Exception exp) {
                // Errors are logged but not reported to the listener; querySignTask still runs the
                // server fetch afterwards.
                Log.e(TAG, "querySignTask task error is " + exp.getMessage());
            }
        }
        return isHasCache;
    }

    /**
     * 获取服务器上端签到任务的获取
     * @param onSignListener
     */
    private void getSignModuleFromServer(final OnSignListener onSignListener) {
        HttpSynRequest.getSignMoudle(mContext, new OnLoadDataListener() {
            @Override
            public void onLoadResult(boolean isSuccess, JsonElement jsonElement) {
                if (isSuccess) {
                    // Guards against a second callback: if onLoadSign(true) has run and the
                    // listener itself, the refresh or the cache write then throws, the catch sees
                    // notified true and does not send onLoadSign(false, null).
                    boolean notified = false;
                    try {
                        Gson gson = new Gson();
                        String json = jsonElement.toString();
                        SignRootBean bean = gson.fromJson(json, SignRootBean.class);
                        // An empty module list throws here. The catch logs it and reports a
                        // failure unless the listener was already told of success.
                        SignModules module = bean.getModules().get(0);
                        SignModuleData moduleData = module.getModuleData();
                        //设置广告位
                        ArrayList<AdConfigs> adConfigs = moduleData.getAdConfigs();
                        if (adConfigs != null && adConfigs.size() > 0) {
                            for (AdConfigs item : adConfigs) {
                                if (item.getModulePosId().equalsIgnoreCase("2_video_adv_101")) {
                                    TaskManager.setSignRewardedAd(item.getAdvPositionId());
                                } else if (item.getModulePosId().equalsIgnoreCase("2_insert_adv_201")) {
                                    TaskManager.setSignInteractionAd(item.getAdvPositionId());
                                }
                            }
                        }
                        if (onSignListener != null) {
                            notified = true;
                            onSignListener.onLoadSign(true, bean);
                        }
                        TaskUtil.getInstance(mContext).forceRefreshSignList(bean);
                        // The cache is written last, so if any earlier step throws, the previously
                        // cached JSON stays in place.
                        TaskConfigModule.updateSignConfig(mContext, jsonElement);
                    } catch (Exception exp) {
                        Log.e(TAG, "querySignTask task error is " + exp.getMessage());
                        if (!notified && onSignListener != null) {
                            onSignListener.onLoadSign(false, null);
                        }
                    }
                } else {
                    if (onSignListener != null) {
                        onSignListener.onLoadSign(false, null);
                    }
                }
            }
        });
    }

    /**
     * 获取本地获取本地的任务
     * @param listener
     * @param isRefreshTaskModule
     * @return
     */
    private boolean getTaskModuleFromLocal(OnTaskListener listener, boolean isRefreshTaskModule) {
        // True when the cached bean's first module has at least one task card; an empty list or
        // missing bean leaves it false. No try block here, so exceptions reach the caller, and
        // queryModuleTask catches them.
        boolean isHasCache = false;

        //将本地的数据数据读取出来
        TaskRootBean bean = TaskConfigModule.getTaskConfig(mContext);
        if (bean != null) {
            ArrayList<TaskModules> list = bean.getModules();
            if (list != null && list.size() > 0) {
                TaskModuleData moduleData = list.get(0).getModuleData();
                // Cached ad ids are applied even when the cards turn out to be empty.
                ArrayList<AdConfigs> adConfigs = moduleData.getAdConfigs();
                if (adConfigs != null && adConfigs.size() > 0) {
                    for (AdConfigs item : adConfigs) {
                        if (item.getModulePosId().equalsIgnoreCase("3_video_adv_101")) {
                            TaskManager.setTaskRewardedAd(item.getAdvPositionId());
                        } else if (item.getModulePosId().equalsIgnoreCase("3_insert_adv_201")) {
                            TaskManager.setTaskInteractionAd(item.getAdvPositionId());
                        }
                    }
                }
                ArrayList<TaskCards> item = moduleData.getTaskCards();
                if (item != null && item.size() > 0) {
                    isHasCache = true;
                    if (listener != null) {
                        listener.onLoadTask(true, item);
                    }
                    // The flag gates just the TaskUtil refresh; the listener still receives the
                    // cached cards when it is false.
                    if (isRefreshTaskModule) {
                        TaskUtil.getInstance(mContext).forceRefreshAllTask(item);
                    }
                }
            }
        }
        return isHasCache;
    }

    /**
     * 从服务器端获取数据
     * @param listener
     * @param isRefreshTaskModule
     */
    private void getTaskModuleFromServer(OnTaskListener listener, boolean isRefreshTaskModule) {
        HttpSynRequest.getTaskMoudle(mContext, new OnLoadDataListener() {
            @Override
            public void onLoadResult(boolean isSuccess, JsonElement jsonElement) {
                if (isSuccess) {
                    Gson gson = new Gson();
                    String json = jsonElement.toString();
                    TaskModuleData moduleData;
                    try {
                        TaskRootBean bean = gson.fromJson(json, TaskRootBean.class);
                        // Parse errors and an empty module list both land in the catch and are
                        // reported as onLoadTask(false, null).
                        moduleData = bean.getModules().get(0).getModuleData();
                    } catch (Exception exp) {
                        Log.e(TAG, "queryModuleTask error is " + exp.getMessage());
                        if (listener != null) {
                            listener.onLoadTask(false, null);
                        }
                        return;
                    }
                    //首先进行广告位的刷新
                    ArrayList<AdConfigs> adConfigs = moduleData.getAdConfigs();
                    if (adConfigs != null && adConfigs.size() > 0) {
                        for (AdConfigs item : adConfigs) {
                            if (item.getModulePosId().equalsIgnoreCase("3_video_adv_101")) {
                                TaskManager.setTaskRewardedAd(item.getAdvPositionId());
                            } else if (item.getModulePosId().equalsIgnoreCase("3_insert_adv_201")) {
                                TaskManager.setTaskInteractionAd(item.getAdvPositionId());
                            }
                        }
                    }
                    ArrayList<TaskCards> list = moduleData.getTaskCards();
                    if (list != null && list.size() > 0) {
                        if (listener != null) {
                            listener.onLoadTask(true, list);
                        }
                        if (isRefreshTaskModule) {
                            TaskUtil.getInstance(mContext).forceRefreshAllTask(list);
                        }
                        // The JSON is cached just when cards are present, so an empty server
                        // answer keeps the older cached tasks for the next local read.
                        TaskConfigModule.updateTaskConfig(mContext, jsonElement);
                    } else {
                        // An empty or missing card list is reported to the listener as a failure.
                        if (listener != null) {
                            listener.onLoadTask(false, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onLoadTask(false, null);
                    }
                }
            }
        });
    }

    /**
     * 任务的上传
     * @param item
     * @param listener
     * @param isRefreshTaskModule
     */
    public void TaskReport(final Tasks item, final OnUploadListener listener, final boolean isRefreshTaskModule) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpSynRequest.TaskReceiveReport(mContext, item, new OnUploadListener() {
                    @Override
                    public void onUploadResult(boolean isSuccess, SignResult result) {
                        // The caller's listener gets the raw outcome first and is not
                        // null-checked, so it must be supplied.
                        listener.onUploadResult(isSuccess, result);
                        Log.e(TAG, "the TaskReport result is " + isSuccess);
                        if (isSuccess) {
                            //这里刷新金币
                            TaskUtil.getInstance(mContext).forceRefreshCoin(result);

                            if(isRefreshTaskModule){
                                // The follow-up fetch passes a null listener, so the new task list
                                // reaches TaskUtil and the cache but not the caller; the flag
                                // passed is true inside this branch.
                                getTaskModuleFromServer(null,isRefreshTaskModule);
                            }
                        }
                    }
                });
            }
        };

        // The report request is started from the disk executor rather than the calling thread.
        AppExecutors.diskIO().execute(runnable);

    }

    /**
     * 激活相应的签到
     * @param listener
     */
    public void activeSign(final OnSignListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Fetches the sign module anew instead of reading the cache, so the sign-day check
                // uses current server data.
                HttpSynRequest.getSignMoudle(mContext, new OnLoadDataListener() {
                    @Override
                    public void onLoadResult(boolean isSuccess, JsonElement jsonElement) {
                        if (isSuccess) {
                            try {
                                Gson gson = new Gson();
                                String json = jsonElement.toString();
                                SignRootBean bean = gson.fromJson(json, SignRootBean.class);
                                // A non-null bean can still have an empty module list; get(0) then
                                // throws and the catch only logs it.
                                if (bean != null) {
                                    SignModuleData moduleData = bean.getModules().get(0).getModuleData();
                                    ArrayList<SignTasks> tasks = moduleData.getSignTasks();
                                    // Stops at the first task whose isSignDay is 1. Example: tasks
                                    // [day1 isSignDay 0, day2 isSignDay 1 progress 0] gives day2
                                    // progress 1 and a sign-in; if day2 already has progress 1,
                                    // nothing is sent.
                                    for (SignTasks t1 : tasks) {
                                        if (t1.getIsSignDay() == 1) {
                                            if (t1.getProgress() == 0) {
                                                t1.setProgress(1);
                                                // The task handed to executeSign already carries
                                                // progress 1, and refresh is requested so the
                                                // listener later receives the updated sign module.
                                                executeSign(t1, listener, true);
                                            }
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception exp) {
                                // Network failures and parse errors give no callback to the
                                // listener; the sign-in is simply not attempted.
                                Log.e(TAG, "activeSign task error is " + exp.getMessage());
                            }
                        }
                    }
                });
            }
        };
        AppExecutors.diskIO().execute(runnable);
    }

    /**
     * 执行相应的签到
     * @param taskItem
     * @param listener
     * @param isRefreshTaskModule
     */
    public void executeSign(final SignTasks taskItem, final OnSignListener listener, final boolean isRefreshTaskModule) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpSynRequest.executeSign(mContext, taskItem, new OnSignListener() {
                    @Override
                    public void onLoadSign(boolean isSuccess, SignRootBean signRootBean) {
                    }

                    @Override
                    public void onSignResult(boolean isSuccess, SignResult onSignListener) {
                        if (isSuccess) {
                            // The listener is not null-checked here, so activeSign and other
                            // callers must pass one.
                            listener.onSignResult(true, onSignListener);
                            //这里刷新金币
                            TaskUtil.getInstance(mContext).forceRefreshCoin(onSignListener);

                            if (isRefreshTaskModule) {
                                // The same listener then receives onLoadSign with fresh sign data,
                                // or onLoadSign(false, null) if that fetch fails.
                                getSignModuleFromServer(listener);
                            }
                        } else {
                            listener.onSignResult(false, null);
                        }
                    }
                });
            }
        };
        AppExecutors.diskIO().execute(runnable);
    }

    /**
     * 获取账户信息
     * @param onSignListener
     * @return
     */
    public boolean getAccountModuleFromLocal(OnTaskListener onSignListener) {
        // Public and synchronous: it runs on the caller's thread and lets exceptions, such as
        // get(0) on an empty module list, reach the caller.
        boolean isHasCache = false;
        RootAccountBean bean = TaskConfigModule.getAccountConfig(mContext);
        if (bean != null) {
            Modules module = bean.getModules().get(0);
            int exrate = module.getModuleData().getExRate();
            int coinRemain = module.getModuleData().getCoinRemain();
            // Unlike the server path, today's coin count is not written here, so
            // CommonConfiguration keeps its earlier value.
            CommonConfiguration configuration = new CommonConfiguration();
            configuration.updateCoinExRate(mContext, exrate);
            configuration.updateCoinNumber(mContext, coinRemain);
            ModuleData moduleData = module.getModuleData();
            isHasCache = true;
            // The listener is called without a null check.
            onSignListener.onLoadAccount(true, moduleData);
        }
        return isHasCache;
    }

    /********************************************************************************************************************************************************************/
    /*												外界使用的对象头									                                                        */
    /********************************************************************************************************************************************************************/

    /**
     * 获取账户的信息
     */
    public void queryModuleAccount(final OnTaskListener onSignListener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The local read may call the listener with cached data first. Example: cached
                    // account exists and the server fails, giving onLoadAccount(true, cached) and
                    // then onLoadAccount(false, null).
                    getAccountModuleFromLocal(onSignListener);
                } catch (Exception exp) {
                    Log.e(TAG, "queryModuleAccount error is " + exp.getMessage());
                } finally {
                    // finally starts the server fetch even when the local read throws, so a broken
                    // cache does not block fresh data.
                    getAccountModuleFromServer(onSignListener);
                }
            }
        };
        AppExecutors.diskIO().execute(runnable);
    }

    /**
     * 获取任务模块
     *
     * @param onSignListener
     */
    public void queryModuleTask(final OnTaskListener onSignListener, final boolean isRefreshTaskModule) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //从缓存里面拿数据
                try {
                    // The same refresh flag goes to both the local and the server step, so
                    // TaskUtil may be refreshed twice, once per source.
                    getTaskModuleFromLocal(onSignListener, isRefreshTaskModule);
                } catch (Exception exp) {
                    Log.e(TAG, "queryModuleTask error is " + exp.getMessage());
                } finally {
                    getTaskModuleFromServer(onSignListener, isRefreshTaskModule);
                }
            }
        };
        AppExecutors.diskIO().execute(runnable);
    }

    /**
     * 获取签到的相应信息
     *
     * @param OnSignListener
     */
    public void querySignTask(final OnSignListener OnSignListener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null listener is accepted; both sign helpers check it before calling.
                    getSignModuleFromLocal(OnSignListener);
                } catch (Exception exp) {
                    Log.e(TAG, "getSignModuleFromLocal error is" + exp.getMessage());
                } finally {
                    // Runs whether or not the cached read succeeded or threw.
                    getSignModuleFromServer(OnSignListener);
                }
            }
        };
        AppExecutors.diskIO().execute(runnable);
    }

    /**
     * 视频的上报
     * @param item
     * @param listener
     * @param isRefreshTaskModule
     */
    public void videoReport(final Tasks item, final OnUploadListener listener, final boolean isRefreshTaskModule) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpSynRequest.VideoReport(mContext, item, new OnUploadListener() {
                    @Override
                    public void onUploadResult(boolean isSuccess, SignResult onSignListener) {
                        // Same flow as TaskReport but through the video report request; the
                        // listener is called first and must be non-null.
                        listener.onUploadResult(isSuccess, onSignListener);
                        Log.e(TAG, "the result is " + isSuccess);
                        if (isSuccess) {
                            //这里刷新金币
                            TaskUtil.getInstance(mContext).forceRefreshCoin(onSignListener);
                            if (isRefreshTaskModule) {
                                // Passing true matches the flag here, since this line runs only
                                // when isRefreshTaskModule is true; the refreshed tasks reach
                                // TaskUtil and the cache, not the caller.
                                getTaskModuleFromServer(null, true);
                            }
                        }
                    }
                });
            }
        };
        AppExecutors.diskIO().execute(runnable);
    }
}
