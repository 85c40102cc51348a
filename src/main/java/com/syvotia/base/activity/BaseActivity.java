/*
 * Reports an event to BReport each time an activity is created or receives a new intent. The event
 * is tagged with the activity's local class name and a source value derived from the intent.
 */
package com.syvotia.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syvotia.report.BReport;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {

    /**
     * The "from" extra takes precedence over the "from" query parameter of the data URI. A
     * non-empty msgid with taskid above 0 then overrides both to "push", and an empty result
     * becomes "unknown". Example: from "share", msgid "m1" and taskid 5 give "push".
     */
    private String getFromKey(Intent intent) {
        String from = null;
        String msgid = null;
        long taskid = 0;
        from = intent.getStringExtra("from");
        Uri data = intent.getData();
        if (TextUtils.isEmpty(from) && data != null) {
            from = data.getQueryParameter("from");
        }
        msgid = intent.getStringExtra("msgid");
        taskid = intent.getLongExtra("taskid", 0);

        if (!TextUtils.isEmpty(msgid) && taskid > 0) {
            from = "push";
        } else if (TextUtils.isEmpty(from)) {
            from = "unknown";
        }

        return from;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getFromKey(getIntent());

        HashMap<String, String> ext = new HashMap<>();
        ext.put("target", getLocalClassName());
        ext.put("from", from);

        BReport.get().onEvent(getApplicationContext(), 0, "main_act_create", ext);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the delivered intent, because getIntent still returns the original one at this
        // point.
        String from = getFromKey(intent);

        HashMap<String, String> ext = new HashMap<>();
        ext.put("target", getLocalClassName());
        ext.put("from", from);

        BReport.get().onEvent(getApplicationContext(), 0, "main_act_newIntent", ext);
    }

}
