/*
 * Applies a configuration-center response to the shared preferences held by ServerManager. The
 * response names its columns under attribute and lists rows under data. Each row is read by
 * matching column positions and becomes a put or remove on a single preferences editor. All edits
 * are applied together, and then the server time is saved for this API.
 */
package com.syvotia.module.callshowbase.configcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigCenterApi extends BaseApi {

    private static final String TAG = "ConfigCenterApi";

    public ConfigCenterApi(ServerManager serverManager, String appName, String version, String api,
                           boolean syncDirectly, long syncDirectlyPeriod, String mode,
                           Supplier<Boolean> mconfigDirectCallback) {
        super(serverManager, appName, version, api, syncDirectly, syncDirectlyPeriod, mode,
                mconfigDirectCallback);
    }

    @Override
    public void parseData(Context context, JSONObject jsonObject) {
        // A null response changes neither the preferences nor the stored time.
        if (jsonObject == null) {
            return;
        }
        try {
            if (BaseApi.isValid(jsonObject)) {
                JSONObject listObject = jsonObject.getJSONObject(CloudKey.JSN_LIST);
                long time = listObject.getLong(CloudKey.JSN_TIME);
                Log.d(TAG, "Parse server update time of " + mApi + ": " + time);

                JSONArray jsonArrayAttribute = listObject.getJSONArray(CloudKey.JSN_ATTRIBUTE);
                int length = jsonArrayAttribute.length();
                JSONArray jsonArrayData = listObject.getJSONArray(CloudKey.JSN_DATA);
                String instruction;
                String attribute;
                String value;
                String key;
                SharedPreferences.Editor editor = mServerManager.getPrefs().edit();
                length = jsonArrayData.length();
                // Each data row is an array aligned with attribute by index. Example: attribute
                // ["feature","value","_instruct"] and row ["enable_video_parse","1","0"] give key
                // "enable_video_parse", value "1" and instruction "0", so the pair is written.
                for (int i = 0; i < length; i++) {
                    JSONArray jsonArray = jsonArrayData.getJSONArray(i);
                    key = null;
                    value = null;
                    instruction = null;
                    for (int j = 0; j < jsonArrayAttribute.length(); j++) {
                        attribute = jsonArrayAttribute.optString(j);
                        if (CloudKey.JSN_FEATURE.equals(attribute)) {
                            key = jsonArray.optString(j);
                        }
                        if (CloudKey.JSN_VALUE.equals(attribute)) {
                            value = jsonArray.optString(j);
                        }
                        if (CloudKey.JSN_INSTRUCT.equals(attribute)) {
                            instruction = jsonArray.optString(j);
                        }
                    }
                    if (instruction != null) {
                        // A non-numeric instruction throws NumberFormatException, which the
                        // RuntimeException handler catches. The edits gathered so far are then
                        // never applied, and the time is not saved.
                        int instructionFlag = Integer.parseInt(instruction);
                        switch (instructionFlag) {
                            // Codes 0 and 1 both write the value, and a row with an empty key or
                            // value is skipped. Codes other than 0, 1 and 2 are ignored.
                            case CloudKey.JSN_INSTRUCT_ADD:
                            case CloudKey.JSN_INSTRUCT_UPDATE:
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    editor.putString(key, value);
                                }
                                break;
                            case CloudKey.JSN_INSTRUCT_DELETE:
                                if (!TextUtils.isEmpty(key)) {
                                    editor.remove(key);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            editor.putString(key, value);
                        }
                    }
                }
                // apply commits every edit of this response together and asynchronously. The
                // timestamp is saved only after that.
                editor.apply();
                mServerManager.saveApiTimeStamp(mApi, time);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

    }
}
