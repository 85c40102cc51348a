package com.syvotia.module.callshowbase.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    /**
     * The app-private preferences file of that name; one shared instance per name, so change
     * listeners see every edit.
     */
    public static SharedPreferences getSharedPreference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
