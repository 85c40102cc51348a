/*
 * Groups config APIs into ConfigRequest objects and keeps each API's last-update timestamp in a
 * named SharedPreferences file. Request registration, unregistration and config parsing all run on
 * one HandlerThread shared by every instance, so mConfigRequestMap is only touched from that
 * thread. registerListeners does nothing unless mAllowPredicate is true when it is called.
 */
package com.syvotia.module.callshowbase.configcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.syvotia.module.callshowbase.preference.PreferenceUtil;

import org.json.JSONObject;

public class ServerManager implements ConfigRequest.OnRequestCallback {
	private static final String TAG = "ServerManager";

	public final static String KEY_LAST_UPDATE_TIME_TAG = "last_update_time_";
	public boolean             mAllowPredicate;

	private final Context          mContext;
	private final SharedPreferences     mCloudPrefs;
	private final ArrayMap<Pair<String, String>, ConfigRequest> mConfigRequestMap = new ArrayMap<>();


	/**
	 * Started in the static initializer and never quit, so it lives as long as the process.
	 */
	private final static HandlerThread sWorkerThread;
	private final static Handler sWorker;

	static {
		sWorkerThread = new HandlerThread("server-manager");
		sWorkerThread.start();
		sWorker = new Handler(sWorkerThread.getLooper());
	}

	public ServerManager(Context context, String prefName, boolean allowPredicate) {
		// Stores the application context, so the manager never holds on to a shorter-lived one.
		this.mContext  = context.getApplicationContext();
		this.mCloudPrefs = PreferenceUtil.getSharedPreference(mContext, prefName);
		this.mAllowPredicate = allowPredicate;
	}

	@SuppressLint("ApplySharedPref")
	public long getApiTimeStamp(String api){
		String key = KEY_LAST_UPDATE_TIME_TAG + api;
		// A key stored with another type makes getLong throw. The entry is then removed
		// synchronously and 0 is returned, the same as for an API that was never updated.
		try {
			return mCloudPrefs.getLong(key, 0);
		} catch (ClassCastException e) {
			mCloudPrefs.edit().remove(key).commit();
			return 0;
		}
	}

	public SharedPreferences getPrefs(){
		return mCloudPrefs;
	}

	@Override
	public void onDirectConfigChanged(BaseApi api, JSONObject info) {
		Log.d(TAG, "onDirectConfigChanged, api: " + api.getApi());
		// Parsing runs on the worker thread, so the caller does not block on it.
		sWorker.post(() -> api.parseData(mContext, info));
	}

	/**
	 * Returns at once, before the posted work runs. Each (app name, version) pair gets a single
	 * ConfigRequest, so two APIs with the same pair share one request. Afterwards every known
	 * request, including ones from earlier calls, is registered again.
	 */
	public boolean registerListeners(final BaseApi... api) {
		Log.d(TAG, "registerListeners, allow = " + mAllowPredicate);
		if(mAllowPredicate) {
			sWorker.post(() -> {
				for(BaseApi ite : api) {
					Pair<String, String> pair = Pair.create(ite.getAppName(), ite.getVersion());
					ConfigRequest cr = mConfigRequestMap.get(pair);
					if(cr == null){
						cr = new ConfigRequest(mContext, ite.getAppName(), ite.getVersion(), ServerManager.this);
						cr.setOnConfigChangeListener(ServerManager.this);
						mConfigRequestMap.put(pair, cr);
					}
					cr.addRequestApi(cr.new ConfigRequestInfo(ite));
				}
				for(ConfigRequest ite : mConfigRequestMap.values()){
					ite.register(mContext, sWorker);
				}
			});
		}
		return mAllowPredicate;
	}

	@SuppressLint("ApplySharedPref")
	public void saveApiTimeStamp(String api, long currentTime) {
		try {
			String key = KEY_LAST_UPDATE_TIME_TAG + api;
			SharedPreferences.Editor editor =mCloudPrefs.edit();
			editor.putLong(key, currentTime);
			// commit writes synchronously, so the timestamp is stored before the method returns;
			// any failure is swallowed.
			editor.commit();
		} catch (Exception ignore) {
		}
	}

	/**
	 * The requests stay in the map after they are unregistered.
	 */
	public void unregisterListeners() {
		sWorker.post(() -> {
			for(ConfigRequest ite : mConfigRequestMap.values()){
				ite.unregister(mContext);
			}
		});
	}
}
