/*
 * Decides whether and how to ask the user for Android runtime and special-setting permissions.
 * Each public request method first drops permissions that are missing from the manifest or already
 * granted. It then either requests them straight away or shows a RuntPermPreDlg explanation
 * dialog. That dialog's agree callback performs the request, and its close callback stores the
 * dismissal time in shared preferences. Requests the user did not start read that stored time and
 * stay silent for 48 hours after a dismissal of the same permission set. Two static caches, the
 * manifest permission list and the statement flag, are filled on first use and then reused for the
 * life of the process.
 */
package com.syvotia.runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.permission.rx.PermissionResult;
import com.permission.rx.RxPermissionRequester;

import com.syvotia.base.R;
import com.syvotia.base.bridge.UiBridge;
import com.syvotia.common.utils.BLog;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Keep
public class RuntimePermUtils {
    private static final String TAG = "RuntPerm-Utils";
    /**
     * Requested permissions from the manifest, read once and then reused for every later call
     * whatever package name is passed in.
     */
    private static List<String> sDeclaredPermissions;
    /**
     * Three-state cache for showPermissionStatement: -1 means not yet looked up, 1 means show the
     * explanation dialog and 0 means skip it.
     */
    private static int sShowPermissionStatement = -1;

    /**
     * Reads the manifest's requested permissions through PackageManager.GET_PERMISSIONS; on
     * NameNotFoundException the stack trace is printed and whatever the cache already holds is
     * returned.
     */
    private static List<String> getDeclaredPermissions(Context context, String packageName) {
        try {
            if (sDeclaredPermissions == null) {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName,
                        PackageManager.GET_PERMISSIONS);
                sDeclaredPermissions = Arrays.asList(pi.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sDeclaredPermissions;
    }

    /**
     * Builds the shared-preferences key for a permission set by stripping the android.permission.
     * prefix and adding a dash after each name, so CAMERA and RECORD_AUDIO give
     * "CAMERA-RECORD_AUDIO-". Callers sort the list first so the same set always yields the same
     * key; an empty list gives an empty string.
     */
    private static String getKeyByPermi(ArrayList<String> permNeed) {
        StringBuilder sb = new StringBuilder();
        for (String perm : permNeed) {
            String perName = perm;
            if (perName.contains("android.permission.")) {
                perName = perName.substring("android.permission.".length());
            }
            sb.append(perName);
            sb.append("-");
        }

        return sb.toString();
    }

    /**
     * * 根据权限名称权限所在权限组名称
     *
     */
    public static String getPermissionGroup(Context context, String name) {
        // Returns the group from PermissionInfo, or null when the package manager does not know
        // the name or the permission has no group.
        String groupName = null;
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(name,
                    PackageManager.GET_META_DATA);
            groupName = info.group;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return groupName;
    }

    /**
     * Calls Features.showPermissionStatement(Context) through reflection; any failure, such as the
     * class or method not being found or the call throwing, keeps the default of true, so the
     * explanation dialog is shown.
     */
    private static boolean getPermissionStatement(Context context){
        boolean result = true;
        try {
            Class<?> clazz = Class.forName("com.syvotia.main.product.Features");
            Method method = clazz.getMethod("showPermissionStatement",Context.class);
            result = (boolean) method.invoke(null,context);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * * 清除页面警告描述
     *
     */
    public static void removePermissionWarning(String module) {
        UiBridge.getInstance().setUiCallback(0,"",null,1,module);
    }

    /**
     * * 请求运行时权限
     * * @param activity activity
     * * @param runtimePerms 需要请求的运行时权限,Manifest.permission去查找,这里会过滤出其中一些敏感权限给用户提示，不敏感权限直接申请
     * * @param requestCode requestCode
     * * @param listener listener,可空，为空时直接用ActivityCompat申请
     * @return true:弹框提示或直接请求 false:没有弹框
     *
     */
    @SuppressLint("CheckResult")
    public static boolean requestPermissions(Activity activity, List<String> runtimePerms, int requestCode, boolean fromUser, Consumer<PermissionResult> listener) {
        BLog.i(TAG, "requestPermissions begin requestCode = " + requestCode + ", requestByUser = " + fromUser);
        String errInfo = "";
        // Bad input and devices below Marshmallow only set errInfo, then fall through to the
        // shared log at the end and return false.
        if (runtimePerms == null || runtimePerms.isEmpty() || activity == null) {
            errInfo = "return because inValid permissions = " + runtimePerms + ", or NULL activity = " + activity;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            errInfo = "below 23, no need show";
        } else {
            // permNeed keeps the caller's order and holds only permissions that are declared, not
            // yet granted and not already listed; for example, [CAMERA, CAMERA, LOCATION] with
            // LOCATION granted gives [CAMERA].
            final ArrayList<String> permNeed = new ArrayList<>();
            List<String> declaredPermissions = getDeclaredPermissions(activity, activity.getPackageName());
            for (String permI : runtimePerms) {
                if (!declaredPermissions.contains(permI)){
                    // 如果AndroidManifest中没有add这个permission，就不予申请
                    continue;
                }

                // 如果已授权
                if (ContextCompat.checkSelfPermission(activity, permI) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }

                // 重复过滤
                if (permNeed.contains(permI)) {
                    continue;
                } else {
                    permNeed.add(permI);
                }
            }

            // 逻辑过滤
            if (permNeed.size() == 0) {
                return false;
            }

            // The explanation dialog is only considered when PermissionLoader.isSupported accepts
            // at least one pending permission. Otherwise the system request goes out directly, yet
            // the method returns false because no dialog was shown.
            boolean noShowDlg = true;
            for (String per : permNeed) {
                if (PermissionLoader.isSupported(per)) {
                    noShowDlg = false;
                    break;
                }
            }

            if (noShowDlg) {
                requestRuntimePerm(activity, permNeed, requestCode, listener);
                return false;
            }

            // When the statement flag is off, the request is sent without a dialog and true is
            // returned.
            if (!showPermissionStatement(activity.getApplicationContext())){
                requestRuntimePerm(activity, permNeed, requestCode, listener);
                return true;
            }

            // onAgree performs the real request; onClose records the dismissal time under the
            // sorted-set key, which the 48-hour check below reads on later calls the user did not
            // start.
            RuntPermPreDlg.IPreDlgCallback callback = new RuntPermPreDlg.IPreDlgCallback() {
                @Override
                public void onAgree() {
                    requestRuntimePerm(activity, permNeed, requestCode, listener);
                }

                @Override
                public void onClose() {
                    sortList(permNeed);
                    String key = getKeyByPermi(permNeed);
                    if (TextUtils.isEmpty(key)) {
                        BLog.e(TAG, "key is NULL, onClose no save time");
                    } else {
                        long currTime = System.currentTimeMillis();
                        BLog.i(TAG, "onClose key = " + key + ", currTime = " + currTime);
                        activity.getSharedPreferences(activity.getPackageName() + "RuntPerm", Context.MODE_PRIVATE).edit().putLong(key, currTime).apply();
                    }
                }
            };

            // A call started by the user always shows the dialog and skips the dismissal throttle.
            if (fromUser) {
                showPreDlg(activity, permNeed, requestCode, callback);
                return true;
            } else {
                // 不是用户主动触发
                sortList(permNeed);

                // Sorting first makes this key match the one onClose wrote for the same set,
                // whatever order the caller used.
                String key = getKeyByPermi(permNeed);
                if (TextUtils.isEmpty(key)) {
                    errInfo = "key is NULL, not show Dialog";
                } else {
                    BLog.i(TAG, "key = " + key);
                    // A default of 0 means no dismissal was ever recorded for this set. The window
                    // 48 * 60 * 60 * 1000 is 172,800,000 ms and fits in an int. Math.abs also
                    // counts a stored time that lies in the future. For example, a dismissal at
                    // 10:00 followed by a call at 09:00 the next day is 23 hours apart, so the
                    // method logs and returns false.
                    long beforeTime = activity.getSharedPreferences(activity.getPackageName() + "RuntPerm", Context.MODE_PRIVATE).getLong(key, 0);
                    // 上次请求大于48小时
                    if (Math.abs(beforeTime - System.currentTimeMillis()) >= 48 * 60 * 60 * 1000 || beforeTime == 0) {
                        showPreDlg(activity, permNeed, requestCode, callback);
                        return true;
                    } else {
                        errInfo = "less 48 hours, not show Dialog";
                    }
                }
            }
        }

        // Paths that set errInfo end here, logging the reason before returning false.
        BLog.e(TAG, errInfo);
        return false;
    }

    /**
     * Runs the same flow for one special permission, checked with RxSysPermission.isGranted. It
     * does not read the statement flag, passes request code 0 to the dialog, and its onAgree only
     * reports true to the listener without opening any settings screen.
     */
    @Deprecated
    public static boolean requestSettingPermission(Activity activity, String permission, boolean fromUser, Consumer<Boolean> listener) {
        BLog.i(TAG, "requestSettingPermission begin requestByUser = " + fromUser);
        String errInfo = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            errInfo = "below 23, no need show";
        } else {
            List<String> declaredPermissions = getDeclaredPermissions(activity, activity.getPackageName());
            if (!declaredPermissions.contains(permission)) {
                // 如果AndroidManifest中没有add这个permission，就不予申请
                return false;
            }
            // isGranted reads the setting-based state of the three special permissions and reports
            // true for any other name.
            RxSysPermission rxSysPermission = new RxSysPermission(activity);

            // 如果已授权
            if (rxSysPermission.isGranted(activity, permission)) {
                return false;
            }
            final ArrayList<String> permNeed = new ArrayList<>();
            permNeed.add(permission);

            RuntPermPreDlg.IPreDlgCallback callback = new RuntPermPreDlg.IPreDlgCallback() {
                @Override
                public void onAgree() {
                    if (listener != null) {
                        try {
                            listener.accept(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onClose() {
                    sortList(permNeed);
                    String key = getKeyByPermi(permNeed);
                    if (TextUtils.isEmpty(key)) {
                        BLog.e(TAG, "key is NULL, onClose no save time");
                    } else {
                        long currTime = System.currentTimeMillis();
                        BLog.i(TAG, "onClose key = " + key + ", currTime = " + currTime);
                        activity.getSharedPreferences(activity.getPackageName() + "RuntPerm", Context.MODE_PRIVATE).edit().putLong(key, currTime).apply();
                    }
                }
            };

            if (fromUser) {
                showPreDlg(activity, permNeed, 0, callback);
                return true;
            } else {
                // 不是用户主动触发
                sortList(permNeed);

                String key = getKeyByPermi(permNeed);
                if (TextUtils.isEmpty(key)) {
                    errInfo = "key is NULL, not show Dialog";
                } else {
                    BLog.i(TAG, "key = " + key);
                    long beforeTime = activity.getSharedPreferences(activity.getPackageName() + "RuntPerm", Context.MODE_PRIVATE).getLong(key, 0);
                    // 上次请求大于48小时
                    if (Math.abs(beforeTime - System.currentTimeMillis()) >= 48 * 60 * 60 * 1000 || beforeTime == 0) {
                        showPreDlg(activity, permNeed, 0, callback);
                        return true;
                    } else {
                        errInfo = "less 48 hours, not show Dialog";
                    }
                }
            }
        }

        BLog.e(TAG, errInfo);
        return false;
    }

    /**
     * * 直接请求权限
     * * @param activity activity
     * * @param permNeed 需要请求的运行时权限
     * * @param requestCode requestCode
     * * @param listener listener
     *
     */
    public static void requestRuntimePerm(Activity activity, List<String> permNeed, int requestCode, Consumer<PermissionResult> listener) {
        BLog.e(TAG,"requestRuntimePerm consumer = " + listener);
        BLog.e(TAG,"requestRuntimePerm permNeed = " + permNeed);
        // With a listener, the request goes through RxPermissionRequester.requestEach and its
        // results reach the listener; without one, the result arrives through the activity's
        // onRequestPermissionsResult with requestCode.
        if (listener != null) {
            RxPermissionRequester rxPermissions = new RxPermissionRequester(activity);
            rxPermissions.requestEach(permNeed.toArray(new String[permNeed.size()])).subscribe(listener);
        } else {
            ActivityCompat.requestPermissions(activity, permNeed.toArray(new String[permNeed.size()]), requestCode);
        }
    }

    /**
     * Handles special permissions through RxSysPermission, with the same manifest, granted,
     * statement-flag and 48-hour logic as requestPermissions. Here the request opens a settings
     * screen, and the listener receives a Boolean.
     */
    public static boolean requestSysPermission(Activity activity, final String permission, boolean fromUser, final Consumer<Boolean> listener) {
        BLog.i(TAG,"requestSettingPermission begin requestByUser = " + fromUser);
        String errInfo = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            errInfo = "below 23, no need show";
        } else {
            List<String> declaredPermissions = getDeclaredPermissions(activity, activity.getPackageName());
            if (!declaredPermissions.contains(permission)) {
                // 如果AndroidManifest中没有add这个permission，就不予申请
                return false;
            }

            // Built before the dialog so that onAgree reuses the same instance and the
            // AgencyFragment it bound to this activity.
            final RxSysPermission rxSysPermission = new RxSysPermission(activity);

            // 如果已授权
            if (rxSysPermission.isGranted(activity, permission)) {
                return false;
            }

            // 判断是否要弹框
            if (!showPermissionStatement(activity.getApplicationContext())) {
                rxSysPermission.requestSysPermission(activity, permission, listener);
                return true;
            }

            final ArrayList<String> permNeed = new ArrayList<>();
            permNeed.add(permission);

            RuntPermPreDlg.IPreDlgCallback callback = new RuntPermPreDlg.IPreDlgCallback() {
                @Override
                public void onAgree() {
                    rxSysPermission.requestSysPermission(activity, permission, listener);
                }

                @Override
                public void onClose() {
                    sortList(permNeed);
                    String key = getKeyByPermi(permNeed);
                    if (TextUtils.isEmpty(key)) {
                        BLog.e(TAG, "key is NULL, onClose no save time");
                    } else {
                        long currTime = System.currentTimeMillis();
                        BLog.i(TAG, "onClose key = " + key + ", currTime = " + currTime);
                        activity.getSharedPreferences(activity.getPackageName() + "RuntPerm", Context.MODE_PRIVATE).edit().putLong(key, currTime).apply();
                    }
                }
            };

            if (fromUser) {
                showPreDlg(activity, permNeed, 0, callback);
                return true;
            } else {
                // 不是用户主动触发
                sortList(permNeed);

                String key = getKeyByPermi(permNeed);
                if (TextUtils.isEmpty(key)) {
                    errInfo = "key is NULL, not show Dialog";
                } else {
                    BLog.i(TAG, "key = " + key);
                    long beforeTime = activity.getSharedPreferences(activity.getPackageName() + "RuntPerm", Context.MODE_PRIVATE).getLong(key, 0);
                    // 上次请求大于48小时
                    if (Math.abs(beforeTime - System.currentTimeMillis()) >= 48 * 60 * 60 * 1000 || beforeTime == 0) {
                        showPreDlg(activity, permNeed, 0, callback);
                        return true;
                    } else {
                        errInfo = "less 48 hours, not show Dialog";
                    }
                }
            }
        }

        BLog.e(TAG, errInfo);
        return false;
    }

    /**
     * * 权限警告提示
     * * @param activity activity
     * * @param title 标题
     * * @param runtimePerms 需要检查的运行时权限,只有存在未授权的权限时才显示警告
     * * @param listener listener
     * * @param module 权限提示模块名称
     *
     */
    public static void setPermissionWarning(Activity activity, final String title, @NonNull ArrayList<String> runtimePerms, final Runnable listener, final String module) {
        // Applies the same filter as requestPermissions: declared, not granted and not repeated.
        // The warning is pushed through UiBridge only when something remains, and an existing
        // warning is not cleared when everything is granted.
        final ArrayList<String> permNeed = new ArrayList<>();
        List<String> declaredPermissions = getDeclaredPermissions(activity, activity.getPackageName());
        for (String permI : runtimePerms) {
            if (!declaredPermissions.contains(permI)){
                // 如果AndroidManifest中没有add这个permission，就不予申请
                continue;
            }
            // 如果已授权
            if (ContextCompat.checkSelfPermission(activity, permI) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // 重复过滤
            if (permNeed.contains(permI)) {
                continue;
            } else {
                permNeed.add(permI);
            }
        }
        // 逻辑过滤
        if (permNeed.size() == 0) {
            return;
        }

        UiBridge.getInstance().setUiCallback(0,title,listener,0,module);
    }

    /***
     * 判断是否需要先显示权限说明弹框
     */
    private static boolean showPermissionStatement(Context context) {
        // The reflective lookup runs at most once per process, so the first context passed in
        // decides for all later calls.
        if (sShowPermissionStatement == -1) {
            sShowPermissionStatement = getPermissionStatement(context) ? 1 : 0;
        }

        return sShowPermissionStatement == 1;
    }

    /**
     * Builds a RuntPermPreDlg with the base theme, attaches the callback and the pending list, and
     * shows it; agree or close comes back through the callback.
     */
    private static void showPreDlg(Activity activity, final ArrayList<String> list, int requestCode, RuntPermPreDlg.IPreDlgCallback callback) {
        RuntPermPreDlg controlBarDialog = new RuntPermPreDlg(activity, R.style.BaseRuntPermDlgTheme);
        controlBarDialog.setListener(callback);
        controlBarDialog.setData(list);
        controlBarDialog.show();
    }

    /**
     * * 排序
     *
     */
    private static void sortList(ArrayList<String> permNeed) {
        // Uses natural String order, so android.permission.CAMERA sorts before
        // android.permission.RECORD_AUDIO.
        Collections.sort(permNeed, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
    }
}
