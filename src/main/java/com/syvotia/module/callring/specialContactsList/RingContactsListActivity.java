/*
 * Contact picker screen for ring assignment. Once READ_CONTACTS is granted, it loads phone
 * contacts in the background and shows them through RingContactAdapter with sticky initial headers
 * and a letter side bar. On confirm it returns the adapter's selection map under
 * "contacts_result", with CONTACTS_REQUEST_CODE as the result code, and finishes. Without the
 * permission no adapter is created, so confirm does nothing.
 */
package com.syvotia.module.callring.specialContactsList;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

//Ring ContactsList
public class RingContactsListActivity extends SpecialContactsListActivity {

    /**
     * Used as the result code passed to setResult, so the caller must compare resultCode against
     * this value.
     */
    public static final int CONTACTS_REQUEST_CODE = 1000;
    private static final String TAG = "RingContactsList";
    private static final int PERMISSION_REQUEST_CODE_READ_CONTACTS = 71;

    private List<ShareContactsBean> mContactList;
    private RingContactAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter exists only after the background load has reached setUI, so earlier
                // taps are ignored.
                if (mAdapter != null) {
                    onConfirmClick(mAdapter.mHashMap);
                }
            }
        });
        fetchContactList();
    }

    private void onConfirmClick(HashMap<String, Boolean> hashMap) {
        if (hashMap == null) {
            return;
        }
        Log.d(TAG, "onConfirmClick");
        for (String key : hashMap.keySet()) {
            Log.d(TAG, "key=" + key + ",value=" + hashMap.get(key));
        }
        Intent intent = new Intent();
        // HashMap is Serializable, so the map travels as a serializable extra.
        intent.putExtra("contacts_result", hashMap);
        setResult(CONTACTS_REQUEST_CODE, intent);
        finish();
    }

    private void setUI() {
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (mAdapter != null) {
                    mAdapter.closeOpenedSwipeItemLayoutWithAnim();
                }
                // Position -1 means no contact has that initial, and the list is not scrolled.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mRecyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        // The adapter is built on the first call only; later calls just refresh it.
        if (mAdapter == null) {
            mAdapter = new RingContactAdapter(this, mContactList, mConfirm);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            mRecyclerView.addItemDecoration(new DividerDecoration(this));
            // Cached sticky headers are dropped on every data change so they match the new items.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mZSideBar.setupWithRecycler(mRecyclerView);
    }

    protected void fetchContactList() {
        // When the permission is missing, checkHasPermission starts a request or reminder, and
        // this path sets an empty list without calling setUI.
        if (checkHasPermission(this, Manifest.permission.READ_CONTACTS, PERMISSION_REQUEST_CODE_READ_CONTACTS)) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(final Void... params) {
                    // Runs off the main thread; onPostExecute then builds the views on the main
                    // thread.
                    mContactList = ContactsManager.getPhoneContacts(RingContactsListActivity.this);
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    setUI();
                }
            }.execute();
        } else {
            mContactList = new ArrayList<>(0);
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it asks
     * PermissionManager to remind or request with the given code and returns false at once.
     */
    public static boolean checkHasPermission(Activity activity, String permission, int code) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        PermissionManager.getInstance().remindOrRequestPermissions(activity, Collections.singletonList(permission), code, null);
        return false;
    }

}
