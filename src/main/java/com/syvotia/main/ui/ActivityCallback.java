/*
 * Lifecycle and result hooks that match the activity methods of the same names, so an activity can
 * forward these events to an implementing object.
 */
package com.syvotia.main.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public interface ActivityCallback {
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    void onBackPressed();
    void onCreate(Bundle savedInstanceState);
    void onDestroy();
    void onResume();
    void onPause();
    void onStop();
}
