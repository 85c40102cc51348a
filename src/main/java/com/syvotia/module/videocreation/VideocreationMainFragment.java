/*
 * Shows the video-creation home screen with two entries: an online entry that opens
 * VideoCreateActivity and a local entry that opens LocalVideosActivity. Each click also logs a
 * report event. On every resume the online entry is shown or hidden from the enable_video_parse
 * value in the config-center preferences. That toggle only takes effect once onViewCreated has
 * stored mOnlineLayout; before then the field is null and the check is skipped. Back presses
 * return whatever ExitManager's exit dialog call reports.
 */
package com.syvotia.module.videocreation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvotia.base.fragment.BaseFragment;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.configcenter.ConfigCenterServerManager;
import com.syvotia.module.callshowbase.exit.ExitManager;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.videocreation.activity.LocalVideosActivity;
import com.syvotia.module.videocreation.activity.VideoCreateActivity;

@Route(path = "/videocreation/Main")
public class VideocreationMainFragment extends BaseFragment {
    /**
     * Kept as a field so onResume can change its visibility; it is null until onViewCreated runs.
     */
    private LinearLayout mOnlineLayout;

    @Override
    protected void fitSystemWindowTop(View view, int top) {
        super.fitSystemWindowTop(view, top);
        // Uses the top value as the root view's top padding and sets the other three sides to
        // zero.
        view.setPadding(0, top, 0, 0);
    }

    @Override
    public boolean onBackPressed() {
        return ExitManager.get().showExitDialogWithReaperAd(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.videocreation_main_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionManager.getInstance().checkAllPermission(getActivity());
        // The flag is stored as a string, and a missing key defaults to "true".
        // Boolean.parseBoolean accepts only a case-insensitive "true", so values such as "yes" or
        // "1" hide the online entry.
        String enable_video_parse = ConfigCenterServerManager.getInstance(getContext()).getPrefs().getString("enable_video_parse", "true");
        if (mOnlineLayout != null) {
            mOnlineLayout.setVisibility(Boolean.parseBoolean(enable_video_parse) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOnlineLayout = view.findViewById(R.id.online_videocreate);
        LinearLayout mLocalLayout = view.findViewById(R.id.local_videocreate);
        mOnlineLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), VideoCreateActivity.class);
            // getActivity() is null while the fragment is detached; the report event below is
            // still sent in that case.
            if (getActivity() != null) {
                getActivity().startActivity(intent);
            }
            ReportUtil.getInstance().onEvent(getContext(), "urlcreation");
        });

        mLocalLayout.setOnClickListener(v -> {
            LocalVideosActivity.startSelf(getActivity());
            ReportUtil.getInstance().onEvent(getContext(), "local");
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
