/*
 * Process-wide singleton that checks and requests what the call-show feature needs: runtime
 * permissions, overlay drawing, notification-listener access and writing system settings. Runtime
 * requests go through remindOrRequestPermissions. It drops granted entries, records in shared
 * preferences which permissions were already asked for, and gives up with a toast when one of them
 * can no longer be prompted. requestAllPermissions drives a chain: runtime permissions first, then
 * a PermissionGuideView, then overlay, notification listener and settings, each system step's
 * callback starting the next. Boolean once-flags on the shared instance keep each chained callback
 * from continuing twice.
 */
package com.syvotia.module.callshowbase.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.PermissionChecker;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.util.ToastUtil;
import com.syvotia.runtime.RuntimePermUtils;
import com.dalrira.androidx.app.PromptDialog;
import com.permission.rx.PermissionResult;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionManager {
    private static final String TAG = "PermissionManager";
    /**
     * Request code for checkAllPermission's warning action; onRequestPermissionsResult reacts only
     * to REQUEST_ID_PERMISSION, so results under the other codes get no follow-up here.
     */
    public static final int PERMISSION_REQUEST_CODE = 11;
    public static final int REQUEST_ID_ALL_PERMISSION = 12345;
    public static final int REQUEST_ID_NOTIFICATION = 12341;
    public static final int REQUEST_ID_POPUP = 12342;
    public static final int REQUEST_ID_CONTACT_PERMISSION = 12343;
    public static final int REQUEST_ID_SETTINGS_PERMISSION = 12344;
    public static final int REQUEST_ID_PERMISSION = 12340;
    /**
     * 权限弹窗标识TAG
     */
    public static final String PERMISSION_WARNING_TAG = "CALLSHOW_PERMISSION_WARNING";

    /**
     * The constructor fills slots 4 and 5 on API 26 and 28 and up; when left empty they are
     * skipped by the TextUtils.isEmpty checks in checkEssential and getCorrectPermissions.
     */
    private String[] mEssentialPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            "",
            ""};

    /**
     * The essential list with the contact permissions in front; slots 6 and 7 mirror essential
     * slots 4 and 5 for the same API levels.
     */
    private String[] mAllPermissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            "",
            ""};

    private String[] mContactPermissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    // Guards so that each permission callback chain continues only once
    private boolean mAllPermissionOnce = false;
    /**
     * Reset in requestSystemAlertWindow and set by the first callback that moves on to the
     * notification listener.
     */
    private boolean mSysAlertPermissionOnce = false;
    /**
     * Reset and set in requestSystemAlertWindowAndDefaultDialer around its nextRunnable.
     */
    private boolean mSysAlertPermissionOnceAndDefaultDialer = false;
    /**
     * Reset in requestNotificationListener and guards the move on to requestSettings.
     */
    private boolean mNotificationPermissionOnce = false;

    /**
     * On API 26 and up ANSWER_PHONE_CALLS fills the first spare slot of both arrays, and on API 28
     * and up READ_CALL_LOG fills the second. Example on API 27: the essential list is the four
     * base permissions, then ANSWER_PHONE_CALLS, then one empty slot.
     */
    private PermissionManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mEssentialPermissions[4] = Manifest.permission.ANSWER_PHONE_CALLS;
            mAllPermissions[6] = Manifest.permission.ANSWER_PHONE_CALLS;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mEssentialPermissions[5] = Manifest.permission.READ_CALL_LOG;
            mAllPermissions[7] = Manifest.permission.READ_CALL_LOG;
        }
    }

    @NonNull
    private List<String> getCorrectPermissions(Context context, List<String> permissionList) {
        // Returns a new list of the non-empty entries not yet granted, in input order; because it
        // is a fresh ArrayList, callers may remove from it even when the input came from
        // Arrays.asList.
        List<String> correntPermissions = new ArrayList<>();
        for (String permission : permissionList) {
            if (!TextUtils.isEmpty(permission)) {
                if (!isPermissionGranted(context, permission)) correntPermissions.add(permission);
            }
        }
        return correntPermissions;
    }

    public static PermissionManager getInstance() {
        return PermissionManager.SingleTon.sInstance;
    }

    private boolean isPermissionGranted(Context context, String permission) {
        // A null context or an empty name counts as not granted. Below API 23 the androidx
        // PermissionChecker decides; from 23 on, Context.checkSelfPermission does.
        if (context != null && !TextUtils.isEmpty(permission)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
            else
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return false;
        }
    }

    private void openFloatSettings(Activity activity) {
        try {
            if (isFloatEnabled(activity)) return;
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_ID_POPUP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openNotificationSettings(Activity activity) {
        // Returns early if listener access is already on. Otherwise it shows a prompt whose
        // confirm button opens the notification-listener settings for a result under
        // REQUEST_ID_NOTIFICATION, and cancel only closes it. Exceptions are printed, not
        // rethrown.
        try {
            if (isNotificationEnabled(activity)) return;
            PromptDialog.Builder builder = new PromptDialog.Builder(activity);
            builder.setTitle("通知使用权");
            builder.setMessage("为保证正常使用来电秀视频，及接听电话功能，请允许无双来电的通知使用权");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    activity.startActivityForResult(intent, REQUEST_ID_NOTIFICATION);
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestNotificationListener(Activity activity) {
        // Requests notification-listener access with a help screen on top. The callback moves on
        // to requestSettings once, and only if writing system settings is still off.
        if (activity == null) return;

        if (!isNotificationEnabled(activity)) {
            // 需要打开通知监听权限
            mNotificationPermissionOnce = false;
            RuntimePermUtils.requestSysPermission(activity, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE",
                    true, (Consumer<Boolean>) granted -> {
                        if (!mNotificationPermissionOnce && !isSettingsEnabled(activity)) {
                            mNotificationPermissionOnce = true;
                            requestSettings(activity);
                        }
                    });

            // The help activity is started after the system request and is keyed by the string
            // notification.
            PermissionOpenHelpActivity.startSelf(activity, "notification");
        }
    }

    public boolean alreadyHasAnswerCallPermission(Context context) {
        // MODIFY_PHONE_STATE is accepted in place of ANSWER_PHONE_CALLS by checkEssential,
        // getNotGrantedPermissions and remindOrRequestPermissions.
        boolean ifHas = isPermissionGranted(context, "android.permission.MODIFY_PHONE_STATE");
        SLog.d(TAG, "alreadyHasAnswerCallPermission = " + ifHas);
        return ifHas;
    }

    public void checkAllPermission(Activity activity) {
        // Posts or clears a warning tagged PERMISSION_WARNING_TAG. When anything in
        // mAllPermissions is missing, the warning's action asks for those permissions, and the
        // result callback clears the warning only if nothing is then missing. With nothing
        // missing, the warning is cleared at once.
        if (activity == null) {
            return;
        }
        ArrayList<String> notGrantedPermissions = getNotGrantedPermissions(activity);
        if (notGrantedPermissions != null && notGrantedPermissions.size() > 0) {
            RuntimePermUtils.setPermissionWarning(activity, activity.getString(R.string.callshowbase_permission_not_granted_warning),
                    notGrantedPermissions, new Runnable() {
                        @Override
                        public void run() {
                            PermissionManager.getInstance().remindOrRequestPermissions(activity, notGrantedPermissions, PERMISSION_REQUEST_CODE,
                                    new Consumer<PermissionResult>() {
                                        @Override
                                        public void accept(PermissionResult result) {
                                            // Rechecked against the live state rather than the
                                            // captured list, since the user may grant only some.
                                            if (PermissionManager.getInstance().getNotGrantedPermissions(activity).size() == 0) {
                                                RuntimePermUtils.removePermissionWarning(PERMISSION_WARNING_TAG);
                                            }
                                        }
                                    });
                        }
                    }, PERMISSION_WARNING_TAG);
        } else {
            RuntimePermUtils.removePermissionWarning(PERMISSION_WARNING_TAG);
        }
    }

    public boolean checkEssential(Context context) {
        // True only when every non-empty essential permission is granted; a null context gives
        // false. Example: on API 26 with ANSWER_PHONE_CALLS denied but MODIFY_PHONE_STATE granted,
        // that entry is skipped and the result can still be true.
        if (context == null) return false;
        for (String permission : mEssentialPermissions) {
            if (!TextUtils.isEmpty(permission)) {
                if (!isPermissionGranted(context, permission)) {
                    if (Manifest.permission.ANSWER_PHONE_CALLS.equals(permission) && alreadyHasAnswerCallPermission(context)) {
                        continue;
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean checkEssentialFloatingEnable(Context context) {
        if (context == null) return false;
        String whatsNeed;
        // On API 28 and up READ_CALL_LOG must be granted before overlay drawing is even checked;
        // below 28 only the overlay check decides. Each failing case is logged and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            whatsNeed = Manifest.permission.READ_CALL_LOG;
        else
            whatsNeed = "";

        if (!TextUtils.isEmpty(whatsNeed) && !isPermissionGranted(context, whatsNeed)) {
            Log.d("", "checkEssentialFloatingEnable: need " +
                    Manifest.permission.READ_CALL_LOG);
        } else {
            if (isFloatEnabled(context)) {
                return true;
            } else {
                Log.d("", "checkEssentialFloatingEnable: isFloatEnabled = false");
            }
        }
        return false;
    }

    @Nullable
    public Set<String> getHasShowedPermissions(@NonNull Context context) {
        // Returns the set of permissions already asked for through remindOrRequestPermissions, or
        // null if none has been saved yet.
        SharedPreferences preference = PreferenceUtil.getSharedPreference(context.getApplicationContext(), "video_wallpaper");
        Set<String> hasShownPermissions = preference.getStringSet("callshow_showed_permission", null);
        SLog.d(TAG, "getHasShowedPermissions = " + hasShownPermissions);
        return hasShownPermissions;
    }

    /**
     * 用于返回未授权的权限
     */
    public ArrayList<String> getNotGrantedPermissions(Context context) {
        // isPermissionGranted returns false for empty slots, so the isEmpty test is what keeps
        // them out of the result. On API 26 and up ANSWER_PHONE_CALLS is removed again if
        // MODIFY_PHONE_STATE is held.
        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        if (mAllPermissions.length > 0) {
            for (String permission : mAllPermissions) {
                if (!isPermissionGranted(context, permission) && !TextUtils.isEmpty(permission))
                    notGrantedPermissions.add(permission);
            }
        }
        SLog.d(TAG, "getNotGrantedPermissions, notGrantedPermissions = " + notGrantedPermissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notGrantedPermissions.contains(Manifest.permission.ANSWER_PHONE_CALLS) && alreadyHasAnswerCallPermission(context)) {
                notGrantedPermissions.remove(Manifest.permission.ANSWER_PHONE_CALLS);
            }
        }
        return notGrantedPermissions;
    }

    public boolean isContactEnabled(Context context) {
        return isPermissionsEnabled(context, mContactPermissions);
    }

    public boolean isFloatEnabled(Context context) {
        if (context == null) return false;
        return Settings.canDrawOverlays(context);
    }

    public boolean isNotificationEnabled(Context context) {
        if (context == null) return false;
        // Access counts as on when this app's package is among the enabled notification-listener
        // packages.
        List<String> packageNames = new ArrayList<>(NotificationManagerCompat.getEnabledListenerPackages(context));
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public boolean isPermissionsEnabled(Context context, String[] permissions) {
        // Every listed permission must be granted: an empty array gives true, and since empty
        // names count as denied, any empty entry gives false.
        if (context == null || permissions == null) return false;
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) return false;
        }
        return true;
    }

    public boolean isPhoneEnabled(final Context context) {
        String permissions[] = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                ""};
        // Below API 26 the third slot stays empty and getCorrectPermissions drops it, so only the
        // first two permissions decide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions[2] = Manifest.permission.ANSWER_PHONE_CALLS;
        }
        return getCorrectPermissions(context, Arrays.asList(permissions)).isEmpty();
    }

    public boolean isSdcardEnabled(Context context) {
        return isPermissionsEnabled(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    public boolean isSettingsEnabled(Context context) {
        if (context == null) return false;
        return Settings.System.canWrite(context);
    }

    public void onActivityResult(Activity activity, int requestId) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestId, String[] permissions, int[] grantResults) {
        // Acts only on REQUEST_ID_PERMISSION with a non-empty result. The first denied entry
        // decides what happens. If the system would still show a rationale, the essential
        // permissions still missing are requested again; otherwise the user goes to
        // PermissionUtil.jumpPermissionPage. Either way, and even when nothing was denied, the
        // overlay request and the notification dialog follow.
        if (activity == null) return;
        if (grantResults == null) return;
        if (requestId == REQUEST_ID_PERMISSION) {
            if (grantResults.length > 0) {
                for (int index = 0; index < grantResults.length; ++index) {
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        // permissions and grantResults are indexed in parallel, as the platform
                        // delivers them.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {
                            RuntimePermUtils.requestPermissions(activity,
                                    getCorrectPermissions(activity, Arrays.asList(mEssentialPermissions)),
                                    REQUEST_ID_PERMISSION, true, null);
                        } else {
                            PermissionUtil.jumpPermissionPage(activity);
                        }
                        // One re-request or jump per result, however many entries were denied.
                        break;
                    }
                }
                RuntimePermUtils.requestSysPermission(activity, "android.permission.SYSTEM_ALERT_WINDOW",
                        true, new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                SLog.d(TAG, "requestSysPermission, SYSTEM_ALERT_WINDOW : " + granted);
                            }
                        });

                openNotificationSettings(activity);
            }
        }
    }

    public void remindOrRequestPermissions(Activity activity, List<String> permissionList, int permissionRequestCode, Consumer<PermissionResult> callback) {
        // Example: with CALL_PHONE and READ_CONTACTS missing, CALL_PHONE already saved and no
        // rationale for it, a toast is shown, nothing is requested and the callback is never
        // called. If neither was saved, both are saved and then requested. The filtered list is a
        // fresh ArrayList, which the remove below relies on.
        permissionList = getCorrectPermissions(activity, permissionList);
        Set<String> showedPermissionSet = getHasShowedPermissions(activity);

        // ANSWER_PHONE_CALLS is dropped on API 26 and up only when it was asked for before and
        // MODIFY_PHONE_STATE is already held.
        if (permissionList.contains(Manifest.permission.ANSWER_PHONE_CALLS)
                && showedPermissionSet != null
                && showedPermissionSet.contains(Manifest.permission.ANSWER_PHONE_CALLS)
                && alreadyHasAnswerCallPermission(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permissionList.remove(Manifest.permission.ANSWER_PHONE_CALLS);
            }
        }
        for (String permission : permissionList) {
            // A permission asked for before that gets no rationale from the system is taken as no
            // longer promptable, and the whole request is abandoned, not only that entry.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    && showedPermissionSet != null
                    && showedPermissionSet.contains(permission)) {
                SLog.d(TAG, "This permission is no longer remind : " + permission);
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.callshowbase_permission_no_longer_remind));
                return;
            }
        }
        // Saved before the request, so the next call can tell a repeat request from a first one.
        saveHasShowedPermissions(activity, permissionList);

        // When everything is already granted, an empty list still reaches requestPermissions with
        // the callback.
        RuntimePermUtils.requestPermissions(activity, permissionList, permissionRequestCode, true, callback);
    }

    public void requestAllPermissions(final Activity context) {
        // With contacts or essentials missing, the runtime request comes first. Once both are
        // granted, its callback shows the guide dialog, whose button starts the first missing
        // system step. Otherwise the first missing of overlay, notification listener and settings
        // is requested directly, and that step's own callback chains to the next.
        if (context == null) return;
        mAllPermissionOnce = false;
        if (!getInstance().isContactEnabled(context) || !getInstance().checkEssential(context)) {
            remindOrRequestPermissions(context, Arrays.asList(mAllPermissions), REQUEST_ID_ALL_PERMISSION,
                    new Consumer<PermissionResult>() {
                        @Override
                        public void accept(PermissionResult result) {
                            // The once-flag stops a later callback from opening a second guide
                            // dialog.
                            if (!mAllPermissionOnce
                                    && getInstance().isContactEnabled(context)
                                    && getInstance().checkEssential(context)) {
                                mAllPermissionOnce = true;
                                PermissionGuideView guideView = new PermissionGuideView(context);
                                guideView.setJumpRunnable(() -> {
                                    if (!isFloatEnabled(context)) {
                                        requestSystemAlertWindow(context);
                                    } else if (!isNotificationEnabled(context)) {
                                        requestNotificationListener(context);
                                    } else if (!isSettingsEnabled(context)) {
                                        requestSettings(context);
                                    }
                                });
                                guideView.showView();
                            }
                        }
                    });
        } else if (!isFloatEnabled(context)) {
            requestSystemAlertWindow(context);
        } else if (!isNotificationEnabled(context)) {
            requestNotificationListener(context);
        } else if (!isSettingsEnabled(context)) {
            requestSettings(context);
        }
    }

    public void requestContact(Activity activity) {
        if (activity == null) return;
        // Missing contact permissions pass through the same filter and repeat check, with no
        // callback.
        remindOrRequestPermissions(activity, Arrays.asList(mContactPermissions), REQUEST_ID_CONTACT_PERMISSION, null);
    }

    /**
     * 运行时申请权限 涉及多个权限：
     * 1.READ_PHONE_STATE,
     * 2.CALL_PHONE,
     * 3.WRITE_EXTERNAL_STORAGE,
     * 4.READ_EXTERNAL_STORAGE,
     * 5.api 26: ANSWER_PHONE_CALLS
     * 6.api 28 手机: READ_CALL_LOG
     * 已全部授权时申请 SYSTEM_ALERT_WINDOW
     */
    public void requestEssential(Activity activity) {
        if (activity == null) return;
        // If every essential permission is granted, overlay drawing is requested instead and its
        // result is only logged.
        if (!checkEssential(activity)) {
            remindOrRequestPermissions(activity, Arrays.asList(mEssentialPermissions), REQUEST_ID_PERMISSION, null);
        } else {
            RuntimePermUtils.requestSysPermission(activity,
                    "android.permission.SYSTEM_ALERT_WINDOW",
                    true, new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            SLog.d(TAG, "requestSysPermission, SYSTEM_ALERT_WINDOW : " + granted);
                        }
                    });
        }

    }

    public void requestSettings(Activity activity) {
        // Does nothing if writing system settings is already allowed. Otherwise it requests
        // WRITE_SETTINGS and opens the help screen keyed settings; as the last step of the chain
        // it starts no further request.
        try {
            if (isSettingsEnabled(activity)) return;
            RuntimePermUtils.requestSysPermission(activity, Manifest.permission.WRITE_SETTINGS,
                    true, new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            SLog.d(TAG, "requestSysPermission, WRITE_SETTINGS : " + granted);
                        }
                    });
            PermissionOpenHelpActivity.startSelf(activity, "settings");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestSystemAlertWindow(final Activity activity) {
        // Requests overlay drawing with the help screen keyed floating on top, and the callback
        // moves on to requestNotificationListener once if listener access is still off. If overlay
        // drawing is already allowed, nothing happens and the chain does not continue from here.
        if (activity == null) return;

        if (!isFloatEnabled(activity)) {
            mSysAlertPermissionOnce = false;
            RuntimePermUtils.requestSysPermission(activity,
                    "android.permission.SYSTEM_ALERT_WINDOW",
                    true, (Consumer<Boolean>) granted -> {
                        if (!mSysAlertPermissionOnce && !isNotificationEnabled(activity)) {
                            mSysAlertPermissionOnce = true;
                            requestNotificationListener(activity);
                        }
                    });
            PermissionOpenHelpActivity.startSelf(activity, "floating");

        }
    }

    public void requestSystemAlertWindowAndDefaultDialer(final Activity activity, Runnable nextRunnable) {
        // Runs nextRunnable at once if overlay drawing is allowed. Otherwise it runs only after a
        // callback finds overlay drawing granted, and only once per request; on denial
        // nextRunnable is not run.
        if (activity == null) return;

        if (!isFloatEnabled(activity)) {
            mSysAlertPermissionOnceAndDefaultDialer = false;
            RuntimePermUtils.requestSysPermission(activity, "android.permission.SYSTEM_ALERT_WINDOW",
                    true, new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            if (!mSysAlertPermissionOnceAndDefaultDialer && isFloatEnabled(activity)) {
                                mSysAlertPermissionOnceAndDefaultDialer = true;
                                nextRunnable.run();
                            }
                        }
                    });
        } else {
            nextRunnable.run();
        }
    }

    public void saveHasShowedPermissions(@NonNull Context context, List<String> twiceShownPermissions) {
        // Merges the given permissions into the saved set in the video_wallpaper preference file;
        // the HashSet collapses duplicates and apply writes asynchronously.
        SharedPreferences preference = PreferenceUtil.getSharedPreference(context.getApplicationContext(), "video_wallpaper");
        Set<String> storedPermissions = preference.getStringSet("callshow_showed_permission", null);
        // Copy: the set returned by SharedPreferences must not be modified in place
        Set<String> hasShownPermissions = new HashSet<>();
        if (null != storedPermissions) {
            hasShownPermissions.addAll(storedPermissions);
        }
        hasShownPermissions.addAll(twiceShownPermissions);
        preference.edit().putStringSet("callshow_showed_permission", hasShownPermissions).apply();
    }

    /**
     * Holder class whose static field is initialized when getInstance first touches it, so the
     * instance is built lazily and the JVM's class initialization builds it once.
     */
    private static class SingleTon {
        private static PermissionManager sInstance = new PermissionManager();
    }
}
