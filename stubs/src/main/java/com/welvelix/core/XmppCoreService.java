// Stand-in for the XMPP core service app that the push SDK binds to (action
// com.welvelix.action.INVOKE) and starts (com.welvelix.action.START_SERVICE). It holds no server
// connection: "register" answers a client id made from the app id and uid, and no push message
// ever arrives from it.
package com.welvelix.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.welvelix.core.aidl.IXmppService;

import java.nio.charset.Charset;
import java.util.UUID;

public class XmppCoreService extends Service {

    private static final String TAG = "XmppCoreService";

    private final IXmppService.Stub binder = new IXmppService.Stub() {
        @Override
        public Bundle invoke(Bundle input) {
            Bundle result = new Bundle();
            String method = input == null ? null : input.getString("method");
            if ("register".equals(method)) {
                String key = input.getString("appid") + ":" + input.getString("uid");
                String clientId = UUID.nameUUIDFromBytes(key.getBytes(Charset.forName("UTF-8")))
                        .toString().replace("-", "");
                result.putInt("error", 0);
                result.putString("message", "ok");
                result.putString("clientid", clientId);
            } else {
                result.putInt("error", -1);
                result.putString("message", "unsupported method " + method);
            }
            Log.i(TAG, "invoke " + input + " -> " + result);
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "started by " + intent);
        return START_NOT_STICKY;
    }
}
