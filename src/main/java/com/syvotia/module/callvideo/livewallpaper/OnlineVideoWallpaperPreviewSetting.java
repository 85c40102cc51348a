package com.syvotia.module.callvideo.livewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.activity.SettingsCompletedActivity;

/**
 * Opened by class name from the set-wallpaper buttons with the extras "video_uri" (the downloaded
 * file) and "volume_length". It opens the system's live wallpaper preview for VideoWallPaperService
 * and, once the user applied it, shows the completion screen.
 */
public class OnlineVideoWallpaperPreviewSetting extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int volume = intent.getIntExtra("volume_length", 0);
        String videoUri = intent.getStringExtra("video_uri");
        if (!VideoWallPaperService.setToWallPaper(this, volume, TextUtils.isEmpty(videoUri) ? null : Uri.parse(videoUri))) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VideoWallPaperService.REQUEST_CODE_SET_LIVE_WALLPAPER) {
            if (resultCode == RESULT_OK) {
                SettingsCompletedActivity.start(this, SettingsCompletedActivity.TYPE_WALLPAPER,
                        getString(R.string.callvideo_deskhome_success), requestCode);
            }
            finish();
        }
    }
}
