/*
 * Shows the video wallpaper's settings screen, filled from the callvideo_wallpaper_setting_prefs
 * preference XML when the activity is created.
 */
package com.syvotia.module.callvideo.livewallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.syvotia.module.callshow.R;

public class VideoWallPaperSettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.callvideo_wallpaper_setting_prefs);
    }
}
