/*
 * Dialog hosting a LicenseView whose Boolean callback is the one passed to the three-argument
 * constructor; the callback is attached in onCreate once the license layout is inflated. Back
 * presses and outside touches can't cancel the dialog, so the view's callback is the path by which
 * the user's answer leaves it.
 */
package com.syvotia.main.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.syvotia.main.R;
import com.syvotia.main.license.LicenseView;

public class PermissionLicenseDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "RuntPerm-Dlg";
    /**
     * Set from getContext() by init, which each constructor runs.
     */
    private Context context;
	private Utils.Consumer<Boolean> mCallback;
    private Activity activity;
	private IPreDlgCallback listener;

    interface IPreDlgCallback {
        public abstract void onAgree();
        public abstract void onClose();
    }

	public PermissionLicenseDialog(@NonNull Context context) {
		this(context, 0, null);
        init();
	}

	/**
	 * The one-argument constructor reaches here with a null callback, and activity stays null when
	 * the context is not an Activity.
	 */
	public PermissionLicenseDialog(@NonNull Context context,int themeResId, Utils.Consumer<Boolean> pCallback) {
		super(context, themeResId);
		if(context instanceof Activity){
			this.activity = (Activity) context;
		}
		mCallback = pCallback;
		init();
	}

    protected PermissionLicenseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener){
        super(context, cancelable, cancelListener);
        init();
    }

    private void init(){
        context = getContext();
    }

	private void initView(){
        LicenseView view = (LicenseView)findViewById(R.id.main_user_license_hint);
        view.setCallback(mCallback);
	}

    @Override
    public void onClick(View v){
        switch(v.getId()){
            default:
                break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_user_license);
		initView();
		setCanceledOnTouchOutside(true);
		// Comes after setCanceledOnTouchOutside(true), which itself turns cancelable on. This
		// later call turns it off again, and a non-cancelable dialog ignores outside touches as
		// well.
		setCancelable(false);
	}

	public void setListener(IPreDlgCallback listener) {
		this.listener = listener;
	}
}
