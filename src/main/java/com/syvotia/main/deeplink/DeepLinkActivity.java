/*
 * Forwards the intent it was started with to Router, then closes at once.
 */
package com.syvotia.main.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvotia.main.R;

/**
 * 深度链接接收Activity（仅供接收）
 */
public class DeepLinkActivity extends Activity {

    private static final String TAG = DeepLinkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_deep_link);
        Intent intent = getIntent();
        if (intent != null) {
            Router.get().open(this, intent);
        }
        // Zero enter and exit animations keep this pass-through screen from being seen before
        // finish.
        overridePendingTransition(0, 0);
        finish();
    }

}
