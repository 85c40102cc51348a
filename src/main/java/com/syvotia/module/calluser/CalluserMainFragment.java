/*
 * Builds the user page, a list of settings rows that each run one action when clicked: the
 * current-use screen, the incall screen, the privacy policy, the user agreement or the settings
 * screen. Most actions first report a me_click event with a position value. Opening the
 * current-use screen needs contact access, so without it the method asks for contact and storage
 * permissions and opens the screen only if access is granted in the reply. The view is padded at
 * the top by the status bar height, and the back press is handed to the exit manager.
 */
package com.syvotia.module.calluser;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.permission.rx.PermissionResult;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvotia.base.fragment.BaseFragment;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.activity.WebViewActivity;
import com.syvotia.module.callshowbase.exit.ExitManager;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.util.Util;
import com.syvotia.module.calluser.activity.CalluserCurrentIncallActivity;
import com.syvotia.module.calluser.activity.CalluserCurrentUseActivity;
import com.syvotia.module.calluser.activity.CalluserSettingsActivity;
import com.syvotia.module.calluser.widget.CalluserSettingsItemView;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under this route path, so the page can be reached by path through module navigation.
 */
@Route(path = "/calluser/User")
public class CalluserMainFragment extends BaseFragment {
    private static final String TAG = "CallUserFragment";

    /**
     * Controls whether the incall row is shown in onCreateView; it also needs API level M or
     * higher.
     */
    private boolean mUseDefaultDialer = false;

    /**
     * Request code passed with the permission request from startCurrentUse.
     */
    private static final int REQUEST_ID_READ_WRITE_CONTACT_PERMISSION = 1;

    private CalluserSettingsItemView mCurrentUseItem;
    private CalluserSettingsItemView mCurrentIncallItem;
    private CalluserSettingsItemView mPrivacyItem;
    private CalluserSettingsItemView mUserAgreementItem;
    private CalluserSettingsItemView mUserSettingsItem;

    public CalluserMainFragment() {
    }

    @Override
    protected void fitSystemWindowTop(View view, int inset) {
        super.fitSystemWindowTop(view, inset);
        // Replaces the whole padding with the top inset, clearing any left, right or bottom
        // padding.
        view.setPadding(0, inset, 0, 0);
    }

    @Override
    public boolean onBackPressed() {
        // Returns whatever showExitDialogWithReaperAd returns, so that call decides whether the
        // back press is handled here.
        return ExitManager.get().showExitDialogWithReaperAd(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calluser_main_fragment, container, false);
        mCurrentUseItem = view.findViewById(R.id.settings_item_view_using);
        // Each row runs its method reference on click, so the actions need the fragment to be
        // attached to an activity.
        mCurrentUseItem.setClickRunnable(this::startCurrentUse);
        mCurrentIncallItem = view.findViewById(R.id.settings_item_view_incall);
        mCurrentIncallItem.setClickRunnable(this::startCurrentIncall);
        // The incall row is shown only when both conditions hold; otherwise it is removed from the
        // layout.
        if (mUseDefaultDialer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCurrentIncallItem.setVisibility(View.VISIBLE);
        } else {
            mCurrentIncallItem.setVisibility(View.GONE);
        }
        mPrivacyItem = view.findViewById(R.id.settings_item_view_privacy);
        mPrivacyItem.setClickRunnable(this::startPrivacyPolicy);
        mUserAgreementItem = view.findViewById(R.id.settings_item_view_user_agreement);
        mUserAgreementItem.setClickRunnable(this::startUserAgreement);
        mUserSettingsItem = view.findViewById(R.id.settings_item_view_user_settings);
        mUserSettingsItem.setClickRunnable(this::startSettings);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Padding is set before super.onViewCreated, with the status bar height taken from the
        // fragment.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        view.setPadding(0, statusBarHeight, 0, 0);
        super.onViewCreated(view, savedInstanceState);
    }

    public void startCurrentIncall() {
        Log.d(TAG, "click startCurrentIncall item.");
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("position", "incall");
        ReportUtil.getInstance().onEvent(getContext(), "me_click", eventMap);
        Intent intent = new Intent(getContext(), CalluserCurrentIncallActivity.class);
        // Starts through the host activity, which must be non-null when the row is clicked.
        getActivity().startActivity(intent);
    }

    public void startCurrentUse() {
        Log.d(TAG, "click currentUse item.");
        Map<String, String> eventMap;
        eventMap = new HashMap<>();
        eventMap.put("position", "using");
        ReportUtil.getInstance().onEvent(getContext(), "me_click", eventMap);
        // With contact access already granted, the screen opens at once and no permission prompt
        // is shown.
        if (PermissionManager.getInstance().isContactEnabled(getContext())) {
            Intent intent = new Intent(getContext(), CalluserCurrentUseActivity.class);
            getActivity().startActivity(intent);
        } else {
            // Asks for contact read and write and external storage read and write together.
            List<String> permissionList = new ArrayList<>();
            permissionList.add(android.Manifest.permission.WRITE_CONTACTS);
            permissionList.add(android.Manifest.permission.READ_CONTACTS);
            permissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            PermissionManager.getInstance()
                    .remindOrRequestPermissions(getActivity(), permissionList,
                            REQUEST_ID_READ_WRITE_CONTACT_PERMISSION,
                            new Consumer<PermissionResult>() {
                                @Override
                                public void accept(PermissionResult permissionResult) {
                                    SLog.d(TAG, "accept permission : " + permissionResult);
                                    // Access is checked again rather than trusting the result, so
                                    // the screen opens only if contact access is now enabled;
                                    // otherwise nothing happens.
                                    if (PermissionManager.getInstance()
                                            .isContactEnabled(getContext())) {
                                        Intent intent = new Intent(getContext(),
                                                CalluserCurrentUseActivity.class);
                                        getActivity().startActivity(intent);
                                    }
                                }
                            });
        }
    }

    public void startPrivacyPolicy() {
        Map<String, String> eventMapPrivacy;
        eventMapPrivacy = new HashMap<>();
        eventMapPrivacy.put("position", "privacypolicy");
        ReportUtil.getInstance().onEvent(getContext(), "me_click", eventMapPrivacy);

        // Chooses the Chinese page when the device language is Chinese, and the English page
        // otherwise.
        String url = Util.isLanguageZh(getContext()) ?
                "http://protocol.example/callshow/privacy-policy.html"
                : "http://protocol.example/callshow/privacy-policy-en.html";
        WebViewActivity.start(getContext(), getString(R.string.calluser_setting_privacy_title),
                url);
    }

    public void startSettings() {
        // The only row action that reports no event before it opens its screen.
        Intent intent = new Intent(getContext(), CalluserSettingsActivity.class);
        getActivity().startActivity(intent);
    }

    public void startUserAgreement() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("position", "userterm");
        ReportUtil.getInstance().onEvent(getContext(), "me_click", eventMap);
        // Uses the same language rule as the privacy policy to pick the agreement page.
        String url = Util.isLanguageZh(getContext()) ?
                "http://protocol.example/callshow/user-agreement.html"
                : "http://protocol.example/callshow/user-agreement-en.html";

        WebViewActivity
                .start(getContext(), getString(R.string.calluser_setting_user_agreement_title),
                        url);
    }
}
