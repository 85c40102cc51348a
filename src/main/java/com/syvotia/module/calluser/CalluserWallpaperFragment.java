/*
 * Shows the video wallpaper currently in use as a one-item list and lets the user remove it. The
 * wallpaper's preview and play paths live in the "video_wallpaper" preferences; initData turns
 * them into at most one WallpaperBean and blanks them when the play file no longer exists.
 * Confirming the delete dialog empties the list, blanks both preference keys and resets the system
 * wallpaper on a worker thread. Edit-mode handling follows the ringtone page, with 2 as this
 * page's tab index.
 */
package com.syvotia.module.calluser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.util.PathUtil;
import com.syvotia.module.callshowbase.util.ThreadPoolUtil;
import com.syvotia.module.calluser.bean.CallshowBean;
import com.syvotia.module.calluser.bean.WallpaperBean;
import com.syvotia.module.calluser.utils.CalluserDialogUtil;
import com.syvotia.module.calluser.utils.CalluserUtil;

import java.util.HashMap;
import java.util.Map;

public class CalluserWallpaperFragment extends CalluserCallshowFragment {

    private static final String TAG = "CalluserWallpaperFragment";

    @Override
    void initData() {
        super.initData();
        if (getContext() == null) {
            return;
        }
        mDataList.clear();
        SharedPreferences sharedPreference = PreferenceUtil.getSharedPreference(getContext().getApplicationContext(), "video_wallpaper");
        String previewUrl = sharedPreference.getString("gif_wallpaper_uri_path", "");
        String playUrl = sharedPreference.getString("video_wallpaper_uri_path", "");
        SLog.d(TAG, "initData, pvUrl = " + previewUrl + ", playUrl = " + playUrl);
        // For example, a stored play path whose file was deleted makes this false, both keys get
        // blanked, no bean is added, and updataView shows the empty state.
        boolean bHasWallpaper = PathUtil.isFileExsist(playUrl);
        if (!bHasWallpaper) {
            // clear exists invalid wallpaper path
            sharedPreference.edit().putString("gif_wallpaper_uri_path", "").putString("video_wallpaper_uri_path", "").apply();
        }
        // An empty play path also adds nothing, so the list holds either no item or exactly one.
        if (!TextUtils.isEmpty(playUrl) && bHasWallpaper) {
            CallshowBean calluserBean = new WallpaperBean();
            calluserBean.setPreviewUrl(previewUrl);
            calluserBean.setPlayUrl(playUrl);
            // The label is written into the contact-person field so the shared card layout shows
            // it in place of a name.
            calluserBean.setContactPersion(getContext().getString(R.string.calluser_current_use_wallpaper));
            mDataList.add(calluserBean);
            mAdapter.updateDataList(mDataList);
        }
        updataView();
    }

    @Override
    void initView() {
        super.initView();
        if (getContext() == null) {
            return;
        }
        // Without the cancel button there is nothing to wire, so the rest of the setup is skipped.
        if (mCancelSetBtn == null) {
            SLog.e(TAG, "initData mCancelSetBtn == null");
            return;
        }
        mCancelSetBtn.setOnClickListener(v -> {
            Map<String, String> param = new HashMap<>();
            param.put("position", "cancel");
            ReportUtil.getInstance().onEvent(getContext(), "me_click", param);
            CalluserDialogUtil.showCalluserDeleteDialog(getContext(), getContext().getString(R.string.calluser_delete_dialog_wallpaper), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mEditState = false;
                    mAdapter.setEditState(false);
                    mDataList.clear();
                    mAdapter.updateDataList(mDataList);
                    updataView();
                    mCancelSetBtn.setEnabled(false);
                    updateCancelBtnState();
                    SharedPreferences sharedPreference = PreferenceUtil.getSharedPreference(getContext().getApplicationContext(), "video_wallpaper");
                    // apply() updates the in-memory preferences at once, so the canEdit call below
                    // already reads an empty play path and reports false.
                    sharedPreference.edit().putString("gif_wallpaper_uri_path", "").putString("video_wallpaper_uri_path", "").apply();
                    Context appContext = getContext().getApplicationContext();
                    // The system wallpaper reset runs off the main thread with the application
                    // context captured here.
                    ThreadPoolUtil.execute(() -> CalluserUtil.resetCurrentSystemWallpaper(appContext));
                    Map<String, String> param1 = new HashMap<>();
                    param1.put("position", "cancel_confirm");
                    ReportUtil.getInstance().onEvent(getContext(), "me_click", param1);
                    if (mCallback != null) {
                        mCallback.onEditStateChanged(false, 2, canEdit(getContext()));
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        });
    }

    @Override
    public boolean canEdit(Context context) {
        if (context == null) {
            // A null context reports editable because the preferences cannot be read to say
            // otherwise.
            return true;
        }
        SharedPreferences sharedPreference = PreferenceUtil.getSharedPreference(context.getApplicationContext(), "video_wallpaper");
        String playUrl = sharedPreference.getString("video_wallpaper_uri_path", "");
        // True only when a play path is stored and its file still exists, the same test initData
        // uses to show the item.
        return !TextUtils.isEmpty(playUrl) && PathUtil.isFileExsist(playUrl) ? true : false;
    }

    @Override
    public void onEditBtnClick() {
        SLog.d(TAG, "onEditBtnClick, mCancelSetBtn enable = " + (mCancelSetBtn != null ? mCancelSetBtn.isEnabled() : null));
        mEditState = (!mEditState);
        if (mAdapter != null) {
            mAdapter.setEditState(mEditState);
            // Leaving edit mode only clears the selection, while entering it explicitly redraws
            // the list to show the edit controls.
            if (!mEditState) {
                mAdapter.resetSelectedState();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
        updateCancelBtnState();
    }

    @Override
    public void onTabChanged(int position) {
        Map<String, String> param = new HashMap<>();
        param.put("page", "wallpaper");
        ReportUtil.getInstance().onEvent(getContext(), "using_show", param);
    }

    @Override
    public void onCancelBtnStateChanged(boolean enable) {
        if (mCancelSetBtn == null) {
            SLog.e(TAG, "onCancelBtnStateChanged mCancelSetBtn == null");
            return;
        }
        mCancelSetBtn.setEnabled(enable);
    }

    @Override
    public void onTabUnselected(int position) {
        // Only tab 2 ends edit mode here; unlike the ringtone page, the list is not redrawn.
        if (position == 2) {
            if (mAdapter != null && mEditState) {
                mAdapter.setEditState(false);
                mAdapter.resetSelectedState();
            }
            mEditState = false;
            updateCancelBtnState();
        }
    }
}
