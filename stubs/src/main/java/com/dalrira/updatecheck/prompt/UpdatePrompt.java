// Stand-in for the update-check service's update prompt: check() looks for a due prompt and show()
// shows it. There is never an update, so the listener is never called and nothing is shown.
package com.dalrira.updatecheck.prompt;

import android.util.Log;

import com.dalrira.updatecheck.core.UpdateChecker;

public class UpdatePrompt {

    private static final String TAG = "UpdatePrompt";
    private static volatile UpdatePromptListener listener;

    public static void setListener(UpdatePromptListener promptListener) {
        listener = promptListener;
    }

    public static void check() {
        if (UpdateChecker.isDebug()) {
            Log.d(TAG, "check: no update, no prompt for " + listener);
        }
    }

    public static void show() {
        if (UpdateChecker.isDebug()) {
            Log.d(TAG, "show: no update to show");
        }
    }
}
