package com.syvotia.module.callshowbase.specialContactsList;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.util.SysbarUtil;

/**
 * Contact picker screen: an A-Z indexed contact list with a confirm button. Subclasses load the
 * contacts and act on the confirm button.
 */
public abstract class SpecialContactsListActivity extends AppCompatActivity {
    /** The confirm button; holds the text view callshowbase_contact_textView. */
    public View mConfirm;
    public SideBar mSideBar;
    public ZSideBar mZSideBar;
    public RecyclerView mRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SysbarUtil.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callshowbase_activity_special_contacts_list);
        findViewById(R.id.callshowbase_contact_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mConfirm = findViewById(R.id.callshowbase_contact_confirm);
        mRecyclerView = findViewById(R.id.callshowbase_contact_list);
        mSideBar = findViewById(R.id.callshowbase_contact_sidebar);
        mZSideBar = findViewById(R.id.callshowbase_contact_zsidebar);
        mSideBar.setTextView((TextView) findViewById(R.id.callshowbase_contact_dialog));
    }

    /** Loads the contacts into the list; called again once the contacts permission is granted. */
    protected abstract void fetchContactList();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            fetchContactList();
        }
    }
}
