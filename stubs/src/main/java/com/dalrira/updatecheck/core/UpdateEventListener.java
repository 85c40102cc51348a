// Stand-in for the update-check service's event callback (event id and attributes for the app's
// statistics).
package com.dalrira.updatecheck.core;

import android.content.Context;

import java.util.Map;

public interface UpdateEventListener {

    void onEvent(Context context, String eventId, Map<String, String> eventInfo);
}
