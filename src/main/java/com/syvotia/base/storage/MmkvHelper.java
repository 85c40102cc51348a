/*
 * Singleton around one MMKV store, opened under a fixed id in multi-process mode, that saves
 * values as JSON strings. getObject and putObject round-trip any object through Gson. saveInfo
 * stores a map as a one-element JSON array holding one object. getInfo reads such an array back,
 * flattening the keys of every object into one string map. The static mmkv field is set only in
 * the private constructor, so it is ready once getInstance has been called.
 */
package com.syvotia.base.storage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MmkvHelper {

    private static MMKV mmkv;

    private static class MmkvHolder {
        private static final MmkvHelper INSTANCE = new MmkvHelper();
    }

    public static MmkvHelper getInstance() {
        return MmkvHolder.INSTANCE;
    }

    private MmkvHelper() {
        // Multi-process mode lets separate processes of the app read and write the same store.
        mmkv = MMKV.mmkvWithID("bricks_mmkv", MMKV.MULTI_PROCESS_MODE);
    }

    public MMKV getMmkv() {
        return mmkv;
    }

    /**
     * 获取缓存对象
     * @param key key
     * @param tClass tClass
     * @param <T> 缓存对象的类型
     * @return 缓存对象
     */
    public <T> T getObject(String key, Class<T> tClass) {
        // A missing key and an empty stored string both end in a null return.
        String str = mmkv.decodeString(key, null);
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new GsonBuilder().create();
            // Text that does not parse as tClass makes Gson throw, and the exception is not caught
            // here.
            return gson.fromJson(str, tClass);
        }
        return null;
    }

    /**
     * 存储对象
     * @param key key
     * @param t t
     */
    public void putObject(String key, Object t) {
        Gson gson = new GsonBuilder().create();
        String str = gson.toJson(t);
        mmkv.encode(key, str);
    }

    /**
     * 保存
     *
     * @param key      key
     * @param infoMaps 参数map
     */
    public void saveInfo(String key, Map<String, Object> infoMaps) {
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        JSONArray array = new JSONArray();
        try {
            jsonObject = new JSONObject(gson.toJson(infoMaps));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map is wrapped in an array: {"a":1} is stored as [{"a":1}].
        array.put(jsonObject);
        mmkv.encode(key, array.toString());
    }

    /**
     * 获取
     *
     * @param info key
     * @return map
     */
    public Map<String, String> getInfo(String info) {
        Map<String, String> maps = new HashMap<>();
        // For a missing key, parsing "" throws JSONException, which is caught, so an empty map is
        // returned.
        String personInfoMmkv = mmkv.decodeString(info, "");
        try {
            JSONArray array = new JSONArray(personInfoMmkv);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                JSONArray dataJson = json.names();
                if (dataJson != null) {
                    for (int j = 0; j < dataJson.length(); j++) {
                        String key = dataJson.getString(j);
                        // getString turns non-string values into text: a stored number 1 comes
                        // back as "1". When objects repeat a key, the later one wins.
                        String value = json.getString(key);
                        maps.put(key, value);
                    }
                }
            }
        } catch (JSONException ignore) {
        }
        return maps;
    }
}
