/*
 * Stores push state in the "pushnotification.sp" preferences file through SharedPrefsHelper: push
 * id, app id, a registration flag, a rolling list of recent notification ids and a notification
 * config object. The id list and the config are kept as JSON strings and parsed again on every
 * read. Storage or parse errors are logged and replaced by an empty list, false, or the caller's
 * default, so no method here throws them.
 */
package com.dalrira.pushnotification.prefs;

import android.content.Context;

import com.dalrira.pushnotification.report.Logger;
import com.dalrira.pushnotification.report.TextUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushPreferences
{
  // 推送id
  public static void setPushId(Context paramContext, String paramString)
  {
    SharedPrefsHelper.putString(paramContext, "pushnotification.sp", "pucid", paramString);
  }
  
  // 获取推送id
  public static String getPushId(Context paramContext)
  {
    return SharedPrefsHelper.getString(paramContext, "pushnotification.sp", "pucid");
  }
  
  public static void setAppId(Context paramContext, String paramString)
  {
    SharedPrefsHelper.putString(paramContext, "pushnotification.sp", "apid", paramString);
  }
  
  // 是否注册
  public static boolean isRegistered(Context paramContext)
  {
    return SharedPrefsHelper.getBoolean(paramContext, "pushnotification.sp", "reg");
  }
  
  public static void setRegistered(Context paramContext, boolean paramBoolean)
  {
    SharedPrefsHelper.putBoolean(paramContext, "pushnotification.sp", "reg", paramBoolean);
  }
  
  // 推送的Notification ID
  public static boolean hasNotifyId(Context paramContext, long paramLong)
  {
    try
    {
      JSONArray localJSONArray = loadNotifyIds(paramContext);
      if (localJSONArray.length() > 0) {
        // Scans from the end because addNotifyId appends there, so recently added ids are found
        // first.
        for (int i = localJSONArray.length() - 1; i >= 0; i--) {
          if (localJSONArray.getLong(i) == paramLong) {
            return true;
          }
        }
      }
    }
    catch (Exception localException)
    {
      Logger.error("SPreferencesConfig", localException);
    }
    return false;
  }
  
  // 存储Notification ID，最多保留15个
  public static void addNotifyId(Context paramContext, long paramLong) {
    try
    {
      JSONArray localJSONArray = loadNotifyIds(paramContext);
      // With 15 ids already stored, the oldest at index 0 is dropped before appending, so the list
      // stays at 15. No duplicate check is made, so the same id can be stored twice.
      if (localJSONArray.length() >= 15) {
        localJSONArray.remove(0);
      }
      localJSONArray.put(paramLong);
      // The whole array is rewritten as one string on each add.
      SharedPrefsHelper.putString(paramContext, "pushnotification.sp", "sdnt", localJSONArray.toString());
    }
    catch (Exception localException)
    {
      Logger.error("SPreferencesConfig", localException);
    }
  }
  
  private static JSONArray loadNotifyIds(Context paramContext) {
    try
    {
      String str = SharedPrefsHelper.getString(paramContext, "pushnotification.sp", "sdnt");
      // A missing or empty string, or malformed JSON caught below, gives a new empty array, so
      // callers never see null.
      if (!TextUtil.isEmpty(str)) {
        return new JSONArray(str);
      }
    }
    catch (Exception localException)
    {
      Logger.error("SPreferencesConfig", localException);
    }
    return new JSONArray();
  }
  
  // 推送的Notification Config
  public static void setConfig(Context paramContext, JSONObject paramJSONObject)
  {
    try
    {
      // A null config fails here and is only logged, leaving the earlier stored config unchanged.
      SharedPrefsHelper.putString(paramContext, "pushnotification.sp", "ognt", paramJSONObject.toString());
    }
    catch (Exception localException)
    {
      Logger.error("SPreferencesConfig", localException);
    }
  }
  
  public static JSONObject getConfigOrDefault(Context paramContext, JSONObject paramJSONObject)
  {
    try
    {
      String str = SharedPrefsHelper.getString(paramContext, "pushnotification.sp", "ognt");
      // A missing, empty or unparsable stored config makes the method return paramJSONObject as
      // given.
      if (!TextUtil.isEmpty(str)) {
        return new JSONObject(str);
      }
    }
    catch (Exception localException)
    {
      Logger.error("SPreferencesConfig", localException);
    }
    return paramJSONObject;
  }



}
