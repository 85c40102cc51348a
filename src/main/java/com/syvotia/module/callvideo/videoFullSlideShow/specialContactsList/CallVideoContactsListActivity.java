/*
 * Lets the user pick contacts and, on confirm, copies the picks into the CommonInstants singleton
 * before closing. onCreate reads the video and GIF paths from the intent, wires the confirm
 * button, and loads contacts only if READ_CONTACTS is granted. Otherwise it asks for the
 * permission and finishes. One contact set is loaded synchronously and shown at once through
 * setUI. A background task loads a second set and merges it into the same adapter. The adapter is
 * created once and reused, and the side bar jumps to letter sections through it.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.specialContactsList;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.specialContactsList.ContactsManager;
import com.syvotia.module.callshowbase.specialContactsList.DividerDecoration;
import com.syvotia.module.callshowbase.specialContactsList.ShareContactsBean;
import com.syvotia.module.callshowbase.specialContactsList.SideBar;
import com.syvotia.module.callshowbase.specialContactsList.SpecialContactsListActivity;
import com.syvotia.module.callshowbase.specialContactsList.decorator.StickyRecyclerHeadersDecoration;
import com.syvotia.module.callshowbase.util.CommonInstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallVideoContactsListActivity extends SpecialContactsListActivity {


    private List<ShareContactsBean> mContactList;
    public CallVideoContactAdapter mAdapter;
    private String mVideoPath;
    private String mGifPath;

    private final int PERMISSION_REQUEST_CODE_READ_CONTACTS = 71;

    /**
     * Returns true at once if the permission is granted. Otherwise it hands the request to
     * PermissionManager with the given request code and returns false, so callers must not assume
     * access yet.
     */
    public static boolean checkHasPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        PermissionManager.getInstance().remindOrRequestPermissions(activity, Collections.singletonList(permission), requestCode, null);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        initView();
    }

    private void handleIntent(){
        Intent intent = getIntent();
        mVideoPath = getIntent().getStringExtra("key_video_path");
        mGifPath = getIntent().getStringExtra("key_gif_path");
    }

    @SuppressLint("CutPasteId")
    private void initView() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The singleton maps are cleared before copying so picks from an earlier visit do
                // not linger. Entries whose value is false are copied as well.
                CommonInstants.getInstance().mHashMap.clear();
                HashMap<String, Boolean> map1 = mAdapter.mHashMap;
                if(map1!=null){
                    for (Map.Entry<String, Boolean> entry : map1.entrySet()) {
                        CommonInstants.getInstance().mHashMap.put(entry.getKey(),entry.getValue());

                    }
                }
                CommonInstants.getInstance().mHashName.clear();
                HashMap<String, String> map2 = mAdapter.mHashName;
                if(map2!=null){
                    for (Map.Entry<String, String> entry : map2.entrySet()) {
                        CommonInstants.getInstance().mHashName.put(entry.getKey(),entry.getValue());
                    }
                }
                finish();
            }
        });
        fetchContactList();
    }

    protected void fetchContactList() {
        if (this.checkHasPermission(this, Manifest.permission.READ_CONTACTS, PERMISSION_REQUEST_CODE_READ_CONTACTS)) {
            // onPostExecute runs on the main thread, and this method is already running there. The
            // result therefore cannot arrive before setUI below has created mAdapter, so addRest
            // never sees a null adapter.
            new AsyncTask<Void, Void, List<ShareContactsBean>>() {
                @Override
                protected List<ShareContactsBean> doInBackground(Void... voids) {
                    // Passes false here, where the synchronous load below passes true. What that
                    // flag selects is decided inside ContactsManager.
                    List<ShareContactsBean> fullList = ContactsManager.getPhoneContacts(CallVideoContactsListActivity.this, false);
                    return fullList;
                }

                @Override
                public void onPostExecute(List<ShareContactsBean> strings) {
                    if (null != strings && strings.size() > 0) {
                        mAdapter.addRest(strings);
                    }
                }
            }.execute();
            //拿取手机联系人
            mContactList = ContactsManager.getPhoneContacts(this,true);
            // mContactList becomes the adapter's backing list, which the background result later
            // extends through addRest.
            setUI();
        } else {
            // Without the permission the screen closes at once, leaving the prompt started by
            // checkHasPermission to PermissionManager.
            finish();
        }
    }

    private void setUI() {
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String value) {
                if (null != mAdapter) {
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                }
                // Assumes the side bar delivers a non-empty letter. A -1 result means no contact
                // has that letter, so no scroll happens.
                int position = mAdapter.getPositionForSection(value.charAt(0));
                if (position != -1) {
                    mRecyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });

        // Later calls only refresh the existing adapter, so the layout manager and decorations are
        // never added twice.
        if (mAdapter == null) {
            mAdapter = new CallVideoContactAdapter(this, mContactList,mConfirm);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            mRecyclerView.addItemDecoration(new DividerDecoration(this));
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // The header decoration is told to invalidate its headers on every full
                    // data-set change, so the drawn letters follow the list after a merge.
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mZSideBar.setupWithRecycler(mRecyclerView);
    }




}
